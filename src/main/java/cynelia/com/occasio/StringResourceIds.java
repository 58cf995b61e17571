/*
 * Holds a flat table of named int ids, one public static final field per string entry, for other
 * code to pass wherever an int id is expected. Most fields get a constant initializer and so
 * become compile-time constants copied into each class that reads them. The rest are blank finals
 * filled in by the static block near the end, so readers load those from this class at run time,
 * which first runs its initialization. The values rise strictly in declaration order, which is
 * also the names' character-by-character order, with some gaps. Nothing here reads or changes the
 * values, and no instance is ever needed.
 */
package cynelia.com.occasio;

/**
 * Being final, the class can't be subclassed, and with only a private constructor no code outside
 * it can create an instance, so every member is used through the class name alone, as in
 * StringResourceIds.close.
 */
public final class StringResourceIds {

    /**
     * A public static final int with a constant initializer is a constant variable under the
     * language rules, so a caller that names it gets the literal value compiled into its own
     * bytecode. Changing the number here then changes nothing for callers until they are
     * recompiled too. The same field can be a switch case label or an annotation value, which the
     * blank finals below can't be.
     */
    public static final int abc_action_bar_home_description = 2131755013;

    public static final int abc_action_bar_up_description = 2131755014;

    public static final int abc_action_menu_overflow_description = 2131755015;

    public static final int abc_action_mode_done = 2131755016;

    public static final int abc_activity_chooser_view_see_all = 2131755017;

    public static final int abc_activitychooserview_choose_application = 2131755018;

    public static final int abc_capital_off = 2131755019;

    public static final int abc_capital_on = 2131755020;

    public static final int abc_menu_alt_shortcut_label = 2131755021;

    public static final int abc_menu_ctrl_shortcut_label = 2131755022;

    public static final int abc_menu_delete_shortcut_label = 2131755023;

    public static final int abc_menu_enter_shortcut_label = 2131755024;

    public static final int abc_menu_function_shortcut_label = 2131755025;

    public static final int abc_menu_meta_shortcut_label = 2131755026;

    public static final int abc_menu_shift_shortcut_label = 2131755027;

    public static final int abc_menu_space_shortcut_label = 2131755028;

    public static final int abc_menu_sym_shortcut_label = 2131755029;

    public static final int abc_prepend_shortcut_label = 2131755030;

    public static final int abc_search_hint = 2131755031;

    public static final int abc_searchview_description_clear = 2131755032;

    public static final int abc_searchview_description_query = 2131755033;

    public static final int abc_searchview_description_search = 2131755034;

    public static final int abc_searchview_description_submit = 2131755035;

    public static final int abc_searchview_description_voice = 2131755036;

    public static final int abc_shareactionprovider_share_with = 2131755037;

    public static final int abc_shareactionprovider_share_with_application = 2131755038;

    public static final int abc_toolbar_collapse_description = 2131755039;

    /**
     * The field order alone keeps the values sorted: acc_label_card_number takes 2131755040, one
     * more than abc_toolbar_collapse_description at 2131755039, so a new entry put in between with
     * its own number would have to renumber the rest or break that order.
     */
    public static final int acc_label_card_number = 2131755040;

    public static final int acc_label_card_number_node = 2131755041;

    public static final int acc_label_cvc_node = 2131755042;

    public static final int acc_label_expiry_date = 2131755043;

    public static final int acc_label_expiry_date_node = 2131755044;

    public static final int acc_label_zip = 2131755045;

    public static final int acc_label_zip_short = 2131755046;

    public static final int add_card = 2131755047;

    public static final int add_to_googlepay_button_content_description = 2131755048;

    public static final int added = 2131755049;

    public static final int address_city_required = 2131755050;

    public static final int address_country_invalid = 2131755051;

    public static final int address_county_required = 2131755052;

    public static final int address_label_address = 2131755053;

    public static final int address_label_address_line1 = 2131755054;

    public static final int address_label_address_line1_optional = 2131755055;

    public static final int address_label_address_line2 = 2131755056;

    public static final int address_label_address_line2_optional = 2131755057;

    public static final int address_label_address_optional = 2131755058;

