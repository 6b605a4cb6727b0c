/*
 * Hides the soft keyboard, using the tab host's window token, before passing the new tab id to the
 * activity's switchTab.
 */
package com.mellelio.ogledai.offers;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.TabHost;

class FilterTabChangeListener implements TabHost.OnTabChangeListener
{
  final SearchFilterActivity activity;

  FilterTabChangeListener( final SearchFilterActivity activity ) { this.activity = activity; }

  @Override
  public void onTabChanged( String tabId)
  {
    InputMethodManager imm = ( InputMethodManager ) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow( this.activity.tabHost.getApplicationWindowToken(), 0);
    this.activity.switchTab( tabId );
  }
}
