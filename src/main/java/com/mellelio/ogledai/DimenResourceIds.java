/*
 * Holds one int constant per named dimension resource, so code can refer to a dimension by a field
 * name instead of a raw number. The class has no methods and no state beyond these constants. They
 * are compile-time constants, so javac copies their values into every class that reads them. A
 * caller compiled against an older copy keeps the old number until it is rebuilt.
 */
package com.mellelio.ogledai;

/** Dimension resource IDs. */
public final class DimenResourceIds {

    /**
     * Fields are listed alphabetically, not by value. Together the values cover 2131296256 through
     * 2131296336 with each number used exactly once, 81 in all, so a new entry needs a number that
     * no existing field already uses.
     */
    public static final int abc_action_bar_default_height_material = 2131296256;
    public static final int abc_action_bar_default_padding_material = 2131296257;
    public static final int abc_action_bar_icon_vertical_padding_material = 2131296258;
    public static final int abc_action_bar_progress_bar_size = 2131296259;
    public static final int abc_action_bar_stacked_max_height = 2131296260;
    public static final int abc_action_bar_stacked_tab_max_width = 2131296261;
    public static final int abc_action_bar_subtitle_bottom_margin_material = 2131296262;
    public static final int abc_action_bar_subtitle_top_margin_material = 2131296263;
    public static final int abc_action_button_min_height_material = 2131296264;
    public static final int abc_action_button_min_width_material = 2131296265;
    public static final int abc_action_button_min_width_overflow_material = 2131296266;
    public static final int abc_button_inset_horizontal_material = 2131296267;
    public static final int abc_button_inset_vertical_material = 2131296268;
    public static final int abc_button_padding_horizontal_material = 2131296269;
    public static final int abc_button_padding_vertical_material = 2131296270;
    public static final int abc_config_prefDialogWidth = 2131296271;
    public static final int abc_control_corner_material = 2131296272;
    public static final int abc_control_inset_material = 2131296273;
    public static final int abc_control_padding_material = 2131296274;
    public static final int abc_dropdownitem_icon_width = 2131296275;
    public static final int abc_dropdownitem_text_padding_left = 2131296276;
    public static final int abc_dropdownitem_text_padding_right = 2131296277;
    public static final int abc_panel_menu_list_width = 2131296278;
    public static final int abc_search_view_preferred_width = 2131296279;
    public static final int abc_search_view_text_min_width = 2131296280;
    /**
     * The abc_text_size block numbers in step with its names, from 2131296281 for body_1 up to
     * 2131296297 for title_material_toolbar, one apart each.
     */
    public static final int abc_text_size_body_1_material = 2131296281;
    public static final int abc_text_size_body_2_material = 2131296282;
    public static final int abc_text_size_button_material = 2131296283;
    public static final int abc_text_size_caption_material = 2131296284;
    public static final int abc_text_size_display_1_material = 2131296285;
    public static final int abc_text_size_display_2_material = 2131296286;
    public static final int abc_text_size_display_3_material = 2131296287;
    public static final int abc_text_size_display_4_material = 2131296288;
    public static final int abc_text_size_headline_material = 2131296289;
    public static final int abc_text_size_large_material = 2131296290;
    public static final int abc_text_size_medium_material = 2131296291;
    public static final int abc_text_size_menu_material = 2131296292;
    public static final int abc_text_size_small_material = 2131296293;
    public static final int abc_text_size_subhead_material = 2131296294;
    public static final int abc_text_size_subtitle_material_toolbar = 2131296295;
    public static final int abc_text_size_title_material = 2131296296;
    public static final int abc_text_size_title_material_toolbar = 2131296297;
    /**
     * This is the highest value in the class, one above com_facebook_picker_divider_width at
     * 2131296335; it sits here only because of alphabetical order.
     */
    public static final int activity_horizontal_margin = 2131296336;
    /**
     * The com_facebook_ entries continue the numbering where the abc_ entries stop:
     * abc_text_size_title_material_toolbar is 2131296297, and this one is 2131296298.
     */
    public static final int com_facebook_likeboxcountview_border_radius = 2131296298;
    public static final int com_facebook_likeboxcountview_border_width = 2131296299;
    public static final int com_facebook_likeboxcountview_caret_height = 2131296300;
    public static final int com_facebook_likeboxcountview_caret_width = 2131296301;
    public static final int com_facebook_likeboxcountview_text_padding = 2131296302;
    public static final int com_facebook_likeboxcountview_text_size = 2131296303;
    public static final int com_facebook_likebutton_compound_drawable_padding = 2131296304;
    public static final int com_facebook_likebutton_padding_bottom = 2131296305;
    public static final int com_facebook_likebutton_padding_left = 2131296306;
    public static final int com_facebook_likebutton_padding_right = 2131296307;
    public static final int com_facebook_likebutton_padding_top = 2131296308;
    public static final int com_facebook_likebutton_text_size = 2131296309;
    public static final int com_facebook_likeview_edge_padding = 2131296310;
    public static final int com_facebook_likeview_internal_padding = 2131296311;
    public static final int com_facebook_likeview_text_size = 2131296312;
    public static final int com_facebook_loginview_compound_drawable_padding = 2131296313;
    public static final int com_facebook_loginview_padding_bottom = 2131296314;
    public static final int com_facebook_loginview_padding_left = 2131296315;
    public static final int com_facebook_loginview_padding_right = 2131296316;
    public static final int com_facebook_loginview_padding_top = 2131296317;
    public static final int com_facebook_loginview_text_size = 2131296318;
    /**
     * This value is out of sequence with its neighbours: it takes 2131296335, while the next line
     * resumes at 2131296319, directly after loginview_text_size at 2131296318.
     */
    public static final int com_facebook_picker_divider_width = 2131296335;
    public static final int com_facebook_picker_place_image_size = 2131296319;
    /**
     * The three preset sizes are named large, normal and small, so large gets the lowest number,
     * 2131296320, and small the highest, 2131296322. The numbers say nothing about the sizes
     * themselves.
     */
    public static final int com_facebook_profilepictureview_preset_size_large = 2131296320;
    public static final int com_facebook_profilepictureview_preset_size_normal = 2131296321;
    public static final int com_facebook_profilepictureview_preset_size_small = 2131296322;
    public static final int com_facebook_tooltip_horizontal_padding = 2131296323;
    public static final int com_facebook_usersettingsfragment_profile_picture_height = 2131296324;
    public static final int com_facebook_usersettingsfragment_profile_picture_width = 2131296325;
    /**
     * The entries from dialog_fixed_ through toolbar_text_size fill 2131296326 to 2131296334 in
     * name order, which closes the numeric gap below the two out-of-order values above.
     */
    public static final int dialog_fixed_height_major = 2131296326;
    public static final int dialog_fixed_height_minor = 2131296327;
    public static final int dialog_fixed_width_major = 2131296328;
    public static final int dialog_fixed_width_minor = 2131296329;
    public static final int disabled_alpha_material_dark = 2131296330;
    public static final int disabled_alpha_material_light = 2131296331;
    public static final int mm_up_arrow_margin = 2131296332;
    public static final int offers_listview_divider_height = 2131296333;
    /**
     * This entry is last in name order but not in value: its 2131296334 is below both
     * com_facebook_picker_divider_width and activity_horizontal_margin.
     */
    public static final int toolbar_text_size = 2131296334;

}
