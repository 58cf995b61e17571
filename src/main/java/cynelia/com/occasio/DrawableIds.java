/*
 * Gives each drawable resource name one int value, as static fields that other code reads by name.
 * Most fields are compile-time constants, so their values are copied into any class compiled
 * against them. The four fields without an initializer are blank finals set by the static
 * initializer at the end. Reads of those four go through the field at run time and first trigger
 * this class's initialization. Values rise by one in declaration order except at three gaps, and
 * because they strictly ascend, no two fields share a value.
 */
package cynelia.com.occasio;

/**
 * Declaring the class final stops subclassing. With no constructor declared, Java supplies a
 * public no-argument one, but every member is static, so no instance is needed to read any value.
 */
public final class DrawableIds {

    // Drawable IDs
    public static final int abc_ab_share_pack_mtrl_alpha = 2131165190;

    /**
     * Only the declaration order and the values tie fields to each other. The compiler does not
     * check that a value is unused, so a new field that repeats an existing number still compiles.
     */
    public static final int abc_action_bar_item_background_material = 2131165191;

    public static final int abc_btn_borderless_material = 2131165192;

    public static final int abc_btn_check_material = 2131165193;

    public static final int abc_btn_check_material_anim = 2131165194;

    public static final int abc_btn_check_to_on_mtrl_000 = 2131165195;

    public static final int abc_btn_check_to_on_mtrl_015 = 2131165196;

    public static final int abc_btn_colored_material = 2131165197;

    public static final int abc_btn_default_mtrl_shape = 2131165198;

    public static final int abc_btn_radio_material = 2131165199;

    public static final int abc_btn_radio_material_anim = 2131165200;

    public static final int abc_btn_radio_to_on_mtrl_000 = 2131165201;

    public static final int abc_btn_radio_to_on_mtrl_015 = 2131165202;

    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131165203;

    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131165204;

    public static final int abc_cab_background_internal_bg = 2131165205;

    public static final int abc_cab_background_top_material = 2131165206;

    public static final int abc_cab_background_top_mtrl_alpha = 2131165207;

    public static final int abc_control_background_material = 2131165208;

    public static final int abc_dialog_material_background = 2131165209;

    public static final int abc_edit_text_material = 2131165210;

    public static final int abc_ic_ab_back_material = 2131165211;

    public static final int abc_ic_arrow_drop_right_black_24dp = 2131165212;

    public static final int abc_ic_clear_material = 2131165213;

    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131165214;

    public static final int abc_ic_go_search_api_material = 2131165215;

    /**
     * The n-th field of the first run holds 2131165190 + (n - 1). This is the 27th field, so it
     * holds 2131165190 + 26 = 2131165216.
     */
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131165216;

    public static final int abc_ic_menu_cut_mtrl_alpha = 2131165217;

    public static final int abc_ic_menu_overflow_material = 2131165218;

    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131165219;

    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131165220;

    public static final int abc_ic_menu_share_mtrl_alpha = 2131165221;

    public static final int abc_ic_search_api_material = 2131165222;

    public static final int abc_ic_star_black_16dp = 2131165223;

    public static final int abc_ic_star_black_36dp = 2131165224;

    public static final int abc_ic_star_black_48dp = 2131165225;

    public static final int abc_ic_star_half_black_16dp = 2131165226;

    public static final int abc_ic_star_half_black_36dp = 2131165227;

    public static final int abc_ic_star_half_black_48dp = 2131165228;

    public static final int abc_ic_voice_search_api_material = 2131165229;

    public static final int abc_item_background_holo_dark = 2131165230;

    public static final int abc_item_background_holo_light = 2131165231;

    public static final int abc_list_divider_material = 2131165232;

    public static final int abc_list_divider_mtrl_alpha = 2131165233;

    public static final int abc_list_focused_holo = 2131165234;

    public static final int abc_list_longpressed_holo = 2131165235;

    public static final int abc_list_pressed_holo_dark = 2131165236;

