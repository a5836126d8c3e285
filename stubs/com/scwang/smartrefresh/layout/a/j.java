package com.scwang.smartrefresh.layout.a;

/**
 * Stand-in for the refresh library's RefreshLayout interface under its shrunk name.
 */
public interface j {
}
