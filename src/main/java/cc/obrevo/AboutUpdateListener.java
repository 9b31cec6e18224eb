/*
 * Turns the result of an update check into feedback on the About screen. Status 0 hands the
 * response to the update agent's dialog, and statuses 1, 2 and 3 each show a short toast with
 * their own string. Any other status is ignored and shows nothing.
 */
package cc.obrevo;

import android.widget.Toast;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

final class AboutUpdateListener implements UmengUpdateListener {
  final About_Us_Activity activity;

  AboutUpdateListener(About_Us_Activity activity) {
    this.activity = activity;
  }
  @Override
  public final void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
    switch (updateStatus) {
    case 0: // has update
      UmengUpdateAgent.showUpdateDialog(this.activity, updateInfo);
      break;
    case 1: // has no update
      Toast.makeText(this.activity, R.string.no_update, Toast.LENGTH_SHORT).show();
      break;
    case 2: // none wifi
      Toast.makeText(this.activity, R.string.no_wifi, Toast.LENGTH_SHORT).show();
      break;
    case 3: // time out
      Toast.makeText(this.activity, R.string.time_out, Toast.LENGTH_SHORT).show();
      break;
    }
  }

}