    public static final int abc_list_pressed_holo_light = 2131165237;

    public static final int abc_list_selector_background_transition_holo_dark = 2131165238;

    public static final int abc_list_selector_background_transition_holo_light = 2131165239;

    public static final int abc_list_selector_disabled_holo_dark = 2131165240;

    public static final int abc_list_selector_disabled_holo_light = 2131165241;

    public static final int abc_list_selector_holo_dark = 2131165242;

    public static final int abc_list_selector_holo_light = 2131165243;

    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131165244;

    public static final int abc_popup_background_mtrl_mult = 2131165245;

    public static final int abc_ratingbar_indicator_material = 2131165246;

    public static final int abc_ratingbar_material = 2131165247;

    public static final int abc_ratingbar_small_material = 2131165248;

    public static final int abc_scrubber_control_off_mtrl_alpha = 2131165249;

    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131165250;

    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131165251;

    public static final int abc_scrubber_primary_mtrl_alpha = 2131165252;

    public static final int abc_scrubber_track_mtrl_alpha = 2131165253;

    public static final int abc_seekbar_thumb_material = 2131165254;

    public static final int abc_seekbar_tick_mark_material = 2131165255;

    public static final int abc_seekbar_track_material = 2131165256;

    public static final int abc_spinner_mtrl_am_alpha = 2131165257;

    public static final int abc_spinner_textfield_background_material = 2131165258;

    public static final int abc_switch_thumb_material = 2131165259;

    public static final int abc_switch_track_mtrl_alpha = 2131165260;

    public static final int abc_tab_indicator_material = 2131165261;

    public static final int abc_tab_indicator_mtrl_alpha = 2131165262;

    public static final int abc_text_cursor_material = 2131165263;

    public static final int abc_text_select_handle_left_mtrl_dark = 2131165264;

    public static final int abc_text_select_handle_left_mtrl_light = 2131165265;

    public static final int abc_text_select_handle_middle_mtrl_dark = 2131165266;

    public static final int abc_text_select_handle_middle_mtrl_light = 2131165267;

    public static final int abc_text_select_handle_right_mtrl_dark = 2131165268;

    public static final int abc_text_select_handle_right_mtrl_light = 2131165269;

    public static final int abc_textfield_activated_mtrl_alpha = 2131165270;

    public static final int abc_textfield_default_mtrl_alpha = 2131165271;

    public static final int abc_textfield_search_activated_mtrl_alpha = 2131165272;

    public static final int abc_textfield_search_default_mtrl_alpha = 2131165273;

    public static final int abc_textfield_search_material = 2131165274;

    /**
     * The 86th field sits at 2131165190 + 85 = 2131165275, so the one-step sequence is still
     * unbroken at this point.
     */
    public static final int abc_vector_test = 2131165275;

    public static final int add_to_googlepay_button_content_dark = 2131165276;

    public static final int add_to_googlepay_button_content_light = 2131165277;

    public static final int amu_bubble_mask = 2131165278;

    public static final int amu_bubble_shadow = 2131165279;

    public static final int avd_hide_password = 2131165280;

    public static final int avd_show_password = 2131165281;

    public static final int btn_checkbox_checked_mtrl = 2131165282;

    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131165283;

    public static final int btn_checkbox_unchecked_mtrl = 2131165284;

    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131165285;

    public static final int btn_radio_off_mtrl = 2131165286;

    public static final int btn_radio_off_to_on_mtrl_animation = 2131165287;

    public static final int btn_radio_on_mtrl = 2131165288;

    public static final int btn_radio_on_to_off_mtrl_animation = 2131165289;

    public static final int button_ripple_dark = 2131165290;

    public static final int button_ripple_light = 2131165291;

    public static final int button_text_color = 2131165292;

    public static final int buy_with_googlepay_button_content_dark = 2131165293;

    public static final int buy_with_googlepay_button_content_light = 2131165294;

