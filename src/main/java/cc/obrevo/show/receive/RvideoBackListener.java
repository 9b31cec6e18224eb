/*
 * Back button handler for RvideoActivity that finishes it and swaps in the finish_to_select exit
 * animation pair.
 */
package cc.obrevo.show.receive;

import cc.obrevo.R;
import android.view.View;

final class RvideoBackListener implements View.OnClickListener {
	final RvideoActivity activity;
	
	 RvideoBackListener(RvideoActivity activity){
		 this.activity = activity;
	 }
	 
	 public final void onClick(View view) {
	        this.activity.finish();
	        this.activity.overridePendingTransition(R.anim.finish_to_select_anim_in, R.anim.finish_to_select_anim_out);
	 }
}
