/*
 * Placeholder on the search branch only: SearchActivity and the offers fragments name this screen
 * (they start it), and the real src/main/java/com/mellelio/ogledai/members/LoginActivity.java doesn't
 * compile yet (the members helper's part). Delete src/pending/ (and its add-source line in pom.xml)
 * when merging: the real class then takes its place.
 */
package com.mellelio.ogledai.members;

import android.app.Activity;

public class LoginActivity extends Activity {
}
