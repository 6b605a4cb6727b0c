/*
 * Asks for confirmation before a pending offer is deleted: a tap on an offer's delete control
 * opens a yes/no dialog, and only the yes button passes that offer to the fragment's deleteOffer.
 */
package com.mellelio.ogledai.my_offers;

import android.app.AlertDialog;
import android.view.View;

import com.mellelio.ogledai.R;
import com.mellelio.ogledai.model.Property;
import com.mellelio.ogledai.offers.OffersAdapter;

class DeleteOfferClickListener
implements OffersAdapter.OnClickDelListener {
   final PendingOffersFragment fragment;

   DeleteOfferClickListener(PendingOffersFragment pendingOffersFragment) {
      this.fragment = pendingOffersFragment;
   }

   @Override
   public void onClickDel(Property offer, View view) {
      AlertDialog.Builder builder = new AlertDialog.Builder(this.fragment.getActivity());
      // With setCancelable(false) the dialog closes only through one of its two buttons, not
      // through back or an outside touch.
      builder.setMessage(this.fragment.getString(R.string.confirm_del_offer)).setCancelable(false).setPositiveButton(this.fragment.getString(R.string.yes), new DeleteOfferYesListener(this, offer)).setNegativeButton(this.fragment.getString(R.string.no), new DeleteOfferNoListener(this));
      builder.create().show();
   }
}
