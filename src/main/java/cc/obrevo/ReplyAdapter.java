/*
 * List adapter over Feedback_list.replyList that shows each Reply's content and its date-time
 * formatted for the default locale. Rows use the view-holder pattern: a new row inflates
 * feedback_list_reply and stores its two TextViews in a ReplyViewHolder set as the row's tag, and
 * a recycled row reuses that tag instead of searching its views again.
 */
package cc.obrevo;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.umeng.fb.model.Reply;

import java.text.SimpleDateFormat;

final class ReplyAdapter extends BaseAdapter {

	final Feedback_list activity;

	private LayoutInflater inflater;

	ReplyAdapter(final Feedback_list activity) {
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public final int getCount() {
		return activity.replyList.size();
	}

	@Override
	public final Object getItem(final int position) {
		return activity.replyList.get(position);
	}

	@Override
	public final long getItemId(final int position) {
		// The position serves as the id, so ids shift whenever items are inserted or removed ahead
		// of a row.
		return position;
	}

	@Override
	public final View getView(final int position, View convertView,
			final ViewGroup parent) {
		ReplyViewHolder holder = null;
		if (convertView == null) {
			holder = new ReplyViewHolder(activity);
			// Inflated with no parent, so layout params on the row layout's root are not applied.
			convertView = inflater
					.inflate(R.layout.feedback_list_reply, null);

			holder.contentView = (TextView) convertView
					.findViewById(R.id.reply_content);
			holder.dateView = (TextView) convertView
					.findViewById(R.id.reply_date);
			convertView.setTag(holder);
		} else {
			holder = (ReplyViewHolder) convertView.getTag();
		}
		holder.contentView.setText(((Reply) activity.replyList.get(position)).getContent());
		holder.dateView.setText(SimpleDateFormat.getDateTimeInstance().format(
				((Reply) activity.replyList.get(position)).getDatetime()));
		return convertView;
	}
}
