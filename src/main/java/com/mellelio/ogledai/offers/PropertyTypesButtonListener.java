/*
 * Shows a multi-choice dialog, titled from options_title, listing the title of each property type,
 * with types already in the fragment's selected list pre-ticked. PropertyTypeChoiceListener then
 * adds or removes types from that list by index.
 */
package com.mellelio.ogledai.offers;

import android.view.View;

import com.mellelio.ogledai.R;
import com.mellelio.ogledai.model.OptType;
import com.mellelio.ogledai.widgets.DialogUtils;

import java.util.ArrayList;

class PropertyTypesButtonListener implements
		View.OnClickListener {
	final SearchFilterOptionsFragment fragment;

	PropertyTypesButtonListener(SearchFilterOptionsFragment searchFilterOptionsFragment) {
		fragment = searchFilterOptionsFragment;
	}

	@Override
	public void onClick(View view) {
		if (fragment.propertyTypeList != null
				&& fragment.propertyTypeList.size() >= 1) {
			boolean[] selection = new boolean[fragment.propertyTypeList
			                                  .size()];
			// Names are built in list order so that a dialog index maps back to the same OptType.
			ArrayList<String> names = new ArrayList<String>();
			for (OptType type : fragment.propertyTypeList) {
				names.add(type.title);	
			}
			// A null selection leaves every box unticked.
			if (fragment.selectedPropertyTypes != null) {
				int c = 0;
				while (c <= fragment.propertyTypeList.size() - 1) {
					if (fragment.selectedPropertyTypes
							.contains(fragment.propertyTypeList.get(c))) {
						selection[c] = true;
					}
					c++;
				}
			}
			DialogUtils.showMultiChoiceDialog(fragment.getActivity(), 
					fragment.getActivity().getApplicationContext().getString(R.string.options_title),
					names,selection,new PropertyTypeChoiceListener(this));
		}
	}
}
