/*
 * Maps 328 names to fixed int identifiers for drawables, held as public static final constants in
 * one final class that has no methods and no mutable state. The values run one apart from
 * 2130837504 upward, in the alphabetical order of the names, with exactly one entry placed past
 * the end of that run instead of in its sorted slot. Each field is a compile-time constant, so
 * javac copies the number into every class that reads it. A changed value therefore reaches
 * callers only when they are recompiled.
 */
package com.mellelio.ogledai;

/**
 * Every field is a constant, so reading one from another class does not load or initialize this
 * class. The int is already inlined at the use site, and the values are legal as switch case
 * labels.
 */
public final class DrawableIds {
    /**
     * This is the base of the run. Each following line, apart from the one exception further down,
     * is exactly one higher. For example, ab_solid_ogledai is 2130837504 + 1 = 2130837505, and the
     * last line, tutorial_en_4, is 2130837504 + 326 = 2130837830.
     */
    public static final int ab_bottom_solid_ogledai = 2130837504;
    public static final int ab_solid_ogledai = 2130837505;
    public static final int ab_stacked_solid_ogledai = 2130837506;
    public static final int ab_texture_tile_ogledai = 2130837507;
    public static final int ab_transparent_ogledai = 2130837508;
    /**
     * The abc_ prefix covers one contiguous block of 55 values, 2130837509 through 2130837563. It
     * is contiguous because the values follow the sorted names, which keeps a shared prefix
     * together.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2130837509;
    public static final int abc_btn_check_material = 2130837510;
    public static final int abc_btn_check_to_on_mtrl_000 = 2130837511;
    public static final int abc_btn_check_to_on_mtrl_015 = 2130837512;
    public static final int abc_btn_default_mtrl_shape = 2130837513;
    public static final int abc_btn_radio_material = 2130837514;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2130837515;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2130837516;
    public static final int abc_btn_rating_star_off_mtrl_alpha = 2130837517;
    public static final int abc_btn_rating_star_on_mtrl_alpha = 2130837518;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2130837519;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2130837520;
    public static final int abc_cab_background_internal_bg = 2130837521;
    public static final int abc_cab_background_top_material = 2130837522;
    public static final int abc_cab_background_top_mtrl_alpha = 2130837523;
    public static final int abc_edit_text_material = 2130837524;
    public static final int abc_ic_ab_back_mtrl_am_alpha = 2130837525;
    public static final int abc_ic_clear_mtrl_alpha = 2130837526;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2130837527;
    public static final int abc_ic_go_search_api_mtrl_alpha = 2130837528;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2130837529;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2130837530;
    public static final int abc_ic_menu_moreoverflow_mtrl_alpha = 2130837531;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2130837532;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2130837533;
    public static final int abc_ic_menu_share_mtrl_alpha = 2130837534;
    public static final int abc_ic_search_api_mtrl_alpha = 2130837535;
    public static final int abc_ic_voice_search_api_mtrl_alpha = 2130837536;
    public static final int abc_item_background_holo_dark = 2130837537;
    public static final int abc_item_background_holo_light = 2130837538;
    public static final int abc_list_divider_mtrl_alpha = 2130837539;
    public static final int abc_list_focused_holo = 2130837540;
    public static final int abc_list_longpressed_holo = 2130837541;
    public static final int abc_list_pressed_holo_dark = 2130837542;
    public static final int abc_list_pressed_holo_light = 2130837543;
    public static final int abc_list_selector_background_transition_holo_dark = 2130837544;
    public static final int abc_list_selector_background_transition_holo_light = 2130837545;
    public static final int abc_list_selector_disabled_holo_dark = 2130837546;
    public static final int abc_list_selector_disabled_holo_light = 2130837547;
    public static final int abc_list_selector_holo_dark = 2130837548;
    public static final int abc_list_selector_holo_light = 2130837549;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2130837550;
    public static final int abc_popup_background_mtrl_mult = 2130837551;
    public static final int abc_ratingbar_full_material = 2130837552;
    public static final int abc_spinner_mtrl_am_alpha = 2130837553;
    public static final int abc_spinner_textfield_background_material = 2130837554;
    public static final int abc_switch_thumb_material = 2130837555;
    public static final int abc_switch_track_mtrl_alpha = 2130837556;
    public static final int abc_tab_indicator_material = 2130837557;
    public static final int abc_tab_indicator_mtrl_alpha = 2130837558;
    public static final int abc_textfield_activated_mtrl_alpha = 2130837559;
    public static final int abc_textfield_default_mtrl_alpha = 2130837560;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2130837561;
    public static final int abc_textfield_search_default_mtrl_alpha = 2130837562;
    public static final int abc_textfield_search_material = 2130837563;
    public static final int action_close = 2130837564;
    public static final int action_next = 2130837565;
    /**
     * arrow_left2 directly follows arrow_left because a name sorts after every shorter name it
     * begins with. The pair therefore holds 2130837566 and 2130837567, and arrow_right follows at
     * 2130837568.
     */
    public static final int arrow_left = 2130837566;
    public static final int arrow_left2 = 2130837567;
    public static final int arrow_right = 2130837568;
    public static final int arrow_right2 = 2130837569;
    /**
     * The four btn_cab_done_ entries sit at 2130837570 to 2130837573. Values that sit next to each
     * other are not otherwise related, so code should not derive one id by adding an offset to
     * another across a group boundary.
     */
    public static final int btn_cab_done_default_ogledai = 2130837570;
    public static final int btn_cab_done_focused_ogledai = 2130837571;
    public static final int btn_cab_done_ogledai = 2130837572;
    public static final int btn_cab_done_pressed_ogledai = 2130837573;
    public static final int btn_phone = 2130837574;
    public static final int bubble_blue = 2130837575;
    public static final int bubble_green = 2130837576;
    public static final int bubble_orange = 2130837577;
    public static final int bubble_purple = 2130837578;
    public static final int bubble_red = 2130837579;
    public static final int bubble_white = 2130837580;
    public static final int button_map_draw = 2130837581;
    public static final int button_map_layers = 2130837582;
    public static final int button_offer_close = 2130837583;
    public static final int cab_background_top_ogledai = 2130837584;
    /**
     * The com_facebook_ group runs from 2130837585 up to 2130837631, apart from one member. A
     * range check over that span would miss the separator-color entry, whose value lies outside
     * it.
     */
    public static final int com_facebook_button_blue = 2130837585;
    public static final int com_facebook_button_blue_focused = 2130837586;
    public static final int com_facebook_button_blue_normal = 2130837587;
    public static final int com_facebook_button_blue_pressed = 2130837588;
    public static final int com_facebook_button_check = 2130837589;
    public static final int com_facebook_button_check_off = 2130837590;
    public static final int com_facebook_button_check_on = 2130837591;
    public static final int com_facebook_button_grey_focused = 2130837592;
    public static final int com_facebook_button_grey_normal = 2130837593;
    public static final int com_facebook_button_grey_pressed = 2130837594;
    public static final int com_facebook_button_like = 2130837595;
    public static final int com_facebook_button_like_background = 2130837596;
    public static final int com_facebook_button_like_background_selected = 2130837597;
    public static final int com_facebook_button_like_icon = 2130837598;
    public static final int com_facebook_button_like_icon_selected = 2130837599;
    public static final int com_facebook_button_like_pressed = 2130837600;
    public static final int com_facebook_button_like_selected = 2130837601;
    public static final int com_facebook_close = 2130837602;
    public static final int com_facebook_inverse_icon = 2130837603;
    public static final int com_facebook_list_divider = 2130837604;
    public static final int com_facebook_list_section_header_background = 2130837605;
    public static final int com_facebook_loginbutton_silver = 2130837606;
    public static final int com_facebook_logo = 2130837607;
    /**
     * This value is out of the running sequence. At 2130837831 it is one past tutorial_en_4, which
     * is otherwise the highest value. The next line resumes the run at 2130837608, directly after
     * com_facebook_logo at 2130837607, so this entry's position in the file says nothing about its
     * value.
     */
    public static final int com_facebook_picker_default_separator_color = 2130837831;
    public static final int com_facebook_picker_item_background = 2130837608;
    public static final int com_facebook_picker_list_focused = 2130837609;
    public static final int com_facebook_picker_list_longpressed = 2130837610;
    public static final int com_facebook_picker_list_pressed = 2130837611;
    public static final int com_facebook_picker_list_selector = 2130837612;
    public static final int com_facebook_picker_list_selector_background_transition = 2130837613;
    public static final int com_facebook_picker_list_selector_disabled = 2130837614;
    public static final int com_facebook_picker_magnifier = 2130837615;
    public static final int com_facebook_picker_top_button = 2130837616;
    public static final int com_facebook_place_default_icon = 2130837617;
    public static final int com_facebook_profile_default_icon = 2130837618;
    public static final int com_facebook_profile_picture_blank_portrait = 2130837619;
    public static final int com_facebook_profile_picture_blank_square = 2130837620;
    public static final int com_facebook_tooltip_black_background = 2130837621;
    public static final int com_facebook_tooltip_black_bottomnub = 2130837622;
    public static final int com_facebook_tooltip_black_topnub = 2130837623;
    public static final int com_facebook_tooltip_black_xout = 2130837624;
    public static final int com_facebook_tooltip_blue_background = 2130837625;
    public static final int com_facebook_tooltip_blue_bottomnub = 2130837626;
    public static final int com_facebook_tooltip_blue_topnub = 2130837627;
    public static final int com_facebook_tooltip_blue_xout = 2130837628;
    public static final int com_facebook_top_background = 2130837629;
    public static final int com_facebook_top_button = 2130837630;
    public static final int com_facebook_usersettingsfragment_background_gradient = 2130837631;
    /**
     * The common_ group holds 26 values, 2130837632 to 2130837657. Dark and light variants of a
     * state sit side by side only where sorting places them. For example, icon_focus_dark and
     * icon_focus_light are 2130837639 and 2130837640, but icon_dark at 2130837634 and icon_light
     * at 2130837641 are seven apart.
     */
    public static final int common_full_open_on_phone = 2130837632;
    public static final int common_ic_googleplayservices = 2130837633;
    public static final int common_signin_btn_icon_dark = 2130837634;
    public static final int common_signin_btn_icon_disabled_dark = 2130837635;
    public static final int common_signin_btn_icon_disabled_focus_dark = 2130837636;
    public static final int common_signin_btn_icon_disabled_focus_light = 2130837637;
    public static final int common_signin_btn_icon_disabled_light = 2130837638;
    public static final int common_signin_btn_icon_focus_dark = 2130837639;
    public static final int common_signin_btn_icon_focus_light = 2130837640;
    public static final int common_signin_btn_icon_light = 2130837641;
    public static final int common_signin_btn_icon_normal_dark = 2130837642;
    public static final int common_signin_btn_icon_normal_light = 2130837643;
    public static final int common_signin_btn_icon_pressed_dark = 2130837644;
    public static final int common_signin_btn_icon_pressed_light = 2130837645;
    public static final int common_signin_btn_text_dark = 2130837646;
    public static final int common_signin_btn_text_disabled_dark = 2130837647;
    public static final int common_signin_btn_text_disabled_focus_dark = 2130837648;
    public static final int common_signin_btn_text_disabled_focus_light = 2130837649;
    public static final int common_signin_btn_text_disabled_light = 2130837650;
    public static final int common_signin_btn_text_focus_dark = 2130837651;
    public static final int common_signin_btn_text_focus_light = 2130837652;
    public static final int common_signin_btn_text_light = 2130837653;
    public static final int common_signin_btn_text_normal_dark = 2130837654;
    public static final int common_signin_btn_text_normal_light = 2130837655;
    public static final int common_signin_btn_text_pressed_dark = 2130837656;
    public static final int common_signin_btn_text_pressed_light = 2130837657;
    public static final int drawer_shadow = 2130837658;
    public static final int edittext_rounded_corners = 2130837659;
    public static final int fullscreen_close_btn = 2130837660;
    /**
     * heart_icon2_ sorts before heart_icon_ because the character 2 comes before the underscore in
     * character order. As a result heart_icon2_off is 2130837661 while heart_icon_off is
     * 2130837663, two higher.
     */
    public static final int heart_icon2_off = 2130837661;
    public static final int heart_icon2_on = 2130837662;
    public static final int heart_icon_off = 2130837663;
    public static final int heart_icon_on = 2130837664;
    public static final int ic_action_accept = 2130837665;
    public static final int ic_action_cloud = 2130837666;
    public static final int ic_action_discard = 2130837667;
    public static final int ic_action_edit = 2130837668;
    public static final int ic_action_email = 2130837669;
    public static final int ic_action_new = 2130837670;
    public static final int ic_action_refresh = 2130837671;
    public static final int ic_action_remove = 2130837672;
    public static final int ic_action_search = 2130837673;
    public static final int ic_action_share = 2130837674;
    public static final int ic_action_sort_by_size = 2130837675;
    public static final int ic_launcher = 2130837676;
    public static final int ic_plusone_medium_off_client = 2130837677;
    public static final int ic_plusone_small_off_client = 2130837678;
    public static final int ic_plusone_standard_off_client = 2130837679;
    public static final int ic_plusone_tall_off_client = 2130837680;
    public static final int list_focused_ogledai = 2130837681;
    public static final int list_pressed_ogledai = 2130837682;
    public static final int listview_grad_bg = 2130837683;
    public static final int login_bimage = 2130837684;
    public static final int login_fb = 2130837685;
    public static final int login_fpass = 2130837686;
    public static final int login_gplus = 2130837687;
    public static final int logo_ogledai_full = 2130837688;
    public static final int map_btn_bg = 2130837689;
    public static final int map_btn_bg_active = 2130837690;
    public static final int map_btn_bg_inactive = 2130837691;
    public static final int map_cluster_image = 2130837692;
    public static final int menu_dropdown_panel_ogledai = 2130837693;
    public static final int new_offer = 2130837694;
    public static final int new_offer_hidden = 2130837695;
    /**
     * The two noimage_ sizes are ordered by the first differing character, 1 before 2, not by
     * numeric size. That gives 1000x500 the value 2130837696 and 240x160 the value 2130837697.
     */
    public static final int noimage_1000x500 = 2130837696;
    public static final int noimage_240x160 = 2130837697;
    public static final int offer_image_title_bg = 2130837698;
    public static final int offers_listview_row_inset = 2130837699;
    /**
     * The ogledaicolors_ prefix is the largest block, 99 values from 2130837700 through
     * 2130837798, and runs unbroken to the textfield entry before powered_by_google_dark.
     */
    public static final int ogledaicolors_activated_background_holo_light = 2130837700;
    public static final int ogledaicolors_btn_check_holo_light = 2130837701;
    public static final int ogledaicolors_btn_check_off_disabled_focused_holo_light = 2130837702;
    public static final int ogledaicolors_btn_check_off_disabled_holo_light = 2130837703;
    public static final int ogledaicolors_btn_check_off_focused_holo_light = 2130837704;
    public static final int ogledaicolors_btn_check_off_holo_light = 2130837705;
    public static final int ogledaicolors_btn_check_off_pressed_holo_light = 2130837706;
    public static final int ogledaicolors_btn_check_on_disabled_focused_holo_light = 2130837707;
    public static final int ogledaicolors_btn_check_on_disabled_holo_light = 2130837708;
    public static final int ogledaicolors_btn_check_on_focused_holo_light = 2130837709;
    public static final int ogledaicolors_btn_check_on_holo_light = 2130837710;
    public static final int ogledaicolors_btn_check_on_pressed_holo_light = 2130837711;
    public static final int ogledaicolors_btn_default_disabled_focused_holo_light = 2130837712;
    public static final int ogledaicolors_btn_default_disabled_holo_light = 2130837713;
    public static final int ogledaicolors_btn_default_focused_holo_light = 2130837714;
    public static final int ogledaicolors_btn_default_holo_light = 2130837715;
    public static final int ogledaicolors_btn_default_normal_holo_light = 2130837716;
    public static final int ogledaicolors_btn_default_pressed_holo_light = 2130837717;
    public static final int ogledaicolors_btn_radio_holo_light = 2130837718;
    public static final int ogledaicolors_btn_radio_off_disabled_focused_holo_light = 2130837719;
    public static final int ogledaicolors_btn_radio_off_disabled_holo_light = 2130837720;
    public static final int ogledaicolors_btn_radio_off_focused_holo_light = 2130837721;
    public static final int ogledaicolors_btn_radio_off_holo_light = 2130837722;
    public static final int ogledaicolors_btn_radio_off_pressed_holo_light = 2130837723;
    public static final int ogledaicolors_btn_radio_on_disabled_focused_holo_light = 2130837724;
    public static final int ogledaicolors_btn_radio_on_disabled_holo_light = 2130837725;
    public static final int ogledaicolors_btn_radio_on_focused_holo_light = 2130837726;
    public static final int ogledaicolors_btn_radio_on_holo_light = 2130837727;
    public static final int ogledaicolors_btn_radio_on_pressed_holo_light = 2130837728;
    public static final int ogledaicolors_btn_toggle_holo_light = 2130837729;
    public static final int ogledaicolors_btn_toggle_off_disabled_focused_holo_light = 2130837730;
    public static final int ogledaicolors_btn_toggle_off_disabled_holo_light = 2130837731;
    public static final int ogledaicolors_btn_toggle_off_focused_holo_light = 2130837732;
    public static final int ogledaicolors_btn_toggle_off_normal_holo_light = 2130837733;
    public static final int ogledaicolors_btn_toggle_off_pressed_holo_light = 2130837734;
    public static final int ogledaicolors_btn_toggle_on_disabled_focused_holo_light = 2130837735;
    public static final int ogledaicolors_btn_toggle_on_disabled_holo_light = 2130837736;
    public static final int ogledaicolors_btn_toggle_on_focused_holo_light = 2130837737;
    public static final int ogledaicolors_btn_toggle_on_normal_holo_light = 2130837738;
    public static final int ogledaicolors_btn_toggle_on_pressed_holo_light = 2130837739;
    public static final int ogledaicolors_edit_text_holo_light = 2130837740;
    public static final int ogledaicolors_fastscroll_thumb_default_holo = 2130837741;
    public static final int ogledaicolors_fastscroll_thumb_holo = 2130837742;
    public static final int ogledaicolors_fastscroll_thumb_pressed_holo = 2130837743;
    public static final int ogledaicolors_list_activated_holo = 2130837744;
    public static final int ogledaicolors_list_focused_holo = 2130837745;
    public static final int ogledaicolors_list_longpressed_holo = 2130837746;
    public static final int ogledaicolors_list_pressed_holo_light = 2130837747;
    public static final int ogledaicolors_list_selector_background_transition_holo_light = 2130837748;
    public static final int ogledaicolors_list_selector_disabled_holo_light = 2130837749;
    public static final int ogledaicolors_list_selector_holo_light = 2130837750;
    public static final int ogledaicolors_progress_bg_holo_light = 2130837751;
    public static final int ogledaicolors_progress_horizontal_holo_light = 2130837752;
    public static final int ogledaicolors_progress_indeterminate_horizontal_holo_light = 2130837753;
    public static final int ogledaicolors_progress_primary_holo_light = 2130837754;
    public static final int ogledaicolors_progress_secondary_holo_light = 2130837755;
    /**
     * The eight numbered indeterminate frames hold 2130837755 + n for frame n. For example, frame
     * 1 is 2130837756, frame 5 is 2130837760 and frame 8 is 2130837763.
     */
    public static final int ogledaicolors_progressbar_indeterminate_holo1 = 2130837756;
    public static final int ogledaicolors_progressbar_indeterminate_holo2 = 2130837757;
    public static final int ogledaicolors_progressbar_indeterminate_holo3 = 2130837758;
    public static final int ogledaicolors_progressbar_indeterminate_holo4 = 2130837759;
    public static final int ogledaicolors_progressbar_indeterminate_holo5 = 2130837760;
    public static final int ogledaicolors_progressbar_indeterminate_holo6 = 2130837761;
    public static final int ogledaicolors_progressbar_indeterminate_holo7 = 2130837762;
    public static final int ogledaicolors_progressbar_indeterminate_holo8 = 2130837763;
    public static final int ogledaicolors_scrubber_control_disabled_holo = 2130837764;
    public static final int ogledaicolors_scrubber_control_focused_holo = 2130837765;
    public static final int ogledaicolors_scrubber_control_normal_holo = 2130837766;
    public static final int ogledaicolors_scrubber_control_pressed_holo = 2130837767;
    public static final int ogledaicolors_scrubber_control_selector_holo_light = 2130837768;
    public static final int ogledaicolors_scrubber_primary_holo = 2130837769;
    public static final int ogledaicolors_scrubber_progress_horizontal_holo_light = 2130837770;
    public static final int ogledaicolors_scrubber_secondary_holo = 2130837771;
    public static final int ogledaicolors_scrubber_track_holo_light = 2130837772;
    public static final int ogledaicolors_spinner_background_holo_light = 2130837773;
    public static final int ogledaicolors_spinner_default_holo_light = 2130837774;
    public static final int ogledaicolors_spinner_disabled_holo_light = 2130837775;
    public static final int ogledaicolors_spinner_focused_holo_light = 2130837776;
    public static final int ogledaicolors_spinner_pressed_holo_light = 2130837777;
    public static final int ogledaicolors_switch_bg_focused_holo_light = 2130837778;
    public static final int ogledaicolors_switch_bg_holo_light = 2130837779;
    public static final int ogledaicolors_switch_thumb_activated_holo_light = 2130837780;
    public static final int ogledaicolors_switch_thumb_disabled_holo_light = 2130837781;
    public static final int ogledaicolors_switch_thumb_holo_light = 2130837782;
    public static final int ogledaicolors_switch_thumb_pressed_holo_light = 2130837783;
    /**
     * The tab indicator, selected and unselected entries here are separate from the tab_ entries
     * near the end of the class. Sorting places all ogledaicolors_ names together, so the two tab
     * sets end up about 30 values apart.
     */
    public static final int ogledaicolors_tab_indicator_holo = 2130837784;
    public static final int ogledaicolors_tab_selected_focused_holo = 2130837785;
    public static final int ogledaicolors_tab_selected_holo = 2130837786;
    public static final int ogledaicolors_tab_selected_pressed_holo = 2130837787;
    public static final int ogledaicolors_tab_unselected_focused_holo = 2130837788;
    public static final int ogledaicolors_tab_unselected_holo = 2130837789;
    public static final int ogledaicolors_tab_unselected_pressed_holo = 2130837790;
    public static final int ogledaicolors_text_select_handle_left = 2130837791;
    public static final int ogledaicolors_text_select_handle_middle = 2130837792;
    public static final int ogledaicolors_text_select_handle_right = 2130837793;
    public static final int ogledaicolors_textfield_activated_holo_light = 2130837794;
    public static final int ogledaicolors_textfield_default_holo_light = 2130837795;
    public static final int ogledaicolors_textfield_disabled_focused_holo_light = 2130837796;
    public static final int ogledaicolors_textfield_disabled_holo_light = 2130837797;
    public static final int ogledaicolors_textfield_focused_holo_light = 2130837798;
    public static final int powered_by_google_dark = 2130837799;
    public static final int powered_by_google_light = 2130837800;
    public static final int progress_bg_ogledai = 2130837801;
    public static final int progress_horizontal_ogledai = 2130837802;
    public static final int progress_primary_ogledai = 2130837803;
    public static final int progress_secondary_ogledai = 2130837804;
    public static final int round_bg_layout = 2130837805;
    public static final int rounded_webview = 2130837806;
    public static final int seek_thumb_normal = 2130837807;
    public static final int seek_thumb_pressed = 2130837808;
    public static final int selectable_background_ogledai = 2130837809;
    public static final int spinner_ab_default_ogledai = 2130837810;
    public static final int spinner_ab_disabled_ogledai = 2130837811;
    public static final int spinner_ab_focused_ogledai = 2130837812;
    public static final int spinner_ab_pressed_ogledai = 2130837813;
    public static final int spinner_background_ab_ogledai = 2130837814;
    public static final int tab_indicator_ab_ogledai = 2130837815;
    public static final int tab_selected_focused_ogledai = 2130837816;
    public static final int tab_selected_ogledai = 2130837817;
    public static final int tab_selected_pressed_ogledai = 2130837818;
    public static final int tab_unselected_focused_ogledai = 2130837819;
    public static final int tab_unselected_pressed_ogledai = 2130837820;
    public static final int theta_battery = 2130837821;
    public static final int theta_storage = 2130837822;
    /**
     * The four tutorial_bg_ entries hold 2130837822 + n for index n, so tutorial_bg_3 is
     * 2130837825.
     */
    public static final int tutorial_bg_1 = 2130837823;
    public static final int tutorial_bg_2 = 2130837824;
    public static final int tutorial_bg_3 = 2130837825;
    public static final int tutorial_bg_4 = 2130837826;
    /**
     * The four tutorial_en_ entries hold 2130837826 + n. Each is exactly four above the
     * tutorial_bg_ entry with the same index, for example 2130837828 for index 2 against
     * 2130837824.
     */
    public static final int tutorial_en_1 = 2130837827;
    public static final int tutorial_en_2 = 2130837828;
    public static final int tutorial_en_3 = 2130837829;
    /**
     * This is the highest value in the running sequence. The only larger value in the class is the
     * separator-color entry in the com_facebook_ group, exactly one above it.
     */
    public static final int tutorial_en_4 = 2130837830;
}
