/*
 * Connects RTransferActivity to its transfer service. The binder must be a ServerBinder, and a
 * disconnection leaves the stored serverService reference as it was.
 */
package cc.obrevo;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import cc.obrevo.utils.ServerBinder;

/**
 * Saves the bound service on the activity and points the service's callbacks at messageHandler.
 */
final class RTransferServiceConnection implements ServiceConnection {
  final RTransferActivity activity;

  RTransferServiceConnection(RTransferActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onServiceConnected(ComponentName className, IBinder binder) {
    // The cast throws ClassCastException if the service returns any other binder type.
    this.activity.serverService = ((ServerBinder) binder).getService();
    new StringBuilder("===========onServiceConnected=========").append(this.activity.serverService).toString();
    // Handing over messageHandler here routes the service's messages to RTransferMessageHandler.
    this.activity.serverService.setHandler(this.activity.messageHandler);
  }

  @Override
  public final void onServiceDisconnected(ComponentName name) {
    new StringBuilder("============onServiceDisconnected=====").append(this.activity.serverService).toString();
  }
}
