/*
 * Handles receive-screen messages. Code 1221 carries a Boolean, which is stored and passed as
 * isAdequate to the transfer screen before this screen closes. Code 1226 just closes the screen.
 * Code 208 shows the access-point hint with the device manufacturer highlighted.
 */
package cc.obrevo;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Html;

final class ReceiveHandler extends Handler {
	final ReceiveActivity activity;
	ReceiveHandler(ReceiveActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg){
		
		String text = "aaaaaaaaaaaaaaaaa" + msg.what;
		if (msg.what == 1221) {

			// The cast requires obj to be a Boolean; any other type throws ClassCastException.
			activity.isAdequate = (Boolean) msg.obj;
			Intent intent = new Intent(activity, RTransferActivity.class);
			intent.putExtra("isAdequate", activity.isAdequate);
			activity.startActivity(intent);
			activity.finish();
			
			String text2 = "连接上来了" + msg.what;
		} else {
			if (msg.what == 1226) {
				String text3 = "===========eeeeeeeeeeffaaa=============" + msg.what;
				activity.finish();
			}
		}
		// Checked apart from the branches above, after them.
		if (msg.what == 208) {
			
				activity.prepareApHint();
			
				String name = activity.getResources().getString(R.string.connect_name);
				// Spaces are stripped, so "Foo Bar" becomes FooBar, which Html.fromHtml then
				// renders in green between the two strings.
				String model = Build.MANUFACTURER.replace(" ", "");
				String content2 = activity.getResources()
						.getString(R.string.connect_ssid_error);
				String temp = name + "<font color=\"#4ba900\">" + model
						+ "</font>" + content2;
				activity.statusText.setText(Html.fromHtml(temp));
				activity.showApHint();
			
		}

	}

}
