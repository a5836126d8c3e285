/*
 * Text banner that shows only the first entry of the list it is given and opens that entry's url
 * through WebViewLauncher on tap; a null or empty list hides it.
 */
package com.travel.mine.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.travel.business.router.WebViewLauncher;
import com.travel.mine.model.MineItemModel;

import java.util.List;

/**
 * Features the first personal-centre entry; a tap opens it. Hidden while there is none.
 */
public class MineFragmentBannerView extends TextView {

    public MineFragmentBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(List<MineItemModel> items) {
        if (items == null || items.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        MineItemModel item = items.get(0);
        setVisibility(VISIBLE);
        setText(item.title);
        // The listener is replaced on every setData call, so a tap opens the current first entry.
        setOnClickListener(v -> WebViewLauncher.open(getContext(), item.url));
    }
}
