/*
 * Adds nothing of its own and passes every argument to CategoryItemGridAdapter, whose rows and
 * filter it reuses unchanged.
 */
package in.app.adapter;

import android.app.Activity;

import in.app.item.ItemCategory;

import java.util.List;

public class CategoryBhajanItemGridAdapter extends CategoryItemGridAdapter {
	public CategoryBhajanItemGridAdapter(Activity activity, int resource, List<ItemCategory> items, int columnWidth) {
		super(activity, resource, items, columnWidth);
	}
}
