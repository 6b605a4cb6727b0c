package com.valrario.lightcast.ui.listview;

/**
 * EndlessListener under its short name, as the offer lists implement it: b() loads the next page
 * (onLoadMore), c() tells whether there is one (canLoadMore).
 */
public interface b extends EndlessListener {

    void b();

    boolean c();

    @Override
    default void onLoadMore() {
        b();
    }

    @Override
    default boolean canLoadMore() {
        return c();
    }
}
