/*
 * Receives the transfer service's messages on RTransferActivity and updates the activity from
 * them. File-info messages set the current type and path, raise per-category counters and byte
 * totals, and collect media paths in fileList, while progress messages drive the bar and the
 * percent label. A total-size message hands over to restoreHandler, two end messages stop the
 * service and finish the activity, and a last message deletes received dump files.
 */
package cc.obrevo;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import java.io.File;

final class RTransferMessageHandler extends Handler {
  final RTransferActivity activity;

  RTransferMessageHandler(RTransferActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void handleMessage(Message message) {
    new StringBuilder("========================").append(message.what).toString();
    switch (message.what) {
    case 1222: // received file info
      Bundle bundle = (Bundle) message.obj;
      this.activity.fileType = bundle.getInt("type", -1);
      this.activity.filePath = bundle.getString("path");
      long fileSize = bundle.getLong("fileSize");
      String displayName = bundle.getString("fileName");
      String suffix = bundle.getString("suffix");
      new StringBuilder("后缀名").append(suffix).toString();
      this.activity.statusText.setVisibility(View.VISIBLE);
      this.activity.statusText.setText(new StringBuilder(String.valueOf(this.activity.getResources().getString(R.string.got_file))).append(
          displayName).toString());
      if (this.activity.fileType == 12291) { // app
        this.activity.apkItems++;
        // Files with the .ceshi.dump suffix are counted as items, but their size stays out of the
        // byte total; message 1230 later deletes such files.
        if (!".ceshi.dump".equals(suffix)) {
          this.activity.apkBytes += fileSize;
        }
      }
      if (this.activity.fileType == 12292) {
        this.activity.photoCount++;
        if (!".ceshi.dump".equals(suffix)) {
          this.activity.photoBytes += fileSize;
        }
        // Only photo, music and video paths go into fileList; app, contact and SMS files are
        // counted but not listed.
        this.activity.fileList.add(this.activity.filePath);
      }
      if (this.activity.fileType == 12294) { // music type
        this.activity.musicCount++;
        if (!".ceshi.dump".equals(suffix)) {
          this.activity.musicBytes += fileSize;
        }
        this.activity.fileList.add(this.activity.filePath);
      }
      if (this.activity.fileType == 12293) {
        this.activity.videoCount++;
        if (!".ceshi.dump".equals(suffix)) {
          this.activity.videoBytes += fileSize;
        }
        this.activity.fileList.add(this.activity.filePath);
      }
      String categoryTitle = this.activity.filePath;
      if (this.activity.fileType == 12289) { // contact
        // Contact and SMS sizes are assigned rather than summed, so a later file of the same type
        // replaces the earlier size.
        this.activity.contactsSize = bundle.getLong("fileSize");
      }

      if (this.activity.fileType == 12290) { // sms
        this.activity.smsSize = bundle.getLong("fileSize");
        new StringBuilder("获取短信大小").append(this.activity.smsSize).toString();
      }

      break;
    case 1223: // progress update

      RTransferActivity.markProgressShown(this.activity);

      int percent = (Integer) message.obj;
      // Multiplying by 100 maps 0 to 100 percent onto level 0 to 10000; for example 37 percent
      // gives level 3700.
      this.activity.progressBar.setLevel(percent * 100);
      this.activity.percentText.setText(new StringBuilder(String.valueOf(this.activity.getResources().getString(R.string.progress_label))).append(
          percent).append("%").toString());

      break;
    case 1224: // total size
      this.activity.totalSize = (Long) message.obj;
      // A total of -1 does not start the restore step; any other value sends message 0 to
      // restoreHandler.
      if (-1L != this.activity.totalSize) {
        this.activity.restoreHandler.sendEmptyMessage(0);
      }
      break;
    case 1227: // all transfers done
      this.activity.finish();
      // The null check covers a message arriving before onServiceConnected has stored the service.
      if (this.activity.serverService != null) {
        this.activity.serverService.stopSelf();
      }
      Toast.makeText(this.activity, R.string.all_transfer_done, Toast.LENGTH_SHORT).show();

      this.activity.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
      break;
    // Ends like 1227 but without the completion toast, and stops the service before finishing.
    case 1229:
      if (this.activity.serverService != null) {
        this.activity.serverService.stopSelf();
      }
      this.activity.finish();
      this.activity.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
      break;
    case 1230: // delete the temporary dump file
      Bundle fileInfo = (Bundle) message.obj;
      String path = fileInfo.getString("path");
      String end = fileInfo.getString("suffix");
      // The message must carry a suffix, since equals is called on it; only files with the dump
      // suffix are deleted, and a missing file is skipped.
      if (end.equals(".ceshi.dump")) {
        File file = new File(path);
        if (file.exists()) {
          file.delete();
        }
      }
      break;
    }
  }
}
