/*
 * Fetches one category's track list as JSON, shows it in a searchable list, and opens
 * MusicDJPlayActivity for a tapped track. onCreate sets up the toolbar and ads, creates empty
 * lists and arrays, and, when a network is available, starts MyVolley.processData with
 * Constant.CATEGORY_ITEM_DJ_URL + Constant.CATEGORY_ID. showData parses the "Online Mp3" array
 * into arrayOfLatestMusic and fills nine parallel lists and arrays in item order. Only after that
 * does it build the adapter that the search box filters. The click handler reads those arrays and
 * the shared Constant fields, so it relies on showData having run first.
 */
package in.zentetro.odiamusic;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import in.app.adapter.CategoryDJbItemGridAdapter;
import in.app.item.ItemCategory;
import in.app.util.AlertDialogManager;
import in.app.util.AppServiceSingleton;
import in.app.util.Constant;
import in.app.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity state is shared by the outer class and both inner loaders: the parsed items, the
 * parallel field lists, and the arrays that are sent to the player.
 */
public class CategoryDJItem extends ActionBarActivity {

	ListView lsv_latest;
	/**
	 * Holds the parsed items in server order; setAdapterToListview hands this same list object to
	 * the adapter.
	 */
	List<ItemCategory> arrayOfLatestMusic;
	JsonUtils util;
	CategoryDJbItemGridAdapter objAdapter;
	AlertDialogManager alert = new AlertDialogManager();
	/**
	 * Scratch reference that is overwritten by each fill loop and by every row tap.
	 */
	private ItemCategory objAllBean;
	int textlength = 0;
	MyVolley myVolley;
	/**
	 * Parallel lists: at index j, each list holds one field of arrayOfLatestMusic.get(j); showData
	 * appends to all nine together so the indexes stay aligned.
	 */
	ArrayList<String> allListMusicId;
	ArrayList<String> allListMusicCatId;
	ArrayList<String> allListMusicCatName;
	ArrayList<String> allListMusicName;
	ArrayList<String> allListMusicUrl;
	ArrayList<String> allListMusicDuration;
	ArrayList<String> allListMusicDesc;
	ArrayList<String> allListMusicShare;
	ArrayList<String> allListImageUrl;

	/**
	 * Array copies of the lists above, sent as intent extras; each is replaced whenever its list
	 * is converted again.
	 */
	String[] allArrayMusicCatName;
	String[] allArrayMusicCatId;
	String[] allArrayMusicId;
	String[] allArrayMusicName;
	String[] allArrayMusicurl;
	String[] allArrayMusicDuration;
	String[] allArrayMusicDesc;
	String[] allArrayImage;
	String[] allArrayMusicShare;

	Toolbar toolbar;

	private AdView mAdView;

