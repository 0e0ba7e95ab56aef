/*
 * Shows one bhajan category's tracks as a searchable list loaded as JSON over HTTP, and opens the
 * player for a tapped track. onCreate sets up the toolbar and ads, then, if the network is
 * available, MyVolley queues a GET request whose response showData parses into ItemCategory
 * objects and copies into nine parallel string arrays before binding the adapter. A row tap writes
 * the track's id and name into static Constant fields and starts MusicBhajanPlayActivity with that
 * id and all nine arrays as extras. The search box passes lowercased text to the adapter's filter,
 * and onDestroy cancels the pending request and closes its dialog.
 */
package in.zentetro.odiamusic;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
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

import in.app.adapter.CategoryBhajanItemGridAdapter;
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
 * The screen's state lives in fields shared by onCreate, the click listener, the loaders and the
 * menu callbacks, all of which run on the main thread.
 */
public class CategoryBhajanItem extends ActionBarActivity {
	Toolbar toolbar;
	JsonUtils util;
	ListView lsv_latest;
	/**
	 * Parsed tracks in response order; the same list object is handed to the adapter, so adding to
	 * it later changes what the adapter holds.
	 */
	List<ItemCategory> arrayOfLatestMusic;
	private ItemCategory objAllBean;
	CategoryBhajanItemGridAdapter objAdapter;
	/**
	 * Nine parallel lists, one per track field: index j of every list describes the same track,
	 * arrayOfLatestMusic.get(j).
	 */
	ArrayList<String> allListMusicCatName;
	ArrayList<String> allListMusicId;
	ArrayList<String> allListMusicCatId;
	ArrayList<String> allListMusicUrl;
	ArrayList<String> allListMusicName;
	ArrayList<String> allListMusicDuration;
	ArrayList<String> allListImageUrl;
	ArrayList<String> allListMusicDesc;
	ArrayList<String> allListMusicShare;
	/**
	 * Array copies of the lists above, sent to the player as intent extras; they are rebuilt on
	 * every loop pass while parsing.
	 */
	String allArrayMusicCatName[];
	String allArrayImage[];
	String allArrayMusicCatId[];
	String allArrayMusicId[];
	String allArrayMusicurl[];
	String allArrayMusicName[];
	String allArrayMusicDuration[];
	String allArrayMusicDesc[];
	String allArrayMusicShare[];

