/*
 * Holds integer identifiers for menu names as compile-time constants; the 20 values rise in steps
 * of one from 2131623936 to 2131623955 in alphabetical order of the names, and classes that read
 * them get the literal inlined at compile time.
 */
package com.mellelio.ogledai;

public final class MenuResourceIds
{
        public static final int filter_menu = 2131623936;
        public static final int main_login = 2131623937;
        public static final int main_logout = 2131623938;
        public static final int menu_browser = 2131623939;
        public static final int menu_contact_view = 2131623940;
        public static final int menu_contacts = 2131623941;
        public static final int menu_contacts_logout = 2131623942;
        public static final int menu_feedback = 2131623943;
        public static final int menu_import_image = 2131623944;
        public static final int menu_list_view_offers = 2131623945;
        public static final int menu_list_view_offers_logout = 2131623946;
        public static final int menu_manage_offer = 2131623947;
        public static final int menu_my_offers = 2131623948;
        public static final int menu_my_profile = 2131623949;
        public static final int menu_only_settings = 2131623950;
        public static final int menu_settings1 = 2131623951;
        public static final int menu_settings2 = 2131623952;
        /**
         * menu_settings_login follows menu_settings2 because the digit 2 sorts before the
         * underscore, so it takes 2131623953.
         */
        public static final int menu_settings_login = 2131623953;
        public static final int menu_settings_logout = 2131623954;
        public static final int menu_single_property = 2131623955;
}
