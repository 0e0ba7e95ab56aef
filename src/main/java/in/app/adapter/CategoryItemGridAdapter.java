package in.app.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import in.app.item.ItemCategory;
import in.zentetro.odiamusic.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Shows each track of a list as a row with its title and duration. filter narrows that very list,
 * so the screen's list and the rows stay the same.
 */
public class CategoryItemGridAdapter extends BaseAdapter {
	private final Activity activity;
	private final int resource;
	private final List<ItemCategory> items;
	private final List<ItemCategory> allItems;

	@SuppressWarnings("unchecked")
	public CategoryItemGridAdapter(Activity activity, int resource, List<? extends ItemCategory> items, int columnWidth) {
		this.activity = activity;
		this.resource = resource;
		// filter only puts back tracks taken from this same list, so the list keeps its type.
		this.items = (List<ItemCategory>) items;
		this.allItems = new ArrayList<ItemCategory>(items);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public ItemCategory getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return items.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			row = activity.getLayoutInflater().inflate(resource, parent, false);
		}
		ItemCategory item = items.get(position);
		((TextView) row.findViewById(R.id.text_title)).setText(item.getMp3Name());
		((TextView) row.findViewById(R.id.text_duration)).setText(item.getDuration());
		return row;
	}

	/**
	 * Keeps in the list only the tracks whose title contains the text, which the screens pass
	 * lower-cased; "" brings all of them back.
	 */
	public void filter(String text) {
		items.clear();
		for (ItemCategory item : allItems) {
			if (item.getMp3Name().toLowerCase(Locale.getDefault()).contains(text)) {
				items.add(item);
			}
		}
		notifyDataSetChanged();
	}
}