	private InterstitialAd interstitial;
	/**
	 * Nothing in this class assigns it, so the adapter receives the int default of 0.
	 */
	private int columnWidth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.category_item_grid);

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle(Constant.CATEGORY_TITLE);
		setSupportActionBar(toolbar);

		mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		interstitial = new InterstitialAd(getApplicationContext());
		interstitial.setAdUnitId(getString(R.string.admob_interstitial_id));
		// Begin loading your interstitial.
		AdRequest adRequest_main = new AdRequest.Builder()
				.build();
		interstitial.loadAd(adRequest_main);

		// The listener shows the interstitial as soon as it reports loaded, with no user action.
		interstitial.setAdListener(new AdListener() {
			public void onAdLoaded() {

				if (interstitial.isLoaded()) {
					interstitial.show();
				}
			}
		});
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		lsv_latest = (ListView) findViewById(R.id.lsv_cat_item);
		arrayOfLatestMusic = new ArrayList<>();
		allListImageUrl = new ArrayList<String>();
		allListMusicCatName = new ArrayList<String>();
		allListMusicCatId = new ArrayList<String>();
		allListMusicId = new ArrayList<String>();
		allListMusicName = new ArrayList<String>();
		allListMusicUrl = new ArrayList<String>();
		allListMusicDuration = new ArrayList<String>();
		allListMusicDesc = new ArrayList<String>();
		allListMusicShare = new ArrayList<String>();

		// Each list is empty here, so these arrays have length 0; toArray then allocates a
		// correctly sized array on every later call. If no data arrives they stay empty.
		allArrayImage = new String[allListImageUrl.size()];
		allArrayMusicCatName = new String[allListMusicCatName.size()];
		allArrayMusicId = new String[allListMusicId.size()];
		allArrayMusicCatId = new String[allListMusicCatId.size()];
		allArrayMusicurl = new String[allListMusicUrl.size()];
		allArrayMusicName = new String[allListMusicName.size()];
		allArrayMusicDuration = new String[allListMusicDuration.size()];
		allArrayMusicDesc = new String[allListMusicDesc.size()];
		allArrayMusicShare = new String[allListMusicShare.size()];

		util = new JsonUtils(getApplicationContext());

		// Without a network only a toast appears; myVolley stays null, which is why onDestroy
		// checks it.
		if (JsonUtils.isNetworkAvailable(this)) {
			myVolley = new MyVolley();
			myVolley.processData(Constant.CATEGORY_ITEM_DJ_URL + Constant.CATEGORY_ID);
		} else {
			showToast("No Network Connection!!!");
		}

		lsv_latest.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Position indexes arrayOfLatestMusic, which the adapter filter narrows in place,
				// so it always names the tapped row; the player finds the track in the parallel
				// arrays below by its id.
				objAllBean = arrayOfLatestMusic.get(position);
				// pos is the track's server id, not its row index, yet it is sent under the
				// "POSITION" key.
				int pos = objAllBean.getId();
				String name = objAllBean.getMp3Name();

				// Shared static fields receive the chosen track's id and name, and MUSIC_PLAY_ID
				// is reset to empty before the player starts.
				Constant.MUSIC_ID = String.valueOf(pos);
				Constant.MUSIC_PLAY_ID = "";
				Constant.MUSIC_NAME = name;

				Intent intplay = new Intent(getApplicationContext(), MusicDJPlayActivity.class);

				intplay.putExtra("POSITION", pos);

				// The full unfiltered arrays are sent, in server order, whatever the search box
				// currently shows.
				intplay.putExtra("MP3_IMAGE", allArrayImage);
				intplay.putExtra("MP3_CATNAME", allArrayMusicCatName);
				intplay.putExtra("MP3_CATID", allArrayMusicCatId);
				intplay.putExtra("MP3_URL", allArrayMusicurl);
				intplay.putExtra("MP3_NAME", allArrayMusicName);
				intplay.putExtra("MP3_CID", allArrayMusicId);
				intplay.putExtra("MP3_DURATION", allArrayMusicDuration);
				intplay.putExtra("MP3_DISCRIPTION", allArrayMusicDesc);
				intplay.putExtra("MP3_SHARE", allArrayMusicShare);

				startActivity(intplay);
			}
		});
	}

	/**
	 * Builds a new adapter over the current arrayOfLatestMusic; it is called once the parsing and
	 * array filling are done.
	 */
	public void setAdapterToListview() {
		objAdapter = new CategoryDJbItemGridAdapter(CategoryDJItem.this,R.layout.latest_lsv_item, arrayOfLatestMusic, columnWidth);
		lsv_latest.setAdapter(objAdapter);
	}

	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	@Override
	protected void onDestroy() {
		// A request still in flight is cancelled and its dialog closed with the screen, so a late
		// answer never reaches a finished screen.
		if (myVolley != null) {
			myVolley.stringRequest.cancel();
			myVolley.pDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.menu_search, menu);
		final MenuItem searchMenuItem = menu.findItem(R.id.search);

		final SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);

		// When the search field loses focus, the action view collapses and the query text is
		// cleared.
		searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					MenuItemCompat.collapseActionView(searchMenuItem);
					searchView.setQuery("", false);
				}
			}
		});

		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {

				// Returns true so the submit is consumed; filtering already happens on each text
				// change.
				return true;
			}

			@Override
			public boolean onQueryTextChange(String newText) {

				// Lowercases with the default locale, so "Bhajan" becomes "bhajan" before the
				// adapter compares it.
				String text = newText.toString().toLowerCase(Locale.getDefault());

				// Before the response arrives there is no adapter, so typing is ignored.
				if (objAdapter != null) {
					objAdapter.filter(text);
				}
				// Returning false leaves the SearchView to apply its default handling as well.
				return false;
			}
		});
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		switch (menuItem.getItemId()) {
			// The toolbar's up arrow acts like the back button.
			case android.R.id.home:                onBackPressed();
				return true;

			default:                return super.onOptionsItemSelected(menuItem);
		}
	}

	/**
	 * AsyncTask version of the same load: it fetches on a background thread, then parses and fills
	 * the list on the UI thread, the same way showData does.
	 */
	private class MyTask extends AsyncTask<String, Void, String> {

		ProgressDialog pDialog;

		@Override
		protected void onPreExecute() {

			super.onPreExecute();

			pDialog = new ProgressDialog(CategoryDJItem.this);
			pDialog.setMessage("Loading...");
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {

			// params[0] is the full request URL.
			return JsonUtils.getJSONString(params[0]);
		}

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);

			if (pDialog != null && pDialog.isShowing()) {
				pDialog.dismiss();
			}

			// A null or empty reply shows both a toast and an alert dialog instead of a list.
			if (result != null && result.length() != 0) {

				try {
					// The reply must be an object with an "Online Mp3" array, and every element
					// needs all nine keys. A missing key makes getInt or getString throw, which
					// stops parsing but keeps the items already added. For example, if the third
					// element lacks "share_url", two tracks are still listed.
					JSONArray jsonArray = new JSONObject(result).getJSONArray("Online Mp3");

					for (int i = 0; i < jsonArray.length(); i++) {

						JSONObject objJson = jsonArray.getJSONObject(i);
						ItemCategory objItem = new ItemCategory();

						objItem.setId(objJson.getInt("id"));
						objItem.setCategoryId(objJson.getInt("cat_id"));
						objItem.setCategoryName(objJson.getString("category_name"));
						objItem.setMp3Name(objJson.getString("mp3_title"));
						objItem.setMp3Url(objJson.getString("mp3_url"));
						objItem.setShareUrl(objJson.getString("share_url"));
						objItem.setDescription(objJson.getString("mp3_description"));
						objItem.setDuration(objJson.getString("mp3_duration"));
						objItem.setImage(objJson.getString("mp3_thumbnail"));

						arrayOfLatestMusic.add(objItem);
					}

				} catch (JSONException e) {
					e.printStackTrace();

				}

				// Each pass appends one item's fields and converts every list to an array again.
				// The array passed in always has one slot fewer than the list, so toArray returns
				// a new array each time: for 3 items the sizes go 1, 2, 3.
				for (int j = 0; j < arrayOfLatestMusic.size(); j++) {

					objAllBean = arrayOfLatestMusic.get(j);
					allListImageUrl.add(objAllBean.getImage());
					allArrayImage = allListImageUrl.toArray(allArrayImage);
					allListMusicCatName.add(objAllBean.getCategoryName());
					allArrayMusicCatName = allListMusicCatName.toArray(allArrayMusicCatName);
					allListMusicId.add(String.valueOf(objAllBean.getId()));
					allArrayMusicId = allListMusicId.toArray(allArrayMusicId);
					allListMusicCatId.add(String.valueOf(objAllBean.getCategoryId()));
					allArrayMusicCatId = allListMusicCatId.toArray(allArrayMusicCatId);
					allListMusicUrl.add(String.valueOf(objAllBean.getMp3Url()));
					allArrayMusicurl = allListMusicUrl.toArray(allArrayMusicurl);
					allListMusicName.add(String.valueOf(objAllBean.getMp3Name()));
					allArrayMusicName = allListMusicName.toArray(allArrayMusicName);
					allListMusicDuration.add(String.valueOf(objAllBean.getDuration()));
					allArrayMusicDuration = allListMusicDuration.toArray(allArrayMusicDuration);
					allListMusicDesc.add(objAllBean.getDescription());
					allArrayMusicDesc = allListMusicDesc.toArray(allArrayMusicDesc);
					allListMusicShare.add(objAllBean.getShareUrl());
					allArrayMusicShare = allListMusicShare.toArray(allArrayMusicShare);
				}

				setAdapterToListview();
			} else {

				showToast("Server Connection Error");
				alert.showAlertDialog(CategoryDJItem.this, "Server Connection Error","May Server Under Maintaines Or Low Network", false);
			}

		}
	}


	/**
	 * Keeps the progress dialog and the pending request as fields, so onDestroy can cancel the
	 * request and close the dialog.
	 */
	private class MyVolley {
		ProgressDialog pDialog;
		StringRequest stringRequest;

		public void processData(String... params) {

			// The dialog cannot be cancelled, so the screen stays blocked until one of the
			// callbacks or onDestroy dismisses it.
			pDialog = new ProgressDialog(CategoryDJItem.this);
			pDialog.setMessage("Loading...");
			pDialog.setCancelable(false);
			pDialog.show();

			// Tag under which the request is added to the shared queue.
			String REQUEST_TAG = "in.zentetro.odiamusic.fragments.AllAlbumMusicFragment.processData";

			// GET to params[0]; success goes to showData, and failure closes the dialog and shows
			// a short toast with no alert dialog.
			stringRequest = new StringRequest(Request.Method.GET, params[0], new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					showData(response);
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					if (pDialog != null && pDialog.isShowing()) {
						pDialog.dismiss();
					}
					Toast.makeText(CategoryDJItem.this, "Unable to process !", Toast.LENGTH_SHORT).show();
				}
			}) {
				// IMMEDIATE is Volley's highest priority, so this request is dispatched ahead of
				// lower-priority requests waiting in the same queue.
				@Override
				public Priority getPriority() {
					return Priority.IMMEDIATE;
				}
			};

			// The request goes to the app-wide queue obtained from AppServiceSingleton, with this
			// activity passed as the context.
			AppServiceSingleton.getInstance(CategoryDJItem.this).addToRequestQueue(stringRequest, REQUEST_TAG);

		}

		/**
		 * Volley calls this on the main thread with the body of the reply; it parses it the same
		 * way as MyTask.onPostExecute, then builds the adapter.
		 */
		public void showData(String result) {

			Log.d("88888888888888888 : ", "showData started");
			// The dialog is closed before parsing, so an alert shown below is not hidden behind
			// it.
			if (pDialog != null && pDialog.isShowing()) {
				pDialog.dismiss();
			}

			if (result != null && result.length() != 0) {

				try {
					JSONArray jsonArray = new JSONObject(result).getJSONArray("Online Mp3");

					for (int i = 0; i < jsonArray.length(); i++) {

						JSONObject objJson = jsonArray.getJSONObject(i);
						ItemCategory objItem = new ItemCategory();

						objItem.setId(objJson.getInt("id"));
						objItem.setCategoryId(objJson.getInt("cat_id"));
						objItem.setCategoryName(objJson.getString("category_name"));
						objItem.setMp3Name(objJson.getString("mp3_title"));
						objItem.setMp3Url(objJson.getString("mp3_url"));
						objItem.setShareUrl(objJson.getString("share_url"));
						objItem.setDescription(objJson.getString("mp3_description"));
						objItem.setDuration(objJson.getString("mp3_duration"));
						objItem.setImage(objJson.getString("mp3_thumbnail"));

						arrayOfLatestMusic.add(objItem);
					}

				} catch (JSONException e) {
					e.printStackTrace();

				}

				for (int j = 0; j < arrayOfLatestMusic.size(); j++) {

					objAllBean = arrayOfLatestMusic.get(j);
					allListImageUrl.add(objAllBean.getImage());
					allArrayImage = allListImageUrl.toArray(allArrayImage);
					allListMusicCatName.add(objAllBean.getCategoryName());
					allArrayMusicCatName = allListMusicCatName.toArray(allArrayMusicCatName);
					allListMusicId.add(String.valueOf(objAllBean.getId()));
					allArrayMusicId = allListMusicId.toArray(allArrayMusicId);
					allListMusicCatId.add(String.valueOf(objAllBean.getCategoryId()));
					allArrayMusicCatId = allListMusicCatId.toArray(allArrayMusicCatId);
					allListMusicUrl.add(String.valueOf(objAllBean.getMp3Url()));
					allArrayMusicurl = allListMusicUrl.toArray(allArrayMusicurl);
					allListMusicName.add(String.valueOf(objAllBean.getMp3Name()));
					allArrayMusicName = allListMusicName.toArray(allArrayMusicName);
					allListMusicDuration.add(String.valueOf(objAllBean.getDuration()));
					allArrayMusicDuration = allListMusicDuration.toArray(allArrayMusicDuration);
					allListMusicDesc.add(objAllBean.getDescription());
					allArrayMusicDesc = allListMusicDesc.toArray(allArrayMusicDesc);
					allListMusicShare.add(objAllBean.getShareUrl());
					allArrayMusicShare = allListMusicShare.toArray(allArrayMusicShare);
				}

				setAdapterToListview();
			} else {

				showToast("Server Connection Error");
				alert.showAlertDialog(CategoryDJItem.this, "Server Connection Error","May Server Under Maintaines Or Low Network", false);
			}

		}

		/**
		 * Only shows the existing dialog; pDialog is assigned only in processData, so calling this
		 * first would throw a NullPointerException.
		 */
		public void processRefreshData(String... params) {
			pDialog.show();

		}

		/**
		 * Closes the dialog if it is showing and ignores result.
		 */
		public void showRefreshData(String result) {

			Log.d("88888888888888888 : ", "showData started");
			if (pDialog != null && pDialog.isShowing()) {
				pDialog.dismiss();
			}

		}


	}

}
