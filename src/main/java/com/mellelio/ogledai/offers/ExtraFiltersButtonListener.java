/*
 * Builds a four-item dialog of extra search options (images, HD images, private owners, VIP) and
 * pre-ticks each one from the fragment's search filter. ExtraFilterChoiceListener writes ticks
 * back to the same flags.
 */
package com.mellelio.ogledai.offers;

import android.view.View;

import com.mellelio.ogledai.R;
import com.mellelio.ogledai.widgets.DialogUtils;

import java.util.ArrayList;

class ExtraFiltersButtonListener implements
		View.OnClickListener {
	final SearchFilterOptionsFragment fragment;

	ExtraFiltersButtonListener(SearchFilterOptionsFragment searchFilterOptionsFragment) {
		fragment = searchFilterOptionsFragment;
	}

	@Override
	public void onClick(View view) {
		// The position of each name is the index that ExtraFilterChoiceListener maps to a flag, so
		// reordering here must be matched there.
		ArrayList<String> names = new ArrayList<String>();
		names.add(fragment.getString(R.string.filter_with_images));
		names.add(fragment.getString(R.string.filter_with_hd_images));		
		names.add(fragment.getString(R.string.filter_private_owners));			
		names.add(fragment.getString(R.string.filter_vip_prop));
		
		// All entries start unticked; only flags already set in the filter turn theirs on.
		boolean[] selection = new boolean[names.size()];
		
		if(fragment.searchFilter.onlyImages) selection[0] = true;		    					
		if(fragment.searchFilter.onlyHdImages) selection[1] = true;		    				
    	if(fragment.searchFilter.onlyPrivateOwners) selection[2] = true;	    								
    	if(fragment.searchFilter.onlyVip) selection[3] = true;
    	
    	DialogUtils.showMultiChoiceDialog(fragment.getActivity(),
		                   fragment.getActivity().getApplicationContext().getString(R.string.filter),
		                   names,selection,new ExtraFilterChoiceListener(this));
		
	}
}
