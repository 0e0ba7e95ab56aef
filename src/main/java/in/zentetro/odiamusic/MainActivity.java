package in.zentetro.odiamusic;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import in.app.util.AppServiceSingleton;
import in.app.util.Constant;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The launcher: sets the Toolbar as the action bar and shows the latest tracks. Its menu lists
 * the six sections; choosing one lists that section's categories from the feed server, and
 * choosing a category opens the section's screen on it.
 */
public class MainActivity extends ActionBarActivity {
	// The menu items, feed addresses and screens of the sections, in the same order.
	private static final int[] SECTION_ITEMS = {R.id.section_category, R.id.section_album, R.id.section_bhajan,
			R.id.section_dj, R.id.section_film, R.id.section_samb};
	private static final String[] SECTION_URLS = {Constant.CATEGORY_ITEM_URL, Constant.CATEGORY_ITEM_ALBUM_URL,
			Constant.CATEGORY_ITEM_BHAJAN_URL, Constant.CATEGORY_ITEM_DJ_URL, Constant.CATEGORY_ITEM_FILM_URL,
			Constant.CATEGORY_ITEM_SAMB_URL};
	private static final Class<?>[] SECTION_SCREENS = {CategoryItem.class, CategoryAlbumItem.class,
			CategoryBhajanItem.class, CategoryDJItem.class, CategoryFilmItem.class, CategorySambItem.class};
	private StringRequest stringRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.container, new LatestFragment()).commit();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		for (int i = 0; i < SECTION_ITEMS.length; i++) {
			if (item.getItemId() == SECTION_ITEMS[i]) {
				showCategories(item.getTitle(), SECTION_URLS[i], SECTION_SCREENS[i]);
				return true;
			}
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		// A section request still in flight is cancelled, so its categories never show over a
		// finished launcher.
		if (stringRequest != null) {
			stringRequest.cancel();
		}
		super.onDestroy();
	}

	/**
	 * Asks the section's feed for all its tracks and offers each cat_id once, under its
	 * category_name, in feed order.
	 */
	private void showCategories(final CharSequence section, String url, final Class<?> screen) {
		stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				final List<String> categoryIds = new ArrayList<String>();
				final List<String> categoryNames = new ArrayList<String>();
				try {
					JSONArray jsonArray = new JSONObject(response).getJSONArray("Online Mp3");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject objJson = jsonArray.getJSONObject(i);
						String categoryId = String.valueOf(objJson.getInt("cat_id"));
						String categoryName = objJson.getString("category_name");
						if (!categoryIds.contains(categoryId)) {
							categoryIds.add(categoryId);
							categoryNames.add(categoryName);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				new AlertDialog.Builder(MainActivity.this).setTitle(section)
						.setItems(categoryNames.toArray(new String[0]), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Constant.CATEGORY_ID = categoryIds.get(which);
								Constant.CATEGORY_TITLE = categoryNames.get(which);
								startActivity(new Intent(MainActivity.this, screen));
							}
						}).show();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(MainActivity.this, "Unable to process !", Toast.LENGTH_SHORT).show();
			}
		});
		AppServiceSingleton.getInstance(this).addToRequestQueue(stringRequest, "in.zentetro.odiamusic.MainActivity.showCategories");
	}
}
