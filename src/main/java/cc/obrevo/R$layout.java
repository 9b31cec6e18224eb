package cc.obrevo;

/**
 * Layout resource IDs for setContentView and inflate. They run in steps of one in name order, from
 * about (…040) to video_grid_item (…073).
 */
public final class R$layout {
    public static final int about = 2130903040;
    public static final int activity_about_us = 2130903041;
    public static final int activity_apklist = 2130903042;
    public static final int activity_client_finish = 2130903043;
    public static final int activity_download_sc = 2130903044;
    public static final int activity_drawer = 2130903045;
    public static final int activity_function = 2130903046;
    public static final int activity_main = 2130903047;
    public static final int activity_more = 2130903048;
    public static final int activity_server_finish = 2130903049;
    public static final int activity_share = 2130903050;
    public static final int apk_grid = 2130903051;
    public static final int app_grid_item = 2130903052;
    public static final int around_ap_list_item = 2130903053;
    public static final int audio = 2130903054;
    public static final int audio_list_item = 2130903055;
    public static final int dialog = 2130903056;
    public static final int feedback_item = 2130903057;
    public static final int great_group = 2130903058;
    public static final int image_grid = 2130903059;
    public static final int image_grid_item = 2130903060;
    public static final int install_app_activity = 2130903061;
    public static final int install_soft_list_item = 2130903062;
    public static final int myfeedback = 2130903063;
    public static final int search_connection = 2130903064;
    public static final int share_content_activity = 2130903065;
    public static final int show_receive = 2130903066;
    public static final int top_title = 2130903067;
    public static final int transfer_activity = 2130903068;
    public static final int umeng_fb_activity_contact = 2130903069;
    public static final int umeng_fb_activity_conversation = 2130903070;
    public static final int umeng_fb_list_header = 2130903071;
    public static final int umeng_fb_list_item = 2130903072;
    public static final int video_grid_item = 2130903073;
}
