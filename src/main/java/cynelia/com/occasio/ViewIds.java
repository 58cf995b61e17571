/*
 * Defines named integer identifiers as public static final int fields of one final class that has
 * no methods and no mutable state. Most fields get their value from a constant initializer, so
 * they are compile-time constants that javac copies into any class reading them. The rest are
 * blank finals that the static block at the end assigns when the class is initialized. Down the
 * listing each value is larger than the one before, static-block values included, so no two fields
 * share a value, and the names run in character-code order.
 */
package cynelia.com.occasio;

/**
 * Only static members are declared, so callers read every id as ViewIds.name; final stops
 * subclassing. Code that selects a view or item by one of these ints depends on the exact value,
 * so renumbering a field changes what every reader refers to.
 */
public final class ViewIds {
    /**
     * Holds the smallest value in the class, 2131230721. The four uppercase names come first
     * because 'B' (66) and 'T' (84) sort before any lowercase letter such as 'a' (97). Their
     * values are not contiguous: BOTTOM_START is 2131230722, but the next field, TOP_END, is
     * 2131230730, so the seven numbers between are not used in this class.
     */
    public static final int BOTTOM_END = 2131230721;

    public static final int BOTTOM_START = 2131230722;

    public static final int TOP_END = 2131230730;

    public static final int TOP_START = 2131230731;

    public static final int accessibility_action_clickable_span = 2131230736;

    /**
     * The 32 accessibility_custom_action fields take the contiguous run 2131230737 to 2131230768,
     * since 2131230737 + 31 = 2131230768. The run follows string order, not numeric order, so the
     * suffix alone does not give the value.
     */
    public static final int accessibility_custom_action_0 = 2131230737;

    public static final int accessibility_custom_action_1 = 2131230738;

    /**
     * Suffix 10 is valued 2131230739, directly after suffix 1 at 2131230738, because the string
     * "1" is a prefix of "10" and so sorts first. All of suffixes 10 through 19 therefore come
     * before suffix 2.
     */
    public static final int accessibility_custom_action_10 = 2131230739;

    public static final int accessibility_custom_action_11 = 2131230740;

    public static final int accessibility_custom_action_12 = 2131230741;

    public static final int accessibility_custom_action_13 = 2131230742;

    public static final int accessibility_custom_action_14 = 2131230743;

    public static final int accessibility_custom_action_15 = 2131230744;

    public static final int accessibility_custom_action_16 = 2131230745;

    public static final int accessibility_custom_action_17 = 2131230746;

    public static final int accessibility_custom_action_18 = 2131230747;

    public static final int accessibility_custom_action_19 = 2131230748;

    /**
     * Suffix 2 gets 2131230749, one more than suffix 19 at 2131230748. For example, reading suffix
     * 3 gives 2131230760, not 2131230740, because the ten entries 20 through 29 sort between 2 and
     * 3.
     */
    public static final int accessibility_custom_action_2 = 2131230749;

    public static final int accessibility_custom_action_20 = 2131230750;

    public static final int accessibility_custom_action_21 = 2131230751;

    public static final int accessibility_custom_action_22 = 2131230752;

    public static final int accessibility_custom_action_23 = 2131230753;

    public static final int accessibility_custom_action_24 = 2131230754;

    public static final int accessibility_custom_action_25 = 2131230755;

    public static final int accessibility_custom_action_26 = 2131230756;

    public static final int accessibility_custom_action_27 = 2131230757;

    public static final int accessibility_custom_action_28 = 2131230758;

    public static final int accessibility_custom_action_29 = 2131230759;

    public static final int accessibility_custom_action_3 = 2131230760;

    public static final int accessibility_custom_action_30 = 2131230761;

    public static final int accessibility_custom_action_31 = 2131230762;

    public static final int accessibility_custom_action_4 = 2131230763;

    public static final int accessibility_custom_action_5 = 2131230764;

    public static final int accessibility_custom_action_6 = 2131230765;

    public static final int accessibility_custom_action_7 = 2131230766;

    public static final int accessibility_custom_action_8 = 2131230767;

    public static final int accessibility_custom_action_9 = 2131230768;

    public static final int account_number_edit_text = 2131230769;

