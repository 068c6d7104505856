/*
 * Gives fixed int ids to view, string and layout resource names, in three nested holder classes:
 * IdRes, StringRes and LayoutRes. Nothing computes or checks these numbers, and each is useful
 * only while it equals the id the resource build gives that name, so they must be updated by hand
 * when resources change. Within a group the values rise with the alphabetical order of names, for
 * example adsense_close 2131230760, adsense_load 2131230761, adsense_load_bg 2131230762. Most
 * fields get their value where declared, and a few in each class are blank finals set in a static
 * block.
 */
package com.quabetra;

/**
 * 资源id对照类
 */
@SuppressWarnings("all")
public final class ResourceIds {

    /**
     * View ids. A field given a literal where declared is a compile-time constant: javac copies
     * its value into the classes that use it, so changing one here means recompiling those
     * classes, and such a field may serve as a switch case label. The blank finals set in the
     * static block below are not constants. Each read of one goes to this class at run time, first
     * triggering its initialization, and none can be a case label.
     */
    public static final class IdRes {

        /**
         * These native ad ids are blank finals, and each gets its value in the static block at the
         * end of this class. Leaving one unassigned there, or assigning one twice, is a compile
         * error.
         */
        public static final int native_ad_media_container;
        public static final int native_ad_call_to_action;
        public static final int native_ad_choice_container;
        public static final int native_ad_icon;
        public static final int native_ad_title;
        public static final int native_ad_body;
        public static final int native_ad_unified;

        /**
         * These four are also set in the static block. native_ad_touch_three (2131231108) comes
         * before native_ad_touch_two (2131231109) because it sorts first by name.
         */
        public static final int native_ad_close;
        public static final int native_ad_touch_one;
        public static final int native_ad_touch_two;
        public static final int native_ad_touch_three;

        /**
         * The adsense view ids, including a webview id, are blank finals like the native ad ids.
         */
        public static final int adsense_close;
        public static final int adsense_load_bg;
        public static final int adsense_load;
        public static final int adsense_webview;

        /**
         * The fl_main mask and container ids are assigned in the static block, like the ones
         * above.
         */
        public static final int fl_main_mask;
        public static final int fl_main_container;

        /**
         * From here on the ids are literal constants. Declaration order does not follow value
         * order: scrollIndicatorDown is 2131231155, while action_bar_root, listed a few lines
         * later, is 2131230734, so nothing should rely on field order.
         */
        public static final int scrollIndicatorDown = 2131231155;
        public static final int select_dialog_listview = 2131231169;
        public static final int expand_activities_button = 2131230956;
        public static final int expanded_menu = 2131230957;
        public static final int checkbox = 2131230880;
        public static final int action_bar_root = 2131230734;
        public static final int decor_content_parent = 2131230907;
        public static final int action_bar_container = 2131230733;
        public static final int action_bar_title = 2131230737;
        public static final int action_bar_subtitle = 2131230736;
        public static final int action_context_bar = 2131230739;
        public static final int action_bar = 2131230731;
        public static final int action_menu_divider = 2131230742;
        public static final int up = 2131231306;
        public static final int split_action_bar = 2131231190;
        public static final int action_bar_activity_content = 2131230732;
        public static final int action_bar_spinner = 2131230735;
        public static final int action_mode_bar = 2131230744;
        public static final int action_mode_bar_stub = 2131230745;
        public static final int scrollIndicatorUp = 2131231156;
        public static final int scrollView = 2131231157;
        public static final int search_badge = 2131231158;
        public static final int search_bar = 2131231159;
        public static final int search_go_btn = 2131231163;
        public static final int search_plate = 2131231165;
        public static final int search_src_text = 2131231166;
        public static final int search_close_btn = 2131231161;
        public static final int search_edit_frame = 2131231162;
        public static final int search_voice_btn = 2131231167;
        public static final int shortcut = 2131231183;
        public static final int submenuarrow = 2131231209;
        public static final int action_mode_close_button = 2131230746;
        public static final int activity_chooser_view_content = 2131230749;
        public static final int image = 2131231005;
        public static final int default_activity_button = 2131230908;
        public static final int list_item = 2131231046;
        public static final int right_icon = 2131231144;
        public static final int edit_query = 2131230923;
        public static final int contentPanel = 2131230902;
        public static final int uniform = 2131231305;
        public static final int parentPanel = 2131231129;
        public static final int line1 = 2131231037;

        public static final int repeat = 2131231138;
        public static final int add = 2131230757;
        public static final int forever = 2131230972;
        public static final int async = 2131230768;
        public static final int blocking = 2131230775;

        public static final int italic = 2131231013;
        public static final int end = 2131230925;

        public static final int title = 2131231245;

