/*
 * Holds named int constants, one per layout name, so other code can refer to each layout by field
 * name instead of by number. There are only static final fields and no methods, so there is no
 * state to set up and no order of calls to keep. Every field is a compile-time constant, which the
 * Java compiler copies into each class that reads it, so a changed value reaches a caller only
 * once that caller is recompiled. Values rise by exactly one per declaration in two unbroken runs,
 * which the comments below trace.
 */
package cynelia.com.occasio;

/**
 * The fields are plain int, so the compiler will not stop a value from here being passed where a
 * StringIds value is wanted. The two ranges do not overlap, though: 2131427329 to 2131427528 here
 * against 2131689472 to 2131689492 in StringIds, so a range check can tell them apart. No
 * constructor is written, so Java still supplies a public no-argument one.
 */
public final class LayoutIds {
    /**
     * This is the lowest value and the start of the first run. From here each constant is one more
     * than the line above, so abc_tooltip, 27 declarations further down, holds 2131427329 + 27 =
     * 2131427356.
     */
    public static final int abc_action_bar_title_item = 2131427329;
    public static final int abc_action_bar_up_container = 2131427330;
    public static final int abc_action_menu_item_layout = 2131427331;
    public static final int abc_action_menu_layout = 2131427332;
    public static final int abc_action_mode_bar = 2131427333;
    public static final int abc_action_mode_close_item_material = 2131427334;
    public static final int abc_activity_chooser_view = 2131427335;
    public static final int abc_activity_chooser_view_list_item = 2131427336;
    public static final int abc_alert_dialog_button_bar_material = 2131427337;
    public static final int abc_alert_dialog_material = 2131427338;
    public static final int abc_alert_dialog_title_material = 2131427339;
    public static final int abc_cascading_menu_item_layout = 2131427340;
    public static final int abc_dialog_title_material = 2131427341;
    public static final int abc_expanded_menu_layout = 2131427342;
    public static final int abc_list_menu_item_checkbox = 2131427343;
    public static final int abc_list_menu_item_icon = 2131427344;
    public static final int abc_list_menu_item_layout = 2131427345;
    public static final int abc_list_menu_item_radio = 2131427346;
    public static final int abc_popup_menu_header_item_layout = 2131427347;
    public static final int abc_popup_menu_item_layout = 2131427348;
    public static final int abc_screen_content_include = 2131427349;
    public static final int abc_screen_simple = 2131427350;
    public static final int abc_screen_simple_overlay_action_mode = 2131427351;
    public static final int abc_screen_toolbar = 2131427352;
    public static final int abc_search_dropdown_item_icons_2line = 2131427353;
    public static final int abc_search_view = 2131427354;
    public static final int abc_select_dialog_material = 2131427355;
    public static final int abc_tooltip = 2131427356;
    /**
     * The run carries straight on past the abc_ names: activity_interface is 2131427357, one above
     * abc_tooltip. Code that groups these constants by name prefix cannot expect a gap between
     * groups.
     */
    public static final int activity_interface = 2131427357;
    public static final int activity_notification = 2131427358;
    public static final int add_payment_method_activity = 2131427359;
    public static final int add_payment_method_card_view = 2131427360;
    public static final int add_payment_method_row = 2131427361;
    /**
     * These four button variants take four consecutive values, 2131427362 through 2131427365, in
     * dark, light, no_shadow_dark, no_shadow_light order. The three other four-variant button
     * groups below keep the same order and spacing.
     */
    public static final int add_to_googlepay_button_dark = 2131427362;
    public static final int add_to_googlepay_button_light = 2131427363;
    public static final int add_to_googlepay_button_no_shadow_dark = 2131427364;
    public static final int add_to_googlepay_button_no_shadow_light = 2131427365;
    public static final int address_widget = 2131427366;
    public static final int amu_info_window = 2131427367;
    public static final int amu_text_bubble = 2131427368;
    public static final int amu_webview = 2131427369;
    public static final int becs_debit_widget = 2131427370;
    public static final int browser_actions_context_menu_page = 2131427371;
    public static final int browser_actions_context_menu_row = 2131427372;
    public static final int buy_with_googlepay_button_dark = 2131427373;
    public static final int buy_with_googlepay_button_light = 2131427374;
    public static final int buy_with_googlepay_button_no_shadow_dark = 2131427375;
    public static final int buy_with_googlepay_button_no_shadow_light = 2131427376;
    public static final int card_brand_spinner_dropdown = 2131427377;
    public static final int card_brand_spinner_main = 2131427378;
    public static final int card_brand_view = 2131427379;
    public static final int card_details_activity_layout = 2131427380;
    public static final int card_details_button = 2131427381;
    public static final int card_input_widget = 2131427382;
    public static final int card_multiline_widget = 2131427383;
    /**
     * Each value is a constant expression and all of them are distinct, because they strictly
     * increase. Any mix of them can therefore serve as case labels in one switch statement without
     * a duplicate-label compile error.
     */
    public static final int com_facebook_activity_layout = 2131427384;
    public static final int com_facebook_device_auth_dialog_fragment = 2131427385;
    public static final int com_facebook_login_fragment = 2131427386;
    public static final int com_facebook_smart_device_dialog_fragment = 2131427387;
    public static final int com_facebook_tooltip_bubble = 2131427388;
    public static final int country_autocomplete_view = 2131427389;
    public static final int country_text_view = 2131427390;
    public static final int custom_dialog = 2131427391;
    public static final int custom_imv = 2131427392;
    public static final int design_bottom_navigation_item = 2131427393;
    public static final int design_bottom_sheet_dialog = 2131427394;
    public static final int design_layout_snackbar = 2131427395;
    public static final int design_layout_snackbar_include = 2131427396;
    public static final int design_layout_tab_icon = 2131427397;
    public static final int design_layout_tab_text = 2131427398;
    public static final int design_menu_item_action_area = 2131427399;
    public static final int design_navigation_item = 2131427400;
    public static final int design_navigation_item_header = 2131427401;
    public static final int design_navigation_item_separator = 2131427402;
    public static final int design_navigation_item_subheader = 2131427403;
    public static final int design_navigation_menu = 2131427404;
    public static final int design_navigation_menu_item = 2131427405;
    public static final int design_text_input_end_icon = 2131427406;
    public static final int design_text_input_start_icon = 2131427407;
    /**
     * This is the last value of the first run. Its 80 constants span 2131427329 to 2131427408, a
     * difference of 79, so the run has no holes.
     */
    public static final int edit_text_with_clear = 2131427408;
    /**
     * The values skip here. 2131427409 through 2131427421, 13 numbers, belong to no field in this
     * class, so code must not assume that every number between the lowest and highest value names
     * a layout here.
     */
    public static final int fpx_bank_item = 2131427422;
    public static final int fpx_payment_method = 2131427423;
    public static final int fragment_interface = 2131427424;
    public static final int fragment_push = 2131427425;
    public static final int fragment_tab_interface = 2131427426;
    public static final int google_map_v = 2131427427;
    public static final int google_pay_activity_layout = 2131427428;
    public static final int google_pay_row = 2131427429;
    public static final int googlepay_button_dark = 2131427430;
    public static final int googlepay_button_light = 2131427431;
    public static final int googlepay_button_no_shadow_dark = 2131427432;
    public static final int googlepay_button_no_shadow_light = 2131427433;
    public static final int ideal_card_button = 2131427434;
    public static final int masked_card_row = 2131427435;
    public static final int masked_card_view = 2131427436;
    /**
     * The mtrl_ constants form one block of 28 consecutive values, 2131427437 through 2131427464,
     * from this line down to mtrl_picker_text_input_date_range.
     */
    public static final int mtrl_alert_dialog = 2131427437;
    public static final int mtrl_alert_dialog_actions = 2131427438;
    public static final int mtrl_alert_dialog_title = 2131427439;
    public static final int mtrl_alert_select_dialog_item = 2131427440;
    public static final int mtrl_alert_select_dialog_multichoice = 2131427441;
    public static final int mtrl_alert_select_dialog_singlechoice = 2131427442;
    public static final int mtrl_calendar_day = 2131427443;
    public static final int mtrl_calendar_day_of_week = 2131427444;
    public static final int mtrl_calendar_days_of_week = 2131427445;
    public static final int mtrl_calendar_horizontal = 2131427446;
    public static final int mtrl_calendar_month = 2131427447;
    public static final int mtrl_calendar_month_labeled = 2131427448;
    public static final int mtrl_calendar_month_navigation = 2131427449;
    public static final int mtrl_calendar_months = 2131427450;
    public static final int mtrl_calendar_vertical = 2131427451;
    public static final int mtrl_calendar_year = 2131427452;
    public static final int mtrl_layout_snackbar = 2131427453;
    public static final int mtrl_layout_snackbar_include = 2131427454;
    public static final int mtrl_picker_actions = 2131427455;
    public static final int mtrl_picker_dialog = 2131427456;
    public static final int mtrl_picker_fullscreen = 2131427457;
    public static final int mtrl_picker_header_dialog = 2131427458;
    public static final int mtrl_picker_header_fullscreen = 2131427459;
    public static final int mtrl_picker_header_selection_text = 2131427460;
    public static final int mtrl_picker_header_title_text = 2131427461;
    public static final int mtrl_picker_header_toggle = 2131427462;
    public static final int mtrl_picker_text_input_date = 2131427463;
    public static final int mtrl_picker_text_input_date_range = 2131427464;
    /**
     * The 15 notification_ constants run from 2131427465 here to 2131427479 at
     * notification_template_part_time, again one apart with no gaps.
     */
    public static final int notification_action = 2131427465;
    public static final int notification_action_tombstone = 2131427466;
    public static final int notification_media_action = 2131427467;
    public static final int notification_media_cancel_action = 2131427468;
    public static final int notification_template_big_media = 2131427469;
    public static final int notification_template_big_media_custom = 2131427470;
    public static final int notification_template_big_media_narrow = 2131427471;
    public static final int notification_template_big_media_narrow_custom = 2131427472;
    public static final int notification_template_custom_big = 2131427473;
    public static final int notification_template_icon_group = 2131427474;
    public static final int notification_template_lines_media = 2131427475;
    public static final int notification_template_media = 2131427476;
    public static final int notification_template_media_custom = 2131427477;
    public static final int notification_template_part_chronometer = 2131427478;
    public static final int notification_template_part_time = 2131427479;
    public static final int paging_recycler_inside_v = 2131427480;
    public static final int paging_recycler_outside_v = 2131427481;
    public static final int payment_auth_web_view_activity = 2131427482;
    public static final int payment_control_fragment_view = 2131427483;
    public static final int payment_flow_activity = 2131427484;
    public static final int payment_methods_activity = 2131427485;
    public static final int recycler_custom_cell_v = 2131427486;
    public static final int recycler_list_v = 2131427487;
    public static final int recycler_standard_cell_v = 2131427488;
    public static final int save_to_googlepay_button_dark = 2131427489;
    public static final int save_to_googlepay_button_light = 2131427490;
    public static final int save_to_googlepay_button_no_shadow_dark = 2131427491;
    public static final int save_to_googlepay_button_no_shadow_light = 2131427492;
    public static final int select_dialog_item_material = 2131427493;
    public static final int select_dialog_multichoice_material = 2131427494;
    public static final int select_dialog_singlechoice_material = 2131427495;
    public static final int shipping_info_page = 2131427496;
    public static final int shipping_method_page = 2131427497;
    public static final int shipping_method_view = 2131427498;
    public static final int shipping_method_widget = 2131427499;
    /**
     * The eleven constants that share this line's prefix take 2131427500 through 2131427510 in
     * declaration order.
     */
    public static final int stripe_activity = 2131427500;
    public static final int stripe_brand_zone_view = 2131427501;
    public static final int stripe_challenge_activity = 2131427502;
    public static final int stripe_challenge_submit_dialog = 2131427503;
    public static final int stripe_challenge_zone_multi_select_view = 2131427504;
    public static final int stripe_challenge_zone_single_select_view = 2131427505;
    public static final int stripe_challenge_zone_text_view = 2131427506;
    public static final int stripe_challenge_zone_view = 2131427507;
    public static final int stripe_challenge_zone_web_view = 2131427508;
    public static final int stripe_information_zone_view = 2131427509;
    public static final int stripe_progress_view_layout = 2131427510;
    public static final int support_simple_spinner_dropdown_item = 2131427511;
    /**
     * These test_ constants are ordinary public fields like the rest, and they continue the same
     * run, 2131427512 through 2131427518.
     */
    public static final int test_action_chip = 2131427512;
    public static final int test_design_checkbox = 2131427513;
    public static final int test_reflow_chipgroup = 2131427514;
    public static final int test_toolbar = 2131427515;
    public static final int test_toolbar_custom_background = 2131427516;
    public static final int test_toolbar_elevation = 2131427517;
    public static final int test_toolbar_surface = 2131427518;
    public static final int text_view_with_line_height_from_appearance = 2131427519;
    public static final int text_view_with_line_height_from_layout = 2131427520;
    public static final int text_view_with_line_height_from_style = 2131427521;
    public static final int text_view_with_theme_line_height = 2131427522;
    public static final int text_view_without_line_height = 2131427523;
    public static final int toolbar = 2131427524;
    public static final int toolbar_contents = 2131427525;
    public static final int view_interface = 2131427526;
    public static final int wallet_test_layout = 2131427527;
    /**
     * This is the highest value in the class. The 107 constants after the gap span 2131427422 to
     * 2131427528, a difference of 106, so this run is also unbroken. Together, 80 + 107 = 187
     * fields cover 187 of the 200 numbers between the lowest and highest value; the other 13 are
     * the gap noted above.
     */
    public static final int webview_contents = 2131427528;
}