    public static final int account_number_text_input_layout = 2131230770;

    /**
     * action0 (2131230771) sorts before action_bar (2131230772) because the digit '0' (48) has a
     * lower character code than the underscore '_' (95).
     */
    public static final int action0 = 2131230771;

    public static final int action_bar = 2131230772;

    public static final int action_bar_activity_content = 2131230773;

    public static final int action_bar_container = 2131230774;

    public static final int action_bar_root = 2131230775;

    public static final int action_bar_spinner = 2131230776;

    public static final int action_bar_subtitle = 2131230777;

    public static final int action_bar_title = 2131230778;

    public static final int action_close = 2131230779;

    public static final int action_container = 2131230780;

    public static final int action_context_bar = 2131230781;

    public static final int action_divider = 2131230782;

    public static final int action_image = 2131230783;

    public static final int action_menu_divider = 2131230784;

    public static final int action_menu_presenter = 2131230785;

    public static final int action_mode_bar = 2131230786;

    public static final int action_mode_bar_stub = 2131230787;

    public static final int action_mode_close_button = 2131230788;

    public static final int action_save = 2131230789;

    public static final int action_text = 2131230790;

    public static final int actions = 2131230791;

    public static final int activity_chooser_view_content = 2131230792;

    public static final int add = 2131230793;

    public static final int add_payment_method_card = 2131230794;

    public static final int adjust_height = 2131230795;

    public static final int adjust_width = 2131230796;

    /**
     * alertTitle is 2131230797 and the next field, amu_text, is 2131230800, so two values are
     * skipped. A gap in the values gives no information about the names beside it.
     */
    public static final int alertTitle = 2131230797;

    public static final int amu_text = 2131230800;

    public static final int android_pay = 2131230801;

    public static final int android_pay_dark = 2131230802;

    public static final int android_pay_light = 2131230803;

    public static final int android_pay_light_with_border = 2131230804;

    public static final int async = 2131230805;

    public static final int auto = 2131230806;

    public static final int automatic = 2131230807;

    /**
     * Declared with no initializer, so this field is a blank final. The static block at the bottom
     * must assign it exactly once, or compilation fails. Its value, 2131230808, falls between
     * automatic (2131230807) and billing_address_widget (2131230813), so the ascending order holds
     * even though the value is written elsewhere.
     */
    public static final int background_image;

    public static final int base_container;

    public static final int base_map_view;

    public static final int billing_address_widget = 2131230813;

    public static final int blocking = 2131230814;

    public static final int book_now = 2131230815;

    public static final int bottom = 2131230816;

    /**
     * Blank final set in the static block to 2131230817, which fits exactly between bottom
     * (2131230816) and box_count (2131230818). A static-block assignment keeps the same value
     * order as an inline constant; only the way readers load it differs.
     */
    public static final int bottom_navigation;

    public static final int box_count = 2131230818;

    public static final int brand_icon = 2131230819;

    public static final int brand_logo = 2131230820;

    public static final int browser_actions_header_text = 2131230821;

    public static final int browser_actions_menu_item_icon = 2131230822;

    public static final int browser_actions_menu_item_text = 2131230823;

    public static final int browser_actions_menu_items = 2131230824;

    public static final int browser_actions_menu_view = 2131230825;

    public static final int bsb_edit_text = 2131230826;

    public static final int bsb_text_input_layout = 2131230827;

    /**
     * The four btn_nav fields are all blank finals, assigned the contiguous values 2131230828 to
     * 2131230831 in the static block.
     */
    public static final int btn_nav_back;

    public static final int btn_nav_forward;

    public static final int btn_nav_open_browser;

    public static final int btn_nav_reload;

    /**
     * button (2131230832) follows btn_nav_reload (2131230831) because, at the second character,
     * 't' (116) sorts before 'u' (117).
     */
    public static final int button = 2131230832;

    /**
     * buttonPanel (2131230833) comes before button_container (2131230834) because uppercase 'P'
     * (80) sorts before '_' (95). Mixed-case names in this class are ordered by character code,
     * not alphabetically without regard to case.
     */
    public static final int buttonPanel = 2131230833;

    public static final int button_container = 2131230834;

