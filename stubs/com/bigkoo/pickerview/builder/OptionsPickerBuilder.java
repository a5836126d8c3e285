package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

/**
 * Stand-in for the option picker's builder.
 */
public class OptionsPickerBuilder {
    private final Context context;
    private final OnOptionsSelectListener listener;
    private int visibleCount = 5;
    private int selected;

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** The number of rows shown. */
    public OptionsPickerBuilder setItemVisibleCount(int visibleCount) {
        this.visibleCount = visibleCount;
        return this;
    }

    /** The preselected index (only the first level is used). */
    public OptionsPickerBuilder setSelectOptions(int option1, int option2, int option3) {
        // The library's builder also keeps option2 and option3 for later levels; this stub drops
        // them.
        selected = option1;
        return this;
    }

    public OptionsPickerView build() {
        return new OptionsPickerView(context, listener, visibleCount, selected);
    }
}
