/*
 * Shows the songs of one category. On start it checks the network and requests a JSON feed through
 * Volley. It parses the "Online Mp3" array into ItemCategory objects and copies each field into
 * parallel string arrays, then binds the list to a grid adapter. Tapping a row stores the song's
 * id and name in static Constant fields and starts MusicSambPlayActivity, passing the parallel
 * arrays. The search box filters the adapter in place, and a banner ad and an interstitial ad load
 * beside the list.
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

import in.app.adapter.CategorySambItemGridAdapter;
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

public class CategorySambItem extends ActionBarActivity
{

	ListView lsv_latest;
	CategorySambItemGridAdapter objAdapter;
	/**
	 * Rows in feed order, shared by the adapter, the click handler and the array-building loops;
	 * responses append to it and the adapter's filter narrows it in place.
	 */
	List<ItemCategory> arrayOfLatestMusic;
	/**
	 * Parallel arrays: index j of each one describes arrayOfLatestMusic.get(j), and they are what
	 * the player activity receives as extras.
	 */
	String[] allArrayImage, allArrayMusicCatName, allArrayMusicCatId, allArrayMusicurl, allArrayMusicName, allArrayMusicId, allArrayMusicDuration, allArrayMusicDesc, allArrayMusicShare;
	/**
	 * Growable copies of the same fields; each array above is rebuilt from its list after every
	 * append.
	 */
	ArrayList<String> allListImageUrl, allListMusicCatName, allListMusicCatId, allListMusicUrl, allListMusicName, allListMusicId, allListMusicDuration, allListMusicDesc, allListMusicShare;
	/**
	 * Scratch reference written both by the copy loops and by the click handler, so it only means
	 * anything right after one of them sets it.
	 */
	private ItemCategory objAllBean;
	JsonUtils util;
	Toolbar toolbar;
	AlertDialogManager alert = new AlertDialogManager();
	int textlength = 0;
	MyVolley myVolley;

	/**
	 * Passed to the adapter; nothing in this class assigns it, so the adapter receives 0.
	 */
	private int columnWidth;

	private AdView mAdView;
	
	private InterstitialAd interstitial;



	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.category_item_grid);

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle(Constant.CATEGORY_TITLE);
		setSupportActionBar(toolbar);
		
		// Look up the AdView as a resource and load a request.
		mAdView = (AdView) findViewById(R.id.adView);
		// The banner loads independently of the song feed and does not block the list.
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		
		// Create the interstitial.
		interstitial = new InterstitialAd(getApplicationContext());
		// The interstitial is shown by the listener below as soon as loading completes, with no
		// user action involved.
		interstitial.setAdUnitId(getString(R.string.admob_interstitial_id));
		// Create ad request.
		AdRequest adRequestInter = new AdRequest.Builder().build();
		// Begin loading your interstitial.
		interstitial.loadAd(adRequestInter);
		// Set Ad Listener to use the callbacks below
		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				if (interstitial.isLoaded()) {
					interstitial.show();
				}
			}
		});
		//for toolbar 	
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

		// All lists are empty here, so every array starts with length 0; the copy loops later
		// replace them with arrays sized to the lists.
		allArrayImage = new String[allListImageUrl.size()];
		allArrayMusicCatName = new String[allListMusicCatName.size()]; // music_cat
																// 				name
		allArrayMusicId = new String[allListMusicId.size()];
		allArrayMusicCatId = new String[allListMusicCatId.size()];
		allArrayMusicurl = new String[allListMusicUrl.size()];
		allArrayMusicName = new String[allListMusicName.size()];
		allArrayMusicDuration = new String[allListMusicDuration.size()];
		allArrayMusicDesc = new String[allListMusicDesc.size()];
		allArrayMusicShare = new String[allListMusicShare.size()];

		util = new JsonUtils(getApplicationContext());
		// Without a connection only a toast appears: no request is sent, objAdapter stays null and
		// the list stays empty.
		if (JsonUtils.isNetworkAvailable(this))
		{
			// The request URL is the base category URL with the category id held in Constant
			// appended directly, with no separator added.
			myVolley = new MyVolley();
			myVolley.processData(Constant.CATEGORY_ITEM_SAMB_URL
					+ Constant.CATEGORY_ID);
		} else
		{
			showToast("No Network Connection!!!");
		}

		lsv_latest.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {

				// Reads from arrayOfLatestMusic by the row index the ListView reports.
				objAllBean = arrayOfLatestMusic.get(position);
				// get song details
				int pos = objAllBean.getId();
				String name = objAllBean.getMp3Name();
				// set selected song details to constant

				Constant.MUSIC_ID = String.valueOf(pos);
				// Reset so that only MUSIC_ID and MUSIC_NAME carry the new selection into the
				// player.
				Constant.MUSIC_PLAY_ID = "";
				Constant.MUSIC_NAME = name;
				// create intent object
				Intent intplay = new Intent(getApplicationContext(),
						MusicSambPlayActivity.class);
				// add song list into intent
				intplay.putExtra("POSITION", pos);
				// The POSITION extra put just above holds the item's id from the feed, not the
				// clicked row index; the arrays follow as whole lists so the player can step
				// through the category.
				intplay.putExtra("MP3_IMAGE", allArrayImage);
				intplay.putExtra("MP3_CATNAME", allArrayMusicCatName);
				intplay.putExtra("MP3_CATID", allArrayMusicCatId);
				intplay.putExtra("MP3_URL", allArrayMusicurl);
				intplay.putExtra("MP3_NAME", allArrayMusicName);
				intplay.putExtra("MP3_CID", allArrayMusicId);
				intplay.putExtra("MP3_DURATION", allArrayMusicDuration);
				intplay.putExtra("MP3_DISCRIPTION", allArrayMusicDesc);
				intplay.putExtra("MP3_SHARE", allArrayMusicShare);

				// start intent with song list
				startActivity(intplay);
			}
		});

	}

	public void setAdapterToListview()
	{
		// Called once the parsed rows are in arrayOfLatestMusic; until then objAdapter is null,
		// which the search listener checks for.
		objAdapter = new CategorySambItemGridAdapter(CategorySambItem.this,
				R.layout.latest_lsv_item, arrayOfLatestMusic, columnWidth);
		lsv_latest.setAdapter(objAdapter);
	}

	public void showToast(String msg)
	{
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	@Override
	protected void onDestroy()
	{
		// A request still in flight is cancelled and its dialog closed with the screen, so a late
		// answer never reaches a finished screen.
		if (myVolley != null)
		{
			myVolley.stringRequest.cancel();
			myVolley.pDialog.dismiss();
		}
		super.onDestroy();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.menu_search, menu);
		final MenuItem searchMenuItem = menu.findItem(R.id.search);
		final SearchView searchView = (SearchView) MenuItemCompat
				.getActionView(searchMenuItem);
		// When the search box loses focus the action view collapses and the query is cleared
		// without being submitted.
		searchView
				.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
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
				return true;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				// Lowercased with the device locale before being handed to the adapter's filter;
				// typing before the feed arrives does nothing because objAdapter is still null.
				String text = newText.toString().toLowerCase(Locale.getDefault());
				if (objAdapter!=null) {
					objAdapter.filter(text);
				}
				// Returning false leaves the SearchView's default handling in place after
				// filtering.
				return false;
			}
		});
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem)
	{
		switch (menuItem.getItemId())
		{

		// The up arrow enabled in onCreate behaves like the back button.
		case android.R.id.home:
			onBackPressed();
			return true;

		default:
			return super.onOptionsItemSelected(menuItem);
		}
	}

	/**
	 * AsyncTask version of the same load: the download runs on a worker thread and parsing runs on
	 * the UI thread in onPostExecute, with the same steps as MyVolley.showData.
	 */
	private class MyTask extends AsyncTask<String, Void, String>
	{
		ProgressDialog pDialog;

		protected void onPreExecute()
		{
			super.onPreExecute();
			pDialog = new ProgressDialog(CategorySambItem.this);
			pDialog.setMessage("Loading...");
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... params)
		{
			// Blocking fetch through JsonUtils, allowed here because doInBackground runs off the
			// main thread.
			return JsonUtils.getJSONString(params[0]);
		}

		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			// The dialog is dismissed before checking the result, so it closes on both success and
			// failure.
			if ((pDialog != null) && pDialog.isShowing())
			{
				pDialog.dismiss();
			}

			// A null or empty body gets both a toast and an alert dialog, and the adapter is never
			// set.
			if ((result == null) || (result.length() == 0))
			{
				showToast("Server Connection Error");
				alert.showAlertDialog(
						CategorySambItem.this,
						"Server Connection Error",
						"May Server Under Maintaines Or Low Network",
						false);
			} else
			{
				try
				{
					JSONObject mainJson = new JSONObject(result);
					// Expects a top-level object whose "Online Mp3" key holds an array of song
					// objects; a missing key or field throws JSONException.
					JSONArray jsonArray = mainJson.getJSONArray("Online Mp3");
					for (int i = 0; i < jsonArray.length(); i++)
					{
						ItemCategory objItem = new ItemCategory();

						JSONObject objJson = jsonArray.getJSONObject(i);

						objItem.setId(objJson.getInt("id"));

						objItem.setCategoryId(objJson.getInt("cat_id"));
						objItem.setCategoryName(objJson
								.getString("category_name"));
						objItem.setMp3Name(objJson.getString("mp3_title"));
						objItem.setMp3Url(objJson.getString("mp3_url"));
						objItem.setShareUrl(objJson.getString("share_url"));
						objItem.setDescription(objJson
								.getString("mp3_description"));
						objItem.setDuration(objJson.getString("mp3_duration"));
						objItem.setImage(objJson.getString("mp3_thumbnail"));

						arrayOfLatestMusic.add(objItem);
					}
				} catch (JSONException e)
				{
					// On a parse error, rows added before the failing entry stay in the list, and
					// the code below still builds the arrays and the adapter from them.
					e.printStackTrace();
				}
				// Walks the whole list, so every array ends with arrayOfLatestMusic.size()
				// entries.
				for (int j = 0; j < arrayOfLatestMusic.size(); j++)
				{
					objAllBean = arrayOfLatestMusic.get(j);

					allListImageUrl.add(objAllBean.getImage());
					// toArray reuses the passed array only if it is large enough; otherwise it
					// allocates a new one sized to the list, so after three rows each array has
					// length 3.
					allArrayImage = allListImageUrl
							.toArray(allArrayImage);

					allListMusicCatName.add(objAllBean.getCategoryName());
					allArrayMusicCatName = allListMusicCatName
							.toArray(allArrayMusicCatName);

					allListMusicId.add(String.valueOf(objAllBean.getId()));
					allArrayMusicId = allListMusicId
							.toArray(allArrayMusicId);

					allListMusicCatId.add(String.valueOf(objAllBean.getCategoryId()));
					allArrayMusicCatId = allListMusicCatId.toArray(allArrayMusicCatId);

					allListMusicUrl.add(String.valueOf(objAllBean.getMp3Url()));
					allArrayMusicurl = allListMusicUrl
							.toArray(allArrayMusicurl);

					allListMusicName.add(String.valueOf(objAllBean.getMp3Name()));
					allArrayMusicName = allListMusicName
							.toArray(allArrayMusicName);
					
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
	 * Volley-based loader used by onCreate; the progress dialog it creates in processData is
	 * shared by the other methods of this class.
	 */
	private class MyVolley
	{
		ProgressDialog pDialog;
		StringRequest stringRequest;

		public void processData(String... params)
		{
			pDialog = new ProgressDialog(CategorySambItem.this);
			pDialog.setMessage("Loading...");
			pDialog.setCancelable(false);
			pDialog.show();
			// Tag under which the request is added to the shared queue.
			String REQUEST_TAG = "in.zentetro.odiamusic.fragments.AllAlbumMusicFragment.processData";

			stringRequest = new StringRequest(Request.Method.GET,
					params[0], new Response.Listener<String>()
					{
						@Override
						public void onResponse(String response)
						{
							// Volley delivers responses on the main thread, so showData can update
							// views directly.
							showData(response);
						}
					}, new Response.ErrorListener()
					{
						@Override
						public void onErrorResponse(VolleyError error)
						{
							// On a network or HTTP error the loading dialog closes and a short
							// toast appears.
							if ((pDialog != null) && pDialog.isShowing())
							{
								pDialog.dismiss();
							}
							Toast.makeText(CategorySambItem.this,
									"Unable to process !", Toast.LENGTH_SHORT)
									.show();
						}
					})
					{
						@Override
						public Priority getPriority()
						{
							// Asks the queue to dispatch this request ahead of lower-priority
							// ones.
							return Priority.IMMEDIATE;
						}
					};

			AppServiceSingleton.getInstance(CategorySambItem.this)
					.addToRequestQueue(stringRequest, REQUEST_TAG);
		}

		public void showData(String result)
		{
			Log.d("88888888888888888 : ", "showData started");

			if ((pDialog != null) && pDialog.isShowing())
			{
				pDialog.dismiss();
			}

			// Same handling as MyTask.onPostExecute: a null or empty body leaves the list empty
			// and shows both a toast and an alert dialog.
			if ((result == null) || (result.length() == 0))
			{
				showToast("Server Connection Error");
				alert.showAlertDialog(
						CategorySambItem.this,
						"Server Connection Error",
						"May Server Under Maintaines Or Low Network",
						false);
			} else
			{
				try
				{
					JSONObject mainJson = new JSONObject(result);
					// Each entry needs every key read below; id and cat_id must be integers.
					JSONArray jsonArray = mainJson.getJSONArray("Online Mp3");
					for (int i = 0; i < jsonArray.length(); i++)
					{
						ItemCategory objItem = new ItemCategory();

						JSONObject objJson = jsonArray.getJSONObject(i);

						objItem.setId(objJson.getInt("id"));

						objItem.setCategoryId(objJson.getInt("cat_id"));
						objItem.setCategoryName(objJson
								.getString("category_name"));
						objItem.setMp3Name(objJson.getString("mp3_title"));
						objItem.setMp3Url(objJson.getString("mp3_url"));
						objItem.setShareUrl(objJson.getString("share_url"));
						objItem.setDescription(objJson
								.getString("mp3_description"));
						objItem.setDuration(objJson.getString("mp3_duration"));
						objItem.setImage(objJson.getString("mp3_thumbnail"));

						arrayOfLatestMusic.add(objItem);
					}
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
				// Rebuilds every parallel array one row at a time so that all of them stay the
				// same length as arrayOfLatestMusic.
				for (int j = 0; j < arrayOfLatestMusic.size(); j++)
				{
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

					allListMusicCatId.add(String.valueOf(objAllBean.getCategoryId()));
					allArrayMusicCatId = allListMusicCatId.toArray(allArrayMusicCatId);

					allListMusicUrl.add(String.valueOf(objAllBean.getMp3Url()));
					allArrayMusicurl = allListMusicUrl
							.toArray(allArrayMusicurl);

					allListMusicName.add(String.valueOf(objAllBean.getMp3Name()));
					allArrayMusicName = allListMusicName
							.toArray(allArrayMusicName);
					
					allListMusicDuration.add(String.valueOf(objAllBean.getDuration()));
					allArrayMusicDuration = allListMusicDuration.toArray(allArrayMusicDuration);
					
					allListMusicDesc.add(objAllBean.getDescription());
					allArrayMusicDesc = allListMusicDesc.toArray(allArrayMusicDesc);
					
					allListMusicShare.add(objAllBean.getShareUrl());
					allArrayMusicShare = allListMusicShare.toArray(allArrayMusicShare);

				}
				// Binding happens only after the arrays are built, so a tap always finds extras
				// covering every row.
				setAdapterToListview();
			}
		}
		
		/**
		 * Only reshows the shared dialog, so processData must have run first or pDialog is null.
		 */
		public void processRefreshData(String... params)
		{
			
			pDialog.show();
			
		}

		public void showRefreshData(String result)
		{
			Log.d("88888888888888888 : ", "showData started");

			// Closes the dialog that processRefreshData showed; apart from logging, nothing else
			// happens with the result.
			if ((pDialog != null) && pDialog.isShowing())
			{
				pDialog.dismiss();
			}
		}

	}

}