    public static final int card_button_background_light = 2131165295;

    public static final int circular_progress_bar = 2131165296;

    /**
     * Any renumbering inside this run changes inlined values seen by dependent classes. Such
     * classes only see the new values after they are rebuilt together with this class.
     */
    public static final int com_facebook_auth_dialog_background = 2131165297;

    public static final int com_facebook_auth_dialog_cancel_background = 2131165298;

    public static final int com_facebook_auth_dialog_header_background = 2131165299;

    public static final int com_facebook_button_background = 2131165300;

    public static final int com_facebook_button_icon = 2131165301;

    public static final int com_facebook_button_like_background = 2131165302;

    public static final int com_facebook_button_like_icon_selected = 2131165303;

    public static final int com_facebook_close = 2131165304;

    public static final int com_facebook_favicon_blue = 2131165305;

    public static final int com_facebook_profile_picture_blank_portrait = 2131165306;

    public static final int com_facebook_profile_picture_blank_square = 2131165307;

    public static final int com_facebook_tooltip_black_background = 2131165308;

    public static final int com_facebook_tooltip_black_bottomnub = 2131165309;

    public static final int com_facebook_tooltip_black_topnub = 2131165310;

    public static final int com_facebook_tooltip_black_xout = 2131165311;

    public static final int com_facebook_tooltip_blue_background = 2131165312;

    public static final int com_facebook_tooltip_blue_bottomnub = 2131165313;

    public static final int com_facebook_tooltip_blue_topnub = 2131165314;

    public static final int com_facebook_tooltip_blue_xout = 2131165315;

    /**
     * The values here still follow the first run: this is field 127, and 2131165190 + 126 =
     * 2131165316.
     */
    public static final int common_full_open_on_phone = 2131165316;

    public static final int common_google_signin_btn_icon_dark = 2131165317;

    public static final int common_google_signin_btn_icon_dark_focused = 2131165318;

    public static final int common_google_signin_btn_icon_dark_normal = 2131165319;

    public static final int common_google_signin_btn_icon_dark_normal_background = 2131165320;

    public static final int common_google_signin_btn_icon_disabled = 2131165321;

    public static final int common_google_signin_btn_icon_light = 2131165322;

    public static final int common_google_signin_btn_icon_light_focused = 2131165323;

    public static final int common_google_signin_btn_icon_light_normal = 2131165324;

    public static final int common_google_signin_btn_icon_light_normal_background = 2131165325;

    public static final int common_google_signin_btn_text_dark = 2131165326;

    public static final int common_google_signin_btn_text_dark_focused = 2131165327;

    public static final int common_google_signin_btn_text_dark_normal = 2131165328;

    public static final int common_google_signin_btn_text_dark_normal_background = 2131165329;

    public static final int common_google_signin_btn_text_disabled = 2131165330;

    public static final int common_google_signin_btn_text_light = 2131165331;

    public static final int common_google_signin_btn_text_light_focused = 2131165332;

    public static final int common_google_signin_btn_text_light_normal = 2131165333;

    public static final int common_google_signin_btn_text_light_normal_background = 2131165334;

    public static final int composed_loading_drawable = 2131165335;

    public static final int control_bar_accessory_selector = 2131165336;

    public static final int design_bottom_navigation_item_background = 2131165337;

    public static final int design_fab_background = 2131165338;

    public static final int design_ic_visibility = 2131165339;

    public static final int design_ic_visibility_off = 2131165340;

    public static final int design_password_eye = 2131165341;

    /**
     * This field closes the unbroken first run. That run has 153 fields, from 2131165190 to
     * 2131165190 + 152 = 2131165342.
     */
    public static final int design_snackbar_background = 2131165342;

    /**
     * The value jumps to 2131165366, 24 above the previous field. The 23 numbers 2131165343
     * through 2131165365 therefore have no field in this class. The +1 rule from the first run
     * does not carry across this point.
     */
    public static final int googleg_disabled_color_18 = 2131165366;

