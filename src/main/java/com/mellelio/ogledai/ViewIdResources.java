/*
 * Gathers 457 named int constants so other code can use readable names instead of raw numbers. The
 * class keeps no state and declares no methods, and each member is a public static final int set
 * by a literal. Fields are listed in the character-code order of their names, with the capitalised
 * names first, not in numeric order. As a result, values that sit next to each other numerically,
 * which often share a name stem or a form, end up far apart in the listing.
 */
package com.mellelio.ogledai;

/**
 * Each field is a constant variable, so the compiler copies its number into every class that reads
 * it. Changing a value here leaves callers that are already compiled on the old number until they
 * are rebuilt. The same property lets these names serve as case labels in a switch statement.
 */
public final class ViewIdResources {
    /**
     * The row-style names come in triples of consecutive numbers: the table_row name first, then
     * the TextView name, then its _value partner. For example, table_row_area is 2131362175,
     * TextView_area is 2131362176 and TextView_area_value is 2131362177. The seven triples
     * together run without gaps from 2131362163 to 2131362183.
     */
    public static final int TextView_area = 2131362176;
    public static final int TextView_area_value = 2131362177;
    public static final int TextView_cost = 2131362173;
    public static final int TextView_cost_value = 2131362174;
    public static final int TextView_date_published = 2131362164;
    public static final int TextView_date_published_value = 2131362165;
    public static final int TextView_prop_type = 2131362170;
    public static final int TextView_prop_type_value = 2131362171;
    /**
     * The refid triple closes the row block: table_row_refid 2131362181, TextView_refid
     * 2131362182, TextView_refid_value 2131362183. The next number, 2131362184, belongs to
     * layout_checkBoxes.
     */
    public static final int TextView_refid = 2131362182;
    public static final int TextView_refid_value = 2131362183;
    public static final int TextView_type = 2131362167;
    public static final int TextView_type_of_building = 2131362179;
    public static final int TextView_type_of_building_value = 2131362180;
    public static final int TextView_type_value = 2131362168;
    /**
     * The action_ names from action_refresh (2131362227) up to action_contact (2131362248) form
     * one unbroken run of 22 numbers. In that run action_add is 2131362237, while
     * action_add_hidden, listed just after it, is 2131362244. Code that picks an entry by
     * arithmetic on these values would depend on that exact numbering.
     */
    public static final int action_add = 2131362237;
    public static final int action_add_hidden = 2131362244;
    /**
     * The action_bar and action_mode names share a low run: action_bar_root 2131361869,
     * action_mode_bar_stub 2131361870, action_mode_bar 2131361871, decor_content_parent
     * 2131361872, action_bar_container 2131361873, action_bar 2131361874, action_context_bar
     * 2131361875.
     */
    public static final int action_bar = 2131361874;
    /**
     * At 2131361792 this is the smallest number in the class, and action_contact holds the
     * largest, 2131362248. Between them lie exactly 457 integers, the same as the number of
     * fields.
     */
    public static final int action_bar_activity_content = 2131361792;
    public static final int action_bar_container = 2131361873;
    public static final int action_bar_menu = 2131361888;
    public static final int action_bar_menu_title = 2131361889;
    public static final int action_bar_root = 2131361869;
    public static final int action_bar_spinner = 2131361793;
    public static final int action_bar_subtitle = 2131361856;
    public static final int action_bar_title = 2131361855;
    /**
     * 2131362248 is the largest value declared here. A new constant above it would also extend the
     * top end of the action_ run.
     */
    public static final int action_contact = 2131362248;
    public static final int action_context_bar = 2131361875;
    public static final int action_crash_send_report = 2131362247;
    public static final int action_edit = 2131362234;
    public static final int action_email = 2131362235;
    public static final int action_import = 2131362239;
    public static final int action_login = 2131362229;
    public static final int action_logout = 2131362232;
    public static final int action_menu_divider = 2131361794;
    public static final int action_menu_presenter = 2131361795;
    public static final int action_mode_bar = 2131361871;
    /**
     * The stub is declared after action_mode_bar but holds the smaller number, 2131361870 against
     * 2131361871. This shows that the alphabetical order of the listing says nothing about which
     * value is lower.
     */
    public static final int action_mode_bar_stub = 2131361870;
    public static final int action_mode_close_button = 2131361857;
    public static final int action_open = 2131362233;
    public static final int action_refresh = 2131362227;
    public static final int action_register = 2131362230;
    public static final int action_remove = 2131362236;
    public static final int action_search = 2131362228;
    public static final int action_send = 2131362238;
    public static final int action_send_all = 2131362245;
    public static final int action_send_to_server = 2131362243;
    public static final int action_settings = 2131362231;
    public static final int action_sort = 2131362240;
    public static final int action_submit_tester_feedback = 2131362246;
    public static final int action_theta_scan = 2131362242;
    public static final int action_update = 2131362241;
    public static final int activity_chooser_view_content = 2131361858;
    /**
     * The label is one below its edit field, addressLabel 2131362000 and addressEditView
     * 2131362001, even though the listing puts the edit field first. The same label-then-field
     * pattern repeats for price, area, floor and refId.
     */
    public static final int addressEditView = 2131362001;
    public static final int addressLabel = 2131362000;
    public static final int adjust_height = 2131361816;
    public static final int adjust_width = 2131361817;
    /**
     * The agency and agent names alternate Edit and Sel in one run: agencyEditView 2131361971,
     * agencySelView 2131361972, agentEditView 2131361973, agentSelView 2131361974. The kind pair
     * continues the run at 2131361975 and 2131361976.
     */
    public static final int agencyEditView = 2131361971;
    public static final int agencySelView = 2131361972;
    public static final int agentEditView = 2131361973;
    public static final int agentSelView = 2131361974;
    /**
     * These names read like option words, but here each is only an int. always,
     * collapseActionView, ifRoom, never and withText hold the consecutive numbers 2131361821 to
     * 2131361825.
     */
    public static final int always = 2131361821;
    /**
     * areaLabel 2131361990 is directly followed by areaEditView 2131361991. floorLabel 2131361992
     * and floorEditView 2131361993 follow on, continuing the label-then-field pattern.
     */
    public static final int areaEditView = 2131361991;
    public static final int areaLabel = 2131361990;
    public static final int area_pick_zone = 2131362017;
    /**
     * beginning, end and middle hold 2131361813, 2131361814 and 2131361815. Numerically, end
     * therefore comes before middle, so their order in the listing matches their values only by
     * chance of the alphabet.
     */
    public static final int beginning = 2131361813;
    public static final int book_now = 2131361837;
    public static final int bottom = 2131361847;
    public static final int bottom_btps = 2131361895;
    public static final int box_count = 2131361844;
    /**
     * btncamera 2131362051 and btngallery 2131362052 come right after pictureZone 2131362050. The
     * run from layout_slide_page 2131362048 through btngallery has no gaps.
     */
    public static final int btncamera = 2131362051;
    public static final int btngallery = 2131362052;
    public static final int buildingTypeLabel = 2131361980;
    public static final int buildingTypeSelView = 2131361981;
    public static final int buildings = 2131362089;
    public static final int button = 2131361845;
    public static final int buttonPickerLayout = 2131362011;
    public static final int button_accept = 2131361913;
    public static final int button_add_contact = 2131361956;
    public static final int button_calculate = 2131361954;
    public static final int button_cancel_contact = 2131361955;
    /**
     * The capital A in this name is part of the identifier, and any reference must match it
     * exactly. Its value, 2131362020, follows spinner_cities at 2131362019.
     */
    public static final int button_choose_city_Areas = 2131362020;
    public static final int button_choose_filter_options = 2131362035;
    public static final int button_choose_prop_options = 2131362034;
    public static final int button_directions = 2131362157;
    public static final int button_draw_in_map = 2131362096;
    public static final int button_find_homes = 2131362122;
    public static final int button_forgot_password_send = 2131361965;
    public static final int button_layers_in_map = 2131362095;
    public static final int button_list_or_map = 2131362115;
    public static final int button_login = 2131362081;
    public static final int button_login_facebook = 2131362083;
    public static final int button_login_gplus = 2131362084;
    public static final int button_more_or_less = 2131362160;
    public static final int button_near = 2131361893;
    public static final int button_new_search = 2131361894;
    public static final int button_photo_shoot = 2131362013;
    public static final int button_pick_gallery = 2131362012;
    public static final int button_refuse = 2131361914;
    public static final int button_register = 2131362085;
    public static final int button_registration = 2131362109;
    public static final int button_rent = 2131361897;
    public static final int button_required_information = 2131362203;
    public static final int button_reset = 2131362121;
    public static final int button_sales = 2131361896;
    public static final int button_save = 2131362116;
    public static final int button_share = 2131362206;
    public static final int button_show_nearby_schools = 2131362191;
    public static final int button_tax_calculate = 2131362225;
    public static final int button_try_again = 2131361908;
    public static final int buyButton = 2131361834;
    public static final int buy_now = 2131361838;
    public static final int buy_with_google = 2131361839;
    public static final int calligraphy_tag_id = 2131361796;
    public static final int cancelButton = 2131362101;
    public static final int center = 2131361850;
    /**
     * Java identifiers are case-sensitive, so checkBox_allow_3g and checkbox are separate fields
     * with unrelated values, 2131362132 and 2131361866. Capital B sorts before lower-case b, which
     * is why the checkBox_ names appear first.
     */
    public static final int checkBox_allow_3g = 2131362132;
    public static final int checkBox_allow_push = 2131362130;
    public static final int checkBox_price = 2131362025;
    public static final int checkBox_registration = 2131362110;
    public static final int checkbox = 2131361866;
    public static final int cityAreaLabel = 2131361998;
    public static final int cityAreaSelView = 2131361999;
    public static final int citySelView = 2131361997;
    public static final int cityTitleView = 2131361996;
    public static final int classic = 2131361841;
    public static final int closeButton = 2131362042;
    public static final int collapseActionView = 2131361822;
    /**
     * The fields sharing this long prefix fill 2131361915 to 2131361940 except where other names
     * sit among them. The picker entries start at 2131361915 with the list view, and the
     * user-settings entries end the run at 2131361940.
     */
    public static final int com_facebook_body_frame = 2131361933;
    public static final int com_facebook_button_xout = 2131361935;
    public static final int com_facebook_login_activity_progress_bar = 2131361917;
    public static final int com_facebook_picker_activity_circle = 2131361916;
    public static final int com_facebook_picker_checkbox = 2131361919;
    public static final int com_facebook_picker_checkbox_stub = 2131361923;
    public static final int com_facebook_picker_divider = 2131361927;
    public static final int com_facebook_picker_done_button = 2131361926;
    public static final int com_facebook_picker_image = 2131361920;
    public static final int com_facebook_picker_list_section_header = 2131361924;
    public static final int com_facebook_picker_list_view = 2131361915;
    public static final int com_facebook_picker_profile_pic_stub = 2131361921;
    public static final int com_facebook_picker_row_activity_circle = 2131361918;
    public static final int com_facebook_picker_search_text = 2131361932;
    public static final int com_facebook_picker_title = 2131361922;
    public static final int com_facebook_picker_title_bar = 2131361929;
    public static final int com_facebook_picker_title_bar_stub = 2131361928;
    public static final int com_facebook_picker_top_bar = 2131361925;
    public static final int com_facebook_search_bar_view = 2131361931;
    public static final int com_facebook_tooltip_bubble_view_bottom_pointer = 2131361937;
    public static final int com_facebook_tooltip_bubble_view_text_body = 2131361936;
    public static final int com_facebook_tooltip_bubble_view_top_pointer = 2131361934;
    public static final int com_facebook_usersettingsfragment_login_button = 2131361940;
    public static final int com_facebook_usersettingsfragment_logo_image = 2131361938;
    public static final int com_facebook_usersettingsfragment_profile_name = 2131361939;
    public static final int contact = 2131361963;
    public static final int contacts_table = 2131362197;
    public static final int content_frame = 2131362113;
    public static final int content_view = 2131362054;
    public static final int countrySelView = 2131361995;
    public static final int countryTitleView = 2131361994;
    public static final int currencyLabel = 2131361986;
    public static final int currencySelView = 2131361987;
    public static final int decor_content_parent = 2131361872;
    public static final int default_activity_button = 2131361861;
    /**
     * The names around this one hold one run from 2131362064 to 2131362075: imageView_item_offer,
     * innerLayout, editButton, textView_title, rightHDSide, textView_price, textView_address,
     * favButton, vipOfferText, hdOfferText, overallLayout and then delButton.
     */
    public static final int delButton = 2131362075;
    public static final int descrLabel = 2131362004;
    public static final int descriptionEditView = 2131362005;
    public static final int dialog = 2131361826;
    public static final int disableHome = 2131361806;
    public static final int donate_with_google = 2131361840;
    public static final int dropdown = 2131361827;
    public static final int editButton = 2131362066;
    /**
     * The tax names alternate in pairs, with each textView one below its editText. For example,
     * textView_bank_tax is 2131362219 and editText_bank_tax is 2131362220. The pairs run from
     * textView_calculator_registration 2131362211 to editText_total 2131362224, and
     * button_tax_calculate takes 2131362225.
     */
    public static final int editText_bank_tax = 2131362220;
    public static final int editText_calculator_registration = 2131362212;
    public static final int editText_contact_email = 2131361904;
    public static final int editText_contact_name = 2131361902;
    public static final int editText_contact_notes = 2131361906;
    public static final int editText_contact_phone = 2131361903;
    public static final int editText_copy = 2131362214;
    /**
     * The credit names pair the same way, textView_credit 2131361944 and editText_credit
     * 2131361945. They open a run through textView_result 2131361953 and button_calculate
     * 2131361954.
     */
    public static final int editText_credit = 2131361945;
    public static final int editText_dec = 2131362218;
    public static final int editText_forgot = 2131361964;
    public static final int editText_from = 2131362201;
    /**
     * In this run the password field is numbered before the name field: editText_login_password
     * 2131362079, editText_login_name 2131362080, then button_login 2131362081.
     */
    public static final int editText_login_name = 2131362080;
    public static final int editText_login_password = 2131362079;
    public static final int editText_message = 2131362202;
    public static final int editText_municipality = 2131362216;
    public static final int editText_name = 2131362199;
    public static final int editText_notarial_tax = 2131362222;
    public static final int editText_percent = 2131361950;
    public static final int editText_period = 2131361947;
    public static final int editText_price = 2131362210;
    /**
     * The registration names occupy 2131362103 to 2131362112. They go from scrollView_registration
     * through email, password, repeate_password, name and last_name up to
     * progressBar_registration.
     */
    public static final int editText_registration_email = 2131362104;
    public static final int editText_registration_last_name = 2131362108;
    public static final int editText_registration_name = 2131362107;
    public static final int editText_registration_password = 2131362105;
    public static final int editText_registration_repeate_password = 2131362106;
    public static final int editText_total = 2131362224;
    /**
     * The first letter after the underscore is Cyrillic, which Java accepts in identifiers. A
     * reference typed with the Latin m names a different, undeclared field and will not compile.
     * The value 2131361952 follows textView_yaer at 2131361951.
     */
    public static final int editText_мonthly_payment = 2131361952;
    public static final int edit_query = 2131361876;
    public static final int email = 2131361961;
    public static final int end = 2131361814;
    public static final int expand_activities_button = 2131361859;
    public static final int expanded_menu = 2131361865;
    public static final int favButton = 2131362071;
    public static final int floorEditView = 2131361993;
    public static final int floorLabel = 2131361992;
    public static final int grayscale = 2131361842;
    public static final int grid = 2131362014;
    public static final int hdOfferText = 2131362073;
    public static final int hiddenNotesLabel = 2131362002;
    public static final int holo_dark = 2131361829;
    public static final int holo_light = 2131361830;
    /**
     * home sits in the lowest run, 2131361792 to 2131361799, together with the two action_menu
     * names, calligraphy_tag_id and the two progress_ names.
     */
    public static final int home = 2131361797;
    public static final int homeAsUp = 2131361807;
    /**
     * hybrid, satellite and terrain hold the consecutive numbers 2131361818 to 2131361820, just
     * after adjust_height 2131361816 and adjust_width 2131361817.
     */
    public static final int hybrid = 2131361818;
    public static final int icon = 2131361863;
    public static final int ifRoom = 2131361823;
    public static final int image = 2131361860;
    public static final int imageContainer = 2131362039;
    public static final int imageTitle = 2131362102;
    public static final int imageView1 = 2131361957;
    public static final int imageView_agency = 2131362194;
    public static final int imageView_item_offer = 2131362064;
    public static final int image_view = 2131362060;
    public static final int include_additional_info_check = 2131361962;
    public static final int indoor = 2131362090;
    public static final int inline = 2131361848;
    public static final int innerLayout = 2131362065;
    public static final int keywordsField = 2131362016;
    public static final int kindEditView = 2131361975;
    public static final int kindSelView = 2131361976;
    public static final int label = 2131361960;
    public static final int large = 2131361853;
    public static final int layers_spinner = 2131362086;
    public static final int layoutImages = 2131362147;
    public static final int layout_agency = 2131362192;
    public static final int layout_area = 2131362026;
    public static final int layout_browser = 2131361907;
    public static final int layout_buttons = 2131362114;
    public static final int layout_checkBoxes = 2131362184;
    public static final int layout_floor = 2131362029;
    public static final int layout_fragment = 2131362119;
    public static final int layout_list_properties = 2131362097;
    public static final int layout_list_properties_inner = 2131362098;
    public static final int layout_main_property = 2131362143;
    public static final int layout_nearby = 2131362185;
    public static final int layout_pager = 2131362044;
    /**
     * Price, area and floor each have a triple of layout, range text and seek-bar layout:
     * layout_price 2131362021, textView_price_range 2131362022, layout_seekBar_price 2131362023.
     * For area the numbers are 2131362026 to 2131362028, and for floor 2131362029 to 2131362031.
     * checkBox_price, at 2131362025, sits between the price and area triples.
     */
    public static final int layout_price = 2131362021;
    public static final int layout_schools = 2131362187;
    public static final int layout_seekBar_area = 2131362028;
    public static final int layout_seekBar_floor = 2131362031;
    public static final int layout_seekBar_price = 2131362023;
    public static final int layout_similar_offers = 2131362204;
    public static final int layout_slide_page = 2131362048;
    public static final int layout_version = 2131362139;
    public static final int left = 2131361851;
    public static final int left_drawer = 2131362120;
    public static final int listFoundNetworks = 2131362226;
    public static final int listMode = 2131361803;
    public static final int listView_schools = 2131362208;
    public static final int list_contacts = 2131362061;
    public static final int list_item = 2131361862;
    public static final int list_view_filters = 2131362015;
    public static final int list_view_offers = 2131361968;
    public static final int list_view_props = 2131361899;
    public static final int main_drawer_layout = 2131361890;
    public static final int main_left_drawer = 2131361900;
    public static final int map = 2131362006;
    public static final int match_parent = 2131361836;
    public static final int middle = 2131361815;
    public static final int monochrome = 2131361843;
    public static final int my_location = 2131362087;
    public static final int my_map = 2131362091;
    public static final int my_property_map = 2131362207;
    public static final int never = 2131361824;
    public static final int nextImageButton = 2131362043;
    public static final int nightMode = 2131362010;
    public static final int none = 2131361808;
    public static final int normal = 2131361804;
    public static final int offerTypeLabel = 2131361977;
    public static final int optionsButton = 2131361979;
    public static final int overallLayout = 2131362074;
    public static final int pagerCounter = 2131362149;
    public static final int pagerItemTitle = 2131362146;
    public static final int panoCount = 2131362041;
    public static final int picker_subtitle = 2131361930;
    public static final int pictureZone = 2131362050;
    public static final int prevImageButton = 2131362040;
    public static final int priceEditView = 2131361985;
    public static final int priceIsPerSqm = 2131361989;
    public static final int priceLabel = 2131361984;
    public static final int priceNegotiableCheckboxView = 2131361988;
    public static final int privateNotesEditView = 2131362003;
    public static final int production = 2131361831;
    /**
     * Each progressBar name has its own number, for example progressBar 2131361891, progressBarMap
     * 2131361967 and progressBar_login 2131362078. Passing one where another is meant refers to a
     * different value.
     */
    public static final int progressBar = 2131361891;
    public static final int progressBarContainer = 2131361959;
    public static final int progressBarMap = 2131361967;
    public static final int progressBarNearby = 2131362189;
    public static final int progressBar_ForgotPassword = 2131361966;
    public static final int progressBar_browser_screen = 2131361910;
    public static final int progressBar_login = 2131362078;
    public static final int progressBar_registration = 2131362112;
    public static final int progress_circular = 2131361798;
    public static final int progress_horizontal = 2131361799;
    public static final int radio = 2131361868;
    /**
     * radioButton_1 to radioButton_4 hold 2131362056 to 2131362059 in order, so each number is
     * 2131362055 plus its suffix. titleButton takes 2131362055 itself.
     */
    public static final int radioButton_1 = 2131362056;
    public static final int radioButton_2 = 2131362057;
    public static final int radioButton_3 = 2131362058;
    public static final int radioButton_4 = 2131362059;
    /**
     * center sorts first by name but its number, 2131362046, lies between radioButton_left
     * 2131362045 and radioButton_right 2131362047.
     */
    public static final int radioButton_center = 2131362046;
    public static final int radioButton_left = 2131362045;
    public static final int radioButton_right = 2131362047;
    public static final int radioGroup = 2131362209;
    public static final int realtabcontent = 2131361942;
    public static final int refIdEditView = 2131361983;
    public static final int refIdLabel = 2131361982;
    public static final int relativeLayout1 = 2131362145;
    public static final int relativeLayout_directions = 2131362154;
    public static final int relativeLayout_more_info = 2131362158;
    public static final int right = 2131361852;
    public static final int rightHDSide = 2131362068;
    public static final int sandbox = 2131361832;
    public static final int satellite = 2131361819;
    public static final int scrollView1 = 2131361943;
    public static final int scrollView_add_contact = 2131361901;
    public static final int scrollView_registration = 2131362103;
    public static final int scrollView_single_property = 2131362144;
    /**
     * The search_ names and submit_area share 2131361877 to 2131361887. search_bar is lowest at
     * 2131361877 and search_voice_btn highest at 2131361887.
     */
    public static final int search_badge = 2131361878;
    public static final int search_bar = 2131361877;
    public static final int search_button = 2131361879;
    public static final int search_close_btn = 2131361884;
    public static final int search_edit_frame = 2131361880;
    public static final int search_go_btn = 2131361886;
    public static final int search_mag_icon = 2131361881;
    public static final int search_plate = 2131361882;
    public static final int search_src_text = 2131361883;
    public static final int search_voice_btn = 2131361887;
    public static final int selectionDetails = 2131361835;
    public static final int self_restart_notice = 2131362128;
    public static final int shortcut = 2131361867;
    public static final int showCustom = 2131361809;
    public static final int showHome = 2131361810;
    public static final int showTitle = 2131361811;
    public static final int small = 2131361854;
    public static final int spinner_choose_lang = 2131362127;
    public static final int spinner_cities = 2131362019;
    public static final int spinner_contact_type = 2131361905;
    public static final int spinner_countries = 2131362018;
    public static final int spinner_currency = 2131362024;
    public static final int spinner_offer_type = 2131362033;
    public static final int spinner_sort_by = 2131362037;
    public static final int split_action_bar = 2131361800;
    public static final int standard = 2131361846;
    public static final int statusMessage = 2131361941;
    public static final int statusSubText = 2131362100;
    public static final int statusText = 2131362099;
    public static final int strict_sandbox = 2131361833;
    public static final int submit_area = 2131361885;
    public static final int tabMode = 2131361805;
    public static final int tableLayout_property = 2131362162;
    public static final int tableLayout_schools = 2131362190;
    public static final int tableView1 = 2131361969;
    /**
     * The row number is always one below its TextView and two below the _value name. Here that is
     * 2131362175, 2131362176 and 2131362177.
     */
    public static final int table_row_area = 2131362175;
    public static final int table_row_cost = 2131362172;
    public static final int table_row_date_published = 2131362163;
    public static final int table_row_prop_type = 2131362169;
    public static final int table_row_refid = 2131362181;
    public static final int table_row_type = 2131362166;
    public static final int table_row_type_of_building = 2131362178;
    public static final int termsButtonsLayout = 2131361912;
    public static final int terrain = 2131361820;
    public static final int text = 2131361801;
    public static final int textSeparator = 2131362123;
    public static final int textView1 = 2131361958;
    public static final int textView_OwnerTypeLabel = 2131362193;
    public static final int textView_about_us = 2131362134;
    public static final int textView_accepting_terms = 2131362111;
    public static final int textView_address = 2131362070;
    /**
     * textView_adress and textView_address are two separate fields with different numbers,
     * 2131362155 and 2131362070. Choosing between them by spelling selects a different value.
     */
    public static final int textView_adress = 2131362155;
    public static final int textView_agency_person_name = 2131362195;
    public static final int textView_agency_phone = 2131362196;
    /**
     * The settings names pair a textView with the control numbered one above it.
     * textView_allow_push 2131362129 goes with checkBox_allow_push 2131362130, and
     * textView_allow_3g 2131362131 with checkBox_allow_3g 2131362132.
     */
    public static final int textView_allow_3g = 2131362131;
    public static final int textView_allow_push = 2131362129;
    public static final int textView_area_range = 2131362027;
    public static final int textView_bank_tax = 2131362219;
    public static final int textView_calculator_registration = 2131362211;
    public static final int textView_choose_lang = 2131362126;
    public static final int textView_city = 2131362156;
    public static final int textView_copy = 2131362213;
    public static final int textView_credit = 2131361944;
    public static final int textView_dec = 2131362217;
    public static final int textView_feedback = 2131362137;
    public static final int textView_filter_title = 2131362063;
    public static final int textView_floor_range = 2131362030;
    public static final int textView_forgot_password = 2131362082;
    public static final int textView_from = 2131362200;
    public static final int textView_help = 2131362135;
    public static final int textView_info = 2131362153;
    public static final int textView_information = 2131362161;
    public static final int textView_item_value = 2131362053;
    public static final int textView_last_search = 2131361898;
    public static final int textView_lesson = 2131362136;
    public static final int textView_more_info = 2131362159;
    public static final int textView_municipality = 2131362215;
    public static final int textView_name = 2131362198;
    public static final int textView_nearby = 2131362186;
    public static final int textView_nearby_offers = 2131362205;
    public static final int textView_no_contacts = 2131362062;
    public static final int textView_notarial_tax = 2131362221;
    public static final int textView_notifications = 2131362125;
    public static final int textView_offer_type = 2131362032;
    public static final int textView_ogledai = 2131362133;
    public static final int textView_percent = 2131361949;
    public static final int textView_period = 2131361946;
    public static final int textView_price = 2131362069;
    public static final int textView_price_range = 2131362022;
    public static final int textView_prop_cost = 2131362151;
    public static final int textView_prop_cost_icons = 2131362150;
    public static final int textView_prop_title = 2131362152;
    public static final int textView_prop_type = 2131362118;
    public static final int textView_props_found = 2131362117;
    public static final int textView_result = 2131361953;
    public static final int textView_school_adress = 2131362077;
    public static final int textView_school_name = 2131362076;
    public static final int textView_schools = 2131362188;
    public static final int textView_section_value = 2131362124;
    public static final int textView_sort_by = 2131362036;
    public static final int textView_system = 2131362140;
    public static final int textView_terms = 2131362138;
    public static final int textView_title = 2131362067;
    public static final int textView_total = 2131362223;
    public static final int textView_unavailable = 2131361909;
    public static final int textView_version = 2131362141;
    public static final int textView_version_val = 2131362142;
    /**
     * textView_yaer, 2131361951, sits between editText_percent 2131361950 and
     * editText_мonthly_payment 2131361952 in the credit run.
     */
    public static final int textView_yaer = 2131361951;
    /**
     * The three theta names hold 2131362007 to 2131362009, directly after map at 2131362006 and
     * before nightMode at 2131362010.
     */
    public static final int thetaBatteryLevel = 2131362008;
    public static final int thetaStorageLevel = 2131362009;
    public static final int thetaToolbar = 2131362007;
    public static final int title = 2131361864;
    public static final int titleButton = 2131362055;
    public static final int titleEditView = 2131361970;
    public static final int top = 2131361849;
    public static final int topPanelTextView = 2131362093;
    public static final int topPanelView = 2131362092;
    public static final int top_btns = 2131361892;
    public static final int traffic = 2131362088;
    public static final int typeSelView = 2131361978;
    public static final int up = 2131361802;
    public static final int useLogo = 2131361812;
    public static final int viewOnMap = 2131362094;
    public static final int view_pager = 2131362148;
    public static final int vipOfferText = 2131362072;
    /**
     * webViewPano opens a run up to nextImageButton: 2131362038 webViewPano, then imageContainer,
     * prevImageButton, panoCount, closeButton, and 2131362043 nextImageButton.
     */
    public static final int webViewPano = 2131362038;
    public static final int webView_browser_screen = 2131361911;
    public static final int webView_screen_slide_page = 2131362049;
    public static final int withText = 2131361825;
    /**
     * wrap_content is 2131361828 and match_parent is 2131361836. The two are not adjacent, because
     * dialog, dropdown, the holo pair and the sandbox names fall between them.
     */
    public static final int wrap_content = 2131361828;
    /**
     * years is 2131361948, between editText_period 2131361947 and textView_percent 2131361949. It
     * is the last field in the listing but lies near the middle of the numeric range.
     */
    public static final int years = 2131361948;
}