    public static final int buyButton = 2131230835;

    public static final int buy_now = 2131230836;

    public static final int buy_with = 2131230837;

    public static final int buy_with_google = 2131230838;

    public static final int ca_brand_zone = 2131230839;

    public static final int ca_challenge_zone = 2131230840;

    public static final int ca_information_zone = 2131230841;

    public static final int cancel_action = 2131230842;

    public static final int cancel_button = 2131230843;

    public static final int card_brand_view = 2131230844;

    public static final int card_multiline_widget = 2131230845;

    public static final int card_number_edit_text = 2131230846;

    public static final int card_number_text_input_layout = 2131230847;

    /**
     * From category_selector_btn to cell_title_tv, five blank finals take the contiguous values
     * 2131230848 to 2131230852. center then resumes inline constants at 2131230853.
     */
    public static final int category_selector_btn;

    public static final int cell_content;

    public static final int cell_icon_imv;

    public static final int cell_subtitle_tv;

    public static final int cell_title_tv;

    public static final int center = 2131230853;

    public static final int check_icon = 2131230857;

    public static final int checkbox = 2131230858;

    public static final int checked = 2131230859;

    public static final int checkmark;

    public static final int chip = 2131230861;

    public static final int chip_group = 2131230862;

    public static final int chronometer = 2131230863;

    public static final int classic = 2131230864;

    public static final int clear_button;

    public static final int clear_text = 2131230866;

    /**
     * collection_cell_holder is a blank final at 2131230870, followed directly by the inline
     * com_facebook run starting at 2131230871. Values 2131230867 to 2131230869 appear nowhere in
     * this class.
     */
    public static final int collection_cell_holder;

    public static final int com_facebook_body_frame = 2131230871;

    public static final int com_facebook_button_xout = 2131230872;

    public static final int com_facebook_device_auth_instructions = 2131230873;

    public static final int com_facebook_fragment_container = 2131230874;

    public static final int com_facebook_login_fragment_progress_bar = 2131230875;

    public static final int com_facebook_smart_instructions_0 = 2131230876;

    public static final int com_facebook_smart_instructions_or = 2131230877;

    public static final int com_facebook_tooltip_bubble_view_bottom_pointer = 2131230878;

    public static final int com_facebook_tooltip_bubble_view_text_body = 2131230879;

    public static final int com_facebook_tooltip_bubble_view_top_pointer = 2131230880;

    public static final int config_recycler_v;

    public static final int confirm_button = 2131230882;

    public static final int confirmation_code = 2131230883;

    /**
     * Because container is a blank final, an expression such as ViewIds.container is a field read
     * at run time, not a constant expression. It cannot appear as a case label in a switch or as
     * an annotation element value. Inline fields such as content just below can appear in both
     * places.
     */
    public static final int container;

    public static final int content = 2131230885;

    public static final int contentPanel = 2131230886;

    /**
     * controls_container (blank, 2131230887) sits between the inline contentPanel (2131230886) and
     * coordinator (2131230888). A single run of values can mix both kinds of field.
     */
    public static final int controls_container;

    public static final int coordinator = 2131230888;

    public static final int country_autocomplete = 2131230889;

    public static final int country_autocomplete_aaw = 2131230890;

    public static final int country_text_input_layout = 2131230891;

    public static final int custom = 2131230892;

    public static final int customPanel = 2131230893;

    public static final int cut = 2131230894;

    public static final int cvc_edit_text = 2131230895;

    public static final int cvc_text_input_layout = 2131230896;

    public static final int czv_entry_view = 2131230897;

    public static final int czv_header = 2131230898;

    public static final int czv_info = 2131230899;

    public static final int czv_resend_button = 2131230900;

    public static final int czv_submit_button = 2131230901;

    public static final int czv_whitelist_no_button = 2131230902;

    public static final int czv_whitelist_radio_group = 2131230903;

    public static final int czv_whitelist_yes_button = 2131230904;

    public static final int czv_whitelisting_label = 2131230905;

    public static final int dark = 2131230906;

    public static final int date_picker_actions = 2131230907;

    public static final int decor_content_parent = 2131230908;

    public static final int default_activity_button = 2131230909;

    public static final int description = 2131230910;

