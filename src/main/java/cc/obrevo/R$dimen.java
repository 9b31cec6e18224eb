package cc.obrevo;

/**
 * Dimension resource IDs for activity margins. Read the pixel size through Resources so it scales
 * with screen density.
 */
public final class R$dimen {
    public static final int activity_horizontal_margin = 2131099648;
    public static final int activity_vertical_margin = 2131099649;
}