        public static final int time = 2131231241;
        public static final int info = 2131231011;
        public static final int text = 2131231215;
        public static final int line3 = 2131231038;
        public static final int text2 = 2131231216;
        public static final int icon = 2131230995;
        public static final int search_mag_icon = 2131231164;
        public static final int alertTitle = 2131230764;
        public static final int title_template = 2131231253;
        public static final int customPanel = 2131230905;
        public static final int topPanel = 2131231257;
        public static final int submit_area = 2131231210;
        public static final int top = 2131231256;
        public static final int right_side = 2131231145;
        public static final int spacer = 2131231188;
        public static final int listMode = 2131231045;
        public static final int buttonPanel = 2131230846;

        /**
         * Name order holds across these groups too: action_container 2131230738 sits between
         * action_bar_title 2131230737 and action_context_bar 2131230739.
         */
        public static final int notification_main_column = 2131231121;
        public static final int notification_main_column_container = 2131231122;
        public static final int action_container = 2131230738;
        public static final int action_text = 2131230747;
        public static final int actions = 2131230748;
        public static final int notification_background = 2131231120;
        public static final int action_divider = 2131230740;

        public static final int action_image = 2131230741;
        public static final int action_menu_presenter = 2131230743;
        public static final int bottom = 2131230776;
        public static final int chronometer = 2131230882;
        public static final int clamp = 2131230885;
        public static final int custom = 2131230904;
        public static final int home = 2131230981;
        public static final int icon_group = 2131230997;
        public static final int left = 2131231034;
        public static final int message = 2131231088;
        public static final int mirror = 2131231092;
        public static final int multiply = 2131231093;
        /**
         * native_ad_top is a literal constant, unlike the other native_ad ids set in the static
         * block. It alone among them is inlined into callers and can be a case label. Its value
         * 2131231106 falls between native_ad_title 2131231105 and native_ad_touch_one 2131231107.
         */
        public static final int native_ad_top = 2131231106;
        public static final int none = 2131231118;
        public static final int normal = 2131231119;
        public static final int progress_circular = 2131231132;
        public static final int progress_horizontal = 2131231133;
        public static final int radio = 2131231134;
        public static final int right = 2131231143;
        public static final int screen = 2131231153;
        public static final int search_button = 2131231160;
        public static final int src_atop = 2131231193;
        public static final int src_in = 2131231194;
        public static final int src_over = 2131231195;
        public static final int start = 2131231202;
        public static final int tabMode = 2131231212;
        public static final int tag_transition_group = 2131231213;
        public static final int textSpacerNoButtons = 2131231217;
        public static final int textSpacerNoTitle = 2131231218;
        public static final int titleDividerNoCustom = 2131231247;
        /**
         * Here wrap_content is a view id, a different int from the layout size
         * ViewGroup.LayoutParams.WRAP_CONTENT.
         */
        public static final int wrap_content = 2131231351;

        static {
            // This block runs once, when IdRes is first initialized, for example on the first read
            // of any of these blank finals. Reading a literal constant does not trigger it,
            // because javac inlines that value. No assignment reads another, so their order does
            // not matter.
            adsense_close = 2131230760;
            adsense_load = 2131230761;
            adsense_load_bg = 2131230762;
            adsense_webview = 2131230763;
            fl_main_container = 2131230969;
            fl_main_mask = 2131230970;
            native_ad_body = 2131231094;
            native_ad_call_to_action = 2131231095;
            native_ad_choice_container = 2131231096;
            native_ad_close = 2131231098;
            native_ad_icon = 2131231100;
            native_ad_media_container = 2131231103;
            native_ad_title = 2131231105;
            native_ad_touch_one = 2131231107;
            native_ad_touch_three = 2131231108;
            native_ad_touch_two = 2131231109;
            native_ad_unified = 2131231110;
        }
    }

    /**
     * String resource ids, all literal constants except task_name and task_name_single. Values
     * follow name order rather than field order: abc_search_hint 2131492884 is listed after
     * abc_capital_on 2131492871, but its value sits between abc_font_family_title_material
     * 2131492883 and abc_searchview_description_clear 2131492885.
     */
    public static final class StringRes {

        public static final int abc_action_bar_home_description = 2131492864;
        public static final int abc_action_bar_up_description = 2131492865;
        public static final int abc_action_menu_overflow_description = 2131492866;
        public static final int abc_action_mode_done = 2131492867;
        public static final int abc_activity_chooser_view_see_all = 2131492868;
        public static final int abc_activitychooserview_choose_application = 2131492869;
        public static final int abc_capital_off = 2131492870;
        public static final int abc_capital_on = 2131492871;
        public static final int abc_search_hint = 2131492884;
        public static final int abc_searchview_description_search = 2131492887;
        public static final int abc_searchview_description_submit = 2131492888;
        public static final int abc_searchview_description_clear = 2131492885;
        public static final int abc_searchview_description_query = 2131492886;
        public static final int abc_searchview_description_voice = 2131492889;
        public static final int abc_shareactionprovider_share_with_application = 2131492891;
        public static final int abc_shareactionprovider_share_with = 2131492890;
        public static final int abc_toolbar_collapse_description = 2131492892;
        public static final int abc_font_family_body_1_material = 2131492872;
        public static final int abc_font_family_body_2_material = 2131492873;
        public static final int abc_font_family_button_material = 2131492874;
        public static final int abc_font_family_caption_material = 2131492875;
        public static final int abc_font_family_display_1_material = 2131492876;
        public static final int abc_font_family_display_2_material = 2131492877;
        public static final int abc_font_family_display_3_material = 2131492878;
        public static final int abc_font_family_display_4_material = 2131492879;
        public static final int abc_font_family_headline_material = 2131492880;
        public static final int abc_font_family_menu_material = 2131492881;
        public static final int abc_font_family_subhead_material = 2131492882;
        public static final int abc_font_family_title_material = 2131492883;
        public static final int status_bar_notification_info_overflow = 2131493115;
        public static final int search_menu_title = 2131493096;

