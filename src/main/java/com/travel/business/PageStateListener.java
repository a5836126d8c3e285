/*
 * The callbacks a page's data source uses, plus a query for whether the page should offer
 * load-more.
 */
package com.travel.business;

/**
 * Told when a page's data, named by tag, has loaded or failed.
 */
public interface PageStateListener {
    void onDataLoaded(String tag, Object data);

    void onDataError(String tag, int showCode);

    boolean isLoadMoreEnabled();
}
