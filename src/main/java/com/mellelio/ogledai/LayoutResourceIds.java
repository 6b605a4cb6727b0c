/*
 * Holds integer identifiers for layout names as public compile-time constants, with no state and
 * no methods, so callers only read the values. The 96 values rise in steps of one from 2130903040
 * to 2130903135, in the same alphabetical order as the names. Each field is a static final int set
 * from a literal, so Java inlines the number into any class that reads it. A changed value here
 * reaches those classes only after they are recompiled.
 */
package com.mellelio.ogledai;

/**
 * Declared final, so no subclass can be made. It declares no constructor or method, so callers use
 * only the static fields. Because each field is a constant expression, it can also serve as a case
 * label in a switch.
 */
public final class LayoutResourceIds
{
    /**
     * First of the 22 names beginning with abc_, which fill the unbroken block 2130903040 through
     * 2130903061 and end at abc_simple_dropdown_hint.
     */
    public static final int abc_action_bar_title_item = 2130903040;
    public static final int abc_action_bar_up_container = 2130903041;
    public static final int abc_action_bar_view_list_nav_layout = 2130903042;
    public static final int abc_action_menu_item_layout = 2130903043;
    public static final int abc_action_menu_layout = 2130903044;
    public static final int abc_action_mode_bar = 2130903045;
    public static final int abc_action_mode_close_item_material = 2130903046;
    public static final int abc_activity_chooser_view = 2130903047;
    public static final int abc_activity_chooser_view_list_item = 2130903048;
    public static final int abc_expanded_menu_layout = 2130903049;
    public static final int abc_list_menu_item_checkbox = 2130903050;
    public static final int abc_list_menu_item_icon = 2130903051;
    public static final int abc_list_menu_item_layout = 2130903052;
    public static final int abc_list_menu_item_radio = 2130903053;
    public static final int abc_popup_menu_item_layout = 2130903054;
    public static final int abc_screen_content_include = 2130903055;
    public static final int abc_screen_simple = 2130903056;
    public static final int abc_screen_simple_overlay_action_mode = 2130903057;
    public static final int abc_screen_toolbar = 2130903058;
    public static final int abc_search_dropdown_item_icons_2line = 2130903059;
    public static final int abc_search_view = 2130903060;
    public static final int abc_simple_dropdown_hint = 2130903061;
    /**
     * Names without the abc_ prefix continue the same count: action_bar takes 2130903062, one past
     * the last abc_ value 2130903061.
     */
    public static final int action_bar = 2130903062;
    public static final int activity_main = 2130903063;
    public static final int add_contact = 2130903064;
    public static final int browser_screen = 2130903065;
    /**
     * The 15 com_facebook_ names form one run, 2130903066 to 2130903080, only because their names
     * sort next to each other; the step of one between neighbours holds here as everywhere else in
     * the class.
     */
    public static final int com_facebook_friendpickerfragment = 2130903066;
    public static final int com_facebook_login_activity_layout = 2130903067;
    public static final int com_facebook_picker_activity_circle_row = 2130903068;
    public static final int com_facebook_picker_checkbox = 2130903069;
    public static final int com_facebook_picker_image = 2130903070;
    public static final int com_facebook_picker_list_row = 2130903071;
    public static final int com_facebook_picker_list_section_header = 2130903072;
    public static final int com_facebook_picker_search_box = 2130903073;
    public static final int com_facebook_picker_title_bar = 2130903074;
    public static final int com_facebook_picker_title_bar_stub = 2130903075;
    public static final int com_facebook_placepickerfragment = 2130903076;
    public static final int com_facebook_placepickerfragment_list_row = 2130903077;
    public static final int com_facebook_search_bar_layout = 2130903078;
    public static final int com_facebook_tooltip_bubble = 2130903079;
    public static final int com_facebook_usersettingsfragment = 2130903080;
    public static final int create_or_edit_offer = 2130903081;
    public static final int credit_calculator = 2130903082;
    public static final int custom_menu_contact = 2130903083;
    public static final int custom_spinner_item = 2130903084;
    public static final int drawer_list_item = 2130903085;
    public static final int feedback = 2130903086;
    public static final int forgot_password = 2130903087;
    /**
     * The nine fragment_ names run from 2130903088 here to 2130903096 at
     * fragment_search_filter_options, again following alphabetical order.
     */
    public static final int fragment_list_offers = 2130903088;
    public static final int fragment_manage_prop_data = 2130903089;
    public static final int fragment_manage_prop_location = 2130903090;
    public static final int fragment_manage_prop_pictures = 2130903091;
    public static final int fragment_my_offers = 2130903092;
    public static final int fragment_pending_offers = 2130903093;
    public static final int fragment_saved_filters = 2130903094;
    public static final int fragment_saved_offers = 2130903095;
    public static final int fragment_search_filter_options = 2130903096;
    public static final int full_screen_preview = 2130903097;
    public static final int help = 2130903098;
    public static final int help_screen_slide = 2130903099;
    public static final int image_import_activity = 2130903100;
    public static final int item_list_view = 2130903101;
    public static final int lesson = 2130903102;
    public static final int lesson_screen_slide = 2130903103;
    public static final int list_contacts = 2130903104;
    public static final int list_view_filters = 2130903105;
    /**
     * list_view_item_offer1 and list_view_item_offer2 differ only in the trailing digit, yet each
     * gets its own value, 2130903106 and 2130903107, with 1 sorting first.
     */
    public static final int list_view_item_offer1 = 2130903106;
    public static final int list_view_item_offer2 = 2130903107;
    public static final int list_view_item_school = 2130903108;
    public static final int login = 2130903109;
    public static final int main_splash_screen = 2130903110;
    public static final int map_custom_cluster_bubble = 2130903111;
    public static final int map_layers_dialog_picker_spinner_item = 2130903112;
    /**
     * maps_layers_dialog_picker sorts after map_layers_dialog_picker_spinner_item because the
     * underscore comes before the letter s in character order, which is why it holds the larger
     * value 2130903113.
     */
    public static final int maps_layers_dialog_picker = 2130903113;
    public static final int my_fragment_map = 2130903114;
    public static final int my_offers = 2130903115;
    public static final int my_profile = 2130903116;
    public static final int offer_submit_all_dialog = 2130903117;
    public static final int offer_submit_dialog = 2130903118;
    public static final int preview_managed_gallery_item = 2130903119;
    public static final int registration = 2130903120;
    public static final int search_activity = 2130903121;
    public static final int search_filters = 2130903122;
    public static final int section_header = 2130903123;
    public static final int section_list_view = 2130903124;
    public static final int settings = 2130903125;
    public static final int single_property = 2130903126;
    public static final int single_property_nearby_map = 2130903127;
    public static final int single_property_nearby_schools = 2130903128;
    public static final int sort_offers_list_selection = 2130903129;
    public static final int support_simple_spinner_dropdown_item = 2130903130;
    public static final int tax_calculator = 2130903131;
    public static final int text_bubble = 2130903132;
    public static final int text_bubble_custom = 2130903133;
    public static final int theta_dialog = 2130903134;
    /**
     * Last value, 2130903135, is the first value 2130903040 plus 95, which matches the 96 fields
     * counted from here back to abc_action_bar_title_item.
     */
    public static final int theta_scan_list_item = 2130903135;
}