        public static final int account_name = 2131492894;
        public static final int account_type = 2131492895;
        public static final int ad_loading_tips = 2131492896;

        public static final int app_name = 2131492948;
        public static final int provider_author = 2131493086;
        /**
         * These two are blank finals, so unlike the other string ids they are read from this class
         * at run time and cannot be switch case labels.
         */
        public static final int task_name;
        public static final int task_name_single;

        static {
            // This block runs once, on the first initialization of StringRes. task_name 2131493117
            // and task_name_single 2131493118 are adjacent, in name order.
            task_name = 2131493117;
            task_name_single = 2131493118;
        }
    }

    /**
     * Layout resource ids. The abc_ ids run consecutively, from 2131361792 for
     * abc_action_bar_title_item to 2131361818 for abc_tooltip, one per name in alphabetical order.
     * An off-by-one edit there therefore yields another listed layout's id, for example
     * 2131361793, which is abc_action_bar_up_container.
     */
    public static final class LayoutRes {

        public static final int abc_action_bar_title_item = 2131361792;
        public static final int abc_action_bar_up_container = 2131361793;
        public static final int abc_action_menu_item_layout = 2131361794;
        public static final int abc_action_menu_layout = 2131361795;
        public static final int abc_action_mode_bar = 2131361796;
        public static final int abc_action_mode_close_item_material = 2131361797;
        public static final int abc_activity_chooser_view = 2131361798;
        public static final int abc_activity_chooser_view_list_item = 2131361799;
        public static final int abc_alert_dialog_button_bar_material = 2131361800;
        public static final int abc_alert_dialog_material = 2131361801;
        public static final int abc_alert_dialog_title_material = 2131361802;
        public static final int abc_dialog_title_material = 2131361803;
        public static final int abc_expanded_menu_layout = 2131361804;
        public static final int abc_list_menu_item_checkbox = 2131361805;
        public static final int abc_list_menu_item_icon = 2131361806;
        public static final int abc_list_menu_item_layout = 2131361807;
        public static final int abc_list_menu_item_radio = 2131361808;
        public static final int abc_popup_menu_header_item_layout = 2131361809;
        public static final int abc_popup_menu_item_layout = 2131361810;
        public static final int abc_screen_content_include = 2131361811;
        public static final int abc_screen_simple = 2131361812;
        public static final int abc_screen_simple_overlay_action_mode = 2131361813;
        public static final int abc_screen_toolbar = 2131361814;
        public static final int abc_search_dropdown_item_icons_2line = 2131361815;
        public static final int abc_search_view = 2131361816;
        public static final int abc_select_dialog_material = 2131361817;
        public static final int abc_tooltip = 2131361818;
        /**
         * notification_template_custom_big 2131361897 is listed before notification_action
         * 2131361889, so here too field order is not value order.
         */
        public static final int notification_template_custom_big = 2131361897;
        public static final int notification_action = 2131361889;
        public static final int notification_action_tombstone = 2131361890;
        public static final int notification_template_icon_group = 2131361898;
        public static final int notification_template_part_chronometer = 2131361902;
        public static final int notification_template_part_time = 2131361903;
        public static final int select_dialog_item_material = 2131361906;
        public static final int select_dialog_multichoice_material = 2131361907;
        public static final int select_dialog_singlechoice_material = 2131361908;
        public static final int support_simple_spinner_dropdown_item = 2131361909;

        /**
         * The four native ad view layouts and the two activity layouts below are blank finals,
         * assigned in the static block at the end of this class.
         */
        public static final int view_admob_native;

        public static final int view_facebook_native;

        public static final int view_mopub_native;

        public static final int view_re_native;

        public static final int activity_adsense;
        public static final int activity_native_ad;

        static {
            // This block runs once, on the first initialization of LayoutRes. view_admob_native
            // 2131361911 and view_facebook_native 2131361913 are not adjacent, and no field in
            // this class holds 2131361912, so these values cannot be assumed consecutive.
            activity_adsense = 2131361823;
            activity_native_ad = 2131361834;
            view_admob_native = 2131361911;
            view_facebook_native = 2131361913;
            view_mopub_native = 2131361914;
            view_re_native = 2131361915;
        }
    }
}