    public static final int design_bottom_sheet = 2131230911;

    public static final int design_menu_item_action_area = 2131230912;

    public static final int design_menu_item_action_area_stub = 2131230913;

    public static final int design_menu_item_text = 2131230914;

    public static final int design_navigation_view = 2131230915;

    public static final int details = 2131230916;

    public static final int dialog_button = 2131230917;

    /**
     * directions_info_label_tv is a blank final at 2131230920. The previous field, dialog_button,
     * is 2131230917, and the next, display_always, is 2131230922.
     */
    public static final int directions_info_label_tv;

    public static final int display_always = 2131230922;

    public static final int donate_with = 2131230923;

    public static final int donate_with_google = 2131230924;

    public static final int dropdown_menu = 2131230925;

    public static final int edit_query = 2131230926;

    /**
     * edit_text is a blank final at 2131230927, between the inline edit_query (2131230926) and
     * email_edit_text (2131230928).
     */
    public static final int edit_text;

    public static final int email_edit_text = 2131230928;

    public static final int email_text_input_layout = 2131230929;

    public static final int end = 2131230930;

    public static final int end_padder = 2131230931;

    /**
     * The et_ fields begin at 2131230986, while end_padder just above is 2131230931, so the 54
     * values from 2131230932 to 2131230985 are not used in this class.
     */
    public static final int et_address_line_one_aaw = 2131230986;

    public static final int et_address_line_two_aaw = 2131230987;

    public static final int et_card_number = 2131230988;

    public static final int et_city_aaw = 2131230989;

    public static final int et_cvc = 2131230990;

    public static final int et_expiry = 2131230991;

    public static final int et_name_aaw = 2131230992;

    public static final int et_phone_number_aaw = 2131230993;

    public static final int et_postal_code = 2131230994;

    public static final int et_postal_code_aaw = 2131230995;

    public static final int et_state_aaw = 2131230996;

    public static final int expand_activities_button = 2131230998;

    public static final int expand_arrow = 2131230999;

    public static final int expand_container = 2131231000;

    public static final int expand_label = 2131231001;

    public static final int expand_text = 2131231002;

    public static final int expanded_menu = 2131231003;

    public static final int expiry_date_edit_text = 2131231004;

    public static final int expiry_date_text_input_layout = 2131231005;

    public static final int fade = 2131231006;

    public static final int fill = 2131231007;

    public static final int filled = 2131231010;

    public static final int filter_chip = 2131231011;

    public static final int fixed = 2131231013;

    public static final int forever = 2131231014;

    public static final int fpx_list = 2131231015;

    public static final int fragment_container_view_tag = 2131231016;

    /**
     * fragment_tab_host is a blank final at 2131231017, one after fragment_container_view_tag at
     * 2131231016.
     */
    public static final int fragment_tab_host;

    public static final int ghost_view = 2131231018;

    public static final int ghost_view_holder = 2131231019;

    public static final int gone = 2131231020;

    public static final int googleMaterial2 = 2131231021;

    public static final int google_wallet_classic = 2131231022;

    public static final int google_wallet_grayscale = 2131231023;

    public static final int google_wallet_monochrome = 2131231024;

    public static final int grayscale = 2131231025;

    public static final int group_divider = 2131231026;

    /**
     * handle is a blank final at 2131231028. group_divider before it is 2131231026 and holo_dark
     * after it is 2131231030.
     */
    public static final int handle;

    public static final int holo_dark = 2131231030;

    public static final int holo_light = 2131231031;

    public static final int home = 2131231032;

    public static final int hybrid = 2131231034;

    public static final int icon = 2131231035;

    public static final int icon_group = 2131231036;

    public static final int icon_only = 2131231037;

    /**
     * ideal_img is a blank final at 2131231038, and image follows at 2131231040. Within the imv
     * and inner_container names, imv_content (2131231041), imv_up (2131231042) and inner_container
     * (2131231045) are blank as well.
     */
    public static final int ideal_img;

    public static final int image = 2131231040;

    public static final int imv_content;

    public static final int imv_up;

    public static final int info = 2131231043;

    public static final int inline = 2131231044;

    public static final int inner_container;

    public static final int interface_view = 2131231046;

