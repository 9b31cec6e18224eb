package cc.obrevo;

/**
 * Color resource IDs, resolved through Resources at runtime. Hard-coding a number in place of a
 * field breaks once the resource table is rebuilt.
 */
public final class R$color {
    public static final int aliyun_black_tv = 2131034113;
    public static final int aliyun_gray = 2131034123;
    public static final int aliyun_gray_tv = 2131034118;
    public static final int aliyun_green = 2131034122;
    public static final int aliyun_image_default_bg = 2131034120;
    public static final int aliyun_main_background = 2131034121;
    public static final int aliyun_zero = 2131034127;
    public static final int big_button = 2131034132;
    public static final int connection_bg = 2131034112;
    public static final int divider = 2131034125;
    public static final int down_pro = 2131034124;
    public static final int light_green = 2131034129;
    public static final int main_bg = 2131034128;
    public static final int menu_list = 2131034126;
    public static final int selector_transparent_list_item = 2131034133;
    public static final int small_button = 2131034134;
    public static final int text_save_selector = 2131034135;
    public static final int translucent_background = 2131034114;
    public static final int transparent = 2131034119;
    public static final int umeng_fb_color_btn_normal = 2131034131;
    public static final int umeng_fb_color_btn_pressed = 2131034130;
    public static final int wave = 2131034115;
    public static final int wave_progress = 2131034116;
    public static final int wave_received_default = 2131034117;
}
