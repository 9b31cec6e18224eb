package cc.obrevo.show.receive;

import android.view.View;

/**
 * Notes the row as selectedIndex, so that onResume re-checks it, and opens the installer for its
 * APK.
 */
final class ApkButtonClickListener implements View.OnClickListener {
    final ApkAdapter adapter;

    private final int position;

    ApkButtonClickListener(ApkAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public final void onClick(View view) {
        // Set before the installer opens, so the index is in place when onResume runs on return.
        this.adapter.activity.selectedIndex = this.position;
        ApkListActivity.openInstaller(this.adapter.activity, ((ApkInfo) this.adapter.items.get(this.position)).path);
    }
}