    public static final int address_label_apt = 2131755059;

    public static final int address_label_apt_optional = 2131755060;

    public static final int address_label_city = 2131755061;

    public static final int address_label_city_optional = 2131755062;

    public static final int address_label_country = 2131755063;

    public static final int address_label_county = 2131755064;

    public static final int address_label_county_optional = 2131755065;

    public static final int address_label_name = 2131755066;

    public static final int address_label_name_optional = 2131755067;

    public static final int address_label_phone_number = 2131755068;

    public static final int address_label_phone_number_optional = 2131755069;

    public static final int address_label_postal_code = 2131755070;

    public static final int address_label_postal_code_optional = 2131755071;

    public static final int address_label_postcode = 2131755072;

    public static final int address_label_postcode_optional = 2131755073;

    public static final int address_label_province = 2131755074;

    public static final int address_label_province_optional = 2131755075;

    public static final int address_label_region_generic = 2131755076;

    public static final int address_label_region_generic_optional = 2131755077;

    public static final int address_label_state = 2131755078;

    public static final int address_label_state_optional = 2131755079;

    public static final int address_label_zip_code = 2131755080;

    public static final int address_label_zip_code_optional = 2131755081;

    public static final int address_label_zip_postal_code = 2131755082;

    public static final int address_label_zip_postal_code_optional = 2131755083;

    public static final int address_name_required = 2131755084;

    public static final int address_phone_number_required = 2131755085;

    public static final int address_postal_code_invalid = 2131755086;

    public static final int address_postcode_invalid = 2131755087;

    public static final int address_province_required = 2131755088;

    public static final int address_region_generic_required = 2131755089;

    public static final int address_required = 2131755090;

    public static final int address_shipping_address = 2131755091;

    public static final int address_state_required = 2131755092;

    public static final int address_zip_invalid = 2131755093;

    public static final int address_zip_postal_invalid = 2131755094;

    /**
     * app_name has no initializer and so is a blank final; the language requires the static block
     * to assign it exactly once before class initialization ends, or the class does not compile.
     * Its value there, 2131755096, sits between address_zip_postal_invalid at 2131755094 and
     * appbar_scrolling_view_behavior at 2131755098. No field in this class holds 2131755095 or
     * 2131755097.
     */
    public static final int app_name;

    public static final int appbar_scrolling_view_behavior = 2131755098;

    public static final int becs_mandate_acceptance = 2131755099;

    public static final int becs_widget_account_number = 2131755100;

    public static final int becs_widget_account_number_incomplete = 2131755101;

    public static final int becs_widget_account_number_required = 2131755102;

    public static final int becs_widget_bsb = 2131755103;

    public static final int becs_widget_bsb_incomplete = 2131755104;

    public static final int becs_widget_bsb_invalid = 2131755105;

    public static final int becs_widget_email = 2131755106;

    public static final int becs_widget_email_invalid = 2131755107;

    public static final int becs_widget_email_required = 2131755108;

    public static final int becs_widget_name = 2131755109;

    public static final int becs_widget_name_required = 2131755110;

    public static final int bottom_sheet_behavior = 2131755111;

    public static final int buy_with_googlepay_button_content_description = 2131755112;

    public static final int card_number_hint = 2131755113;

    public static final int character_counter_content_description = 2131755114;

    public static final int character_counter_overflowed_content_description = 2131755115;

    public static final int character_counter_pattern = 2131755116;

    public static final int chip_text = 2131755117;

    public static final int clear_text_end_icon_content_description = 2131755118;

    public static final int close = 2131755119;

    /**
     * The com_facebook_ entries run without a gap from 2131755120 to 2131755142, twenty-three
     * names for twenty-three consecutive values, so each step down the list adds exactly one.
     */
    public static final int com_facebook_device_auth_instructions = 2131755120;

    public static final int com_facebook_image_download_unknown_error = 2131755121;

    public static final int com_facebook_internet_permission_error_message = 2131755122;

    public static final int com_facebook_internet_permission_error_title = 2131755123;

    public static final int com_facebook_like_button_liked = 2131755124;

