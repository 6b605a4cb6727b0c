/*
 * Opens a multi-choice dialog of the fragment's subtypes once a building type has been chosen,
 * with the current selections already ticked. SubtypeChoiceListener then applies each tick back to
 * selectedSubtypes.
 */
package com.mellelio.ogledai.my_offers;

import android.view.View;
import android.widget.Toast;

import com.mellelio.ogledai.R;
import com.mellelio.ogledai.model.OptType;
import com.mellelio.ogledai.widgets.DialogHelper;

import java.util.ArrayList;
import java.util.Iterator;

class SubtypesButtonListener implements View.OnClickListener {
    final ManagePropDataFragment fragment;

    SubtypesButtonListener(ManagePropDataFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (this.fragment.selectedBuildingType == null) {
            Toast.makeText(this.fragment.getActivity().getApplicationContext(),
                    this.fragment.getString(R.string.manage_prop_type_req), Toast.LENGTH_SHORT).show();
            return;
        }
        // When the chosen type has no subtypes, the button does nothing and shows no message.
        if (this.fragment.subtypes == null || this.fragment.subtypes.size() < 1) {
            return;
        }
        boolean[] oldChoice = null;
        // Created here so SubtypeChoiceListener always has a list to add to.
        if (this.fragment.selectedSubtypes == null) {
            this.fragment.selectedSubtypes = new ArrayList<>();
        }
        // oldChoice stays null when nothing is selected; otherwise it holds one flag per subtype.
        // For example, subtypes [A, B, C] with C selected give [false, false, true].
        if (this.fragment.selectedSubtypes.size() > 0) {
            oldChoice = new boolean[this.fragment.subtypes.size()];
            for (int i = 0; i <= this.fragment.subtypes.size() - 1; i++) {
                if (this.fragment.selectedSubtypes.contains(this.fragment.subtypes.get(i))) {
                    oldChoice[i] = true;
                }
            }
        }
        // Titles are collected in list order, so dialog index i matches subtypes.get(i).
        ArrayList<String> titles = new ArrayList<>();
        Iterator subtypesIterator = this.fragment.subtypes.iterator();
        while (subtypesIterator.hasNext()) {
            OptType option = (OptType) subtypesIterator.next();
            titles.add(option.title);
        }
        DialogHelper.showMultiChoiceDialog(this.fragment.getActivity(),
                this.fragment.getActivity().getApplicationContext().getString(R.string.manage_prop_options),
                titles, oldChoice, new SubtypeChoiceListener(this));
        return;
    }
}
