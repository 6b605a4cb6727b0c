package com.mellelio.ogledai.offers;

import android.support.v4.app.Fragment;

import com.mellelio.ogledai.model.Property;

import java.util.List;

/**
 * Told by the map and the list fragment what their search found: the number of offers and the
 * offers they show (SearchActivity shows the count of the fragment that is visible).
 */
public interface ResultsListener {

    void onResultsCounted(Fragment fragment, int count, List<Property> listings);
}
