/*
 * A SwipeRefreshLayout that also implements RefreshLayout. Both the swipe gesture and beginRefresh
 * go to a single listener, and finishRefresh stops the spinner.
 */
package com.travel.framework;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * Pull to refresh; beginRefresh shows the refresh and calls the listener, as a pull does.
 */
public class BaseRefreshLayout extends SwipeRefreshLayout implements RefreshLayout {
    // Named in full: SwipeRefreshLayout's own OnRefreshListener would shadow an import.
    private com.scwang.smartrefresh.layout.listener.OnRefreshListener refreshListener;

    public BaseRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The swipe callback takes no argument, so the layout itself is passed to the listener.
        // With no listener set, a pull only shows the spinner until finishRefresh is called.
        setOnRefreshListener(() -> {
            if (refreshListener != null) {
                refreshListener.onRefresh(this);
            }
        });
    }

    public void setRefreshListener(com.scwang.smartrefresh.layout.listener.OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void beginRefresh() {
        setRefreshing(true);
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    public void finishRefresh() {
        setRefreshing(false);
    }
}
