/*
 * Caches one result row's two titles and two layouts; it is kept as the row's tag, so recycled
 * rows skip findViewById.
 */
package cc.obrevo;

import android.widget.LinearLayout;
import android.widget.TextView;

public final class ResultViewHolder {
    public TextView leftTitle;
    public TextView rightTitle;
    public LinearLayout leftLayout;
    public LinearLayout rightLayout;
    final SearchResultAdapter adapter;
    
    public ResultViewHolder(SearchResultAdapter adapter){
    	this.adapter = adapter;
    }
}
