package cc.obrevo;

/**
 * Style resource IDs referenced by the manifest or by setTheme.
 */
public final class R$style {
    public static final int AppBaseTheme = 2131230720;
    public static final int AppTheme = 2131230721;
    public static final int Ap_List = 2131230722;
    public static final int TitleTextStyle = 2131230723;
}
