package in.zentetro.odiamusic;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import in.app.item.ItemCategory;
import in.zentetro.odiamusic.stub.FeedServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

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
		Screens.waitForRows(list);

		List<Integer> ids = new ArrayList<Integer>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			ids.add(((ItemCategory) list.getAdapter().getItem(i)).getId());
		}
		assertEquals(List.of(18, 17, 16, 15, 14, 13, 12, 11, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1), ids);
		assertEquals("Harvest Dance", Screens.titles(list).get(0));
	}
}
