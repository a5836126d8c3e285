package com.scwang.smartrefresh.layout.c;

import com.scwang.smartrefresh.layout.a.j;

/**
 * Stand-in for the refresh library's OnRefreshListener under its shrunk name.
 */
public interface d {
    void a_(j refreshLayout);
}
