/*
 * Runs MainActivity against the stub FeedServer, which starts before each test and stops after it.
 * The tests check the order of the latest list, then each section's category dialog and the screen
 * it opens with the chosen category's tracks. They also check that a failed section request only
 * shows a toast, and that destroying the launcher while a section request waits shows no dialog.
 */
package in.zentetro.odiamusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import in.app.item.ItemCategory;
import in.app.util.Constant;
import in.zentetro.odiamusic.stub.FeedServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private FeedServer server;

	@Before
	public void startServer() throws Exception {
		server = FeedServer.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void showsTheLatestTracksNewestFirst() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.lsv_latest);
		// Rows are awaited first, since they come only after the latest feed answers.
		Screens.waitForRows(list);

		List<Integer> ids = new ArrayList<Integer>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			ids.add(((ItemCategory) list.getAdapter().getItem(i)).getId());
		}
		// The ids must run from 18 down to 1, newest first, and the top row's title must be
		// "Harvest Dance".
		assertEquals(List.of(18, 17, 16, 15, 14, 13, 12, 11, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1), ids);
		assertEquals("Harvest Dance", Screens.titles(list).get(0));
	}

	@Test
	public void eachSectionListsItsCategoriesAndOpensItsScreenOnTheChosenOne() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The latest list is loaded first, so its request has finished before any section is
		// tried.
		Screens.waitForRows((ListView) activity.findViewById(R.id.lsv_latest));
		// Each section's categories in tracks.tsv, its screen, and the tracks of its second category.
		Object[][] sections = {
				{R.id.section_category, List.of("Modern", "Folk"), CategoryItem.class, "Village Morning"},
				{R.id.section_album, List.of("First Album", "Second Album"), CategoryAlbumItem.class, "Quiet Night"},
				{R.id.section_bhajan, List.of("Morning Prayers", "Evening Prayers"), CategoryBhajanItem.class, "Lamp Song"},
				{R.id.section_dj, List.of("Club Mix", "Party Mix"), CategoryDJItem.class, "Festival Beat"},
				{R.id.section_film, List.of("Old Films", "New Films"), CategoryFilmItem.class, "Hero Song"},
				{R.id.section_samb, List.of("Hill Songs", "Dance Songs"), CategorySambItem.class, "Harvest Dance"},
		};
		// The latest alert is remembered on each pass, so the wait below ends only when a new
		// category dialog appears.
		for (Object[] section : sections) {
			AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
			((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction((Integer) section[0], 0);
			Screens.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
			ShadowAlertDialog categories = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
			// showCategories lists each cat_id once, in feed order, so the two names must match
			// exactly.
			assertEquals(section[1], Arrays.asList(categories.getItems()));

			// Item 1 is the second category; Constant must hold cat_id "2" and that category's
			// name before its screen starts.
			categories.clickOnItem(1);
			Intent opened = shadowOf(activity).getNextStartedActivity();
			assertEquals(((Class<?>) section[2]).getName(), opened.getComponent().getClassName());
			assertEquals("2", Constant.CATEGORY_ID);
			assertEquals(((List<?>) section[1]).get(1), Constant.CATEGORY_TITLE);

			// The screen is built from the exact intent MainActivity started, so it must show the
			// chosen title and only the tracks of that category.
			@SuppressWarnings("unchecked")
			Activity screen = Robolectric.buildActivity((Class<? extends Activity>) section[2], opened).setup().get();
			ListView list = (ListView) screen.findViewById(R.id.lsv_cat_item);
			Screens.waitForRows(list);
			assertEquals(Constant.CATEGORY_TITLE, ((Toolbar) screen.findViewById(R.id.toolbar)).getTitle().toString());
			assertEquals(List.of(section[3]), Screens.titles(list));
		}
	}

	@Test
	public void aFailedSectionRequestShowsTheToastAndOpensNothing() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Screens.waitForRows((ListView) activity.findViewById(R.id.lsv_latest));
		// Stopping the server after the latest list has loaded makes only the section request
		// fail.
		server.stop();
		((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.section_album, 0);
		Screens.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);

		assertEquals("Unable to process !", ShadowToast.getTextOfLatestToast());
		// With no dialog to click, no screen may start.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void leavingBeforeTheSectionAnswerShowsNoCategories() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		Screens.waitForRows((ListView) controller.get().findViewById(R.id.lsv_latest));
		// The stub is stopped, and the answer comes from the held server until release is counted
		// down.
		server.stop();
		CountDownLatch release = new CountDownLatch(1);
		HttpServer held = Screens.holdBackTheAnswer(release);
		try {
			AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
			((Toolbar) controller.get().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.section_album, 0);
			// Destroying the launcher cancels the waiting section request in onDestroy, so once
			// the answer is let through no new alert may appear.
			controller.pause().stop().destroy();
			Screens.letTheAnswerCome(release);

			assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
		} finally {
			// Counted down here too, so the held server never stays blocked when an assertion
			// fails.
			release.countDown();
			held.stop(0);
		}
	}
}
