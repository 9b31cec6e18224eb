package cc.obrevo;

import cc.obrevo.utils.FileSelectionState;

/**
 * Starts the helper's client for the selected position, off the UI thread.
 */
final class ClientStartRunnable implements Runnable {
  final RTransferStatusHandler handler;

  ClientStartRunnable(RTransferStatusHandler handler) {
    this.handler = handler;
  }

  @Override
  public final void run() {
    this.handler.activity.helper.startClient(FileSelectionState.selectedPosition);
  }
}