    public static final int com_facebook_like_button_not_liked = 2131755125;

    public static final int com_facebook_loading = 2131755126;

    public static final int com_facebook_loginview_cancel_action = 2131755127;

    public static final int com_facebook_loginview_log_in_button = 2131755128;

    public static final int com_facebook_loginview_log_in_button_continue = 2131755129;

    public static final int com_facebook_loginview_log_in_button_long = 2131755130;

    public static final int com_facebook_loginview_log_out_action = 2131755131;

    public static final int com_facebook_loginview_log_out_button = 2131755132;

    public static final int com_facebook_loginview_logged_in_as = 2131755133;

    public static final int com_facebook_loginview_logged_in_using_facebook = 2131755134;

    public static final int com_facebook_send_button_text = 2131755135;

    public static final int com_facebook_share_button_text = 2131755136;

    public static final int com_facebook_smart_device_instructions = 2131755137;

    public static final int com_facebook_smart_device_instructions_or = 2131755138;

    public static final int com_facebook_smart_login_confirmation_cancel = 2131755139;

    public static final int com_facebook_smart_login_confirmation_continue_as = 2131755140;

    public static final int com_facebook_smart_login_confirmation_title = 2131755141;

    public static final int com_facebook_tooltip_default = 2131755142;

    public static final int common_google_play_services_enable_button = 2131755143;

    public static final int common_google_play_services_enable_text = 2131755144;

    public static final int common_google_play_services_enable_title = 2131755145;

    public static final int common_google_play_services_install_button = 2131755146;

    public static final int common_google_play_services_install_text = 2131755147;

    public static final int common_google_play_services_install_title = 2131755148;

    public static final int common_google_play_services_notification_channel_name = 2131755149;

    public static final int common_google_play_services_notification_ticker = 2131755150;

    public static final int common_google_play_services_unknown_issue = 2131755151;

    public static final int common_google_play_services_unsupported_text = 2131755152;

    public static final int common_google_play_services_update_button = 2131755153;

    public static final int common_google_play_services_update_text = 2131755154;

    public static final int common_google_play_services_update_title = 2131755155;

    public static final int common_google_play_services_updating_text = 2131755156;

    public static final int common_google_play_services_wear_update_text = 2131755157;

    public static final int common_open_on_phone = 2131755158;

    public static final int common_signin_button_text = 2131755159;

    public static final int common_signin_button_text_long = 2131755160;

    public static final int cvc_amex_hint = 2131755161;

    public static final int cvc_multiline_helper = 2131755162;

    public static final int cvc_multiline_helper_amex = 2131755163;

    public static final int cvc_number_hint = 2131755164;

    /**
     * No field here uses 2131755165: cvc_number_hint ends the run just above at 2131755164, and
     * delete_payment_method starts again at 2131755166.
     */
    public static final int delete_payment_method = 2131755166;

    public static final int delete_payment_method_prompt_title = 2131755167;

    public static final int ending_in = 2131755168;

    /**
     * The widest gap in the table is right above: ending_in holds 2131755168 and
     * error_icon_content_description jumps to 2131755212, so the 43 values from 2131755169 to
     * 2131755211 belong to no field in this class.
     */
    public static final int error_icon_content_description = 2131755212;

    public static final int expiry_date_hint = 2131755213;

    public static final int expiry_label_short = 2131755214;

    public static final int exposed_dropdown_menu_content_description = 2131755215;

    public static final int fab_transformation_scrim_behavior = 2131755216;

    public static final int fab_transformation_sheet_behavior = 2131755217;

    /**
     * The value 2131755218 is skipped between fab_transformation_sheet_behavior at 2131755217 and
     * this field at 2131755219.
     */
    public static final int fcm_fallback_notification_channel_label = 2131755219;

    public static final int fpx_bank_offline = 2131755220;

    /**
     * gcm_defaultSenderId is another blank final, given 2131755221 in the static block, which
     * fills the slot between fpx_bank_offline at 2131755220 and the gap that follows. Because it
     * is not a constant variable, a caller reads it from this class at run time rather than
     * holding a copied literal.
     */
    public static final int gcm_defaultSenderId;