    public static final int googleg_standard_color_18 = 2131165367;

    public static final int googlepay_button_background_dark = 2131165368;

    public static final int googlepay_button_background_image_dark = 2131165369;

    public static final int googlepay_button_background_image_focused_light = 2131165370;

    public static final int googlepay_button_background_image_light = 2131165371;

    public static final int googlepay_button_background_image_pressed_light = 2131165372;

    public static final int googlepay_button_background_light = 2131165373;

    public static final int googlepay_button_content_dark = 2131165374;

    public static final int googlepay_button_content_light = 2131165375;

    public static final int googlepay_button_no_shadow_background_dark = 2131165376;

    public static final int googlepay_button_no_shadow_background_image_dark = 2131165377;

    public static final int googlepay_button_no_shadow_background_image_focused_light = 2131165378;

    public static final int googlepay_button_no_shadow_background_image_light = 2131165379;

    public static final int googlepay_button_no_shadow_background_image_pressed_light = 2131165380;

    public static final int googlepay_button_no_shadow_background_light = 2131165381;

    public static final int googlepay_button_overlay_dark = 2131165382;

    public static final int googlepay_button_overlay_light = 2131165383;

    /**
     * The second run starts at 2131165366 and steps by one through here. This includes the four
     * values supplied later by the static initializer.
     */
    public static final int gpay_button_ripple_light = 2131165384;

    public static final int ic_amex = 2131165385;

    public static final int ic_arrow = 2131165386;

    public static final int ic_calendar_black_24dp = 2131165387;

    public static final int ic_clear_black_24dp = 2131165388;

    public static final int ic_close = 2131165389;

    public static final int ic_cog = 2131165390;

    public static final int ic_control_bar_accessory_arrow_back = 2131165391;

    public static final int ic_control_bar_accessory_arrow_back_alt = 2131165392;

    public static final int ic_control_bar_accessory_arrow_back_std = 2131165393;

    public static final int ic_control_bar_accessory_arrow_forward = 2131165394;

    public static final int ic_control_bar_accessory_arrow_forward_alt = 2131165395;

    public static final int ic_control_bar_accessory_arrow_forward_std = 2131165396;

    public static final int ic_control_bar_accessory_autorenew = 2131165397;

    public static final int ic_control_bar_accessory_autorenew_alt = 2131165398;

    public static final int ic_control_bar_accessory_autorenew_std = 2131165399;

    public static final int ic_control_bar_accessory_open_in_browser = 2131165400;

    public static final int ic_control_bar_accessory_open_in_browser_alt = 2131165401;

    public static final int ic_control_bar_accessory_open_in_browser_std = 2131165402;

    public static final int ic_discover = 2131165403;

    public static final int ic_done_black_24dp = 2131165404;

    public static final int ic_edit_black_24dp = 2131165405;

    public static final int ic_indicator = 2131165406;

    public static final int ic_keyboard_arrow_left_black_24dp = 2131165407;

    public static final int ic_keyboard_arrow_right_black_24dp = 2131165408;

    public static final int ic_loc = 2131165409;

    public static final int ic_mastercard = 2131165410;

    public static final int ic_menu_arrow_down_black_24dp = 2131165411;

    public static final int ic_menu_arrow_up_black_24dp = 2131165412;

    public static final int ic_mtrl_checked_circle = 2131165413;

    public static final int ic_mtrl_chip_checked_black = 2131165414;

    public static final int ic_mtrl_chip_checked_circle = 2131165415;

    public static final int ic_mtrl_chip_close_circle = 2131165416;

    /**
     * No initializer appears on this field, so it is a blank static final. It must be assigned
     * exactly once before static initialization completes, or the class does not compile. Its
     * value is not a constant expression. Unlike its neighbours, it cannot be used as a switch
     * case label or an annotation element value.
     */
    public static final int ic_notification;

