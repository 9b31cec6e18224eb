package cc.obrevo;

import android.os.Handler;
import android.os.Message;

import cc.obrevo.contacts.ContactRestorer;
import cc.obrevo.sms.SmsRestorer;
import cc.obrevo.utils.MediaFileScanner;

/**
 * Runs after the total size arrives: restores the Wi-Fi, media-scans the received files, then
 * restores contacts, otherwise SMS, otherwise opens the finish screen.
 */
final class RTransferStatusHandler extends Handler {
  final RTransferActivity activity;

  RTransferStatusHandler(RTransferActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void handleMessage(Message receiveMessage) {
    super.handleMessage(receiveMessage);
    switch (receiveMessage.what) {
    // restore received contacts or SMS to the phone
    case 0:
      RTransferWifiRestoreRunnable restoreRunnable = new RTransferWifiRestoreRunnable(this);
      // The Wi-Fi is restored on a worker thread so this handler's thread is not blocked.
      new Thread(restoreRunnable).start();

      if (this.activity.fileList != null && this.activity.fileList.size() > 0) {
        MediaFileScanner.scanFiles(this.activity.fileList, this.activity);
      }
      if (this.activity.running) {
        RTransferActivity.prepareFinish(this.activity);
        // Contacts are restored before SMS. SMS restore starts only when no contact file exists.
        if (this.activity.contactsXml.exists()) {
          new ContactRestorer(this.activity);
          this.activity.hasContacts = true;
          this.activity.statusText.setText(R.string.restore_contact);
        } else if (this.activity.smsXml.exists()) {
          new SmsRestorer(this.activity);
          this.activity.hasContacts = false;
          this.activity.hasSms = true;
          this.activity.statusText.setText(R.string.restore_sms);
        } else {
          this.activity.hasSms = false;
          this.activity.openFinishScreen();
        }
      }
      break;
    }
  }
}
