/*
 * Maps names to fixed int values. It is one final class whose only members are public static final
 * int fields, each set from a literal, with no methods and no state that changes. Code elsewhere
 * reads a field by name, for example StringResources.app_name, and gets its int. Nothing here
 * links one field to another, so the table does its work only through the values it hands out. The
 * 432 values run without gaps from 2131492864 to 2131493295, rising by one per declaration, so no
 * two names share a value. Reading a field needs no call order and runs no logic, because each
 * field is a constant variable that the compiler copies into the reading class.
 */
package com.mellelio.ogledai;

/**
 * The class is final, so it cannot be subclassed. No constructor is written, so Java supplies a
 * public no-argument one, but an instance carries nothing because every member is static. Each
 * field meets the Java rules for a constant variable: static, final, primitive and set from a
 * literal. The compiler therefore copies the value into every class that reads it. After a value
 * here changes, classes that use it must be recompiled, or they keep the old number.
 */
public final class StringResources {
    /**
     * This is the lowest value in the table and the base for all the rest: each field's value
     * equals 2131492864 plus its zero-based position in declaration order. For example, app_name
     * is the 46th field, at position 45, so 2131492864 + 45 = 2131492909, which is what it holds.
     * The same sum gives the last field, yes, at position 431: 2131492864 + 431 = 2131493295.
     */
    public static final int abc_action_bar_home_description = 2131492864;
    public static final int abc_action_bar_home_description_format = 2131492865;
    public static final int abc_action_bar_home_subtitle_description_format = 2131492866;
    public static final int abc_action_bar_up_description = 2131492867;
    public static final int abc_action_menu_overflow_description = 2131492868;
    public static final int abc_action_mode_done = 2131492869;
    public static final int abc_activity_chooser_view_see_all = 2131492870;
    public static final int abc_activitychooserview_choose_application = 2131492871;
    public static final int abc_searchview_description_clear = 2131492872;
    public static final int abc_searchview_description_query = 2131492873;
    public static final int abc_searchview_description_search = 2131492874;
    public static final int abc_searchview_description_submit = 2131492875;
    public static final int abc_searchview_description_voice = 2131492876;
    public static final int abc_shareactionprovider_share_with = 2131492877;
    public static final int abc_shareactionprovider_share_with_application = 2131492878;
    /**
     * This is the last of the sixteen fields that start with abc_. That group spans 2131492864 to
     * 2131492879, so 2131492879 - 2131492864 + 1 = 16 values, one per field. The next name picks
     * up at 2131492880 with no gap.
     */
    public static final int abc_toolbar_collapse_description = 2131492879;
    /**
     * The unprefixed names begin here with 2131492880, which is 2131492864 + 16. Numbering carries
     * straight across prefix groups, so a field's place in the list fixes its value, not its
     * prefix. Moving a group to another place would shift every value in it.
     */
    public static final int about_us = 2131492880;
    public static final int accept = 2131492881;
    public static final int accepting_terms = 2131492882;
    public static final int action_add = 2131492883;
    public static final int action_add_hidden = 2131492884;
    public static final int action_contact = 2131492885;
    public static final int action_crash_send_report = 2131492886;
    public static final int action_edit = 2131492887;
    public static final int action_email = 2131492888;
    public static final int action_open = 2131492889;
    public static final int action_refresh = 2131492890;
    public static final int action_remove = 2131492891;
    public static final int action_search = 2131492892;
    public static final int action_send_all = 2131492893;
    public static final int action_settings = 2131492894;
    public static final int action_sort = 2131492895;
    public static final int action_theta_scan = 2131492896;
    public static final int add_contact = 2131492897;
    public static final int add_name = 2131492898;
    public static final int add_remove_favs = 2131492899;
    public static final int add_text_and_click_login = 2131492900;
    public static final int add_valid_email = 2131492901;
    public static final int add_your_email = 2131492902;
    /**
     * This field is at position 39 in declaration order, so its value is 2131492864 + 39 =
     * 2131492903. After an edit, checking a few fields against base plus position shows quickly
     * whether a number was skipped or repeated earlier in the list.
     */
    public static final int alert_error_title = 2131492903;
    public static final int all_offers_uploaded = 2131492904;
    public static final int allow_3g_connections = 2131492905;
    public static final int allow_push_notifications = 2131492906;
    public static final int any_filter = 2131492907;
    public static final int api_alert_invalid_auth = 2131492908;
    /**
     * These are plain ints, so two names compare equal only when their numbers match. With the
     * gap-free numbering, app_name (2131492909) equals no other field here. That lets callers use
     * any of these fields as separate case labels in one switch. A repeated value would make such
     * a switch fail to compile as a duplicate case label.
     */
    public static final int app_name = 2131492909;
    public static final int area = 2131492910;
    public static final int area_formatted = 2131492911;
    public static final int area_range = 2131492912;
    public static final int buildings = 2131492913;
    public static final int button_accept = 2131492914;
    public static final int button_cancel = 2131492915;
    public static final int button_find_homes = 2131492916;
    public static final int button_manage_prop_pictures_photo_shoot = 2131492917;
    public static final int button_manage_prop_pictures_sel_from_phone = 2131492918;
    public static final int button_near = 2131492919;
    public static final int button_new_search = 2131492920;
    public static final int button_rent = 2131492921;
    public static final int button_reset = 2131492922;
    public static final int button_sales = 2131492923;
    public static final int button_save = 2131492924;
    public static final int button_share = 2131492925;
    public static final int button_title_in_favs = 2131492926;
    public static final int calc_credit_title = 2131492927;
    public static final int calc_taxes_title = 2131492928;
    public static final int calculate = 2131492929;
    public static final int calculator_bank_tax = 2131492930;
    public static final int calculator_copy = 2131492931;
    public static final int calculator_credit = 2131492932;
    public static final int calculator_declaration = 2131492933;
    public static final int calculator_municipality = 2131492934;
    public static final int calculator_notarial_tax = 2131492935;
    public static final int calculator_percent = 2131492936;
    public static final int calculator_period = 2131492937;
    public static final int calculator_price = 2131492938;
    public static final int calculator_registration = 2131492939;
    public static final int calculator_total = 2131492940;
    public static final int calculator_year = 2131492941;
    public static final int calculator_years = 2131492942;
    public static final int calculator_мonthly_payment = 2131492943;
    public static final int camera_shoot = 2131492944;
    public static final int cancel_button_title = 2131492945;
    public static final int cancelling_sending = 2131492946;
    public static final int cannot_write_to_folder = 2131492947;
    public static final int cant_dial_number = 2131492948;
    public static final int choose_city_areas = 2131492949;
    public static final int choose_filter_options = 2131492950;
    public static final int choose_filter_prop_options = 2131492951;
    public static final int city_area = 2131492952;
    public static final int close = 2131492953;
    public static final int close_button_title = 2131492954;
    public static final int close_offer = 2131492955;
    /**
     * A block of 29 fields with a shared prefix starts here and ends at
     * com_facebook_usersettingsfragment_not_logged_in, holding 2131492956 through 2131492984
     * (2131492984 - 2131492956 + 1 = 29). The prefix is only part of each identifier; the compiler
     * sees no grouping, so these fields behave exactly like the unprefixed ones around them.
     */
    public static final int com_facebook_choose_friends = 2131492956;
    public static final int com_facebook_dialogloginactivity_ok_button = 2131492957;
    public static final int com_facebook_image_download_unknown_error = 2131492958;
    public static final int com_facebook_internet_permission_error_message = 2131492959;
    public static final int com_facebook_internet_permission_error_title = 2131492960;
    public static final int com_facebook_like_button_liked = 2131492961;
    public static final int com_facebook_like_button_not_liked = 2131492962;
    public static final int com_facebook_loading = 2131492963;
    public static final int com_facebook_loginview_cancel_action = 2131492964;
    public static final int com_facebook_loginview_log_in_button = 2131492965;
    public static final int com_facebook_loginview_log_out_action = 2131492966;
    public static final int com_facebook_loginview_log_out_button = 2131492967;
    public static final int com_facebook_loginview_logged_in_as = 2131492968;
    public static final int com_facebook_loginview_logged_in_using_facebook = 2131492969;
    public static final int com_facebook_logo_content_description = 2131492970;
    public static final int com_facebook_nearby = 2131492971;
    public static final int com_facebook_picker_done_button_text = 2131492972;
    public static final int com_facebook_placepicker_subtitle_catetory_only_format = 2131492973;
    public static final int com_facebook_placepicker_subtitle_format = 2131492974;
    public static final int com_facebook_placepicker_subtitle_were_here_only_format = 2131492975;
    public static final int com_facebook_requesterror_password_changed = 2131492976;
    public static final int com_facebook_requesterror_permissions = 2131492977;
    public static final int com_facebook_requesterror_reconnect = 2131492978;
    public static final int com_facebook_requesterror_relogin = 2131492979;
    public static final int com_facebook_requesterror_web_login = 2131492980;
    public static final int com_facebook_tooltip_default = 2131492981;
    public static final int com_facebook_usersettingsfragment_log_in_button = 2131492982;
    public static final int com_facebook_usersettingsfragment_logged_in = 2131492983;
    public static final int com_facebook_usersettingsfragment_not_logged_in = 2131492984;
    /**
     * A block of 28 fields starting with common_ runs from here through
     * common_signin_button_text_long, holding 2131492985 to 2131493012 (2131493012 - 2131492985 +
     * 1 = 28). Like every field in the class, these are public, so any class can read them. The
     * final modifier blocks reassignment, so the value seen at runtime is always the literal
     * written here.
     */
    public static final int common_android_wear_notification_needs_update_text = 2131492985;
    public static final int common_android_wear_update_text = 2131492986;
    public static final int common_android_wear_update_title = 2131492987;
    public static final int common_google_play_services_enable_button = 2131492988;
    public static final int common_google_play_services_enable_text = 2131492989;
    public static final int common_google_play_services_enable_title = 2131492990;
    public static final int common_google_play_services_error_notification_requested_by_msg = 2131492991;
    public static final int common_google_play_services_install_button = 2131492992;
    public static final int common_google_play_services_install_text_phone = 2131492993;
    public static final int common_google_play_services_install_text_tablet = 2131492994;
    public static final int common_google_play_services_install_title = 2131492995;
    public static final int common_google_play_services_invalid_account_text = 2131492996;
    public static final int common_google_play_services_invalid_account_title = 2131492997;
    public static final int common_google_play_services_needs_enabling_title = 2131492998;
    public static final int common_google_play_services_network_error_text = 2131492999;
    /**
     * Going from 2131492999 above to 2131493000 here is an ordinary step of one. Nothing in this
     * class treats the change in digit count as special; each field is still base plus position,
     * 2131492864 + 136.
     */
    public static final int common_google_play_services_network_error_title = 2131493000;
    public static final int common_google_play_services_notification_needs_installation_title = 2131493001;
    public static final int common_google_play_services_notification_needs_update_title = 2131493002;
    public static final int common_google_play_services_notification_ticker = 2131493003;
    public static final int common_google_play_services_unknown_issue = 2131493004;
    public static final int common_google_play_services_unsupported_text = 2131493005;
    public static final int common_google_play_services_unsupported_title = 2131493006;
    public static final int common_google_play_services_update_button = 2131493007;
    public static final int common_google_play_services_update_text = 2131493008;
    public static final int common_google_play_services_update_title = 2131493009;
    public static final int common_open_on_phone = 2131493010;
    public static final int common_signin_button_text = 2131493011;
    public static final int common_signin_button_text_long = 2131493012;
    /**
     * This field is at position 149, so its value is 2131492864 + 149 = 2131493013. That matches
     * the literal, which confirms that the numbering has no gap through the two prefixed blocks
     * above.
     */
    public static final int confirm_del_offer = 2131493013;
    public static final int connection_error = 2131493014;
    public static final int contact_type_agency = 2131493015;
    public static final int contact_type_agent = 2131493016;
    public static final int contact_type_other = 2131493017;
    public static final int contact_type_private_owner = 2131493018;
    public static final int contacts = 2131493019;
    public static final int cost = 2131493020;
    public static final int could_not_change_3g_setting = 2131493021;
    public static final int could_not_make_favorite = 2131493022;
    public static final int could_not_save_image = 2131493023;
    public static final int could_not_take_image = 2131493024;
    public static final int create_calendar_message = 2131493025;
    public static final int create_calendar_title = 2131493026;
    public static final int credit_calculator = 2131493027;
    public static final int date_published = 2131493028;
    public static final int decline = 2131493029;
    public static final int directions_label = 2131493030;
    public static final int distance_to = 2131493031;
    public static final int draw = 2131493032;
    public static final int drawer_close = 2131493033;
    public static final int drawer_open = 2131493034;
    public static final int edit_gallery_item_title_hint = 2131493035;
    public static final int edit_offer = 2131493036;
    public static final int email = 2131493037;
    public static final int email_address = 2131493038;
    public static final int enter_all_fields = 2131493039;
    public static final int err_could_not_login = 2131493040;
    /**
     * Java identifiers are case sensitive, so fbLogin (2131493041) and the names starting fb_ just
     * below (from 2131493042) are separate fields. A reference must match the spelling and case
     * exactly, or compilation fails. No lookup by text or by ignoring case happens here.
     */
    public static final int fbLogin = 2131493041;
    public static final int fb_disconnected = 2131493042;
    public static final int fb_post_button_title = 2131493043;
    public static final int fb_post_dialog_title = 2131493044;
    public static final int feedback = 2131493045;
    public static final int feedback_additional_info = 2131493046;
    public static final int feedback_comments = 2131493047;
    public static final int feedback_hint = 2131493048;
    public static final int feedback_more_info_text = 2131493049;
    public static final int feedback_posted = 2131493050;
    public static final int feedback_sent_notification = 2131493051;
    public static final int feedback_text = 2131493052;
    public static final int feedback_title = 2131493053;
    public static final int fences_map = 2131493054;
    public static final int filter = 2131493055;
    public static final int filter_private_owners = 2131493056;
    public static final int filter_saved = 2131493057;
    /**
     * These four sort fields hold adjacent numbers, 2131493058 to 2131493061. Subtracting
     * 2131493058 turns them into 0 to 3; filter_sort_by_price, for instance, gives 2131493060 -
     * 2131493058 = 2. That mapping holds only while these four stay in this order with no field
     * placed between them.
     */
    public static final int filter_sort_by_area = 2131493058;
    public static final int filter_sort_by_date = 2131493059;
    public static final int filter_sort_by_price = 2131493060;
    public static final int filter_sort_by_type = 2131493061;
    public static final int filter_vip_prop = 2131493062;
    public static final int filter_with_hd_images = 2131493063;
    public static final int filter_with_images = 2131493064;
    public static final int filters = 2131493065;
    public static final int floor = 2131493066;
    public static final int floor_range = 2131493067;
    public static final int for_rental = 2131493068;
    public static final int for_sale = 2131493069;
    public static final int forgot_password = 2131493070;
    public static final int from = 2131493071;
    public static final int from_email = 2131493072;
    public static final int from_name = 2131493073;
    public static final int gallery = 2131493074;
    public static final int generic_settings = 2131493075;
    public static final int glshare_descr = 2131493076;
    public static final int glshare_title = 2131493077;
    public static final int glshare_tweet = 2131493078;
    public static final int google_play_services_must_be_installed = 2131493079;
    public static final int gplusLogin = 2131493080;
    public static final int group_calculators = 2131493081;
    public static final int group_my_wish_list = 2131493082;
    public static final int group_other = 2131493083;
    public static final int group_search = 2131493084;
    public static final int hd_offer_tag_title = 2131493085;
    public static final int help = 2131493086;
    public static final int image_added_to_prop = 2131493087;
    public static final int image_deleted = 2131493088;
    public static final int indoor = 2131493089;
    public static final int information = 2131493090;
    public static final int internet_conn_required = 2131493091;
    public static final int invalid_email = 2131493092;
    public static final int invalid_last_name = 2131493093;
    public static final int invalid_message = 2131493094;
    public static final int invalid_name = 2131493095;
    public static final int invalid_password1 = 2131493096;
    public static final int invalid_password2 = 2131493097;
    public static final int invalid_terms = 2131493098;
    public static final int kind_rental = 2131493099;
    public static final int kind_sale = 2131493100;
    public static final int lang_bg = 2131493101;
    public static final int lang_change_notice = 2131493102;
    public static final int lang_en = 2131493103;
    public static final int last_name = 2131493104;
    public static final int last_open = 2131493105;
    public static final int last_searches = 2131493106;
    public static final int last_submit_error = 2131493107;
    /**
     * The four layer_ fields hold 2131493108 through 2131493111, again in declaration order, so
     * layer_terrain = 2131493108 + 3. The bare layers and layers_title fields that follow carry on
     * from 2131493112 and are not part of that four-value run.
     */
    public static final int layer_hybrid = 2131493108;
    public static final int layer_normal = 2131493109;
    public static final int layer_satellite = 2131493110;
    public static final int layer_terrain = 2131493111;
    public static final int layers = 2131493112;
    public static final int layers_title = 2131493113;
    public static final int less = 2131493114;
    public static final int lesson_title = 2131493115;
    public static final int list = 2131493116;
    public static final int location_services_disabled = 2131493117;
    public static final int login = 2131493118;
    public static final int login_error = 2131493119;
    public static final int login_title = 2131493120;
    public static final int logout = 2131493121;
    /**
     * This field is at position 258, so its value is 2131492864 + 258 = 2131493122. Every field
     * from here to the end keeps the same rule. An edit that breaks the rule for one field shifts
     * the check for all fields after it.
     */
    public static final int manage_offer_validation_error = 2131493122;
    public static final int manage_prop_details_title = 2131493123;
    public static final int manage_prop_edit_options = 2131493124;
    public static final int manage_prop_gallery_save_prop_notice = 2131493125;
    public static final int manage_prop_location_title = 2131493126;
    public static final int manage_prop_options = 2131493127;
    public static final int manage_prop_pictures_title = 2131493128;
    public static final int manage_prop_type_req = 2131493129;
    public static final int manage_props_offer_saved_locally = 2131493130;
    public static final int map = 2131493131;
    public static final int map_bounding_rect_too_large = 2131493132;
    public static final int max = 2131493133;
    public static final int message = 2131493134;
    public static final int message_for_delete = 2131493135;
    public static final int message_registration_success = 2131493136;
    public static final int message_registration_success_2 = 2131493137;
    public static final int message_success_rrequest_password = 2131493138;
    public static final int min = 2131493139;
    public static final int more = 2131493140;
    public static final int my_location = 2131493141;
    public static final int my_offers = 2131493142;
    public static final int my_offers_tab_title = 2131493143;
    public static final int name = 2131493144;
    public static final int new_contact = 2131493145;
    public static final int next_image = 2131493146;
    public static final int night_mode = 2131493147;
    public static final int night_mode_details = 2131493148;
    public static final int no = 2131493149;
    public static final int no_camera_present = 2131493150;
    public static final int no_capture_activity = 2131493151;
    public static final int no_contacts = 2131493152;
    public static final int no_email_clients = 2131493153;
    public static final int no_image_selected = 2131493154;
    public static final int notes = 2131493155;
    /**
     * The name is used exactly as written. It is an ordinary int field holding 2131493156, like
     * its neighbours, not a null reference. An int field cannot hold null, and every field here is
     * a primitive int, so no read of this table can yield null.
     */
    public static final int nulll = 2131493156;
    public static final int offer_already_sent = 2131493157;
    public static final int offer_deleted_notice = 2131493158;
    public static final int offer_required_fields_missing = 2131493159;
    public static final int offer_submit_sending_data = 2131493160;
    public static final int offer_submit_sending_offers = 2131493161;
    public static final int offers = 2131493162;
    /**
     * The four offers_search_type_ fields hold 2131493163 to 2131493166, with any at the low end
     * and sales at the high end. Adding a fifth type between them would need new values for
     * everything after it, because the run has no free slot.
     */
    public static final int offers_search_type_any = 2131493163;
    public static final int offers_search_type_last_open = 2131493164;
    public static final int offers_search_type_rentals = 2131493165;
    public static final int offers_search_type_sales = 2131493166;
    /**
     * This field is at position 303, so its value is 2131492864 + 303 = 2131493167. That matches
     * the literal, so the table stays gap-free through the middle of the list.
     */
    public static final int ogledai_app_title = 2131493167;
    public static final int options_title = 2131493168;
    public static final int owner_image = 2131493169;
    public static final int owner_type_agent = 2131493170;
    public static final int owner_type_private = 2131493171;
    public static final int password = 2131493172;
    public static final int pending_offers_tab_title = 2131493173;
    public static final int phone = 2131493174;
    public static final int prev_image = 2131493175;
    public static final int price = 2131493176;
    public static final int price_range = 2131493177;
    public static final int private_owner = 2131493178;
    public static final int prop_added_to_favs = 2131493179;
    public static final int prop_cost_negotiable = 2131493180;
    /**
     * This starts 19 consecutive fields beginning with prop_manage_, holding 2131493181 to
     * 2131493199. Their positions, 317 through 335, give the same numbers; for example, 2131492864
     * + 317 = 2131493181 for the address label here.
     */
    public static final int prop_manage_data_label_address = 2131493181;
    public static final int prop_manage_data_label_agency = 2131493182;
    public static final int prop_manage_data_label_agent = 2131493183;
    public static final int prop_manage_data_label_area = 2131493184;
    public static final int prop_manage_data_label_building_type = 2131493185;
    public static final int prop_manage_data_label_currency = 2131493186;
    public static final int prop_manage_data_label_description = 2131493187;
    public static final int prop_manage_data_label_floor = 2131493188;
    public static final int prop_manage_data_label_kind = 2131493189;
    public static final int prop_manage_data_label_price = 2131493190;
    public static final int prop_manage_data_label_price_negotiable = 2131493191;
    public static final int prop_manage_data_label_price_sqm = 2131493192;
    public static final int prop_manage_data_label_private_notes = 2131493193;
    public static final int prop_manage_data_label_ref_id = 2131493194;
    public static final int prop_manage_data_label_title = 2131493195;
    public static final int prop_manage_data_label_type = 2131493196;
    public static final int prop_manage_location_label_city = 2131493197;
    public static final int prop_manage_location_label_city_area = 2131493198;
    public static final int prop_manage_location_label_country = 2131493199;
    public static final int prop_removed_from_favs = 2131493200;
    public static final int prop_share_tweet = 2131493201;
    public static final int prop_type = 2131493202;
    public static final int ref_id = 2131493203;
    public static final int refuse = 2131493204;
    public static final int register = 2131493205;
    public static final int registration = 2131493206;
    public static final int remove_offer = 2131493207;
    public static final int remove_offer_image = 2131493208;
    public static final int repeate_password = 2131493209;
    public static final int report_a_bug_confirm = 2131493210;
    public static final int report_a_bug_title = 2131493211;
    public static final int required_form_field = 2131493212;
    public static final int required_information = 2131493213;
    public static final int save_filter_dialog_title = 2131493214;
    public static final int save_filter_message = 2131493215;
    public static final int saved_offers = 2131493216;
    public static final int schools = 2131493217;
    public static final int search_filter_by_caption = 2131493218;
    public static final int search_title = 2131493219;
    public static final int search_total_found_count = 2131493220;
    public static final int security_error_device_descr = 2131493221;
    public static final int security_error_user_descr = 2131493222;
    public static final int select_an_option = 2131493223;
    public static final int selected_image = 2131493224;
    public static final int send = 2131493225;
    public static final int send_local_offer_to_server = 2131493226;
    public static final int sending_completed = 2131493227;
    public static final int sending_error = 2131493228;
    public static final int sending_offer_dialog_title = 2131493229;
    public static final int sending_offer_of_offer = 2131493230;
    public static final int sending_offers_completed = 2131493231;
    public static final int sending_sending_image = 2131493232;
    public static final int setting_choose_lang = 2131493233;
    public static final int settings = 2131493234;
    public static final int settings_app = 2131493235;
    public static final int settings_applied = 2131493236;
    public static final int share_post_cancelled = 2131493237;
    public static final int share_post_error = 2131493238;
    public static final int share_post_shared = 2131493239;
    public static final int similar_offers = 2131493240;
    public static final int single_prop_nearby_props_title = 2131493241;
    public static final int social_network_email_found = 2131493242;
    public static final int sort_by = 2131493243;
    /**
     * This field is at position 380, so its value is 2131492864 + 380 = 2131493244. A new field
     * inserted anywhere above it with a fresh number would break this sum for it and every later
     * field, unless all of them were renumbered. Reusing a neighbour's number instead would create
     * a duplicate value.
     */
    public static final int splash_enter = 2131493244;
    public static final int splash_website_title = 2131493245;
    public static final int sq_f = 2131493246;
    public static final int status = 2131493247;
    public static final int store_picture_message = 2131493248;
    public static final int store_picture_title = 2131493249;
    public static final int story_share_button_cancel_title = 2131493250;
    public static final int story_share_button_ok_title = 2131493251;
    public static final int story_share_dialog_title = 2131493252;
    public static final int submit_tester_feedback = 2131493253;
    public static final int submitted_offer = 2131493254;
    public static final int system = 2131493255;
    public static final int system_error = 2131493256;
    public static final int tax_calculator = 2131493257;
    public static final int terms_and_conditions = 2131493258;
    public static final int terms_use = 2131493259;
    public static final int text_unavailable = 2131493260;
    /**
     * A block of 17 fields starting with theta_ begins here, holding 2131493261 through 2131493277
     * (2131493277 - 2131493261 + 1 = 17). The block ends at theta_shoot_error. The numbering then
     * goes straight on into thumb_generate_error at 2131493278.
     */
    public static final int theta_connect_device_saved = 2131493261;
    public static final int theta_connect_error_message = 2131493262;
    public static final int theta_device_not_found = 2131493263;
    public static final int theta_dialog_status_cancelling = 2131493264;
    public static final int theta_dialog_status_connected = 2131493265;
    public static final int theta_dialog_status_receiving = 2131493266;
    public static final int theta_dialog_title = 2131493267;
    public static final int theta_establishing_conn = 2131493268;
    public static final int theta_proc_cancelled = 2131493269;
    public static final int theta_scan_cancelled = 2131493270;
    public static final int theta_scan_completed = 2131493271;
    public static final int theta_scan_dialog_searching = 2131493272;
    public static final int theta_scan_dialog_title = 2131493273;
    public static final int theta_scan_error_message = 2131493274;
    public static final int theta_scan_found_networks = 2131493275;
    public static final int theta_scan_no_devices_found = 2131493276;
    public static final int theta_shoot_error = 2131493277;
    public static final int thumb_generate_error = 2131493278;
    /**
     * The two toast_ fields are ordinary ints, 2131493279 and 2131493280. Despite the word null in
     * their names, neither is null nor zero. No field in the table is zero, because the lowest
     * value is 2131492864.
     */
    public static final int toast_contact_null = 2131493279;
    public static final int toast_label_null = 2131493280;
    public static final int traffic = 2131493281;
    public static final int try_again = 2131493282;
    public static final int tutorial_page_of = 2131493283;
    public static final int twitter_initializing_status = 2131493284;
    public static final int type = 2131493285;
    public static final int type_of_building = 2131493286;
    public static final int update_offer = 2131493287;
    public static final int use_image = 2131493288;
    public static final int username = 2131493289;
    public static final int version = 2131493290;
    public static final int view_all = 2131493291;
    public static final int view_on_map = 2131493292;
    public static final int vip_offer_tag_title = 2131493293;
    public static final int wallet_buy_button_place_holder = 2131493294;
    /**
     * This is the highest value and the last field. A field added after it would keep the run
     * gap-free by taking 2131493296. The int type tops out at 2147483647, which leaves 2147483647
     * - 2131493295 = 15990352 values above this one. Any int literal larger than 2147483647 fails
     * to compile.
     */
    public static final int yes = 2131493295;
}
