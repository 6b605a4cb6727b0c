/*
 * Reads the map layers dialog when one of its buttons is clicked. It stores the ticked layers and
 * the chosen map type on the fragment, then has the fragment apply them.
 */
package com.mellelio.ogledai.offers;

import android.content.DialogInterface;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.mellelio.ogledai.R;

import java.util.ArrayList;

class LayersDialogClickListener implements DialogInterface.OnClickListener {

    final OffersMapFragment fragment;
    final CheckBox mylocationCheckbox;
    final CheckBox trafficCheckbox;
    final CheckBox buildingsCheckbox;
    final CheckBox indoorCheckbox;
    /**
     * A raw adapter whose items are cast to CharSequence and compared with the map type label
     * strings.
     */
    final ArrayAdapter adapter;
    final Spinner mapTypeSpinner;

    LayersDialogClickListener(OffersMapFragment fragment,
                              CheckBox mylocationCheckbox, CheckBox trafficCheckbox,
                              CheckBox buildingsCheckbox, CheckBox indoorCheckbox,
                              ArrayAdapter adapter,
                              Spinner spinner) {

        this.fragment = fragment;
        this.mylocationCheckbox = mylocationCheckbox;
        this.trafficCheckbox = trafficCheckbox;
        this.buildingsCheckbox = buildingsCheckbox;
        this.indoorCheckbox = indoorCheckbox;
        this.adapter = adapter;
        this.mapTypeSpinner = spinner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

        // build the layers
        ArrayList<MapLayer> l = new ArrayList<>();

        if (mylocationCheckbox.isChecked()) {
            l.add(MapLayer.MyLocation);
        }

        if (trafficCheckbox.isChecked()) {
            l.add(MapLayer.Traffic);
        }

        if (buildingsCheckbox.isChecked()) {
            l.add(MapLayer.Buildings);
        }

        if (indoorCheckbox.isChecked()) {
            l.add(MapLayer.Indoor);
        }

        // The list is replaced, not merged, and always follows the order MyLocation, Traffic,
        // Buildings, Indoor.
        fragment.activeLayers = l;

        // build map type
        MapType retMapType = MapType.Normal;

        CharSequence selectedLayer = (CharSequence) adapter.getItem(mapTypeSpinner.getSelectedItemPosition());

        // Types are matched against the localized label strings, and a label that matches none
        // leaves the Normal default.
        if (selectedLayer.equals(fragment.getString(R.string.layer_normal))) {
            retMapType = MapType.Normal;
        } else if (selectedLayer.equals(fragment.getString(R.string.layer_hybrid))) {
            retMapType = MapType.Hybrid;
        } else if (selectedLayer.equals(fragment.getString(R.string.layer_satellite))) {
            retMapType = MapType.Satellite;
        } else if (selectedLayer.equals(fragment.getString(R.string.layer_terrain))) {
            retMapType = MapType.Terrain;
        }

        fragment.mapType = retMapType;

        // Both fields are set before this call, so it sees the new layers and map type together.
        fragment.applyMapSettings();
    }
}
