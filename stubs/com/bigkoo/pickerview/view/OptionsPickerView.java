package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.List;

/**
 * Stand-in for the option picker view: a dialog over android.widget.NumberPicker whose confirm
 * button hands the chosen index to the listener.
 */
public class OptionsPickerView {
    private final Context context;
    private final OnOptionsSelectListener listener;
    private final int visibleCount;
    private final int selected;
    private List<?> options;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, int visibleCount, int selected) {
        this.context = context;
        this.listener = listener;
        this.visibleCount = visibleCount;
        this.selected = selected;
    }

    /** The options (only the first level is used). */
    public void setPicker(List<?> options1, List<?> options2, List<?> options3) {
        // Only options1 is kept; options2 and options3 are ignored and the listener always gets 0
        // for them, unlike Android-PickerView, which builds linked second and third wheels.
        options = options1;
    }

    /** Shows the picker. */
    public void show() {
        NumberPicker picker = new NumberPicker(context);
        String[] labels = new String[options.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = String.valueOf(options.get(i));
        }
        picker.setMinValue(0);
        picker.setMaxValue(labels.length - 1);
        picker.setDisplayedValues(labels);
        picker.setValue(Math.min(selected, labels.length - 1));
        picker.setWrapSelectorWheel(false);
        AlertDialog dialog = new AlertDialog.Builder(context).setView(picker)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (DialogInterface d, int which) ->
                        listener.onOptionsSelect(picker.getValue(), 0, 0, picker))
                .create();
        dialog.show();
    }
}
