/*
 * Applies a sort choice from the sort dialog: the checked button id selects the sort field, the
 * updated search parameters go to the list or map fragment, and the dialog closes.
 */
package com.mellelio.ogledai.offers;

import android.app.AlertDialog;
import android.widget.RadioGroup;

import com.mellelio.ogledai.model.SearchOrderField;
import com.mellelio.ogledai.utils.AppConstants;

class SortOptionListener implements RadioGroup.OnCheckedChangeListener
{
	final SearchActivity activity;
	final AlertDialog    dialog;

	SortOptionListener( final SearchActivity activity, final AlertDialog dialog )
	{
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onCheckedChanged( RadioGroup group, int buttonId )
	{
		// Ids 0 to 3 select a field; any other id leaves the current field but still refreshes and
		// closes.
		if (buttonId == 0 ) this.activity.searchParams.sortField = SearchOrderField.ActivatedOn;
		else if (buttonId == 1 ) this.activity.searchParams.sortField = SearchOrderField.Cost;
		else if (buttonId == 2 ) this.activity.searchParams.sortField = SearchOrderField.Area;
		else if (buttonId == 3 ) this.activity.searchParams.sortField = SearchOrderField.Type;

		// View mode 2 shows the list; every other mode updates the map.
		if (this.activity.viewMode.intValue() == 2 )
		{
			if (this.activity.listFragment != null )
			{
				this.activity.listFragment.setSearchParams( this.activity.searchParams );
				// Setting the listing type after the parameters applies the new order to the list.
				this.activity.listFragment.setListingType( AppConstants.LISTING_TYPE_DEFAULT );
			}
		}
		else
		{
			if (this.activity.mapFragment != null )
			{
				this.activity.mapFragment.setSearchParams(this.activity.searchParams);
				// The map needs an explicit reload to fetch offers in the new order.
				this.activity.mapFragment.reloadOffers();
			}
		}

		// Runs on every change, even when the matching fragment is null.
		this.dialog.dismiss();
	}
}
