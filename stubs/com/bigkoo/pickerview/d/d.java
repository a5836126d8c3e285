package com.bigkoo.pickerview.d;

import android.view.View;

/**
 * Stand-in for the option picker's selection listener under its shrunk name: the chosen indexes.
 */
public interface d {
    void a(int options1, int options2, int options3, View v);
}
