package com.mellelio.ogledai.offers;

import android.content.DialogInterface;

import com.mellelio.ogledai.model.CityArea;

/**
 * Applies one tick in the city area dialog to selectedDistricts. The which index points into
 * districtList, so it must line up with districtNames as shown.
 */
class CityAreaChoiceListener implements
		DialogInterface.OnMultiChoiceClickListener {
	private final CityAreasButtonListener parent;

	CityAreaChoiceListener(CityAreasButtonListener cityAreasButtonListener) {
		parent = cityAreasButtonListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which, boolean isChecked) {
		CityArea area = null;
		// A null or empty districtList makes the click a no-op.
		if (this.parent.fragment.districtList != null && this.parent.fragment.districtList
				.size() > 0) {
			area = this.parent.fragment.districtList.get(which);
		}
		if (area != null) {
			if (isChecked) {
				// If the user checked the item, add it to the selected items
				this.parent.fragment.selectedDistricts.add(area);
			} else if (this.parent.fragment.selectedDistricts.contains(area)) {
				// Else, if the item is already in the array, remove it
				this.parent.fragment.selectedDistricts.remove(area);
			}
		}
	}
}
