/*
 * Handles a click in the drawer list by taking the item at that position from the activity's
 * drawer list adapter and passing it to handleDrawerItem.
 */
package com.mellelio.ogledai.offers;

import android.view.View;
import android.widget.AdapterView;

import com.mellelio.ogledai.DrawerItem;

public class SearchItemClickListener implements AdapterView.OnItemClickListener
{
    final SearchActivity activity;

    public SearchItemClickListener( SearchActivity activity )
    {
        this.activity = activity;
    }

    @Override
    public void onItemClick( AdapterView<?> parent, View view, int position, long id )
    {
        // The item is taken from the activity's drawer list rather than the parent argument.
        DrawerItem selectedItem = ( DrawerItem )this.activity.drawerList.getAdapter().getItem( position );

        this.activity.handleDrawerItem( selectedItem );
    }
}
