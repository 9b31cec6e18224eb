/*
 * Draws an anti-aliased outline circle centred across the view's width. Its vertical position
 * comes from the static centerY plus half of the static offset, and both values are shared by
 * every instance. The radius is given in dp and converted to pixels.
 */
package cc.obrevo.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class Circle extends View {
	private float radius;
	private int color;
	public static boolean selected = false, highlighted = false;
	public static int centerX = 0;
	public static int centerY = 0;
	private static int offset = 0;

	public static void setOffset(int offsetSize) {
		offset = offsetSize;
	}

	public final void setRadius(Context context, float size) {
		radius = ImageUtils.dip2px(context, size);
	}

	public final void setColor(int c) {
		color = c;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Paint paint = new Paint();
		paint.setColor(color);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		int oX = getWidth() / 2;
		// For example, centerY 100 and offset 40 put the centre at y 120, whatever the view's own
		// height.
		int oY = (centerY + offset / 2);
		canvas.drawCircle(oX, oY, radius, paint);
		super.onDraw(canvas);
	}

	public Circle(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Circle(Context context) {
		super(context);
	}
}
