package cc.obrevo;

/**
 * Index constants and the attribute array for obtainStyledAttributes on TasksCompletedView.
 */
public final class R$styleable {
    /**
     * Each index is that attribute's position in the array below: radius 0, strokeWidth 1,
     * circleColor 2, ringColor 3. Reordering the array without updating these makes TypedArray
     * reads return the wrong attribute.
     */
    public static final int TasksCompletedView_circleColor = 2;
    public static final int TasksCompletedView_radius = 0;
    public static final int TasksCompletedView_ringColor = 3;
    public static final int TasksCompletedView_strokeWidth = 1;
    /**
     * The array order sets the indices above, not the ascending values of the R$attr IDs.
     */
    public static final int[] TasksCompletedView = {R$attr.radius, R$attr.strokeWidth, R$attr.circleColor, R$attr.ringColor};
}
