/*
 * Placeholder on the search branch only: SearchActivity and the offers fragments name this screen
 * (they start it), and the real src/main/java/com/mellelio/ogledai/my_offers/MyOffersActivity.java doesn't
 * compile yet (the myoffers helper's part). Delete src/pending/ (and its add-source line in pom.xml)
 * when merging: the real class then takes its place.
 */
package com.mellelio.ogledai.my_offers;

import android.app.Activity;

public class MyOffersActivity extends Activity {
}
