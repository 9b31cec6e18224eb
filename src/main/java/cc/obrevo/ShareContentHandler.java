/*
 * Unlocks share options as messages arrive. Codes 0, 1 and 5 hide the receive label and make the
 * music layout clickable, with the activity as listener. Codes 2, 3 and 4 hide the send label and
 * do the same for the contacts layout.
 */
package cc.obrevo;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class ShareContentHandler extends Handler {
	final ShareContentActivity activity;

	ShareContentHandler(ShareContentActivity activity) {
		this.activity = activity;

	}

	@Override
	public void handleMessage(Message msg) {

		super.handleMessage(msg);
		switch (msg.what) {
		case 0:
			activity.receiveLabel.setVisibility(View.GONE);
			activity.musicLayout.setOnClickListener(activity);
			break;
		case 1:
			activity.receiveLabel.setVisibility(View.GONE);
			activity.musicLayout.setOnClickListener(activity);
			break;
		case 2:
			activity.sendLabel.setVisibility(View.GONE);
			activity.contactsLayout.setOnClickListener(activity);
			break;
		case 3:
			activity.sendLabel.setVisibility(View.GONE);
			activity.contactsLayout.setOnClickListener(activity);
			break;
		case 4:
			activity.sendLabel.setVisibility(View.GONE);
			activity.contactsLayout.setOnClickListener(activity);
			break;
		case 5:
			activity.receiveLabel.setVisibility(View.GONE);
			activity.musicLayout.setOnClickListener(activity);
			break;
		// Case 7 only reads the count views' visibility and changes nothing. Code 6 and any other
		// code fall to default and are ignored.
		case 7:
			if (View.GONE == activity.appCount.getVisibility() && View.GONE == activity.smsCount.getVisibility()) {
				if (View.GONE != activity.contactCount.getVisibility()) {
				}
			}
			break ;
		default:
			break ;

		}

	}

}
