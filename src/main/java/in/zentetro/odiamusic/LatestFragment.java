/*
 * Loads a list of recent MP3 entries as JSON over the network, shows them in a ListView, and opens
 * MusicPlayActivity for the tapped entry. onCreateView creates empty lists, checks connectivity,
 * then starts a Volley GET through MyVolley. The response callback parses the "Online Mp3" array
 * into ItemLatest objects, appends each field to parallel string lists and arrays, and attaches a
 * LatestGridAdapter. A search action lowercases every query change and passes it to the adapter's
 * filter. The item list and the parallel arrays are fields shared by the parsing code and the
 * click handler, which packs the arrays into the Intent.
 */
package in.zentetro.odiamusic;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import in.app.adapter.LatestGridAdapter;
import in.app.item.ItemLatest;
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
 * All loaded data lives in fields of the fragment; parsing only appends, so the lists are emptied
 * only when onCreateView builds new ones.
 */
public class LatestFragment extends Fragment {
	private int columnWidth;
	ListView lsv_latest;
	/**
	 * Each ArrayList collects one field per parsed item, and the String array beside it is a
	 * snapshot rebuilt after every append, so that the Intent extras can carry it.
	 */
	ArrayList<String> allListImageUrl;
	String[] allArrayImage;
	AlertDialogManager alert = new AlertDialogManager();
	LatestGridAdapter objAdapter;
	ArrayList<String> allListMusicCatName;
	ArrayList<String> allListMusicId;
	ArrayList<String> allListMusicName;
	ArrayList<String> allListMusicCatId;
	ArrayList<String> allListMusicUrl;
	ArrayList<String> allListMusicDuration;
	ArrayList<String> allListMusicDesc;
	ArrayList<String> allListMusicShare;
	/**
	 * Index j in every one of these arrays refers to the same item as index j in
	 * arrayOfLatestMusic, because all are filled in one loop over that list.
	 */
	String[] allArrayMusicCatName;
	String[] allArrayMusicId;
	String[] allArrayMusicName;
	String[] allArrayMusicCatId;
	String[] allArrayMusicurl;
	String[] allArrayMusicDuration;
	String[] allArrayMusicDesc;
	String[] allArrayMusicShare;
	JsonUtils util;	
	/**
	 * Scratch reference reused both by the copy loop and by the click handler.
	 */
	private ItemLatest objAllBean;
	List<ItemLatest> arrayOfLatestMusic;
	int textlength = 0;
	/**
	 * Stays null when there was no network, which is why onDestroyView checks it.
	 */
	MyVolley myVolley;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_latest,container, false);
		// Without this call, onCreateOptionsMenu is not invoked for the fragment and the search
		// action never appears.
		setHasOptionsMenu(true);		
		lsv_latest = (ListView) rootView.findViewById(R.id.lsv_latest);
		
		arrayOfLatestMusic = new ArrayList<ItemLatest>();		
		allListImageUrl = new ArrayList<String>();

		allListMusicCatName = new ArrayList<String>();
		allListMusicCatId = new ArrayList<String>();
		allListMusicId = new ArrayList<String>();
		allListMusicName = new ArrayList<String>();
		allListMusicUrl = new ArrayList<String>();
		allListMusicDuration = new ArrayList<String>();
		allListMusicDesc = new ArrayList<String>();
		allListMusicShare = new ArrayList<String>();		
		// Arrays start with length 0, and toArray returns a new array when the one passed is too
		// small, so each call result must be assigned back. For example, with 3 items in the list
		// and a length-2 array, a new length-3 array is returned.
		allArrayImage = new String[allListImageUrl.size()];
		allArrayMusicCatName = new String[allListMusicCatName.size()];
		allArrayMusicId = new String[allListMusicId.size()];
		allArrayMusicCatId = new String[allListMusicCatId.size()];
		allArrayMusicurl = new String[allListMusicUrl.size()];
		allArrayMusicName = new String[allListMusicName.size()];
		allArrayMusicDuration = new String[allListMusicDuration.size()];
		allArrayMusicDesc = new String[allListMusicDesc.size()];
		allArrayMusicShare = new String[allListMusicShare.size()];
			
		util = new JsonUtils(getActivity());			
		
		// With no connection only a toast appears; no request is made, no adapter is set, and the
		// list stays empty.
		if (!JsonUtils.isNetworkAvailable(getActivity())) {
			 showToast("No Network Connection!!!");
		} else {
			myVolley = new MyVolley();
			myVolley.processData(Constant.LATEST_URL);
		}
		
		lsv_latest.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {			
				// Position is taken from arrayOfLatestMusic, the list that the search filter
				// narrows in place, so the tapped row and the chosen item always line up.
				objAllBean = arrayOfLatestMusic.get(position);
				// pos is the item's id from the JSON, not its row index: tapping the third row of
				// an item with id 57 sets FAV_POSITION to 2, MUSIC_ID to "57" and the POSITION
				// extra to 57.
				int pos = objAllBean.getId();					
				String name = objAllBean.getMp3Name();
				
				// The selection is kept in static Constant fields so that the started activity and
				// other screens can read it.
				Constant.FAV_POSITION=position;
				Log.e("POS",""+pos);
				Log.e("FAVPOS",""+Constant.FAV_POSITION);				
				Constant.MUSIC_ID = String.valueOf(pos);
				Constant.MUSIC_PLAY_ID = "";
				Constant.MUSIC_NAME = name;
				Log.e("NAME", name);
					
				Intent intplay=new Intent(getActivity(),MusicPlayActivity.class);
				intplay.putExtra("POSITION", pos);
				// The full arrays in parse order are sent, not a filtered subset.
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
		
		return rootView;
	}

	/**
	 * Runs after each parse and replaces any earlier adapter with one built over the same
	 * arrayOfLatestMusic list.
	 */
	public void setAdapterToListview() {
		objAdapter = new LatestGridAdapter(getActivity(), R.layout.latest_lsv_item, arrayOfLatestMusic, columnWidth);
		lsv_latest.setAdapter(objAdapter);
	}

	public void showToast(String msg) {
		Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onDestroyView() {
		// A request still in flight is cancelled and its dialog closed with the view that made them,
		// so a late answer never reaches a fragment without an activity.
		if (myVolley != null) {
			myVolley.stringRequest.cancel();
			// Dismissed here because the dialog cannot be cancelled by the user.
			myVolley.pDialog.dismiss();
		}
		super.onDestroyView();
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.menu_search, menu);
				final MenuItem searchMenuItem = menu.findItem(R.id.search);
				final SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);

				// When the search box loses focus, the action view collapses and the query is
				// cleared without submitting. Clearing the text fires onQueryTextChange with an
				// empty string.
				searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {

				    @Override
				    public void onFocusChange(View v, boolean hasFocus) {
				        if(!hasFocus) {
				            MenuItemCompat.collapseActionView(searchMenuItem);
				            searchView.setQuery("", false);
				        }
				    }
				});

				searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
					
					@Override
					public boolean onQueryTextSubmit(String query) {
						// Returning true marks the submit as handled; filtering happens while
						// typing instead.
						return true;
					}

					@Override
					public boolean onQueryTextChange(String newText) {
						// The text is lowercased with the default locale, so "Rain" becomes
						// "rain". Before any data has loaded objAdapter is null and typing has no
						// effect.
						String text = newText.toString().toLowerCase(Locale.getDefault());
						if (objAdapter != null) {
							objAdapter.filter(text);
						}
						return false;
					}
				});
    }
	
	/**
	 * Fetches the URL on a background thread through JsonUtils.getJSONString, then parses the
	 * result exactly as MyVolley.showData does.
	 */
	private class MyTask extends AsyncTask<String, Void, String> {

		ProgressDialog pDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			pDialog = new ProgressDialog(getActivity());
			pDialog.setMessage("Loading...");
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// params[0] is the URL; the raw response text goes to onPostExecute on the main
			// thread.
			return JsonUtils.getJSONString(params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// The progress dialog is closed before any error alert so the alert is not hidden
			// behind it.
			if ((pDialog != null) && pDialog.isShowing()) {
				pDialog.dismiss();
			}

			// A null or empty response shows both a toast and an alert and leaves the list without
			// an adapter.
			if ((result == null) || (result.length() == 0)) {
				showToast("Server Connection Error");
				alert.showAlertDialog(getActivity(), "Server Connection Error", "May Server Under Maintaines Or Low Network", false);
			} else {
			
				try {
										
					JSONObject mainJson = new JSONObject(result);
					// If the "Online Mp3" key is missing, a JSONException is caught below and no
					// items are added.
					JSONArray jsonArray = mainJson.getJSONArray("Online Mp3");																
					JSONObject objJson = null;					

					for (int i = 0; i < jsonArray.length(); i++) {
						objJson = jsonArray.getJSONObject(i);	

						ItemLatest objItem = new ItemLatest();
						// getInt and getString throw on a missing key or an unconvertible value,
						// ending the loop at that item; items added before it remain and are still
						// shown.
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

				// Walks the whole item list, including items from any earlier load, since nothing
				// is cleared between loads. With 2 items, each list grows to 2 entries and each
				// array is rebuilt twice.
				for (int j = 0; j < arrayOfLatestMusic.size(); j++) {
					objAllBean = arrayOfLatestMusic.get(j);

					allListImageUrl.add(objAllBean.getImage());
					allArrayImage = allListImageUrl .toArray(allArrayImage);
					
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
	 * Holds one Volley StringRequest and its progress dialog as fields, so that onDestroyView can
	 * cancel the request and close the dialog.
	 */
	private class MyVolley {

		ProgressDialog pDialog;
		StringRequest stringRequest;

		/*
		 * Initiates new Volley request
		 */
		public void processData(String... params) {

			// getActivity() must be non-null here, so processData is called only from onCreateView
			// while the fragment is attached.
			pDialog = new ProgressDialog(getActivity());
			pDialog.setMessage("Loading...");
			// The dialog cannot be cancelled, so only the response or error callback, or
			// onDestroyView, closes it.
			pDialog.setCancelable(false);
			pDialog.show();

			String REQUEST_TAG = "in.zentetro.odiamusic.fragments.AllAlbumMusicFragment.processData";

			// Sends a GET to params[0]. Volley delivers the listener callbacks on the main thread,
			// so showData can touch views directly.
			stringRequest = new StringRequest(Request.Method.GET, params[0], new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					showData(response);
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// On a network error only the dialog is closed and a short toast shown; the
					// list is left as it was.
					if ((pDialog != null) && pDialog.isShowing()) {
						pDialog.dismiss();
					}
					Toast.makeText(getActivity(), "Unable to process !", Toast.LENGTH_SHORT).show();
				}
			}) {
				@Override
				public Priority getPriority() {
					// IMMEDIATE lets the queue serve this request ahead of lower-priority ones.
					return Priority.IMMEDIATE;
				}
			};

			// Adding request to volley request queue
			AppServiceSingleton.getInstance(getActivity()).addToRequestQueue(stringRequest, REQUEST_TAG);
		}

		/*
		 * Parsing the response and loading the response in UI elements
		 */
		public void showData(String result) {
			Log.d("88888888888888888 : ", "showData started");
			// The steps below match MyTask.onPostExecute: close the dialog, report an empty
			// result, parse items, fill the parallel arrays, then set the adapter.
			if ((pDialog != null) && pDialog.isShowing()) {
				pDialog.dismiss();
			}

			if ((result == null) || (result.length() == 0)) {
				showToast("Server Connection Error");
				alert.showAlertDialog(getActivity(), "Server Connection Error", "May Server Under Maintaines Or Low Network", false);
			} else {

				try {
										
					JSONObject mainJson = new JSONObject(result);
					// The response must be an object holding an "Online Mp3" array of entries;
					// each entry needs id and cat_id as integers plus the seven string fields read
					// below.
					JSONArray jsonArray = mainJson.getJSONArray("Online Mp3");																
					JSONObject objJson = null;					

					for (int i = 0; i < jsonArray.length(); i++) {
						objJson = jsonArray.getJSONObject(i);	

						ItemLatest objItem = new ItemLatest();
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

				// The arrays are rebuilt on every iteration, so after the loop each one has
				// exactly as many entries as arrayOfLatestMusic.
				for (int j = 0; j < arrayOfLatestMusic.size(); j++) {
					objAllBean = arrayOfLatestMusic.get(j);

					allListImageUrl.add(objAllBean.getImage());
					allArrayImage = allListImageUrl .toArray(allArrayImage);
					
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
				
				// The adapter is set only after the arrays are filled, so a row tapped later
				// always finds matching array entries.
				setAdapterToListview();

			}
		}

		/*
		 * Shows the loader again
		 */
		public void processRefreshData(String... params) {

			
			// Reuses the dialog made in processData; calling this before processData leaves
			// pDialog null and throws.
			pDialog.show();
		}

		/*
		 * Hides the loader
		 */
		public void showRefreshData(String result) {
			Log.d("88888888888888888 : ", "showData started");
			// Closes the loader only if it is still showing; the result text is not parsed.
			if ((pDialog != null) && pDialog.isShowing()) {
				pDialog.dismiss();
			}


		}
	}
}