    public static final int invisible = 2131231047;

    public static final int issuer_image = 2131231048;

    public static final int italic = 2131231049;

    public static final int item_touch_helper_previous_elevation = 2131231050;

    public static final int label = 2131231051;

    public static final int labeled = 2131231052;

    public static final int large = 2131231053;

    public static final int largeLabel = 2131231054;

    public static final int left = 2131231055;

    public static final int light = 2131231056;

    /**
     * line1 is 2131231057 and line3 is 2131231058: the values are consecutive even though the
     * suffixes skip 2. Consecutive values do not mean the names are adjacent in any other sense.
     */
    public static final int line1 = 2131231057;

    public static final int line3 = 2131231058;

    public static final int listMode = 2131231059;

    public static final int list_item = 2131231060;

    /**
     * loading_spinner is a blank final at 2131231061. list_item before it is 2131231060 and
     * logo_only after it is 2131231063.
     */
    public static final int loading_spinner;

    public static final int logo_only = 2131231063;

    public static final int mandate_acceptance_text_view = 2131231064;

    public static final int masked = 2131231065;

    public static final int masked_card_item = 2131231066;

    public static final int match_parent = 2131231067;

    public static final int material = 2131231068;

    public static final int media_actions = 2131231069;

    public static final int message = 2131231070;

    public static final int mini = 2131231072;

    public static final int monochrome = 2131231073;

    public static final int month_grid = 2131231074;

    public static final int month_navigation_bar = 2131231075;

    public static final int month_navigation_fragment_toggle = 2131231076;

    public static final int month_navigation_next = 2131231077;

    public static final int month_navigation_previous = 2131231078;

    public static final int month_title = 2131231079;

    public static final int mtrl_calendar_day_selector_frame = 2131231080;

    public static final int mtrl_calendar_days_of_week = 2131231081;

    public static final int mtrl_calendar_frame = 2131231082;

    public static final int mtrl_calendar_main_pane = 2131231083;

    public static final int mtrl_calendar_months = 2131231084;

    public static final int mtrl_calendar_selection_frame = 2131231085;

    public static final int mtrl_calendar_text_input_frame = 2131231086;

    public static final int mtrl_calendar_year_selector_frame = 2131231087;

    public static final int mtrl_card_checked_layer_id = 2131231088;

    public static final int mtrl_child_content_container = 2131231089;

    public static final int mtrl_internal_children_alpha_tag = 2131231090;

    public static final int mtrl_picker_fullscreen = 2131231091;

    public static final int mtrl_picker_header = 2131231092;

    public static final int mtrl_picker_header_selection_text = 2131231093;

    public static final int mtrl_picker_header_title_and_selection = 2131231094;

    public static final int mtrl_picker_header_toggle = 2131231095;

    public static final int mtrl_picker_text_input_date = 2131231096;

    public static final int mtrl_picker_text_input_range_end = 2131231097;

    public static final int mtrl_picker_text_input_range_start = 2131231098;

    public static final int mtrl_picker_title_text = 2131231099;

    public static final int multiply = 2131231100;

    /**
     * my_location_button is a blank final at 2131231101, between multiply (2131231100) and name
     * (2131231102).
     */
    public static final int my_location_button;

    public static final int name = 2131231102;

    public static final int name_edit_text = 2131231103;

    public static final int name_text_input_layout = 2131231104;

    public static final int navigation_header_container = 2131231105;

    public static final int never_display = 2131231107;

    public static final int none = 2131231109;

    public static final int normal = 2131231110;

    public static final int notification_background = 2131231111;

    public static final int notification_main_column = 2131231112;

    public static final int notification_main_column_container = 2131231113;

    public static final int off = 2131231114;

    public static final int on = 2131231115;

    public static final int open_graph = 2131231116;

    public static final int outline = 2131231117;

    public static final int packed = 2131231118;

    public static final int page = 2131231119;

    /**
     * page_indicator is a blank final at 2131231120, between page (2131231119) and parallax
     * (2131231121).
     */
    public static final int page_indicator;

    public static final int parallax = 2131231121;

    public static final int parent = 2131231122;

    public static final int parentPanel = 2131231123;

