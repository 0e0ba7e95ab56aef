/*
 * Shows the songs of one category in a list, fetched as JSON from a URL built from Constant, and
 * opens a player screen when a row is tapped. onCreate sets up the toolbar, a banner ad and an
 * interstitial ad. If the network is up, it starts a Volley GET through MyVolley.processData,
 * whose response reaches showData. showData parses the response into ItemCategory objects, mirrors
 * each field into parallel string arrays and binds the list adapter. The click handler passes
 * those arrays to MusicPlayActivity as extras, and the search menu filters the adapter as text is
 * typed.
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

import in.app.adapter.CategoryItemGridAdapter;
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
 * Activity state is shared between onCreate, the click handler and the inner loaders.
 * arrayOfLatestMusic holds parsed rows in server order, and each allList/allArray pair holds one
 * field of those rows at the same index, so index i in every array describes the same song.
 */
public class CategoryItem extends ActionBarActivity {
	ListView lsv_latest;
	JsonUtils util;

	List<ItemCategory> arrayOfLatestMusic;
	CategoryItemGridAdapter objAdapter;
	private ItemCategory objAllBean;

	Toolbar toolbar;
	AlertDialogManager alert = new AlertDialogManager();

	private AdView mAdView;
	private InterstitialAd interstitial;
	//------------ arraylist for latest Item ----------//
	ArrayList<String> allListImageUrl;
	ArrayList<String> allListMusicCatName;
	ArrayList<String> allListMusicCatId;
	ArrayList<String> allListMusicId;
	ArrayList<String> allListMusicName;
	ArrayList<String> allListMusicUrl;
	ArrayList<String> allListMusicDuration;
	ArrayList<String> allListMusicDesc;
	ArrayList<String> allListMusicShare;

