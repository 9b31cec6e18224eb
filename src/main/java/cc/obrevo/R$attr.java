package cc.obrevo;

/**
 * Custom attribute IDs for the progress view's styleable. The numbers do not follow declaration
 * order; only the index constants in R$styleable map them to positions.
 */
public final class R$attr {
    public static final int circleColor = 2130771970;
    public static final int radius = 2130771968;
    public static final int ringColor = 2130771971;
    public static final int strokeWidth = 2130771969;
}