    public static final int parent_matrix = 2131231124;

    public static final int password_toggle = 2131231125;

    /**
     * The six pay_ fields from pay_button to pay_with_text_suffix are blank finals with the
     * contiguous values 2131231126 to 2131231131. payment_system_image continues inline at
     * 2131231132.
     */
    public static final int pay_button;

    public static final int pay_by_card_button;

    public static final int pay_by_google_pay_button;

    public static final int pay_by_ideal;

    public static final int pay_with_text_prefix;

    public static final int pay_with_text_suffix;

    public static final int payment_system_image = 2131231132;

    /**
     * pb_loading_overlay is a blank final at 2131231133. percent follows at 2131231135.
     */
    public static final int pb_loading_overlay;

    public static final int percent = 2131231135;

    public static final int pin = 2131231136;

    public static final int postal_code_edit_text = 2131231137;

    public static final int postal_code_text_input_layout = 2131231138;

    public static final int price = 2131231139;

    public static final int production = 2131231140;

    /**
     * progress_bar (2131231141) and progress_loader (2131231144) are blank, while
     * progress_circular and progress_horizontal between them are inline. Moving a field from one
     * form to the other keeps its value but changes whether readers hold an inlined copy or load
     * the field.
     */
    public static final int progress_bar;

    public static final int progress_circular = 2131231142;

    public static final int progress_horizontal = 2131231143;

    public static final int progress_loader;

    public static final int push_container;

    public static final int radio = 2131231146;

    public static final int recycler = 2131231147;

    public static final int right = 2131231148;

    public static final int right_icon = 2131231149;

    public static final int right_side = 2131231150;

    public static final int root = 2131231151;

    /**
     * root_linear_layout_view is a blank final at 2131231152, between root (2131231151) and
     * rounded (2131231153).
     */
    public static final int root_linear_layout_view;

    public static final int rounded = 2131231153;

    public static final int sandbox = 2131231154;

    public static final int satellite = 2131231155;

    public static final int save_non_transition_alpha = 2131231156;

    public static final int save_overlay_view = 2131231157;

    public static final int scale = 2131231158;

    public static final int screen = 2131231159;

    /**
     * scrollIndicatorDown (2131231161), scrollIndicatorUp, scrollView (2131231163) and then
     * scrollable (2131231164) follow character codes: 'I' (73) < 'V' (86) < 'a' (97).
     */
    public static final int scrollIndicatorDown = 2131231161;

    public static final int scrollIndicatorUp = 2131231162;

    public static final int scrollView = 2131231163;

    public static final int scrollable = 2131231164;

    public static final int search_badge = 2131231165;

    public static final int search_bar = 2131231166;

    public static final int search_button = 2131231167;

    public static final int search_close_btn = 2131231168;

    public static final int search_edit_frame = 2131231169;

    public static final int search_go_btn = 2131231170;

    public static final int search_mag_icon = 2131231171;

    public static final int search_plate = 2131231172;

    public static final int search_src_text = 2131231173;

    public static final int search_voice_btn = 2131231174;

    public static final int second_row_layout = 2131231175;

    /**
     * section_title_tv is a blank final at 2131231176, between second_row_layout (2131231175) and
     * select_dialog_listview (2131231177).
     */
    public static final int section_title_tv;

    public static final int select_dialog_listview = 2131231177;

    public static final int select_group = 2131231178;

    public static final int select_shipping_method_widget = 2131231179;

    public static final int selected = 2131231180;

    public static final int selected_icon = 2131231181;

    public static final int selectionDetails = 2131231182;

    public static final int shipping_flow_viewpager = 2131231183;

    public static final int shipping_info_widget = 2131231184;

    public static final int shipping_methods = 2131231185;

    public static final int shortcut = 2131231186;

    public static final int slide = 2131231191;

    public static final int small = 2131231192;

    public static final int smallLabel = 2131231193;

    public static final int snackbar_action = 2131231194;

    public static final int snackbar_text = 2131231195;

    public static final int spacer = 2131231198;

    public static final int special_effects_controller_view_tag = 2131231199;

    public static final int split_action_bar = 2131231200;

    public static final int spread = 2131231201;

    public static final int spread_inside = 2131231202;

