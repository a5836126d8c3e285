package com.travel.framework;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.a.j;
import com.scwang.smartrefresh.layout.c.d;

/**
 * Pull to refresh; beginRefresh shows the refresh and calls the listener, as a pull does.
 */
public class BaseRefreshLayout extends SwipeRefreshLayout implements j {
    private d refreshListener;

    public BaseRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnRefreshListener(() -> {
            if (refreshListener != null) {
                refreshListener.a_(this);
            }
        });
    }

    public void setRefreshListener(d refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void beginRefresh() {
        setRefreshing(true);
        if (refreshListener != null) {
            refreshListener.a_(this);
        }
    }

    public void finishRefresh() {
        setRefreshing(false);
    }
}