    /**
     * The three values 2131755222 to 2131755224 are skipped before google_pay, and 2131755226 is
     * skipped between it and googlepay_button_content_description at 2131755227.
     */
    public static final int google_pay = 2131755225;

    public static final int googlepay_button_content_description = 2131755227;

    public static final int hide_bottom_view_on_scroll_behavior = 2131755228;

    public static final int icon_content_description = 2131755229;

    public static final int invalid_card_number = 2131755230;

    public static final int invalid_cvc = 2131755231;

    public static final int invalid_expiry_month = 2131755232;

    public static final int invalid_expiry_year = 2131755233;

    public static final int invalid_shipping_information = 2131755234;

    public static final int invalid_zip = 2131755235;

    /**
     * locale is assigned 2131755236 in the static block, one above invalid_zip at 2131755235 and
     * one below mtrl_badge_numberless_content_description at 2131755237, so no value is lost
     * around it.
     */
    public static final int locale;

    public static final int mtrl_badge_numberless_content_description = 2131755237;

    public static final int mtrl_chip_close_icon_content_description = 2131755238;

    public static final int mtrl_exceed_max_badge_number_suffix = 2131755239;

    public static final int mtrl_picker_a11y_next_month = 2131755240;

    public static final int mtrl_picker_a11y_prev_month = 2131755241;

    public static final int mtrl_picker_announce_current_selection = 2131755242;

    public static final int mtrl_picker_cancel = 2131755243;

    public static final int mtrl_picker_confirm = 2131755244;

    public static final int mtrl_picker_date_header_selected = 2131755245;

    public static final int mtrl_picker_date_header_title = 2131755246;

    public static final int mtrl_picker_date_header_unselected = 2131755247;

    public static final int mtrl_picker_day_of_week_column_header = 2131755248;

    public static final int mtrl_picker_invalid_format = 2131755249;

    public static final int mtrl_picker_invalid_format_example = 2131755250;

    public static final int mtrl_picker_invalid_format_use = 2131755251;

    public static final int mtrl_picker_invalid_range = 2131755252;

    public static final int mtrl_picker_navigate_to_year_description = 2131755253;

    public static final int mtrl_picker_out_of_range = 2131755254;

    public static final int mtrl_picker_range_header_only_end_selected = 2131755255;

    public static final int mtrl_picker_range_header_only_start_selected = 2131755256;

    public static final int mtrl_picker_range_header_selected = 2131755257;

    public static final int mtrl_picker_range_header_title = 2131755258;

    public static final int mtrl_picker_range_header_unselected = 2131755259;

    public static final int mtrl_picker_save = 2131755260;

    public static final int mtrl_picker_text_input_date_hint = 2131755261;

    public static final int mtrl_picker_text_input_date_range_end_hint = 2131755262;

    public static final int mtrl_picker_text_input_date_range_start_hint = 2131755263;

    public static final int mtrl_picker_text_input_day_abbr = 2131755264;

    public static final int mtrl_picker_text_input_month_abbr = 2131755265;

    public static final int mtrl_picker_text_input_year_abbr = 2131755266;

    public static final int mtrl_picker_toggle_to_calendar_input_mode = 2131755267;

    public static final int mtrl_picker_toggle_to_day_selection = 2131755268;

    public static final int mtrl_picker_toggle_to_text_input_mode = 2131755269;

    public static final int mtrl_picker_toggle_to_year_selection = 2131755270;

    /**
     * From here most native_ names are blank finals, but they keep the same numbering as the
     * constant fields: this one gets 2131755271 in the static block, right after
     * mtrl_picker_toggle_to_year_selection at 2131755270. None of them can be a switch case label.
     */
    public static final int native_actions_share_dialog_title;

    public static final int native_general_dialog_options_cancel;

    public static final int native_general_dialog_options_ok;

    /**
     * native_launchScreen_loading keeps a constant initializer among the blank finals, so callers
     * copy 2131755274 into their bytecode, while its neighbours on either side, 2131755273 and
     * 2131755275, are read from this class at run time.
     */
    public static final int native_launchScreen_loading = 2131755274;

