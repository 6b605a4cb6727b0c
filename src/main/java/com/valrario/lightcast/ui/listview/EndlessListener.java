/*
 * Callbacks the endless list uses to ask whether more data exists and to request it.
 */
package com.valrario.lightcast.ui.listview;

public interface EndlessListener {

    boolean canLoadMore();

    void onLoadMore();

}
