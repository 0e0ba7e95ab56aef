/*
 * Shows the tracks of one category as a searchable list and opens the player for a tapped track.
 * onCreate loads a banner and an interstitial ad, then, when a network is available, MyVolley
 * fetches JSON from Constant.CATEGORY_ITEM_ALBUM_URL joined with Constant.CATEGORY_ID. showData
 * turns each "Online Mp3" entry into an ItemCategory in arrayOfLatestMusic, copies its fields into
 * parallel string lists and arrays, and binds CategoryAlbumItemGridAdapter to the ListView. A tap
 * writes the chosen track into static Constant fields and starts MusicAlbumPlayActivity with every
 * parallel array as an extra. MyTask parses the same response format through an AsyncTask into the
 * same fields.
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

import in.app.adapter.CategoryAlbumItemGridAdapter;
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
 * Activity state is shared with the inner classes: they fill arrayOfLatestMusic and the parallel
 * collections, and the click listener reads them.
 */
public class CategoryAlbumItem extends ActionBarActivity {
	List<ItemCategory> arrayOfLatestMusic;
	private int columnWidth;
	AlertDialogManager alert = new AlertDialogManager();
	int textlength = 0;
	MyVolley myVolley;
	/**
	 * Parallel lists where index i in each one describes the same track, the i-th entry of
	 * arrayOfLatestMusic, because the fill loop appends one value to every list per item.
	 */
	ArrayList<String> allListImageUrl, allListMusicUrl, allListMusicName, allListMusicDuration, allListMusicDesc,
			allListMusicShare, allListMusicCatName, allListMusicId, allListMusicCatId;
	/**
	 * Array copies of the lists, rebuilt after every append; these are what the click listener
	 * sends to the player, so a tap before loading ends sends empty arrays.
	 */
	String allArrayImage[], allArrayMusicurl[], allArrayMusicName[], allArrayMusicDuration[], allArrayMusicDesc[],
			allArrayMusicShare[], allArrayMusicCatName[], allArrayMusicId[], allArrayMusicCatId[];
	CategoryAlbumItemGridAdapter objAdapter;
	ListView lsv_latest;
	/**
	 * Scratch reference reassigned by both the fill loop and the click listener, so it only holds
	 * the last item either of them touched.
	 */
	private ItemCategory objAllBean;
	Toolbar toolbar;
	private AdView mAdView;
	private InterstitialAd interstitial;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.category_item_grid);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		// The title comes from a static field that the screen opening this one is expected to have
		// set.
		toolbar.setTitle(Constant.CATEGORY_TITLE);
		setSupportActionBar(toolbar);

			mAdView = (AdView) findViewById(R.id.adView);
			mAdView.loadAd(new AdRequest.Builder().build());
		// Interstitial Ads
		interstitial = new InterstitialAd(getApplicationContext());
		// Insert the Ad Unit ID
		interstitial.setAdUnitId(getString(R.string.admob_interstitial_id));
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest);
		// Show the interstitial as soon as it has loaded
		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				// show() is called only after isLoaded confirms that an ad is ready.
				if (interstitial.isLoaded()) {
					interstitial.show();
				}
			}
		});
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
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
		// Sized from the lists just created, which are empty, so every array starts with length 0;
		// this gives the click listener non-null extras and gives toArray a starting array.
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

		// With no connection no request is sent and the list stays empty; the user only sees a
		// toast.
		if (JsonUtils.isNetworkAvailable(CategoryAlbumItem.this)) {
			// The request URL is the album endpoint with the category id appended, e.g. a base
			// ending in "cat_id=" plus "12".
			myVolley = new MyVolley();
			myVolley.processData(Constant.CATEGORY_ITEM_ALBUM_URL + Constant.CATEGORY_ID);
		} else {
			showToast("No Network Connection!!!");
		}
		lsv_latest.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// The row position indexes arrayOfLatestMusic directly, so it relies on the list
				// rows being in that list's order.
				objAllBean = arrayOfLatestMusic.get(position);
				// The "POSITION" extra carries the track's server id, not the row index.
				int pos = objAllBean.getId();
				String name = objAllBean.getMp3Name();

				// The player is told which track to start through static Constant fields;
				// MUSIC_PLAY_ID is reset for each new selection.
				Constant.MUSIC_ID = String.valueOf(pos);
				Constant.MUSIC_PLAY_ID = "";

				Constant.MUSIC_NAME = name;
				Intent intplay = new Intent(getApplicationContext(), MusicAlbumPlayActivity.class);
				intplay.putExtra("POSITION", pos);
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
	 * Creates a new adapter over arrayOfLatestMusic on each call; until this first runs,
	 * objAdapter is null and search typing has no effect.
	 */
	public void setAdapterToListview() {
		objAdapter = new CategoryAlbumItemGridAdapter(CategoryAlbumItem.this, R.layout.latest_lsv_item, arrayOfLatestMusic,
				columnWidth);
		lsv_latest.setAdapter(objAdapter);
	}
	/**
	 * Shows a long toast with the given message
	 * */
	public void showToast(String msg) {
		Toast.makeText(CategoryAlbumItem.this, msg, Toast.LENGTH_LONG).show();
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
		// Inflate the menu items for use in the action bar
		getMenuInflater().inflate(R.menu.menu_search, menu);

		final MenuItem searchMenuItem = menu.findItem(R.id.search);
		final SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
		// Losing focus collapses the search action and clears its text without submitting the
		// query.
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
				// Returning true marks the submit as handled, so submitting does nothing beyond
				// the live filtering.
				return true;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				// The adapter always receives lowercase text in the default locale, e.g. "Song"
				// becomes "song".
				String text = newText.toString().toLowerCase(Locale.getDefault());
				if (objAdapter != null) {
					objAdapter.filter(text);
				}
				// Returning false leaves SearchView to apply its default handling.
				return false;
			}
		});

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		switch (menuItem.getItemId()) {
		// The toolbar's up arrow acts exactly like the back button.
		case android.R.id.home:
			onBackPressed();
			return true;
		default:
			return super.onOptionsItemSelected(menuItem);
		}
	}

	JsonUtils util;

		/**
		 * processData must run before the other methods, because it is the only place pDialog is
		 * created and they all use it.
		 */
		private class MyVolley {
			
			ProgressDialog  pDialog; 
			StringRequest stringRequest;

			public void processData(String... params) {
				 
				pDialog = new ProgressDialog(CategoryAlbumItem.this);
				pDialog.setMessage("Loading...");
				// The dialog cannot be cancelled by the user, so it stays on screen until showData,
				// the error callback or onDestroy dismisses it.
				pDialog.setCancelable(false);
				pDialog.show();
				
				String REQUEST_TAG = "in.zentetro.odiamusic.fragments.AllAlbumMusicFragment.processData";
				
				// Volley delivers these callbacks on the main thread, so showData can update views
				// directly.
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
						Toast.makeText(CategoryAlbumItem.this, "Unable to process !", Toast.LENGTH_SHORT).show();
					}
				}) {
					// IMMEDIATE priority lets this request go ahead of lower-priority requests
					// waiting in the shared queue.
					@Override
					public Priority getPriority() {
						return Priority.IMMEDIATE;
					}
				};

				// The request joins the app-wide queue under REQUEST_TAG, the tag by which
				// requests in that queue can be found or cancelled as a group.
				AppServiceSingleton.getInstance(CategoryAlbumItem.this).addToRequestQueue(stringRequest, REQUEST_TAG);
			}

			public void showData(String result) {
				Log.d("88888888888888888 : ", "showData started");
				if (pDialog != null && pDialog.isShowing()) {
					pDialog.dismiss();
				}

				// A null or empty body is treated as a server failure and shows both a toast and
				// an alert dialog.
				if (result != null && result.length() != 0) {
					try {

						// The body is expected to look like {"Online Mp3":[{...}]}; getInt and
						// getString throw when a key is missing, the catch ends parsing, and items
						// added before the bad entry stay in the list.
						JSONObject mainJson = new JSONObject(result);
						JSONArray jsonArray = mainJson.getJSONArray("Online Mp3");

						JSONObject objJson;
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

					// toArray receives the current array, which is one element short after each
					// append, so it returns a new array matching the list size; after the third
					// track every array has length 3.
					for (int j = 0; j < arrayOfLatestMusic.size(); j++) {
						objAllBean = arrayOfLatestMusic.get(j);

						// Collecting Image Url
						allListImageUrl.add(objAllBean.getImage());
						allArrayImage = allListImageUrl.toArray(allArrayImage);
						// Collecting Category Name
						allListMusicCatName.add(objAllBean.getCategoryName());
						allArrayMusicCatName = allListMusicCatName.toArray(allArrayMusicCatName);
						// Collecting Music Id
						allListMusicId.add(String.valueOf(objAllBean.getId()));
						allArrayMusicId = allListMusicId.toArray(allArrayMusicId);
						// Collecting Category Id
						allListMusicCatId.add(String.valueOf(objAllBean.getCategoryId()));
						allArrayMusicCatId = allListMusicCatId.toArray(allArrayMusicCatId);
						// Collecting Mp3 Url
						allListMusicUrl.add(String.valueOf(objAllBean.getMp3Url()));
						allArrayMusicurl = allListMusicUrl.toArray(allArrayMusicurl);
						// Collecting Mp3 Name/Title
						allListMusicName.add(String.valueOf(objAllBean.getMp3Name()));
						allArrayMusicName = allListMusicName.toArray(allArrayMusicName);
						// Collecting Mp3 Duration
						allListMusicDuration.add(String.valueOf(objAllBean.getDuration()));
						allArrayMusicDuration = allListMusicDuration.toArray(allArrayMusicDuration);
						// Collecting Mp3 Description
						allListMusicDesc.add(objAllBean.getDescription());
						allArrayMusicDesc = allListMusicDesc.toArray(allArrayMusicDesc);
						// Collecting Mp3 Share Url
						allListMusicShare.add(objAllBean.getShareUrl());
						allArrayMusicShare = allListMusicShare.toArray(allArrayMusicShare);
					}

					// The adapter is bound even when parsing stopped early, so the list shows
					// whatever items were collected.
					setAdapterToListview();
				} else {
					showToast("Server Connection Error");
					alert.showAlertDialog(CategoryAlbumItem.this, "Server Connection Error",
							"May Server Under Maintaines Or Low Network", false);

				}
			}

			/**
			 * Reuses the dialog built by processData; if processData has not run first, pDialog is
			 * still null and this call throws.
			 */
			public void processRefreshData(String... params) {
				pDialog.show();
			}

			/**
			 * Only dismisses the loading dialog; the result is not parsed or shown.
			 */
			public void showRefreshData(String result) {
				Log.d("88888888888888888 : ", "showData started");
				if (pDialog != null && pDialog.isShowing()) {
					pDialog.dismiss();
				}

			}

		}
		
		/**
		 * AsyncTask path for the same screen: the body is fetched on a background thread and then
		 * parsed on the main thread, exactly as showData does, into the same shared fields.
		 */
		private class MyTask extends AsyncTask<String, Void, String> {
			ProgressDialog pDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// Created on the main thread before the fetch starts, and not cancelable, so it
				// blocks the screen until onPostExecute dismisses it.
				pDialog = new ProgressDialog(CategoryAlbumItem.this);
				pDialog.setMessage("Loading...");
				pDialog.setCancelable(false);
				pDialog.show();
			}

			@Override
			protected String doInBackground(String... params) {
				// Runs off the main thread; params[0] is the full request URL passed to execute.
				return JsonUtils.getJSONString(params[0]);
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if (pDialog != null && pDialog.isShowing()) {
					pDialog.dismiss();
				}

				if (result != null && result.length() != 0) {
					JSONArray jsonArray;
					try {
						// Same format and error rule as in showData: a missing key ends the loop,
						// and earlier items are kept.
						JSONObject mainJson = new JSONObject(result);
						jsonArray = mainJson.getJSONArray("Online Mp3");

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

					// Rebuilds the parallel lists and arrays from arrayOfLatestMusic, keeping
					// index i aligned with the i-th item.
					for (int j = 0; j < arrayOfLatestMusic.size(); j++) {
						objAllBean = arrayOfLatestMusic.get(j);

						// Collecting Image
						allListImageUrl.add(objAllBean.getImage());
						allArrayImage = allListImageUrl.toArray(allArrayImage);
						// Collecting Category Name
						allListMusicCatName.add(objAllBean.getCategoryName());
						allArrayMusicCatName = allListMusicCatName.toArray(allArrayMusicCatName);
						// Collecting Music Id
						allListMusicId.add(String.valueOf(objAllBean.getId()));
						allArrayMusicId = allListMusicId.toArray(allArrayMusicId);
						// Collecting Category Id
						allListMusicCatId.add(String.valueOf(objAllBean.getCategoryId()));
						allArrayMusicCatId = allListMusicCatId.toArray(allArrayMusicCatId);
						// Collecting Mp3 Url
						allListMusicUrl.add(String.valueOf(objAllBean.getMp3Url()));
						allArrayMusicurl = allListMusicUrl.toArray(allArrayMusicurl);
						// Collecting Mp3 Name/Title
						allListMusicName.add(String.valueOf(objAllBean.getMp3Name()));
						allArrayMusicName = allListMusicName.toArray(allArrayMusicName);
						// Collecting Mp3 Duration
						allListMusicDuration.add(String.valueOf(objAllBean.getDuration()));
						allArrayMusicDuration = allListMusicDuration.toArray(allArrayMusicDuration);
						// Collecting Mp3 Description
						allListMusicDesc.add(objAllBean.getDescription());
						allArrayMusicDesc = allListMusicDesc.toArray(allArrayMusicDesc);
						// Collecting Mp3 Share Url
						allListMusicShare.add(objAllBean.getShareUrl());
						allArrayMusicShare = allListMusicShare.toArray(allArrayMusicShare);
					}
					// Binds a new adapter whether or not parsing finished.
					setAdapterToListview();

				} else {
					// A null or empty result, which JsonUtils.getJSONString may return when the
					// fetch fails, leads to a toast and an alert dialog instead of a list.
					showToast("Server Connection Error");
					alert.showAlertDialog(CategoryAlbumItem.this, "Server Connection Error",
							"May Server Under Maintaines Or Low Network", false);
				}
			}

		}
}
