/*
 * Build bridge of the contactspush branch only, not the app's screen:
 * settings/AppSettingsActivity.java belongs to another helper (settings) and is left out of this
 * branch's build, while the contacts, calculator and push code start it by its class (or its
 * name). Delete this file once the real screen compiles (at the merge).
 */
package com.mellelio.ogledai.settings;

public class AppSettingsActivity extends android.app.Activity {
}
