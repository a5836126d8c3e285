package com.scwang.smartrefresh.layout.api;

/**
 * Stand-in for the refresh library's RefreshLayout interface.
 */
public interface RefreshLayout {
}
