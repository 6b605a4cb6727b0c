/*
 * Build bridge of the contactspush branch only, not the app's screen: members/LoginActivity.java
 * belongs to another helper (members) and is left out of this branch's build, while the contacts,
 * calculator and push code start it by its class (or its name). Delete this file once the real
 * screen compiles (at the merge).
 */
package com.mellelio.ogledai.members;

public class LoginActivity extends android.app.Activity {
}