    public static final int native_misc_bluetoothPowerDialog_options_enable;

    public static final int native_misc_bluetoothPowerDialog_options_later = 2131755276;

    public static final int native_misc_bluetoothPowerDialog_options_settings = 2131755277;

    public static final int native_misc_bluetoothPowerDialog_title = 2131755278;

    public static final int native_misc_pleaseWait = 2131755279;

    /**
     * The run native_misc_reviewRequestDialog_message through
     * native_notifications_dialog_options_close is all blank finals, assigned the unbroken values
     * 2131755280 to 2131755286 in the static block, between native_misc_pleaseWait at 2131755279
     * and native_notifications_dialog_options_view at 2131755287.
     */
    public static final int native_misc_reviewRequestDialog_message;

    public static final int native_misc_reviewRequestDialog_options_later;

    public static final int native_misc_reviewRequestDialog_options_never;

    public static final int native_misc_reviewRequestDialog_options_proceed;

    public static final int native_misc_reviewRequestDialog_title;

    public static final int native_notifications_channelName_general;

    public static final int native_notifications_dialog_options_close;

    public static final int native_notifications_dialog_options_view = 2131755287;

    public static final int native_notifications_messageErrorDialog_message;

    public static final int native_notifications_messageErrorDialog_options_tryAgain;

    public static final int native_notifications_messageErrorDialog_title = 2131755290;

    public static final int native_objects_cameraView_permissionDialog_message = 2131755291;

    public static final int native_objects_cameraView_permissionDialog_options_settings = 2131755292;

    public static final int native_objects_cameraView_permissionDialog_title = 2131755293;

    public static final int native_objects_dateField_options_today = 2131755294;

    public static final int native_objects_interfaceButton_close = 2131755295;

    public static final int native_objects_interfaceButton_save;

    public static final int native_objects_mapView_categorySelectorDialog_options_everything;

    public static final int native_objects_mapView_categorySelectorDialog_title;

    public static final int native_objects_mapView_routes_distance_here = 2131755299;

    public static final int native_objects_mapView_routes_duration_aboutOneMinute = 2131755300;

    public static final int native_objects_mapView_routes_duration_lessThanOneMinute = 2131755301;

    /**
     * These two deletion-dialog entries are assigned 2131755302 and 2131755303 in the static
     * block, filling the space between native_objects_mapView_routes_duration_lessThanOneMinute at
     * 2131755301 and native_objects_webView_actions_back_access at 2131755304.
     */
    public static final int native_objects_tableView_deletionConfirmationDialog_message;

    public static final int native_objects_tableView_deletionConfirmationDialog_options_confirm;

    public static final int native_objects_webView_actions_back_access = 2131755304;

    public static final int native_objects_webView_actions_browser_access = 2131755305;

    public static final int native_objects_webView_actions_forward_access = 2131755306;

    public static final int native_objects_webView_actions_refresh_access = 2131755307;

    public static final int native_objects_webView_actions_stop_access = 2131755308;

    public static final int native_objects_webView_nativePdfViewerDialog_message;

    public static final int native_objects_webView_nativePdfViewerDialog_title;

    public static final int native_payments_method_card_title = 2131755311;

    public static final int native_payments_method_general_title;

    public static final int no_payment_methods = 2131755313;

    public static final int password_toggle_content_description = 2131755314;

    public static final int path_password_eye = 2131755315;

    public static final int path_password_eye_mask_strike_through = 2131755316;

    public static final int path_password_eye_mask_visible = 2131755317;

    public static final int path_password_strike_through = 2131755318;

    public static final int payment_method_add_new_card = 2131755319;

    public static final int payment_method_add_new_fpx = 2131755320;

    /**
     * payment_type_ideal is assigned 2131755321 in the static block, following
     * payment_method_add_new_fpx at 2131755320 and coming before price_free at 2131755322.
     */
    public static final int payment_type_ideal;

    public static final int price_free = 2131755322;

    /**
     * The value 2131755323 is skipped between price_free at 2131755322 and removed at 2131755324.
     */
    public static final int removed = 2131755324;

    public static final int save_to_googlepay_button_content_description = 2131755325;

