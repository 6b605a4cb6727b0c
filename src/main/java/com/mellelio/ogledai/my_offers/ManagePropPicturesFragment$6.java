/*
 * Dialog button handler that clears the fragment's shootDialog reference before dismissing, so the
 * fragment holds no closed dialog.
 */
package com.mellelio.ogledai.my_offers;

import android.content.DialogInterface;

class ManagePropPicturesFragment$6 implements DialogInterface.OnClickListener {
    final ManagePropPicturesFragment fragment;

    ManagePropPicturesFragment$6(ManagePropPicturesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.fragment.shootDialog = null;
        dialog.dismiss();
        return;
    }
}
