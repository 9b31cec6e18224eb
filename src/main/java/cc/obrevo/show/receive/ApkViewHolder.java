/*
 * Caches one APK row's button, icon, badge and three text views so that getView can skip repeated
 * view lookups.
 */
package cc.obrevo.show.receive;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

final class ApkViewHolder {
    public Button button;

    public ImageView badge, icon;

    public TextView name, size, statusText;

    final ApkListActivity activity;

    ApkViewHolder(ApkListActivity activity) {
        this.activity = activity;
    }
}
