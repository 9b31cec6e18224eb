/*
 * Back button handler that closes RimageActivity and replaces the default exit animation with the
 * finish_to_select pair.
 */
package cc.obrevo.show.receive;

import cc.obrevo.R;
import android.view.View;

final class RimageBackListener implements View.OnClickListener {
	final RimageActivity activity;
	
	RimageBackListener(RimageActivity activity) {
        this.activity = activity;
    }
    
    public final void onClick(View view) {
        this.activity.finish();
        this.activity.overridePendingTransition(R.anim.finish_to_select_anim_in, R.anim.finish_to_select_anim_out);
    }
}
