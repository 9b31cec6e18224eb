package cc.obrevo.utils;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen measures for the pickers' grids, and the selection each picker saved in
 * FileSelectionState.pathCache under its file type.
 */
public final class ImageUtils {

	public static int getScreenWidth(Context context) {
		// Gives the width in the current orientation.
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * Converts dp to px with rounding.
	 */
	public static int dip2px(Context context, float dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel: 33 dp at density 1.5 is 49.5, which becomes 50.
		return (int) (dp * scale + 0.5f);
	}

	/**
	 * A copy of the list saved for the type (12291 to 12294), so that a picker left without
	 * confirming keeps the saved one; null when none was saved.
	 */
	public static List getSelectedPaths(int type) {
		List saved = (List) FileSelectionState.pathCache.get(type);
		// The copy is shallow: the paths are shared, but changes to the list do not reach the
		// saved one.
		return saved == null ? null : new ArrayList(saved);
	}
}
