/*
 * Build bridge of the members branch only, not the app's screen: offers/SearchFilterActivity.java
 * belongs to another helper (filters) and is left out of this branch's build, while the member
 * screens start it by its class. Delete this file once the real screen compiles (at the merge).
 */
package com.mellelio.ogledai.offers;

public class SearchFilterActivity extends android.app.Activity {
}
