package com.mellelio.ogledai.offers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellelio.ogledai.R;
import com.mellelio.ogledai.model.Venue;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists venues, one inflated row each.
 */
public class SchoolAdapter extends BaseAdapter
{
  private LayoutInflater inflater;
  private List<Venue> schools;

  public SchoolAdapter( Context context, List<Venue> schools )
  {
    this.inflater = ( LayoutInflater )context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
    // A null list becomes an empty one, so the count and lookups still work.
    this.schools = ( schools == null ) ? new ArrayList<Venue>() : schools;
  }

  /*
   * Returns a Venue object at the requested index position
   */
  public Venue getSchool( int index )
  {
    // An index outside 0 to size-1 throws IndexOutOfBoundsException.
    return this.schools.get(index);
  }

  /*
   * Returns the number of venues in the adapter
   */
  @Override
  public int getCount()
  {
    return ( this.schools != null ) ? this.schools.size() : 0;
  }

  /*
   * Returns a Venue object at the requested index position
   */
  @Override
  public Object getItem( int index )
  {
    return this.getSchool(index);
  }

  /*
   * Returns the requested index position as the item id
   */
  @Override
  public long getItemId( int position )
  {
    // Ids are row positions, so they change whenever the list changes.
    return position;
  }

  /*
   * Creates and returns a View representing the requested row in the adapter
   */
  @Override
  public View getView( int position, View convertView, ViewGroup parent )
  {
    View view = this.inflater.inflate( R.layout.list_view_item_school, parent, false );
    Venue school = this.schools.get(position);

    TextView schoolName = ( TextView )view.findViewById( R.id.textView_school_name );
    schoolName.setText(school.name);

    TextView schoolAddress = ( TextView )view.findViewById( R.id.textView_school_adress );
    schoolAddress.setText(school.address);

    return view;
  }
}