    public static final int src_atop = 2131231203;

    public static final int src_in = 2131231204;

    public static final int src_over = 2131231205;

    public static final int standard = 2131231206;

    public static final int start = 2131231207;

    public static final int status_bar_latest_event_content = 2131231208;

    public static final int stretch = 2131231209;

    public static final int strict_sandbox = 2131231210;

    public static final int stripe_3ds2_default_challenge_zone_select_view_id = 2131231211;

    public static final int stripe_add_payment_method_footer = 2131231212;

    public static final int stripe_add_payment_method_form = 2131231213;

    /**
     * stripe_card_details_widget is a blank final at 2131231214. It is the only blank final among
     * the stripe_ names, which otherwise run inline from 2131231211 to 2131231217.
     */
    public static final int stripe_card_details_widget;

    public static final int stripe_default_reader_id = 2131231215;

    public static final int stripe_payment_methods_add_card = 2131231216;

    public static final int stripe_payment_methods_add_fpx = 2131231217;

    public static final int submenuarrow = 2131231218;

    public static final int submit_area = 2131231219;

    public static final int tabMode = 2131231221;

    /**
     * table_group_footer_txt is a blank final at 2131231222, between tabMode (2131231221) and
     * tag_accessibility_actions (2131231223).
     */
    public static final int table_group_footer_txt;

    public static final int tag_accessibility_actions = 2131231223;

    public static final int tag_accessibility_clickable_spans = 2131231224;

    public static final int tag_accessibility_heading = 2131231225;

    public static final int tag_accessibility_pane_title = 2131231226;

    public static final int tag_screen_reader_focusable = 2131231227;

    public static final int tag_transition_group = 2131231228;

    public static final int tag_unhandled_key_event_manager = 2131231229;

    public static final int tag_unhandled_key_listeners = 2131231230;

    public static final int terrain = 2131231231;

    public static final int test = 2131231232;

    public static final int test_checkbox_android_button_tint = 2131231233;

    public static final int test_checkbox_app_button_tint = 2131231234;

    public static final int text = 2131231235;

    /**
     * text is 2131231235 and text2 is 2131231236. The next field, textSpacerNoButtons, is
     * 2131231238, so 2131231237 is unused here.
     */
    public static final int text2 = 2131231236;

    public static final int textSpacerNoButtons = 2131231238;

    public static final int textSpacerNoTitle = 2131231239;

    public static final int textView = 2131231241;

    public static final int text_entry = 2131231245;

    public static final int text_input_card_number = 2131231246;

    public static final int text_input_cvc = 2131231247;

    public static final int text_input_end_icon = 2131231248;

    public static final int text_input_expiry_date = 2131231249;

    public static final int text_input_start_icon = 2131231250;

    public static final int textinput_counter = 2131231251;

    public static final int textinput_error = 2131231252;

    public static final int textinput_helper_text = 2131231253;

    public static final int time = 2131231254;

    public static final int title = 2131231255;

    public static final int titleDividerNoCustom = 2131231256;

    public static final int title_template = 2131231257;

    public static final int tl_address_line1_aaw = 2131231258;

    public static final int tl_address_line2_aaw = 2131231259;

    public static final int tl_card_number = 2131231260;

    public static final int tl_city_aaw = 2131231261;

    public static final int tl_cvc = 2131231262;

    public static final int tl_expiry = 2131231263;

    public static final int tl_name_aaw = 2131231264;

    public static final int tl_phone_number_aaw = 2131231265;

    public static final int tl_postal_code = 2131231266;

    public static final int tl_postal_code_aaw = 2131231267;

    public static final int tl_state_aaw = 2131231268;

    /**
     * toolbar is a blank final at 2131231269. tv_toolbar further down is a separate blank final at
     * 2131231278, so the two names refer to different values.
     */
    public static final int toolbar;

    public static final int top = 2131231270;

    public static final int topPanel = 2131231271;

    public static final int touch_outside = 2131231272;

    public static final int transition_current_scene = 2131231273;

    public static final int transition_layout_save = 2131231274;

    public static final int transition_position = 2131231275;

    public static final int transition_scene_layoutid_cache = 2131231276;

