/*
 * Holds a reply row's content and date TextViews so ReplyAdapter can skip findViewById on recycled
 * rows.
 */
package cc.obrevo;

import android.widget.TextView;

final class ReplyViewHolder {

	public TextView contentView;

	public TextView dateView;

	final Feedback_list feedbackList;

	ReplyViewHolder(final Feedback_list feedbackList) {
		this.feedbackList = feedbackList;
	}

}
