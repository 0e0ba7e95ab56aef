/*
 * Stands up the test's own HttpServer at the host, port and path taken from Constant.LATEST_URL,
 * and counts every request the server gets. Each test sets a status and body through open, then
 * builds MainActivity, whose latest list fetches that feed. The tests cover no network, an empty
 * body, an error status, a feed with a broken entry, and leaving before the answer.
 */
package in.zentetro.odiamusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import in.app.util.Constant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The latest list as the app shows it, against a server of the test's own at Constant's address
 * that answers the latest feed with a given status and body.
 */
@RunWith(RobolectricTestRunner.class)
public class LatestFeedFailuresTest {
	/**
	 * A format with two %d slots, for the id and the title number; String.format(TRACK, 2, 2)
	 * gives a track with id 2 titled "Track 2" in cat_id 1.
	 */
	private static final String TRACK = "{\"id\":%d,\"cat_id\":1,\"category_name\":\"Modern\",\"mp3_title\":\"Track %d\","
			+ "\"mp3_url\":\"u\",\"share_url\":\"s\",\"mp3_description\":\"d\",\"mp3_duration\":\"1:00\",\"mp3_thumbnail\":\"t\"}";

	private HttpServer server;
	/**
	 * The handler increments this from the server's thread while the test reads it from its own,
	 * so it is atomic.
	 */
	private final AtomicInteger requests = new AtomicInteger();
	private int status;
	private String body;

	@Before
	public void startServer() throws Exception {
		URI address = URI.create(Constant.LATEST_URL);
		server = HttpServer.create(new InetSocketAddress(address.getHost(), address.getPort()), 0);
		server.createContext(address.getPath(), exchange -> {
			requests.incrementAndGet();
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			// A length of -1 tells HttpServer there is no body at all, while 0 would mean a
			// chunked body of unknown length.
			exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
		server.start();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	/**
	 * status and body are stored before the activity is built, because the handler reads them only
	 * when the request arrives.
	 */
	private MainActivity open(int status, String body) {
		this.status = status;
		this.body = body;
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void noNetworkShowsAToastAndSendsNoRequest() throws Exception {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the launcher must show a toast and never reach the server.
		shadowOf(manager).setActiveNetworkInfo(null);
		open(200, "");
		// A fixed pause gives any stray request time to arrive before requests is checked to be 0.
		Thread.sleep(300);

		assertEquals("No Network Connection!!!", ShadowToast.getTextOfLatestToast());
		assertEquals(0, requests.get());
	}

	@Test
	public void emptyBodyShowsTheToastAndTheAlert() throws Exception {
		// A 200 with an empty body must bring both a toast and an alert titled "Server Connection
		// Error".
		open(200, "");
		Screens.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);

		assertEquals("Server Connection Error", ShadowToast.getTextOfLatestToast());
		assertEquals("Server Connection Error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void failedRequestShowsTheToastAndClosesTheLoadingDialog() throws Exception {
		// A 500 status counts as a failed request, so the loading dialog must close and the error
		// toast must show.
		open(500, "broken");
		Dialog loading = ShadowDialog.getLatestDialog();
		Screens.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);

		assertEquals("Unable to process !", ShadowToast.getTextOfLatestToast());
		assertFalse(loading.isShowing());
	}

	@Test
	public void feedThatBreaksKeepsTheRowsBeforeTheBreak() throws Exception {
		// Removes mp3_url from the third track only; rows 1 and 2 must show while rows 3 and 4
		// must not, so parsing stops at the broken entry and keeps the rows that came before it.
		String third = String.format(TRACK, 3, 3).replace("\"mp3_url\":\"u\",", "");
		MainActivity activity = open(200, "{\"Online Mp3\":[" + String.format(TRACK, 1, 1) + ","
				+ String.format(TRACK, 2, 2) + "," + third + "," + String.format(TRACK, 4, 4) + "]}");
		ListView list = (ListView) activity.findViewById(R.id.lsv_latest);
		Screens.waitForRows(list);

		assertEquals(List.of("Track 1", "Track 2"), Screens.titles(list));
	}

	@Test
	public void leavingBeforeTheAnswerClosesTheLoadingDialogAndCancelsTheRequest() throws Exception {
		// With the server stopped, the request is still unanswered when the screen is left.
		server.stop(0);
		Screens.leaveBeforeTheAnswer(MainActivity.class, R.id.lsv_latest);
	}
}
