/*
 * Binds a list of ApkInfo entries to rows inflated from apk_list_item for an ApkListActivity.
 * getView reuses a recycled row through the ApkViewHolder kept in its tag and fills in the name,
 * size and icon. It then switches the status text and the button by the entry's state string. Each
 * button gets an ApkButtonClickListener that carries the row position.
 */
package cc.obrevo.show.receive;

import cc.obrevo.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

final class ApkAdapter extends BaseAdapter {
    final ApkListActivity activity;

    /**
     * This is a raw list of ApkInfo objects; getView casts each element, so any other element type
     * fails there.
     */
    List items;

    private LayoutInflater inflater;

    public ApkAdapter(ApkListActivity activity, List list) {
        this.activity = activity;
        this.items = list;
        this.inflater = LayoutInflater.from(activity);

    }

    public final int getCount() {
        return this.items.size();
    }

    public final Object getItem(int i) {
        return this.items.get(i);
    }

    public final long getItemId(int i) {
        // The position doubles as the id, so ids only stay stable while the list order is
        // unchanged.
        return i;
    }

    public final View getView(int i, View view, ViewGroup viewGroup) {
        ApkViewHolder apkViewHolder;
        // A null view means there is no row to recycle, so the views are looked up once and cached
        // in the tag, which the else branch reads back.
        if (view == null) {
            apkViewHolder = new ApkViewHolder(this.activity);
            view = this.inflater.inflate(R.layout.apk_list_item, null);
            apkViewHolder.icon = (ImageView) view.findViewById(R.id.app_icon);
            apkViewHolder.name = (TextView) view.findViewById(R.id.app_name);
            apkViewHolder.size = (TextView) view.findViewById(R.id.app_size);
            apkViewHolder.button = (Button) view.findViewById(R.id.app_install);
            apkViewHolder.badge = (ImageView) view.findViewById(R.id.app_install_tip);
            apkViewHolder.statusText = (TextView) view.findViewById(R.id.app_installed);
            view.setTag(apkViewHolder);
        }
        else {
            apkViewHolder = (ApkViewHolder) view.getTag();
        }
        if (i <= this.items.size()) {
            ApkInfo apkInfo = (ApkInfo) this.items.get(i);
            // A null label leaves whatever text the recycled row showed last.
            if (apkInfo.label != null) {
                apkViewHolder.name.setText(apkInfo.label);
            }
            apkViewHolder.size.setText(apkInfo.size);
            apkViewHolder.icon.setImageDrawable(apkInfo.icon);
            // Only the exact string "installed" hides the button and shows the status text; any
            // other state, including the default "uninstalled", shows the button.
            if ("installed".equals(apkInfo.state)) {
                apkViewHolder.button.setText(R.string.install_apk_install);
                apkViewHolder.statusText.setVisibility(View.VISIBLE);
                apkViewHolder.button.setVisibility(View.GONE);
            }
            else {
                apkViewHolder.button.setText(R.string.install_apk_uninstall);
                apkViewHolder.statusText.setVisibility(View.GONE);
                apkViewHolder.button.setVisibility(View.VISIBLE);
            }
            apkViewHolder.button.setOnClickListener(new ApkButtonClickListener(this, i));
        }
        return view;
    }

}
