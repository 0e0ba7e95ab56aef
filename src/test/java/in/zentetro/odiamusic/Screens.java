package in.zentetro.odiamusic;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;

import in.app.item.ItemCategory;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * What the tests share: waiting for Volley's answers on the main looper, and reading a screen.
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
