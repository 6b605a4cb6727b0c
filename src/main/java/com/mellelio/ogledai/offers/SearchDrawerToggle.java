/*
 * Passes drawer open, close and slide events to the activity's action bar helper, so the action
 * bar follows the drawer's state.
 */
package com.mellelio.ogledai.offers;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.View;

class SearchDrawerToggle extends ActionBarDrawerToggle
{
	final SearchActivity activity;
	         
	SearchDrawerToggle( final SearchActivity activity,
	                    final Activity       host,
	                    final DrawerLayout   layout,
	                    final int            openDrawerContentDescRes,
	                    final int            closeDrawerContentDescRes)
	{
		super(host, layout, openDrawerContentDescRes, closeDrawerContentDescRes);
		this.activity = activity;
	}

	@Override
	public void onDrawerClosed(View drawerView)
	{
		// Calling the parent first keeps the toggle's own closed-state handling.
		super.onDrawerClosed(drawerView);
		this.activity.actionBarHelper.setDrawerOpened(false);
	}

	@Override
	public void onDrawerOpened(View drawerView)
	{
		super.onDrawerOpened(drawerView);
		this.activity.actionBarHelper.setDrawerOpened(true);
	}

	@Override
	public void onDrawerSlide(View drawerView, float slideOffset)
	{
		// The offset runs from 0 when the drawer is closed to 1 when it is fully open.
		this.activity.actionBarHelper.setDrawerOffset(slideOffset);
	}
}
