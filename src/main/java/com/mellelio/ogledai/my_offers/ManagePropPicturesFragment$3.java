/*
 * Handles the normal photo button: a picture is taken only when the fragment's gallery exists with
 * a rowId of at least 1. Otherwise a short toast shows the notice text and nothing else happens.
 */
package com.mellelio.ogledai.my_offers;

import android.view.View;
import android.widget.Toast;

import com.mellelio.ogledai.R;

class ManagePropPicturesFragment$3 implements View.OnClickListener {
    final ManagePropPicturesFragment fragment;

    ManagePropPicturesFragment$3(ManagePropPicturesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (this.fragment.gallery != null && this.fragment.gallery.rowId >= 1) {
            this.fragment.takeNormalPicture();
            return;
        }
        Toast.makeText(this.fragment.getActivity().getApplicationContext(),
                this.fragment.getString(R.string.manage_prop_gallery_save_prop_notice), Toast.LENGTH_SHORT).show();
        return;
    }
}
