/*
 * Adds nothing of its own and passes every argument to CategoryItemGridAdapter, so rows and
 * filtering behave exactly the same.
 */
package in.app.adapter;

import android.app.Activity;

import in.app.item.ItemCategory;

import java.util.List;

public class CategoryFilmItemGridAdapter extends CategoryItemGridAdapter {
	public CategoryFilmItemGridAdapter(Activity activity, int resource, List<ItemCategory> items, int columnWidth) {
		super(activity, resource, items, columnWidth);
	}
}
