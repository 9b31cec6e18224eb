/*
 * Drives the transfer screen from service messages. 20482 reports progress and 20483 counts a
 * received item by type. 20484 opens the finish screen with the totals if the screen is waiting,
 * and 20488 stops the client service. Only 20484 while waiting and 20488 reach the finish step at
 * the end.
 */
package cc.obrevo;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

final class TransferHandler extends Handler {

	final TransferActivity activity;

	TransferHandler(TransferActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 20482: {
			activity.markTransferStarted();
			int percent = (Integer) msg.obj;
			// The percent is scaled by 100 into the drawable's 0 to 10000 level range, so 45
			// percent sets level 4500.
			activity.rightLevel.setLevel(percent * 100);

			activity.speedText.setText(activity.getResources().getString(
					R.string.transfer_encode_receive_percent)
					+ percent + "%");
			return;
		}
		case 20483: {
			// Type codes outside the six checked change no counter but still update the status
			// text with the nickname.
			int type = (Integer) msg.getData().get("type");
			if (type == 12291) {
				activity.appTotal++;

			}
			if (type == 12292) {
				activity.photoTotal++;

			}
			if (type == 12294) {
				activity.musicTotal++;

			}

			if (type == 12293) {
				activity.videoTotal++;

			}

			if (type == 12289) {
				activity.markContactsReceived();
			}
			if (type == 12290) {
				activity.markSmsReceived();
			}

			String nickname = (String) msg.getData().get("nickname");

			activity.statusText.setText(activity.getResources().getString(
					R.string.connected_ap)
					+ nickname);
			return;
		}
		case 20484:

			// If not waiting, 20484 returns without finishing, so the screen stays open.
			if (activity.waiting) {
				activity.totalSize = (Long) msg.obj;
				activity.finishProgress();
				Intent intent = new Intent(activity, Client_Finish_Activity.class);

				intent.putExtra("totalLens", activity.totalSize);
				intent.putExtra("apkCount", activity.appTotal);
				intent.putExtra("photoCount", activity.photoTotal);
				intent.putExtra("musicCount", activity.musicTotal);
				intent.putExtra("videoCount", activity.videoTotal);
				intent.putExtra("hasm", activity.smsSent);
				intent.putExtra("hasc", activity.contactsSent);
				activity.startActivity(intent);
				break;
			}
			return;

		case 20488:
			if (activity.clientService != null) {
				activity.clientService.stopSelf();
			}
			break;
		default:
			return;

		}

		activity.finish();
		activity.overridePendingTransition(R.anim.in_right_left, R.anim.out_right_left);

	}

}
