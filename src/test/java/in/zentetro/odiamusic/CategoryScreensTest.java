/*
 * Runs one set of tests for each category screen, with each run given the screen class, the player
 * it must start and the titles expected for cat_id 1. Before each test the stub FeedServer starts
 * and Constant gets the category id and title that MainActivity's dialog would set; after it, the
 * server stops. The tests cover listing, search, play and back, a failed request, and leaving
 * before any answer arrives.
 */
package in.zentetro.odiamusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.widget.ImageButton;
import android.widget.ListView;

import in.app.util.Constant;
import in.zentetro.odiamusic.stub.FeedServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Each category screen, opened as its opener does, against the stub feed server.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class CategoryScreensTest {
	private final Class<? extends Activity> screen;
	private final Class<? extends Activity> player;
	private final List<String> titles;
	private FeedServer server;

	public CategoryScreensTest(String name, Class<? extends Activity> screen, Class<? extends Activity> player, List<String> titles) {
		this.screen = screen;
		this.player = player;
		this.titles = titles;
	}

	// The tracks of cat_id 1 in each screen's own section of the stub server's data.
	@Parameters(name = "{0}")
	public static Collection<Object[]> screens() {
		return Arrays.asList(new Object[][] {
				{"general", CategoryItem.class, MusicPlayActivity.class, List.of("River Song", "City Lights")},
				{"album", CategoryAlbumItem.class, MusicAlbumPlayActivity.class, List.of("Blue Sky", "Rain Dance")},
				{"bhajan", CategoryBhajanItem.class, MusicBhajanPlayActivity.class, List.of("Temple Bells", "Sunrise Prayer")},
				{"dj", CategoryDJItem.class, MusicDJPlayActivity.class, List.of("Night Drive", "Bass Line")},
				{"film", CategoryFilmItem.class, MusicFilmPlayActivity.class, List.of("Silver Screen", "Love Letter")},
				{"samb", CategorySambItem.class, MusicSambPlayActivity.class, List.of("Green Hills", "Forest Path")},
		});
	}

	@Before
	public void openAsTheOpenerDoes() throws Exception {
		server = FeedServer.start();
		// Set before the screen is built, as a category dialog click sets them; the first test
		// then expects the title "Chosen Section" and the cat_id 1 tracks.
		Constant.CATEGORY_ID = "1";
		Constant.CATEGORY_TITLE = "Chosen Section";
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void listsSearchesPlaysAndGoesBack() throws Exception {
		Activity activity = Robolectric.buildActivity(screen).setup().get();
		Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
		ListView list = (ListView) activity.findViewById(R.id.lsv_cat_item);
		// Rows exist only after the feed has answered, so they are awaited before any assertion.
		Screens.waitForRows(list);

		assertEquals("Chosen Section", toolbar.getTitle().toString());
		assertEquals(titles, Screens.titles(list));

		// In the general run titles.get(1) is "City Lights", and its second word upper-cased is
		// "LIGHTS"; only "City Lights" must remain, which shows that case does not matter to the
		// search.
		Screens.searchView(toolbar).setQuery(titles.get(1).split(" ")[1].toUpperCase(), false);
		assertEquals(titles.subList(1, 2), Screens.titles(list));
		// The tapped row is the one search left, so the started intent must name this section's
		// player.
		shadowOf(list).performItemClick(0);
		Intent played = shadowOf(activity).getNextStartedActivity();
		assertEquals(player.getName(), played.getComponent().getClassName());
		// POSITION holds an id, so it is looked up in MP3_CID the way MusicPlayActivity does, and
		// the name at that index must be the searched title.
		assertEquals(titles.get(1), played.getStringArrayExtra("MP3_NAME")[Arrays.asList(played.getStringArrayExtra("MP3_CID"))
				.indexOf(String.valueOf(played.getIntExtra("POSITION", -1)))]);

		// Clicks every ImageButton in the toolbar, which is where the navigation button sits;
		// after that the screen must be finishing.
		for (int i = 0; i < toolbar.getChildCount(); i++) {
			if (toolbar.getChildAt(i) instanceof ImageButton) {
				toolbar.getChildAt(i).performClick();
			}
		}
		assertTrue(activity.isFinishing());
	}

	@Test
	public void failedRequestShowsTheToastAndClosesTheLoadingDialog() throws Exception {
		// With the server stopped, the screen's request can only fail.
		server.stop();
		Robolectric.buildActivity(screen).setup();
		// The loading dialog is captured before the failure arrives, so the test can check
		// afterwards that it closed.
		Dialog loading = ShadowDialog.getLatestDialog();
		Screens.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);

		assertEquals("Unable to process !", ShadowToast.getTextOfLatestToast());
		assertFalse(loading.isShowing());
	}

	@Test
	public void leavingBeforeTheAnswerClosesTheLoadingDialogAndCancelsTheRequest() throws Exception {
		// With the server stopped no answer can come, so the screen is left while its request is
		// still pending.
		server.stop();
		Screens.leaveBeforeTheAnswer(screen, R.id.lsv_cat_item);
	}
}
