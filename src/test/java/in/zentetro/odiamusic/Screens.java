package in.zentetro.odiamusic;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import in.app.item.ItemCategory;
import in.app.util.Constant;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * What the tests share: waiting for Volley's answers on the main looper, reading a screen, and
 * leaving one before its answer comes.
 */
final class Screens {
	private Screens() {
	}

	static void idleUntil(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		shadowOf(Looper.getMainLooper()).idle();
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * A server at Constant's address that answers each request with one track, but only once
	 * release opens.
	 */
	static HttpServer holdBackTheAnswer(CountDownLatch release) throws IOException {
		URI address = URI.create(Constant.SERVER_URL);
		HttpServer server = HttpServer.create(new InetSocketAddress(address.getHost(), address.getPort()), 0);
		server.createContext("/", exchange -> {
			try {
				release.await(5, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			byte[] bytes = ("{\"Online Mp3\":[{\"id\":1,\"cat_id\":1,\"category_name\":\"c\",\"mp3_title\":\"t\",\"mp3_url\":\"u\","
					+ "\"share_url\":\"s\",\"mp3_description\":\"d\",\"mp3_duration\":\"1:00\",\"mp3_thumbnail\":\"i\"}]}")
					.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
		server.start();
		return server;
	}

	static void letTheAnswerCome(CountDownLatch release) throws InterruptedException {
		release.countDown();
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Opens the screen against a held-back answer and leaves it: the loading dialog must close
	 * with the screen, and the late answer must reach nothing.
	 */
	static void leaveBeforeTheAnswer(Class<? extends Activity> screen, int listId) throws Exception {
		CountDownLatch release = new CountDownLatch(1);
		HttpServer server = holdBackTheAnswer(release);
		try {
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
			ListView list = (ListView) controller.get().findViewById(listId);
			Dialog loading = ShadowDialog.getLatestDialog();
			controller.pause().stop().destroy();
			assertFalse(loading.isShowing());

			letTheAnswerCome(release);
			assertNull(list.getAdapter());
		} finally {
			release.countDown();
			server.stop(0);
		}
	}

	static void waitForRows(ListView list) throws InterruptedException {
		idleUntil(() -> list.getAdapter() != null);
	}

	static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			titles.add(((ItemCategory) list.getAdapter().getItem(i)).getMp3Name());
		}
		return titles;
	}

	static SearchView searchView(Toolbar toolbar) {
		return (SearchView) MenuItemCompat.getActionView(toolbar.getMenu().findItem(R.id.search));
	}
}
