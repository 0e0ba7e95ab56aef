/*
 * Adds nothing of its own and hands all four arguments to CategoryItemGridAdapter, reusing its
 * rows and filter unchanged.
 */
package in.app.adapter;

import android.app.Activity;

import in.app.item.ItemCategory;

import java.util.List;

public class CategoryDJbItemGridAdapter extends CategoryItemGridAdapter {
	public CategoryDJbItemGridAdapter(Activity activity, int resource, List<ItemCategory> items, int columnWidth) {
		super(activity, resource, items, columnWidth);
	}
}
