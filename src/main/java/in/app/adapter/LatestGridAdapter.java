/*
 * Takes a list of ItemLatest tracks and hands it, with the other arguments, to
 * CategoryItemGridAdapter unchanged.
 */
package in.app.adapter;

import android.app.Activity;

import in.app.item.ItemLatest;

import java.util.List;

public class LatestGridAdapter extends CategoryItemGridAdapter {
	public LatestGridAdapter(Activity activity, int resource, List<ItemLatest> items, int columnWidth) {
		super(activity, resource, items, columnWidth);
	}
}
