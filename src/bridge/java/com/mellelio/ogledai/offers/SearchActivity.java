/*
 * Build bridge of the contactspush branch only, not the app's screen: offers/SearchActivity.java
 * belongs to another helper (search) and is left out of this branch's build, while the contacts,
 * calculator and push code start it by its class (or its name). Delete this file once the real
 * screen compiles (at the merge).
 */
package com.mellelio.ogledai.offers;

public class SearchActivity extends android.app.Activity {
}
