package cc.obrevo;

import cc.obrevo.utils.FileSelectionState;

/**
 * Turns the access point off and restores the network saved in savedNetworkId, off the UI thread.
 */
final class RTransferWifiRestoreRunnable implements Runnable {
  final RTransferStatusHandler handler;

  RTransferWifiRestoreRunnable(RTransferStatusHandler handler) {
    this.handler = handler;
  }

  @Override
  public final void run() {
    // savedNetworkId is read when run() starts, not when the runnable is created.
    this.handler.activity.helper.restoreWifi(FileSelectionState.savedNetworkId);
  }
}
