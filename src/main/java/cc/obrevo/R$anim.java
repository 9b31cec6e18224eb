package cc.obrevo;

/**
 * Animation resource IDs. Each value is only valid for the APK it was built into, so pass it to
 * resource lookups and never store or send it.
 */
public final class R$anim {
    public static final int create_connecting_anim = 2130968576;
    public static final int in_left_right = 2130968577;
    public static final int in_right_left = 2130968578;
    public static final int out_left_right = 2130968579;
    public static final int out_right_left = 2130968580;
}