	private AdView mAdView;
	private InterstitialAd interstitial;
	/**
	 * Nothing in this class assigns this, so the adapter always receives the int default 0.
	 */
	private int columnWidth;
	AlertDialogManager alert = new AlertDialogManager();
	int textlength = 0;
	/**
	 * Stays null when there was no network at start, which is why onDestroy checks it.
	 */
	MyVolley myVolley;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.category_item_grid);

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle(Constant.CATEGORY_TITLE);
		setSupportActionBar(toolbar);

		// Look up the AdView as a resource and load a request.
		mAdView = (AdView) findViewById(R.id.adView);
		mAdView.loadAd(new AdRequest.Builder().build());

		// Create an ad.
		interstitial = new InterstitialAd(getApplicationContext());
		interstitial.setAdUnitId(getString(R.string.admob_interstitial_id));
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest);
		// Show the interstitial as soon as it has loaded.
		interstitial.setAdListener(new AdListener() {
			public void onAdLoaded() {
				if (interstitial.isLoaded()) {
					interstitial.show();
				}
			}
		});
		ActionBar actionbar = getSupportActionBar();
		// The up arrow this enables is handled in onOptionsItemSelected as a back press.
		actionbar.setDisplayHomeAsUpEnabled(true);

		lsv_latest = (ListView) findViewById(R.id.lsv_cat_item);
		arrayOfLatestMusic = new ArrayList<ItemCategory>();
		allListImageUrl = new ArrayList<String>();
		allListMusicCatName = new ArrayList<String>();
		allListMusicCatId = new ArrayList<String>();
		allListMusicId = new ArrayList<String>();
		allListMusicName = new ArrayList<String>();
		allListMusicUrl = new ArrayList<String>();
		allListMusicDuration = new ArrayList<String>();
		allListMusicDesc = new ArrayList<String>();
		allListMusicShare = new ArrayList<String>();

		// All lists are empty here, so every array starts with length 0; List.toArray later
		// allocates a right-sized array whenever the one passed in is too small.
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

		// Offline, only a toast is shown: no request is made, the list stays empty and objAdapter
		// stays null.
		if (JsonUtils.isNetworkAvailable(this)) {
			myVolley = new MyVolley();
			// The static category id is appended to the base URL, so the screen depends on
			// Constant.CATEGORY_ID being set before it starts.
			myVolley.processData(Constant.CATEGORY_ITEM_BHAJAN_URL
					+ Constant.CATEGORY_ID);
		} else
			showToast("No Network Connection!!!");

		lsv_latest.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {

				// position indexes arrayOfLatestMusic. The adapter's filter narrows that very list,
				// so the row position and the list index always match.
				objAllBean = arrayOfLatestMusic.get(position);

				// The track's id, not the row index, is what the player receives as POSITION.
				int pos = objAllBean.getId();
				String name = objAllBean.getMp3Name();
				Constant.MUSIC_ID = String.valueOf(pos);
				// MUSIC_PLAY_ID is cleared while MUSIC_ID and MUSIC_NAME are set for the new
				// track.
				Constant.MUSIC_PLAY_ID = "";
				Constant.MUSIC_NAME = name;
				Intent intplay = new Intent(getApplicationContext(),
						MusicBhajanPlayActivity.class);
				intplay.putExtra("POSITION", pos);
				// The arrays sent are the full, unfiltered lists in response order, even when a
				// search has narrowed the visible rows.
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
	 * Builds a new adapter over arrayOfLatestMusic each time it is called; the loaders call it
	 * once parsing ends.
	 */
	public void setAdapterToListview() {
		objAdapter = new CategoryBhajanItemGridAdapter(
				CategoryBhajanItem.this, R.layout.latest_lsv_item,
				arrayOfLatestMusic,columnWidth);

		lsv_latest.setAdapter(objAdapter);
	}

	public void showToast(String msg) {
		Toast toast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
		toast.show();
	}

	@Override
	protected void onDestroy() {
		// A request still in flight is cancelled and its dialog closed with the screen, so a late
		// answer never reaches a finished screen.
		if (myVolley != null) {
			// strReq and pDialog are both assigned in processData, which always runs right after
			// myVolley is created, so neither is null here.
			myVolley.strReq.cancel();
			myVolley.pDialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * Loader built on AsyncTask: fetches the URL text with JsonUtils.getJSONString on a background
	 * thread, then parses it on the main thread exactly as MyVolley.showData does.
	 */
	private class MyTask extends AsyncTask<String, Void, String> {
		ProgressDialog pDialog;

		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(CategoryBhajanItem.this);
			pDialog.setMessage("Loading...");
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... param) {
			// Only the first parameter is used, as the URL.
			return JsonUtils.getJSONString(param[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (pDialog != null && pDialog.isShowing()) {
				pDialog.dismiss();
			}
			// A null or empty body shows both a toast and an alert; no adapter is set, so search
			// has nothing to filter.
			if (result == null || result.length() == 0) {
				showToast("Server Connection Error");
				alert.showAlertDialog(CategoryBhajanItem.this,
						"Server Connection Error",
						"May Server Under Maintaines Or Low Network", false);

			} else {
				try {
					JSONObject mainJson = new JSONObject(result);
					// The body must be a JSON object holding an array under "Online Mp3"; any
					// other shape throws and goes to the catch below.
					JSONArray jsonArray = mainJson.getJSONArray("Online Mp3");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject objJson = jsonArray.getJSONObject(i);
						ItemCategory objItem = new ItemCategory();
						objItem.setId(objJson.getInt("id"));
						objItem.setCategoryId(objJson
								.getInt("cat_id"));
						objItem.setCategoryName(objJson
								.getString("category_name"));
						objItem.setMp3Name(objJson
								.getString("mp3_title"));
						objItem.setMp3Url(objJson
								.getString("mp3_url"));
						objItem.setShareUrl(objJson
								.getString("share_url"));
						objItem.setDescription(objJson
								.getString("mp3_description"));
						objItem.setDuration(objJson
								.getString("mp3_duration"));
						objItem.setImage(objJson
								.getString("mp3_thumbnail"));
						arrayOfLatestMusic.add(objItem);

					}
				} catch (JSONException e) {
					// A single catch covers the whole loop, so a bad element keeps the tracks
					// parsed before it and drops it and every later one: if element 2 of 3 lacks
					// "share_url", only element 0 is kept.
					e.printStackTrace();
				}
				// Runs even after a parse error, copying whatever tracks were parsed into the
				// parallel lists and arrays.
				for (int j = 0; j < arrayOfLatestMusic.size(); j++) {
					objAllBean = arrayOfLatestMusic.get(j);
					allListImageUrl.add(objAllBean.getImage());
					// With 3 tracks, pass j=0 yields a length-1 array, j=1 length 2, j=2 length 3,
					// so each final array has one entry per track in the same order.
					allArrayImage = allListImageUrl
							.toArray(allArrayImage);
					allListMusicCatName.add(objAllBean.getCategoryName());
					allArrayMusicCatName = allListMusicCatName
							.toArray(allArrayMusicCatName);
					allListMusicId.add(String.valueOf(objAllBean.getId()));
					allArrayMusicId = allListMusicId
							.toArray(allArrayMusicId);
					allListMusicCatId
							.add(String.valueOf(objAllBean.getCategoryId()));
					allArrayMusicCatId = allListMusicCatId
							.toArray(allArrayMusicCatId);
					allListMusicUrl.add(String.valueOf(objAllBean.getMp3Url()));
					allArrayMusicurl = allListMusicUrl
							.toArray(allArrayMusicurl);
					allListMusicName
							.add(String.valueOf(objAllBean.getMp3Name()));
					allArrayMusicName = allListMusicName
							.toArray(allArrayMusicName);
					allListMusicDuration.add(String.valueOf(objAllBean
							.getDuration()));
					allArrayMusicDuration = allListMusicDuration
							.toArray(allArrayMusicDuration);
					allListMusicDesc.add(objAllBean.getDescription());
					allArrayMusicDesc = allListMusicDesc
							.toArray(allArrayMusicDesc);
					allListMusicShare.add(objAllBean.getShareUrl());
					allArrayMusicShare = allListMusicShare
							.toArray(allArrayMusicShare);

				}
				// Reached even when no tracks parsed, giving an empty list with a live adapter.
				setAdapterToListview();
			}
		}
	}

	/*
	 * Volley Data Loader
	 */
	private class MyVolley {
		ProgressDialog pDialog;
		StringRequest strReq;

		/**
		 * Must run before processRefreshData or onDestroy use pDialog or strReq, since only this
		 * method assigns them.
		 */
		public void processData(String...param) {
			pDialog = new ProgressDialog(CategoryBhajanItem.this);
			pDialog.setMessage("Loading...");
			// Because the dialog cannot be cancelled, the only things that close it are showData,
			// showRefreshData, the error callback and onDestroy.
			pDialog.setCancelable(false);
			pDialog.show();
			// Tag used to cancel the request
			String tag_string_req = "in.zentetro.odiamusic.fragments.AllAlbumMusicFragment.processData";

			// Volley delivers both callbacks on the main thread, so they can touch the views and
			// the dialog directly.
			strReq = new StringRequest(Request.Method.GET, param[0],
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							showData(response);
						}
					}, new Response.ErrorListener() {

						// On a network or HTTP error the loading dialog closes and a short toast is
						// shown.
						@Override
						public void onErrorResponse(VolleyError error) {
							if (pDialog != null && pDialog.isShowing()) {
								pDialog.dismiss();
							}
							Toast.makeText(CategoryBhajanItem.this,
							 "Unable to process !",
							 Toast.LENGTH_SHORT).show();
						}
					}) {

				@Override
				public Priority getPriority() {
					// IMMEDIATE places this request ahead of lower-priority requests waiting in
					// the same Volley queue.
					return Priority.IMMEDIATE;
				}

			};
			// Adding request to request queue
			AppServiceSingleton.getInstance(CategoryBhajanItem.this)
					.addToRequestQueue(strReq, tag_string_req);
		}

		/**
		 * Same parsing and copying as MyTask.onPostExecute, fed by the Volley response instead of
		 * a background fetch.
		 */
		public void showData(String result) {
			Log.d("88888888888888888 : ", "showData started");
			if (pDialog != null && pDialog.isShowing()) {
				pDialog.dismiss();
			}
			// Empty body: the dialog is already closed above, then a toast and an alert are shown
			// and no adapter is set.
			if (result == null || result.length() == 0) {
				showToast("Server Connection Error");
				alert.showAlertDialog(CategoryBhajanItem.this,
						"Server Connection Error",
						"May Server Under Maintaines Or Low Network", false);

			} else {
				try {
					JSONObject mainJson = new JSONObject(result);
					// Expects the same JSON shape as MyTask: an object whose "Online Mp3" array
					// holds one object per track with all nine keys; a missing key throws.
					JSONArray jsonArray = mainJson.getJSONArray("Online Mp3");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject objJson = jsonArray.getJSONObject(i);
						ItemCategory objItem = new ItemCategory();
						objItem.setId(objJson.getInt("id"));
						objItem.setCategoryId(objJson
								.getInt("cat_id"));
						objItem.setCategoryName(objJson
								.getString("category_name"));
						objItem.setMp3Name(objJson
								.getString("mp3_title"));
						objItem.setMp3Url(objJson
								.getString("mp3_url"));
						objItem.setShareUrl(objJson
								.getString("share_url"));
						objItem.setDescription(objJson
								.getString("mp3_description"));
						objItem.setDuration(objJson
								.getString("mp3_duration"));
						objItem.setImage(objJson
								.getString("mp3_thumbnail"));
						arrayOfLatestMusic.add(objItem);

					}
				} catch (JSONException e) {
					// Tracks parsed before a failing element remain, later ones are dropped, and
					// the copy loop below still runs.
					e.printStackTrace();
				}
				// The lists start empty and are filled only here, so each list and array ends up
				// with one entry per parsed track.
				for (int j = 0; j < arrayOfLatestMusic.size(); j++) {
					objAllBean = arrayOfLatestMusic.get(j);
					allListImageUrl.add(objAllBean.getImage());
					allArrayImage = allListImageUrl
							.toArray(allArrayImage);
					allListMusicCatName.add(objAllBean.getCategoryName());
					allArrayMusicCatName = allListMusicCatName
							.toArray(allArrayMusicCatName);
					allListMusicId.add(String.valueOf(objAllBean.getId()));
					allArrayMusicId = allListMusicId
							.toArray(allArrayMusicId);
					allListMusicCatId
							.add(String.valueOf(objAllBean.getCategoryId()));
					allArrayMusicCatId = allListMusicCatId
							.toArray(allArrayMusicCatId);
					allListMusicUrl.add(String.valueOf(objAllBean.getMp3Url()));
					allArrayMusicurl = allListMusicUrl
							.toArray(allArrayMusicurl);
					allListMusicName
							.add(String.valueOf(objAllBean.getMp3Name()));
					allArrayMusicName = allListMusicName
							.toArray(allArrayMusicName);
					allListMusicDuration.add(String.valueOf(objAllBean
							.getDuration()));
					allArrayMusicDuration = allListMusicDuration
							.toArray(allArrayMusicDuration);
					allListMusicDesc.add(objAllBean.getDescription());
					allArrayMusicDesc = allListMusicDesc
							.toArray(allArrayMusicDesc);
					allListMusicShare.add(objAllBean.getShareUrl());
					allArrayMusicShare = allListMusicShare
							.toArray(allArrayMusicShare);

				}
				// Binding happens only after every array is filled, so a row tap always finds the
				// arrays complete.
				setAdapterToListview();
			}
		}

		/**
		 * Only shows the dialog created by processData; it makes no request and ignores its
		 * parameters.
		 */
		public void processRefreshData(String...param) {

			pDialog.show();

		}
		/**
		 * Only closes the dialog; the result is not parsed and the list is left as it is.
		 */
		public void showRefreshData(String result) {
			Log.d("88888888888888888 : ", "showData started");
			if (pDialog != null && pDialog.isShowing()) {
				pDialog.dismiss();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The search view comes from the action view of the R.id.search item in menu_search.
		getMenuInflater().inflate(R.menu.menu_search, menu);
		final MenuItem searchMenuItem = menu.findItem(R.id.search);
		final SearchView searchView = (SearchView) MenuItemCompat
				.getActionView(searchMenuItem);
		searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// When the search box loses focus it collapses and its text is cleared without
				// submitting, which sends an empty query to onQueryTextChange.
				if (!hasFocus) {
					MenuItemCompat.collapseActionView(searchMenuItem);
					searchView.setQuery("", false);
				}
			}
		});

		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextChange(String newText) {
				// Lowercased with the device locale before filtering; nothing is filtered while
				// objAdapter is null, that is, before a load succeeds.
				String text = newText.toString().toLowerCase(Locale.getDefault());

				if(objAdapter!=null)
				objAdapter.filter(text);
				// Returning false lets the SearchView also run its default handling of text
				// changes.
				return false;
			}

			@Override
			public boolean onQueryTextSubmit(String query) {
				// Returning true marks the submit as handled, so pressing search does nothing
				// beyond the live filtering.
				return true;
			}
		});
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		switch (menuItem.getItemId()) {
		// The toolbar's up arrow behaves like the back button and the event is consumed.
		case android.R.id.home:
			onBackPressed();
			return true;
		}
		return (super.onOptionsItemSelected(menuItem));
	}

}
