package cc.obrevo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ClipDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import cc.obrevo.contacts.ContactRestorer;
import cc.obrevo.sms.SmsRestorer;
import cc.obrevo.utils.ConnectionHelper;
import cc.obrevo.utils.StartServerService;

import java.io.File;
import java.util.ArrayList;

/**
 * The receiving phone's transfer screen: it shows each arriving file and the progress, then the
 * restore of the received contacts and SMS, and opens Server_Finish_Activity at the end.
 */
public class RTransferActivity extends Activity {
  int fileType;
  String filePath;
  int apkItems;
  long apkBytes;
  int photoCount;
  long photoBytes;
  int musicCount;
  long musicBytes;
  int videoCount;
  long videoBytes;
  long contactsSize;
  long smsSize;
  /**
   * Stays -1 unless set elsewhere, and openFinishScreen passes it on as "totalLens" unchanged.
   */
  long totalSize = -1L;
  /** Paths of the received pictures, music and videos, for the media scanner. */
  ArrayList<String> fileList = new ArrayList<String>();
  TextView statusText;
  TextView percentText;
  ClipDrawable progressBar;
  StartServerService serverService;
  Handler messageHandler;
  Handler restoreHandler;
  boolean running;
  File contactsXml;
  File smsXml;
  boolean hasContacts;
  boolean hasSms;
  /** True when the sender was told there is no room ("isAdequate" false). */
  boolean isSpaceFull;
  ConnectionHelper helper;
  private View backView;
  private RTransferServiceConnection connection;
  private RestoreReceiver restoreReceiver;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.activity_rtransfer);
    statusText = (TextView) findViewById(R.id.rtransfer_status);
    percentText = (TextView) findViewById(R.id.rtransfer_percent);
    progressBar = (ClipDrawable) ((ImageView) findViewById(R.id.rtransfer_bar)).getDrawable();
    backView = findViewById(R.id.rtransfer_back);
    backView.setOnClickListener(new ExitConfirmClickListener(this));
    // The default is true, so a missing extra means there was room.
    isSpaceFull = !getIntent().getBooleanExtra("isAdequate", true);
    helper = new ConnectionHelper(this);
    // RestoreReceiver checks only whether smsXml exists to decide whether an SMS restore follows
    // the contacts.
    contactsXml = new File(Environment.getExternalStorageDirectory() + "/.yjhj/oc.xml");
    smsXml = new File(Environment.getExternalStorageDirectory() + "/.yjhj/om.xml");
    // An earlier transfer's contacts and SMS are not restored again.
    contactsXml.delete();
    smsXml.delete();
    messageHandler = new RTransferMessageHandler(this);
    restoreHandler = new RTransferStatusHandler(this);
    // Set before the receiver is registered, so the first restore broadcasts are not dropped by
    // the running check.
    running = true;

    restoreReceiver = new RestoreReceiver(this);
    IntentFilter filter = new IntentFilter("cn.com.andouya.contactsReceive");
    filter.addAction("cn.com.andouya.SmsReceive");
    registerReceiver(restoreReceiver, filter);
    connection = new RTransferServiceConnection(this);
    bindService(new Intent(this, StartServerService.class), connection, Context.BIND_AUTO_CREATE);
  }

  @Override
  public void onBackPressed() {
    // The back key goes through the same exit confirmation as the back view.
    backView.performClick();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    running = false;
    unregisterReceiver(restoreReceiver);
    unbindService(connection);
  }

  /** Shows the percent once file progress arrives. */
  static void markProgressShown(RTransferActivity activity) {
    activity.percentText.setVisibility(View.VISIBLE);
  }

  /** Empties the bar for the restore progress that follows the transfer. */
  static void prepareFinish(RTransferActivity activity) {
    activity.progressBar.setLevel(0);
    activity.percentText.setText(activity.getResources().getString(R.string.progress_label) + "0%");
  }

  final void showMessageDialog(int messageId) {
    new AlertDialog.Builder(this).setMessage(messageId)
        .setPositiveButton(R.string.ok, new ConfirmDialogListener(this))
        .setNegativeButton(R.string.cancel, new DismissClickListener(this)).show();
  }

  final void openFinishScreen() {
    // Cleared first, so restore broadcasts arriving before this screen is destroyed are ignored
    // and the finish screen opens only once.
    running = false;
    Intent intent = new Intent(this, Server_Finish_Activity.class);
    intent.putExtra("hasContacts", hasContacts);
    intent.putExtra("contactsSize", contactsSize);
    intent.putExtra("hasSms", hasSms);
    intent.putExtra("smsSize", smsSize);
    intent.putExtra("apk_count", apkItems);
    intent.putExtra("apk_size", apkBytes);
    intent.putExtra("photo_count", photoCount);
    intent.putExtra("photo_size", photoBytes);
    intent.putExtra("music_count", musicCount);
    intent.putExtra("music_size", musicBytes);
    intent.putExtra("video_count", videoCount);
    intent.putExtra("video_size", videoBytes);
    intent.putExtra("totalLens", totalSize);
    startActivity(intent);
    // finish() comes after startActivity so the next screen is already on its way. The transition
    // override is placed after finish() so it applies to this change.
    finish();
    overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
  }

  /**
   * Shows the restore progress that ContactRestorer and SmsRestorer broadcast; when the contacts
   * are done the SMS restore starts, and when the last restore is done the finish screen opens.
   */
  static final class RestoreReceiver extends BroadcastReceiver {
    final RTransferActivity activity;

    RestoreReceiver(RTransferActivity activity) {
      this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
      // Any action other than the contacts one is handled as SMS progress.
      boolean contacts = "cn.com.andouya.contactsReceive".equals(intent.getAction());
      // Broadcasts queued before the finish screen or the SMS restore started are ignored.
      if (!activity.running || (contacts && activity.hasSms)) {
        return;
      }
      int percent = contacts ? ContactRestorer.getPercent() : SmsRestorer.getProgress();
      // ClipDrawable levels run from 0 to 10000, so 37 percent becomes level 3700.
      activity.progressBar.setLevel(percent * 100);
      activity.percentText.setText(activity.getResources().getString(R.string.progress_label) + percent + "%");
      // Below 100 the broadcast only updates the bar and the label.
      if (percent < 100) {
        return;
      }
      // hasSms is set before the SMS restore starts, so later contacts broadcasts are ignored.
      // Without om.xml the finish screen opens right after the contacts.
      if (contacts && activity.smsXml.exists()) {
        activity.hasSms = true;
        activity.statusText.setText(R.string.restore_sms);
        // The instance is not kept, and its progress comes back only through the SMS broadcast.
        new SmsRestorer(activity);
      } else {
        activity.openFinishScreen();
      }
    }
  }
}
