/*
 * Keeps the fragment's selectedSubtypes in step with each tick in the multi-choice dialog. which
 * indexes the fragment's subtypes list, in the same order as the dialog titles.
 */
package com.mellelio.ogledai.my_offers;

import android.content.DialogInterface;

import com.mellelio.ogledai.model.OptType;

class SubtypeChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
    final SubtypesButtonListener clickListener;

    SubtypeChoiceListener(SubtypesButtonListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        OptType option = this.clickListener.fragment.subtypes.get(which);
        if (option != null) {
            if (isChecked) {
                this.clickListener.fragment.selectedSubtypes.add(option);
            } else {
                // Unticking an option that is not in the list changes nothing.
                if (this.clickListener.fragment.selectedSubtypes.contains(option)) {
                    this.clickListener.fragment.selectedSubtypes.remove(option);
                }
            }
        }
        return;
    }
}
