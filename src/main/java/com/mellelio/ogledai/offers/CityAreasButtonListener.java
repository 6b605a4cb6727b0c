/*
 * Opens a multi-choice dialog of the fragment's district names when its view is clicked, with each
 * district already in the fragment's selected set pre-ticked. The CityAreaChoiceListener it passes
 * in then edits that set as boxes are ticked.
 */
package com.mellelio.ogledai.offers;

import android.view.View;

import com.mellelio.ogledai.R;
import com.mellelio.ogledai.widgets.DialogUtils;

class CityAreasButtonListener implements
		View.OnClickListener {
	final SearchFilterOptionsFragment fragment;

	CityAreasButtonListener(SearchFilterOptionsFragment searchFilterOptionsFragment) {
		fragment = searchFilterOptionsFragment;
	}

	@Override
	public void onClick(View view) {
		// With no names the click does nothing, so no empty dialog is shown.
		if (fragment.districtNames != null
				&& fragment.districtNames.size() >= 1) {
			boolean[] selection = new boolean[fragment.districtNames
			                                  .size()];
			if (fragment.selectedDistricts != null) {
				int c = 0;
				while (c <= fragment.districtNames.size() - 1) {
					if (fragment.selectedDistricts
							.contains(fragment.districtList.get(c))) {
						selection[c] = true;
					}
					c++;
				}
			}
			DialogUtils.showMultiChoiceDialog(fragment.getActivity(), 
					fragment.getActivity().getApplicationContext().getString(R.string.city_area),
					fragment.districtNames,selection,new CityAreaChoiceListener(this));
		}
	}
}
