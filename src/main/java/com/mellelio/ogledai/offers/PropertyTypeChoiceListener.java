package com.mellelio.ogledai.offers;

import android.content.DialogInterface;

import com.mellelio.ogledai.model.OptType;

/**
 * Applies one tick in the property type dialog to selectedPropertyTypes. The which index points
 * into propertyTypeList, whose order the dialog names follow.
 */
class PropertyTypeChoiceListener implements
		DialogInterface.OnMultiChoiceClickListener {
	private final PropertyTypesButtonListener parent;

	PropertyTypeChoiceListener(PropertyTypesButtonListener propertyTypesButtonListener) {
		parent = propertyTypesButtonListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which, boolean isChecked) {
		OptType type = null;
		// A null or empty list leaves type null, and the click is ignored.
		if (this.parent.fragment.propertyTypeList != null && this.parent.fragment.propertyTypeList
				.size() > 0) {
			type = this.parent.fragment.propertyTypeList.get(which);
		}
		if (type != null) {
			if (isChecked) {
				// If the user checked the item, add it to the selected items
				this.parent.fragment.selectedPropertyTypes.add(type);
			} else if (this.parent.fragment.selectedPropertyTypes.contains(type)) {
				// Else, if the item is already in the array, remove it
				this.parent.fragment.selectedPropertyTypes.remove(type);
			}
		}
	}
}