	//------------ String array for latest Item ----------//
	String[] allArrayImage;
	String[] allArrayMusicCatName ;
	String[] allArrayMusicId ;
	String[] allArrayMusicCatId ;
	String[] allArrayMusicurl ;
	String[] allArrayMusicName ;
	String[] allArrayMusicDuration ;
	String[] allArrayMusicDesc ;
	String[] allArrayMusicShare ;
	int textlength = 0;
	MyVolley myVolley;
	private int columnWidth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.category_item_grid);

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle(Constant.CATEGORY_TITLE);
		setSupportActionBar(toolbar);

		//=======Start===Admob====================//
		mAdView = (AdView) findViewById(R.id.adView);
		// The banner and the interstitial each get their own request; the banner loads into the
		// layout view while the interstitial loads off screen.
		mAdView.loadAd(new AdRequest.Builder().build());

		// Prepare the Interstitial Ad
		interstitial = new InterstitialAd(getApplicationContext());
		// Insert the Ad Unit ID
		interstitial.setAdUnitId(getString(R.string.admob_interstitial_id));

		AdRequest adRequest = new AdRequest.Builder()
				.build();
		interstitial.loadAd(adRequest);
		// onAdLoaded shows the interstitial as soon as it arrives, so it can pop up over the list
		// at any point while the screen is open.
		interstitial.setAdListener(new AdListener() {
			public void onAdLoaded() {
				if (interstitial.isLoaded()) {
					interstitial.show();
				}
			}
		});
		//=======End===Admob====================//

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		lsv_latest = (ListView)findViewById(R.id.lsv_cat_item);
		arrayOfLatestMusic = new ArrayList<ItemCategory>();
		// Initializing array Latest Item
		allListImageUrl = new ArrayList<String>();
		allListMusicCatName = new ArrayList<String>();
		allListMusicCatId = new ArrayList<String>();
		allListMusicId = new ArrayList<String>();
		allListMusicName = new ArrayList<String>();
		allListMusicUrl = new ArrayList<String>();
		allListMusicDuration = new ArrayList<String>();
		allListMusicDesc = new ArrayList<String>();
		allListMusicShare = new ArrayList<String>();
		// The lists are still empty, so every array starts with length zero. These arrays are the
		// typed seed for toArray in showData, and they are what the click handler sends if nothing
		// has been parsed.
		allArrayImage = new String[allListImageUrl.size()] ;
		allArrayMusicCatName = new String[allListMusicCatName.size()] ;
		allArrayMusicId = new String[allListMusicId.size()] ;
		allArrayMusicCatId = new String[allListMusicCatId.size()] ;
		allArrayMusicurl = new String[allListMusicUrl.size()] ;
		allArrayMusicName = new String[allListMusicName.size()] ;
		allArrayMusicDuration = new String[allListMusicDuration.size()] ;
		allArrayMusicDesc = new String[allListMusicDesc.size()] ;
		allArrayMusicShare = new String[allListMusicShare.size()] ;
		//======End=====Initializing array Latest Item======//

		util = new JsonUtils(getApplicationContext());
		// Without a network no request is made and myVolley stays null, so the list stays empty
		// and only a toast appears.
		if (JsonUtils.isNetworkAvailable(this)) {
			/**
			 * Starting new Volley Method
			 * call
			 */
			myVolley = new MyVolley();
			// The request URL is the category endpoint followed by the category id, both read from
			// static Constant fields.
			myVolley.processData(Constant.CATEGORY_ITEM_URL + Constant.CATEGORY_ID);
		} else {
			showToast("No Network Connection!!!");
		}

		lsv_latest.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) {
				// position indexes arrayOfLatestMusic directly, so it picks the right song only
				// while the adapter shows that list in the same order.
				objAllBean = arrayOfLatestMusic.get(position);
				final int pos = objAllBean.getId();
				final String name = objAllBean.getMp3Name();

				// The chosen song's id and name go into static Constant fields, and MUSIC_PLAY_ID
				// is reset to empty, so they stay readable after this screen is gone.
				Constant.MUSIC_ID = String.valueOf(pos);
				Constant.MUSIC_PLAY_ID = "";
				Constant.MUSIC_NAME = name;
				Intent intplay = new Intent(getApplicationContext(), MusicPlayActivity.class);
				// The POSITION extra carries the song's server id from getId, not the row index;
				// tapping the first row for a song with id 57 sends 57.
				intplay.putExtra("POSITION", pos);

				// Each array extra is a parallel array built in showData, so after a single load
				// all nine have the length and order of arrayOfLatestMusic.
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

	public void setAdapterToListview() {
		// A new adapter is built over arrayOfLatestMusic on each call and replaces any previous
		// one; objAdapter is what the search box filters, and it stays null until this runs.
		objAdapter = new CategoryItemGridAdapter(this, R.layout.latest_lsv_item, arrayOfLatestMusic, columnWidth);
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
			// myVolley is null when no network was found in onCreate, and then there is nothing to
			// cancel or dismiss.
			myVolley.stringRequest.cancel();
			myVolley.pDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_search, menu);
		final MenuItem searchMenuItem = menu.findItem(R.id.search);
		// The SearchView is the action view of the search item declared in menu_search.
		final SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);

		searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Losing focus collapses the search field and clears its text without submitting
				// it.
				if (!hasFocus) {
					MenuItemCompat.collapseActionView(searchMenuItem);
					searchView.setQuery("", false);
				}
			}
		});

		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

			// Returning true marks the submit as handled and nothing more happens, since the list
			// is already filtered while the user types.
			public boolean onQueryTextSubmit(String query) {
				return true;
			}

			public boolean onQueryTextChange(String newText) {
				// Text is lowercased with the default locale before filtering. Typing before the
				// response arrives changes nothing, because objAdapter is still null. Returning
				// false leaves the SearchView's own handling in place.
				String text = newText.toString().toLowerCase(Locale.getDefault());
				if (objAdapter != null) {
					objAdapter.filter(text);
				}
				return false;
			}
		});

		// Return to super class
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		// handle item selection
		boolean result = true;
		// The toolbar's up arrow arrives as android.R.id.home and acts like the back button; every
		// other item goes to the superclass.
		switch (menuItem.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				break;
			default:
				result = super.onOptionsItemSelected(menuItem);
				break;
		}
		return result;
	}

	/**
	 * Simple Asynctask
	 */
	private class MyTask extends AsyncTask<String, Void, String> {
		/**
		 * MyTask loads the same JSON as MyVolley, but it fetches with JsonUtils.getJSONString in
		 * doInBackground, off the UI thread. It then parses and binds in onPostExecute on the UI
		 * thread, the same way showData does.
		 */
		ProgressDialog pDialog;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(CategoryItem.this);
			pDialog.setMessage("Loading...");
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// params[0] is the URL; onPostExecute treats a null or empty return as a server error.
			return JsonUtils.getJSONString(params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (pDialog != null && pDialog.isShowing()) {
				pDialog.dismiss();
			}

			if (null == result || result.length() == 0) {
				showToast("Server Connection Error");
				alert.showAlertDialog(CategoryItem.this, "Server Connection Error", "May Server Under Maintaines Or Low Network",false);
			} else {
				try {
					JSONObject mainJson = new JSONObject(result);
					// The body must be an object holding an array under the key Online Mp3, with
					// each element carrying all nine keys read below.
					JSONArray jsonArray = mainJson.getJSONArray("Online Mp3");
					JSONObject objJson = null;

					for (int i = 0; i < jsonArray.length(); i++) {
						objJson = jsonArray.getJSONObject(i);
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
			}
		}
	}

	/**
	 * This class owns the loading dialog for a request. processData creates and shows it, and
	 * showData, the error callback or onDestroy dismisses it.
	 */
	private class MyVolley{

		/**
		 * pDialog and stringRequest are kept as fields so that onDestroy can dismiss and cancel
		 * them once processData has run.
		 */
		ProgressDialog pDialog;
		StringRequest stringRequest;
		/**
		 * Volley Method to process data
		 * @param params
		 */
		public void processData(String... params) {
			// The dialog cannot be cancelled, so the screen stays blocked until showData, the
			// error callback or onDestroy dismisses it.
			pDialog = new ProgressDialog(CategoryItem.this);
			pDialog.setMessage("Loading...");
			pDialog.setCancelable(false);
			pDialog.show();

			String REQUEST_TAG = "in.zentetro.odiamusic.fragments.AllAlbumMusicFragment.processData";

			// On success the callback hands the body to showData; on error it closes the dialog
			// and shows a short toast. Volley runs both callbacks on the main thread, which is why
			// they can touch views.
			stringRequest = new StringRequest(Request.Method.GET, params[0],
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							showData(response);
						}
					},
					new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							if (pDialog != null && pDialog.isShowing()) {
								pDialog.dismiss();
							}
							Toast.makeText(CategoryItem.this, "Unable to process !",Toast.LENGTH_SHORT).show();
						}
					}) {

				@Override
				public Priority getPriority() {
					// IMMEDIATE is Volley's highest priority, so the queue takes this request
					// ahead of lower-priority ones.
					return Priority.IMMEDIATE;
				}
			};
			// Adding request to volley request queue
			AppServiceSingleton.getInstance(CategoryItem.this).addToRequestQueue(stringRequest, REQUEST_TAG);
		}

		public void showData(String result){
			Log.d("88888888888888888 : ", "showData started");
			// The dialog is closed first so it goes away on every outcome, including an empty body
			// or bad JSON.
			if (pDialog != null && pDialog.isShowing()) {
				pDialog.dismiss();
			}

			// An empty body gets both a toast and an alert dialog, and the list is left as it was.
			if (null == result || result.length() == 0) {
				showToast("Server Connection Error");
				alert.showAlertDialog(CategoryItem.this, "Server Connection Error", "May Server Under Maintaines Or Low Network",false);
			} else {
				try {
					JSONObject mainJson = new JSONObject(result);
					JSONArray jsonArray = mainJson.getJSONArray("Online Mp3");
					JSONObject objJson = null;

					// A JSONException on any element ends this loop, but the rows parsed before it
					// stay. The copy loop and setAdapterToListview still run after the catch. If
					// the third of five songs lacks mp3_url, the first two are kept and shown.
					for (int i = 0; i < jsonArray.length(); i++) {
						objJson = jsonArray.getJSONObject(i);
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
				// Each pass appends one field to each list and then calls toArray with the current
				// array. That array is one slot short, so toArray returns a new one the size of
				// the list; after three songs, every allArray field has length 3.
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
				// The adapter is bound only after every array is filled, so any tapped row finds
				// its index in them.
				setAdapterToListview();
			}
		}

		public void processRefreshData(String... params) {
			// pDialog exists only after processData has created it, so this must be called after
			// processData.
			pDialog.show();
		}

		public void showRefreshData(String result){
			// This only closes the dialog; the result is neither parsed nor shown.
			Log.d("88888888888888888 : ", "showData started");
			if (pDialog != null && pDialog.isShowing()) {
				pDialog.dismiss();
			}

		}

	}

}
