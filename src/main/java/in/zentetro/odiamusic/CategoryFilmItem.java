/*
 * Shows a list of songs for one category, fetched as JSON over the network, and opens a player
 * screen when a row is tapped. onCreate sets up the toolbar, the banner and interstitial ads and
 * the empty lists, then, if a network is reachable, has MyVolley send a GET for the category URL.
 * The response is parsed into ItemCategory objects in arrayOfLatestMusic, copied into nine
 * parallel string arrays, and bound to the list through setAdapterToListview. A row tap writes the
 * chosen song into static fields of Constant and hands the parallel arrays to
 * MusicFilmPlayActivity, while the search menu narrows the adapter by the typed text.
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

import in.app.adapter.CategoryFilmItemGridAdapter;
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

public class CategoryFilmItem extends ActionBarActivity{

    /**
     * Items parsed from the server response, in response order; this list backs both the adapter
     * and the row-click lookup, and each parsed response appends to it.
     */
    List<ItemCategory> arrayOfLatestMusic;
    private ItemCategory objAllBean;
    ListView lsv_latest;
    CategoryFilmItemGridAdapter objAdapter;
    int textlength = 0;
    MyVolley myVolley;
    AlertDialogManager alert = new AlertDialogManager();
    JsonUtils util;
    /**
     * Each list/array pair holds one field of every item in arrayOfLatestMusic, in the same order,
     * so index k of every array refers to the same song; the arrays are rebuilt from the lists as
     * items are added, and they are what the play screen receives.
     */
    String[] allArrayImage;
    ArrayList<String> allListImageUrl;
    String[] allArrayMusicCatName;
    ArrayList<String> allListMusicCatName;
    String[] allArrayMusicId;
    ArrayList<String> allListMusicId;
    String[] allArrayMusicurl;
    ArrayList<String> allListMusicUrl;
    String[] allArrayMusicName;
    ArrayList<String> allListMusicName;
    String[] allArrayMusicCatId;
    ArrayList<String> allListMusicCatId;
    String[] allArrayMusicShare;
    ArrayList<String> allListMusicShare;
    String[] allArrayMusicDuration;
    ArrayList<String> allListMusicDuration;
    String[] allArrayMusicDesc;
    ArrayList<String> allListMusicDesc;
    private int columnWidth;
    Toolbar toolbar;
    private AdView mAdView;
    private InterstitialAd interstitial;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.category_item_grid);

        // Toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(Constant.CATEGORY_TITLE);
        setSupportActionBar(toolbar);

        // Ads
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // The listener below shows the interstitial as soon as it finishes loading, so it appears
        // over this screen shortly after it opens rather than at a chosen moment.
        interstitial = new InterstitialAd(getApplicationContext());
        interstitial.setAdUnitId(getString(R.string.admob_interstitial_id));

        AdRequest adRequestInter= new AdRequest.Builder().build();
        interstitial.loadAd(adRequestInter);
        interstitial.setAdListener(new AdListener() {
            public void onAdLoaded() {
                if (interstitial.isLoaded()) {
                    interstitial.show();
                }
            }
        });

        // Show Back Arrow in Toolbar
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
        // These arrays start with length zero; when toArray is given an array smaller than the
        // list it returns a new array sized to the list, so they only serve as starting values
        // until data arrives.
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

        // Without a network no request is made, a toast is shown, and myVolley stays null, which
        // onDestroy checks before cancelling anything.
        if (JsonUtils.isNetworkAvailable(CategoryFilmItem.this)) {
            myVolley = new MyVolley();
            // The category id comes from a shared static field and is appended directly to the
            // base URL, so an id of "12" requests the base URL followed by 12.
            myVolley.processData(Constant.CATEGORY_ITEM_FILM_URL + Constant.CATEGORY_ID);
        } else {
            showToast("No Network Connection!!!");
        }

        lsv_latest.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                // Position is an index into arrayOfLatestMusic, which the adapter's filter narrows
                // in place, so this lookup always matches the visible row.
                objAllBean = arrayOfLatestMusic.get(position);
                // The song's server id, not its index in the list, is what is sent as POSITION and
                // stored in Constant.MUSIC_ID.
                int pos = objAllBean.getId();
                String name = objAllBean.getMp3Name();
                // Constant's fields are static, so these values outlive this screen; they are
                // written before startActivity is called.
                Constant.MUSIC_ID = String.valueOf(pos);
                Constant.MUSIC_PLAY_ID = "";
                Constant.MUSIC_NAME = name;
                Intent intplay = new Intent(getApplicationContext(), MusicFilmPlayActivity.class);
                intplay.putExtra("POSITION", pos);
                // The full arrays are sent, not just the tapped item, and they cover every loaded
                // song whatever the search filter currently shows.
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
     * Fetches and parses the same JSON as MyVolley but through an AsyncTask: onPreExecute shows a
     * blocking dialog, doInBackground downloads the first URL argument off the main thread, and
     * onPostExecute, back on the main thread, closes the dialog, fills the lists and binds the
     * adapter.
     */
    private class MyTask extends AsyncTask<String, Void, String> {
        ProgressDialog pDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(CategoryFilmItem.this);
            pDialog.setMessage("Loading...");
            pDialog.setCancelable(false);
            pDialog.show();

        }

        @Override
        protected String doInBackground(String... params) {
            return JsonUtils.getJSONString(params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
            }

            // A null or empty body counts as a server failure: a toast and an alert are shown,
            // nothing is added, and no adapter is set.
            if (result == null || result.length() == 0) {
                showToast("Server Connection Error");
                alert.showAlertDialog(CategoryFilmItem.this,
                        "Server Connection Error",
                        "May Server Under Maintaines Or Low Network", false);
            }

            else {
                try {
                    JSONObject mainJson = new JSONObject(result);
                    JSONArray jsonArray = mainJson.getJSONArray("Online Mp3");
                    JSONObject objJson;
                    // A missing key or wrong type throws JSONException, which ends the loop; items
                    // added before it are kept, so a failure at the third entry still leaves two
                    // songs to show.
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

                // This loop walks the whole of arrayOfLatestMusic; ids are stored as text through
                // String.valueOf, so an id of 42 becomes "42".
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

                    allListMusicCatId.add(String.valueOf(objAllBean.getCategoryId()));
                    allArrayMusicCatId = allListMusicCatId
                            .toArray(allArrayMusicCatId);

                    allListMusicUrl.add(String.valueOf(objAllBean.getMp3Url()));
                    allArrayMusicurl = allListMusicUrl
                            .toArray(allArrayMusicurl);

                    allListMusicName.add(String.valueOf(objAllBean.getMp3Name()));
                    allArrayMusicName = allListMusicName
                            .toArray(allArrayMusicName);

                    allListMusicDuration.add(String.valueOf(objAllBean.getDuration()));
                    allArrayMusicDuration = allListMusicDuration
                            .toArray(allArrayMusicDuration);

                    allListMusicDesc.add(objAllBean.getDescription());
                    allArrayMusicDesc = allListMusicDesc
                            .toArray(allArrayMusicDesc);

                    allListMusicShare.add(objAllBean.getShareUrl());
                    allArrayMusicShare = allListMusicShare
                            .toArray(allArrayMusicShare);
                }

                setAdapterToListview();
            }

        }}

    /**
     * Wraps one Volley GET; pDialog and strReq are kept as fields so onDestroy can cancel the
     * request and close the dialog.
     */
    private class MyVolley {
        ProgressDialog pDialog;
        StringRequest strReq;

        /**
         * Shows a non-cancelable dialog, builds a GET for params[0] (any further arguments are
         * ignored), and adds it to the shared request queue under REQUEST_TAG; the call returns at
         * once and the answer arrives later through one of the two listeners.
         */
        public void processData(String... params) {
            //ProgressDialog
            pDialog = new ProgressDialog(CategoryFilmItem.this);
            pDialog.setMessage("Loading...");
            pDialog.setCancelable(false);
            pDialog.show();

            String REQUEST_TAG = "in.zentetro.odiamusic.fragments.AllAlbumMusicFragment.processData";

            strReq = new StringRequest(Request.Method.GET,
                    params[0], new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    showData(response);
                }
            },
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // On a Volley error the dialog is closed and a short toast shown; the
                            // list stays empty and no adapter is set.
                            if (pDialog != null && pDialog.isShowing()) {
                                pDialog.dismiss();
                            }
                            Toast.makeText(CategoryFilmItem.this, "Unable to process !", Toast.LENGTH_SHORT).show();
                        }
                    }) {

                // IMMEDIATE is Volley's highest priority, so this request is dispatched ahead of
                // lower-priority requests waiting in the same queue.
                @Override
                public Priority getPriority() {
                    return Priority.IMMEDIATE;
                }
            };

            // Adding String request to request queue
            AppServiceSingleton.getInstance(CategoryFilmItem.this).addToRequestQueue(strReq,
                    REQUEST_TAG);
        }

        /**
         * Reuses the dialog made by processData, so processData must have run first or pDialog is
         * still null.
         */
        public void processRefreshData(String... params) {
            pDialog.show();
            }

        /**
         * Only closes the dialog; the result text is not read.
         */
        public void showRefreshData(String result) {
            Log.d("88888888888888888 : ", "showData started");

            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
            }
        }

        /**
         * Runs on the main thread from the Volley success listener; it closes the dialog, then
         * follows the same empty-check, parse and copy steps as MyTask.onPostExecute before
         * binding the adapter.
         */
        public void showData(String result) {
            Log.d("88888888888888888 : ", "showData started");

            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
            }

            // An empty body is reported as a server error, the same way as in MyTask.
            if (result == null || result.length() == 0) {
                showToast("Server Connection Error");
                alert.showAlertDialog(CategoryFilmItem.this,
                        "Server Connection Error",
                        "May Server Under Maintaines Or Low Network", false);
            }

            else {
                try {
                    JSONObject mainJson = new JSONObject(result);
                    JSONArray jsonArray = mainJson.getJSONArray("Online Mp3");
                    JSONObject objJson;
                    // As in MyTask, a JSONException stops parsing but keeps the items already
                    // added, and the copy loop below still runs on them.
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

                // For three items, each pass adds one value to each list and rebuilds the matching
                // array, so after the loop every array has length 3 and allArrayMusicId[1] holds
                // the id of arrayOfLatestMusic.get(1).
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

                    allListMusicCatId.add(String.valueOf(objAllBean.getCategoryId()));
                    allArrayMusicCatId = allListMusicCatId
                            .toArray(allArrayMusicCatId);

                    allListMusicUrl.add(String.valueOf(objAllBean.getMp3Url()));
                    allArrayMusicurl = allListMusicUrl
                            .toArray(allArrayMusicurl);

                    allListMusicName.add(String.valueOf(objAllBean.getMp3Name()));
                    allArrayMusicName = allListMusicName
                            .toArray(allArrayMusicName);

                    allListMusicDuration.add(String.valueOf(objAllBean.getDuration()));
                    allArrayMusicDuration = allListMusicDuration
                            .toArray(allArrayMusicDuration);

                    allListMusicDesc.add(objAllBean.getDescription());
                    allArrayMusicDesc = allListMusicDesc
                            .toArray(allArrayMusicDesc);

                    allListMusicShare.add(objAllBean.getShareUrl());
                    allArrayMusicShare = allListMusicShare
                            .toArray(allArrayMusicShare);
                }

                // Binding happens only after the parallel arrays are filled, so a tap can never
                // see arrays shorter than the visible list.
                setAdapterToListview();
            }
        }
    }

    /**
     * Builds a new adapter over arrayOfLatestMusic itself rather than a copy made here and binds
     * it; any earlier adapter, along with its filter state, is replaced.
     */
    public void setAdapterToListview() {
        objAdapter = new CategoryFilmItemGridAdapter(
                CategoryFilmItem.this, R.layout.latest_lsv_item,
                arrayOfLatestMusic, columnWidth);
        lsv_latest.setAdapter(objAdapter);
    }

    /**
     * Long toast shown on this screen, used for network and server errors.
     */
    public void showToast(String msg) {
        Toast.makeText(CategoryFilmItem.this, msg, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onDestroy() {
        // A request still in flight is cancelled and its dialog closed with the screen, so a late
        // answer never reaches a finished screen.
        if (myVolley != null) {
            // strReq is set in processData, which runs right after myVolley is created, so it is
            // not null here.
            myVolley.strReq.cancel();
            myVolley.pDialog.dismiss();
        }
        super.onDestroy();
    }

    // Search Option
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The inflated menu supplies the search item whose action view is a support SearchView.
        getMenuInflater().inflate(R.menu.menu_search, menu);

        // Get the search menu.
        final MenuItem searchMenuItem = menu.findItem(R.id.search);

        // Get SearchView object.
        final SearchView searchView = (SearchView) MenuItemCompat
                .getActionView(searchMenuItem);

        // Listen to search view close event.
        searchView
                .setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean queryTextFocused) {
                        // When the search box loses focus it is collapsed and its text cleared.
                        if (!queryTextFocused) {
                            MenuItemCompat.collapseActionView(searchMenuItem);
                            searchView.setQuery("", false);
                        }
                    }
                });

        // Listen to search view query text change event.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String query) {

                // Text is lowercased in the device locale before filtering; before the first
                // response objAdapter is null, so typing then has no effect.
                String text = query.toString().toLowerCase(Locale.getDefault());
                if (objAdapter != null) {
                    objAdapter.filter(text);
                }
                // Returning false leaves SearchView to run its default handling for the text
                // change.
                return false;
            }
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning true marks the submit as handled, so pressing enter does nothing
                // beyond the live filtering already done.
                return true;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    // Back to Press Item Selected
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean isReturn;
        // The toolbar's up arrow acts like the back button; every other item goes to the
        // superclass.
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                isReturn = true;
                break;
            default:
                isReturn = super.onOptionsItemSelected(menuItem);
                break;
        }
        return isReturn;
    }
}