    public static final int transition_transform = 2131231277;

    public static final int tv_toolbar;

    public static final int unchecked = 2131231279;

    /**
     * uneven_terrain_btn is a blank final at 2131231280. Its neighbours, unchecked (2131231279)
     * and uniform (2131231281), are inline.
     */
    public static final int uneven_terrain_btn;

    public static final int uniform = 2131231281;

    public static final int unknown = 2131231282;

    public static final int unlabeled = 2131231283;

    public static final int up = 2131231284;

    public static final int view_offset_helper = 2131231286;

    public static final int view_stub = 2131231287;

    public static final int view_tree_lifecycle_owner = 2131231288;

    public static final int view_tree_saved_state_registry_owner = 2131231289;

    public static final int view_tree_view_model_store_owner = 2131231290;

    public static final int visible = 2131231291;

    public static final int visible_removing_fragment_view_tag = 2131231292;

    /**
     * web_nav_bar, web_view and webview are blank finals at 2131231293, 2131231294 and 2131231296.
     * web_view and webview differ only by an underscore but hold different values, and
     * web_view_container (2131231295) sits between them.
     */
    public static final int web_nav_bar;

    public static final int web_view;

    public static final int web_view_container = 2131231295;

    public static final int webview;

    public static final int why_arrow = 2131231297;

    public static final int why_container = 2131231298;

    public static final int why_label = 2131231299;

    public static final int why_text = 2131231300;

    public static final int wide = 2131231301;

    public static final int window = 2131231302;

    public static final int wrap = 2131231304;

    /**
     * Holds the largest value, 2131231305, which is well below Integer.MAX_VALUE (2147483647), so
     * every field fits in an int.
     */
    public static final int wrap_content = 2131231305;

    // Assigned at class initialization, so these ids are not compile-time constants.
    static {
        // Runs once, when the class is initialized. A read of any blank field in this class
        // triggers that initialization. Reads of the inline constant fields do not, because their
        // values are already copied into the reading code. Each of the 50 blank finals declared
        // above is assigned exactly once here; the compiler rejects a missing or repeated
        // assignment.
        background_image = 2131230808;
        base_container = 2131230810;
        base_map_view = 2131230811;
        bottom_navigation = 2131230817;
        btn_nav_back = 2131230828;
        btn_nav_forward = 2131230829;
        btn_nav_open_browser = 2131230830;
        btn_nav_reload = 2131230831;
        category_selector_btn = 2131230848;
        cell_content = 2131230849;
        cell_icon_imv = 2131230850;
        cell_subtitle_tv = 2131230851;
        cell_title_tv = 2131230852;
        checkmark = 2131230860;
        clear_button = 2131230865;
        collection_cell_holder = 2131230870;
        config_recycler_v = 2131230881;
        container = 2131230884;
        controls_container = 2131230887;
        directions_info_label_tv = 2131230920;
        edit_text = 2131230927;
        fragment_tab_host = 2131231017;
        handle = 2131231028;
        ideal_img = 2131231038;
        imv_content = 2131231041;
        imv_up = 2131231042;
        inner_container = 2131231045;
        loading_spinner = 2131231061;
        my_location_button = 2131231101;
        page_indicator = 2131231120;
        pay_button = 2131231126;
        pay_by_card_button = 2131231127;
        pay_by_google_pay_button = 2131231128;
        pay_by_ideal = 2131231129;
        pay_with_text_prefix = 2131231130;
        pay_with_text_suffix = 2131231131;
        pb_loading_overlay = 2131231133;
        progress_bar = 2131231141;
        progress_loader = 2131231144;
        push_container = 2131231145;
        root_linear_layout_view = 2131231152;
        section_title_tv = 2131231176;
        stripe_card_details_widget = 2131231214;
        table_group_footer_txt = 2131231222;
        toolbar = 2131231269;
        tv_toolbar = 2131231278;
        uneven_terrain_btn = 2131231280;
        web_nav_bar = 2131231293;
        web_view = 2131231294;
        // The last assignment in the block. Its value, 2131231296, lies between web_view_container
        // (2131231295) and why_arrow (2131231297), so the ascending order continues after the
        // static block.
        webview = 2131231296;
    }
}
