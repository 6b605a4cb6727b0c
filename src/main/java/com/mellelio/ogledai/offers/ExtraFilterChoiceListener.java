/*
 * Copies each tick in the extra-filter dialog straight onto a flag of the fragment's search
 * filter, so the filter changes as the user clicks rather than when the dialog closes.
 */
package com.mellelio.ogledai.offers;

import android.content.DialogInterface;

class ExtraFilterChoiceListener implements DialogInterface.OnMultiChoiceClickListener{

	private final ExtraFiltersButtonListener parent;

	ExtraFilterChoiceListener(ExtraFiltersButtonListener extraFiltersButtonListener) {
		parent = extraFiltersButtonListener;
	}

		@Override
		public void onClick(DialogInterface dialog, int which,
				boolean isChecked) {
			// Indexes 0 to 3 follow the order in which ExtraFiltersButtonListener adds names;
			// other indexes are ignored.
			if(which == 0) parent.fragment.searchFilter.onlyImages = isChecked;		    					
			else if(which == 1) parent.fragment.searchFilter.onlyHdImages = isChecked;		    				
			else if(which == 2) parent.fragment.searchFilter.onlyPrivateOwners =isChecked;	    								
			else if(which == 3) parent.fragment.searchFilter.onlyVip = isChecked;		    			
		}
}
