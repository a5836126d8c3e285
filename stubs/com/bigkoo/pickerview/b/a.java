package com.bigkoo.pickerview.b;

import android.content.Context;

import com.bigkoo.pickerview.f.b;

/**
 * Stand-in for the option picker's builder under its shrunk name.
 */
public class a {
    private final Context context;
    private final com.bigkoo.pickerview.d.d listener;
    private int visibleCount = 5;
    private int selected;

    public a(Context context, com.bigkoo.pickerview.d.d listener) {
        this.context = context;
        this.listener = listener;
    }

    /** The number of rows shown. */
    public a a(int visibleCount) {
        this.visibleCount = visibleCount;
        return this;
    }

    /** The preselected index (only the first level is used). */
    public a a(int option1, int option2, int option3) {
        selected = option1;
        return this;
    }

    public b a() {
        return new b(context, listener, visibleCount, selected);
    }
}