    /**
     * Here the value is 2131165418, two above 2131165416 in the field before ic_notification. The
     * static initializer gives 2131165417 to ic_notification, which keeps the second run gapless.
     */
    public static final int ic_reorder_grey_500_24dp = 2131165418;

    public static final int ic_visa = 2131165419;

    public static final int ideal_logo_svg_vector = 2131165420;

    /**
     * This is another blank final, subject to the same assignment and constant-expression rules as
     * ic_notification. The static initializer sets it to 2131165421. That value lies between the
     * fields on either side, 2131165420 and 2131165422.
     */
    public static final int input_box_background;

    public static final int loading_background = 2131165422;

    public static final int loading_fillable = 2131165423;

    /**
     * At 2131165424, this is the last value of the second run. Counted from 2131165366, that run
     * holds 59 fields, four of them filled by the static initializer.
     */
    public static final int loading_foreground = 2131165424;

    /**
     * The value 2131165426 skips one number: no field in this class holds 2131165425. A third run
     * begins here.
     */
    public static final int map_btn_bg = 2131165426;

    public static final int mtrl_dialog_background = 2131165427;

    public static final int mtrl_dropdown_arrow = 2131165428;

    public static final int mtrl_ic_arrow_drop_down = 2131165429;

    public static final int mtrl_ic_arrow_drop_up = 2131165430;

    public static final int mtrl_ic_cancel = 2131165431;

    public static final int mtrl_ic_error = 2131165432;

    public static final int mtrl_popupmenu_background = 2131165433;

    public static final int mtrl_popupmenu_background_dark = 2131165434;

    /**
     * At 2131165435, this field ends the short third run of ten fields, which starts at
     * 2131165426.
     */
    public static final int mtrl_tabs_default_indicator = 2131165435;

    /**
     * Here 2131165437 follows 2131165435, so 2131165436 has no field. This is the third and last
     * gap, and the final run starts here.
     */
    public static final int navigation_empty_icon = 2131165437;

    public static final int notification_action_background = 2131165438;

    public static final int notification_bg = 2131165439;

    public static final int notification_bg_low = 2131165440;

    public static final int notification_bg_low_normal = 2131165441;

    public static final int notification_bg_low_pressed = 2131165442;

    public static final int notification_bg_normal = 2131165443;

    public static final int notification_bg_normal_pressed = 2131165444;

    public static final int notification_icon_background = 2131165445;

    public static final int notification_template_icon_bg = 2131165446;

    public static final int notification_template_icon_low_bg = 2131165447;

    public static final int notification_tile_bg = 2131165448;

    /**
     * At 2131165449, this is one below the two blank finals that follow. Those receive 2131165450
     * and 2131165451 from the static initializer, so the run continues to radio_checked at
     * 2131165452 without a hole.
     */
    public static final int notify_panel_notification_icon_bg = 2131165449;

    /**
     * This blank final gets 2131165450 in the static initializer. Code that needs a compile-time
     * constant, such as a case label, cannot use it.
     */
    public static final int property_map_annotation_ring;

    /**
     * This blank final gets 2131165451, the value just after the previous field's. It is assigned
     * in the same static block and follows the same rules.
     */
    public static final int property_map_annotation_shadow;

    public static final int radio_checked = 2131165452;

    public static final int radio_unchecked = 2131165453;

    public static final int save_to_googlepay_button_content_dark = 2131165454;

    public static final int save_to_googlepay_button_content_light = 2131165455;

    public static final int segmented_layout_bg = 2131165456;

    /**
     * The final run keeps stepping by one. This field is 2131165457, twenty above the run's start
     * at 2131165437.
     */
    public static final int stripe_google_pay_mark = 2131165457;

    public static final int stripe_ic_add_black_32dp = 2131165458;

    public static final int stripe_ic_amex = 2131165459;

    public static final int stripe_ic_amex_template_32 = 2131165460;

    public static final int stripe_ic_bank = 2131165461;

    public static final int stripe_ic_bank_affin = 2131165462;