    public static final int search_menu_title = 2131755326;

    public static final int secure_checkout = 2131755327;

    public static final int status_bar_notification_info_overflow = 2131755328;

    public static final int stripe_3ds2_brand_amex = 2131755329;

    public static final int stripe_3ds2_brand_discover = 2131755330;

    public static final int stripe_3ds2_brand_mastercard = 2131755331;

    public static final int stripe_3ds2_brand_visa = 2131755332;

    public static final int stripe_3ds2_bzv_issuer_image_description = 2131755333;

    public static final int stripe_3ds2_bzv_payment_system_image_description = 2131755334;

    public static final int stripe_3ds2_czv_whitelist_no_label = 2131755335;

    public static final int stripe_3ds2_czv_whitelist_yes_label = 2131755336;

    public static final int stripe_3ds2_hzv_cancel_label = 2131755337;

    public static final int stripe_3ds2_hzv_header_label = 2131755338;

    public static final int stripe_3ds2_processing = 2131755339;

    public static final int title_add_a_card = 2131755340;

    public static final int title_add_an_address = 2131755341;

    public static final int title_bank_account = 2131755342;

    public static final int title_payment_method = 2131755343;

    public static final int title_select_shipping_method = 2131755344;

    /**
     * toast_no_map_app is the last blank final, set to 2131755345 in the static block, so it fills
     * the one slot between title_select_shipping_method at 2131755344 and valid_digits at
     * 2131755346.
     */
    public static final int toast_no_map_app;

    public static final int valid_digits = 2131755346;

    public static final int wallet_buy_button_place_holder = 2131755347;

    /**
     * zip_helper holds the highest value of the table, 2131755348; a new entry named after it in
     * that order would take the next number to keep the values rising with the names.
     */
    public static final int zip_helper = 2131755348;

    // Assigned at class initialization, so these ids are not inlined as compile-time constants.
    static {
        // The assignments are in the same order as their field declarations, each blank final
        // receiving exactly one value; leaving one out, or giving one a second assignment, is a
        // compile error. The block runs once, when the class is first initialized, which for these
        // fields happens on the first read of any of them, since reading a constant variable does
        // not initialize the class.
        app_name = 2131755096;
        gcm_defaultSenderId = 2131755221;
        locale = 2131755236;
        native_actions_share_dialog_title = 2131755271;
        native_general_dialog_options_cancel = 2131755272;
        native_general_dialog_options_ok = 2131755273;
        native_misc_bluetoothPowerDialog_options_enable = 2131755275;
        native_misc_reviewRequestDialog_message = 2131755280;
        native_misc_reviewRequestDialog_options_later = 2131755281;
        native_misc_reviewRequestDialog_options_never = 2131755282;
        native_misc_reviewRequestDialog_options_proceed = 2131755283;
        native_misc_reviewRequestDialog_title = 2131755284;
        native_notifications_channelName_general = 2131755285;
        native_notifications_dialog_options_close = 2131755286;
        native_notifications_messageErrorDialog_message = 2131755288;
        native_notifications_messageErrorDialog_options_tryAgain = 2131755289;
        native_objects_interfaceButton_save = 2131755296;
        native_objects_mapView_categorySelectorDialog_options_everything = 2131755297;
        native_objects_mapView_categorySelectorDialog_title = 2131755298;
        native_objects_tableView_deletionConfirmationDialog_message = 2131755302;
        native_objects_tableView_deletionConfirmationDialog_options_confirm = 2131755303;
        native_objects_webView_nativePdfViewerDialog_message = 2131755309;
        native_objects_webView_nativePdfViewerDialog_title = 2131755310;
        native_payments_method_general_title = 2131755312;
        payment_type_ideal = 2131755321;
        // Every value set in this block lies in a slot that no constant field takes, so across the
        // whole class no two fields share a number.
        toast_no_map_app = 2131755345;
    }

    /**
     * An empty private constructor replaces the implicit public one; with it in place no caller
     * outside this class can write new StringResourceIds(), and all use goes through the static
     * fields.
     */
    private StringResourceIds() {
    }
}
