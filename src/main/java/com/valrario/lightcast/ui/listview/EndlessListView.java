/*
 * A ListView that asks a listener for more rows when the user scrolls to the last row, showing an
 * optional footer view while the request is in flight. onScroll sets the loading flag, shows the
 * footer and calls onLoadMore. The caller then hands new rows to appendItems, or calls
 * finishLoading, which hides the footer and clears the flag. The flag blocks any further request
 * until then.
 */
package com.valrario.lightcast.ui.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.List;

public class EndlessListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * True from the moment onLoadMore is called until finishLoading runs; while true, scrolling
     * never triggers another load.
     */
    private boolean loading;
    private EndlessListener listener;
    private EndlessAdapter adapter;
    private View footerView;

    public EndlessListView(Context context,
                           AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The view registers itself as its own scroll listener; a later setOnScrollListener call
        // from outside would replace it and stop endless loading.
        super.setOnScrollListener(this);
    }

    public EndlessListView(Context context,
                           AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(this);
    }

    public EndlessListView(Context context) {
        super(context);
        super.setOnScrollListener(this);
    }

    /**
     * Does nothing unless a load is in flight, so repeated or early calls are harmless.
     */
    public void finishLoading() {
        if (loading) {
            if (footerView != null) {
                footerView.setVisibility(View.GONE);
            }

            loading = false;
        }
    }

    /**
     * Only works after setAdapter(EndlessAdapter); if the adapter was set through the plain
     * ListAdapter overload, the field stays null and the rows are dropped.
     */
    public void appendItems(List<?> newItems) {
        if (adapter != null) {
            adapter.appendItems(newItems);
            finishLoading();
        }
    }

    // the short names: a() is finishLoading, a(List) is appendItems

    public void a() {
        finishLoading();
    }

    public void a(List<?> newItems) {
        appendItems(newItems);
    }

    public EndlessListener getListener() {
        return listener;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

        // True when the last visible position reaches the total, e.g. first 10 plus 5 visible
        // against a total of 15; an empty list never qualifies.
        boolean loadMore = totalItemCount > 0
                && (firstVisibleItem + visibleItemCount >= totalItemCount);

        if (loadMore && !loading && this.getAdapter() != null
                && this.getAdapter().getCount() != 0) {
            if (listener != null && listener.canLoadMore()) {
                if (footerView != null) {
                    footerView.setVisibility(View.VISIBLE);
                }

                loading = true;
                listener.onLoadMore();
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * Keeps a typed reference alongside the ListView's own adapter so appendItems can reach
     * EndlessAdapter.appendItems.
     */
    public void setAdapter(EndlessAdapter adapter) {
        super.setAdapter(adapter);
        this.adapter = adapter;
    }

    public void setListener(EndlessListener listener) {
        this.listener = listener;
    }

    public void setLoadingView(int resId) {
        LayoutInflater inflater = (LayoutInflater) super.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent and hidden until a load starts; it is added as a list footer.
        footerView = inflater.inflate(resId, null);
        footerView.setVisibility(View.GONE);
        addFooterView(footerView);
    }
}