    public static final int stripe_ic_bank_alliance = 2131165463;

    public static final int stripe_ic_bank_ambank = 2131165464;

    public static final int stripe_ic_bank_bsn = 2131165465;

    public static final int stripe_ic_bank_cimb = 2131165466;

    public static final int stripe_ic_bank_error = 2131165467;

    public static final int stripe_ic_bank_generic = 2131165468;

    public static final int stripe_ic_bank_hong_leong = 2131165469;

    public static final int stripe_ic_bank_hsbc = 2131165470;

    public static final int stripe_ic_bank_islam = 2131165471;

    public static final int stripe_ic_bank_kfh = 2131165472;

    public static final int stripe_ic_bank_maybank = 2131165473;

    public static final int stripe_ic_bank_muamalat = 2131165474;

    public static final int stripe_ic_bank_ocbc = 2131165475;

    public static final int stripe_ic_bank_public = 2131165476;

    public static final int stripe_ic_bank_raykat = 2131165477;

    public static final int stripe_ic_bank_rhb = 2131165478;

    public static final int stripe_ic_bank_standard_chartered = 2131165479;

    public static final int stripe_ic_bank_uob = 2131165480;

    public static final int stripe_ic_checkmark = 2131165481;

    public static final int stripe_ic_checkmark_tinted = 2131165482;

    public static final int stripe_ic_cvc = 2131165483;

    public static final int stripe_ic_cvc_amex = 2131165484;

    public static final int stripe_ic_diners = 2131165485;

    public static final int stripe_ic_diners_template_32 = 2131165486;

    public static final int stripe_ic_discover = 2131165487;

    public static final int stripe_ic_discover_template_32 = 2131165488;

    public static final int stripe_ic_error = 2131165489;

    public static final int stripe_ic_error_amex = 2131165490;

    public static final int stripe_ic_jcb = 2131165491;

    public static final int stripe_ic_jcb_template_32 = 2131165492;

    public static final int stripe_ic_mastercard = 2131165493;

    public static final int stripe_ic_mastercard_template_32 = 2131165494;

    public static final int stripe_ic_trash = 2131165495;

    public static final int stripe_ic_unionpay = 2131165496;

    public static final int stripe_ic_unionpay_template_32 = 2131165497;

    public static final int stripe_ic_unknown = 2131165498;

    public static final int stripe_ic_visa = 2131165499;

    public static final int stripe_ic_visa_template_32 = 2131165500;

    public static final int stripe_simple_button_background = 2131165501;

    public static final int test_custom_background = 2131165502;

    public static final int text_cursor_drawable = 2131165503;

    public static final int tooltip_frame_dark = 2131165504;

    /**
     * This is the largest value, 2131165505. It leaves 2147483647 - 2131165505 = 16318142 before
     * int overflow. From 2131165190 to 2131165505 there are 316 numbers. Taking away the 23 + 1 +
     * 1 = 25 gap values leaves 291, which matches the 291 fields declared.
     */
    public static final int tooltip_frame_light = 2131165505;

    // Assigned at class initialisation, so these are not compile-time constants
    static {
        // The static block runs once, when the class is first initialized. Reading one of these
        // four fields from elsewhere triggers it. Reading an inlined constant does not, because
        // that value was copied at compile time. Deleting any of these lines, or assigning one of
        // these fields twice, is a compile error.
        ic_notification = 2131165417;
        // The value 2131165421 is the single number between the fields declared on either side of
        // input_box_background, 2131165420 and 2131165422.
        input_box_background = 2131165421;
        // The values 2131165450 and 2131165451 go to the two fields declared between 2131165449
        // and 2131165452. Keeping them consecutive preserves the strictly ascending order that
        // rules out duplicates.
        property_map_annotation_ring = 2131165450;
        // This is the last assignment. After it, every blank final in the class holds a value, and
        // the class can finish initializing.
        property_map_annotation_shadow = 2131165451;
    }

}
