/*
 * Build bridge of the members branch only, not the app's screen: settings/AppSettingsActivity.java
 * belongs to another helper (settings) and is left out of this branch's build, while the member
 * screens start it by its class. Delete this file once the real screen compiles (at the merge).
 */
package com.mellelio.ogledai.settings;

public class AppSettingsActivity extends android.app.Activity {
}
