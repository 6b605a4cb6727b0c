/*
 * Sets one status line on the capture dialog and is always posted to the UI thread by
 * ThetaCameraUiListener.
 */
package com.mellelio.ogledai.my_offers;

class SetStatusTextRunnable implements Runnable {
    final ThetaCameraUiListener parent;
    final String status;

    SetStatusTextRunnable(ThetaCameraUiListener cameralistener, String status1) {
        this.parent = cameralistener;
        status = status1;
    }

    @Override
    public void run() {
        parent.statusView.setText(status);
    }
}
