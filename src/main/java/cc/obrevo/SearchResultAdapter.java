/*
 * Lays out search results as a zigzag list. Each row inflates one layout with a left and a right
 * slot, and both titles get the item's name. Even positions show only the left slot and odd
 * positions only the right. A tap on the visible title starts a connection through that slot's
 * listener.
 */
package cc.obrevo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public final class SearchResultAdapter extends BaseAdapter {

	final SearchActivity activity;
	private LayoutInflater inflater;
	/**
	 * A raw list whose elements getView casts to ResultItem; any other element type throws
	 * ClassCastException.
	 */
	List items;

	public SearchResultAdapter(SearchActivity activity, Context context,
			List items) {
		this.activity = activity;
		this.items = items;
		inflater = LayoutInflater.from(context);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return items.size();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes when items before it are added
		// or removed.
		return position;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ResultViewHolder vh = null;

		// A row is inflated only when no view is given to reuse. A reused row takes its holder
		// from its tag, so each inflated row must have one set.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.layout_ap_real_scrolling_item, null);
			vh = new ResultViewHolder(this);
			vh.leftTitle = (TextView) convertView.findViewById(R.id.left_title);
			vh.rightTitle = (TextView) convertView.findViewById(R.id.right_title);
			vh.leftLayout = (LinearLayout) convertView
					.findViewById(R.id.left_layout);
			vh.rightLayout = (LinearLayout) convertView
					.findViewById(R.id.right_layout);
			convertView.setTag(vh);
		} else {
			vh = (ResultViewHolder) convertView.getTag();
		}

		final ResultItem item = (ResultItem) items.get(position);
		vh.leftTitle.setText(item.name);
		vh.rightTitle.setText(item.name);
		// Example: positions 0 and 2 show left, 1 and 3 show right. An INVISIBLE slot takes no
		// clicks, so only the visible title's listener, set fresh on each bind, fires.
		if (0 == (position % 2)) {
			// left
			vh.leftLayout.setVisibility(View.VISIBLE);
			vh.rightLayout.setVisibility(View.INVISIBLE);
			vh.leftTitle.setOnClickListener(new SearchResultClickListener (this,item));
		} else {
			// right
			vh.leftLayout.setVisibility(View.INVISIBLE);
			vh.rightLayout.setVisibility(View.VISIBLE);
			vh.rightTitle.setOnClickListener(new SearchResultRightClickListener(this,item));
		}

		return convertView;
	}
}
