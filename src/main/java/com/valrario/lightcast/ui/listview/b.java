package com.valrario.lightcast.ui.listview;

/**
 * The short name of EndlessListener: b is onLoadMore, c is canLoadMore.
 */
public interface b extends EndlessListener {

    void b();

    boolean c();

    @Override
    default boolean canLoadMore() {
        return c();
    }

    @Override
    default void onLoadMore() {
        b();
    }
}
