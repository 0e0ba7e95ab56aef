package in.zentetro.odiamusic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;

import in.zentetro.odiamusic.stub.FeedServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
	private FeedServer server;
	private MainActivity activity;
	private ListView list;
	private SearchView search;

	@Before
	public void openTheLatestList() throws Exception {
		server = FeedServer.start();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		list = (ListView) activity.findViewById(R.id.lsv_latest);
		Screens.waitForRows(list);
		search = Screens.searchView((Toolbar) activity.findViewById(R.id.toolbar));
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void typingNarrowsTheRowsAndClearingBringsThemBack() {
		search.setQuery("SONG", false);
		assertEquals(List.of("Hero Song", "Lamp Song", "River Song"), Screens.titles(list));

		search.setQuery("", false);
		assertEquals(18, list.getAdapter().getCount());
	}

	@Test
	public void tapWhileFilteredPlaysTheTappedTrack() {
		search.setQuery("song", false);
		shadowOf(list).performItemClick(1);

		Intent played = shadowOf(activity).getNextStartedActivity();
		assertEquals(MusicPlayActivity.class.getName(), played.getComponent().getClassName());
		assertEquals(9, played.getIntExtra("POSITION", -1));
	}
}
