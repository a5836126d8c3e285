/*
 * Row with a 60dp round avatar and a nickname, built in code. setData switches it between the
 * logged-in user and a logged-out state whose tap opens login.
 */
package com.travel.mine.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.open.biz.account.UserModel;
import com.norvarel.qukan.ui.imageloader.view.NetworkImageView;
import com.qtravel.mine.R;
import com.travel.business.router.WebViewLauncher;

import android.app.Activity;

/**
 * The user's avatar and nickname; without head data, a logged-out look whose tap opens login.
 */
public class MineFragmentHeadView extends LinearLayout {
    private final NetworkImageView avatarView;
    private final TextView nameText;

    public MineFragmentHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        // The same pixel value sizes the avatar and, divided by four, gives the name's left
        // padding (15dp).
        int size = ScreenUtil.dip2px(60);
        avatarView = new NetworkImageView(context, null);
        addView(avatarView, new LayoutParams(size, size));
        nameText = new TextView(context);
        nameText.setTextSize(18);
        nameText.setTextColor(0xFF222222);
        nameText.setPadding(size / 4, 0, 0, 0);
        addView(nameText);
    }

    public void setData(UserModel headData) {
        boolean loggedIn = headData != null;
        // A null headData is the logged-out state: the name shows the login string and the avatar
        // falls back to the error drawable.
        nameText.setText(loggedIn ? headData.getNickname() : getContext().getString(R.string.mine_login));
        avatarView.asCircle().setError(R.drawable.mine_fragment_img_userhead)
                .setImage(loggedIn ? headData.getAvatar() : null);
        // The logged-out tap casts the context to Activity, so this view must sit in an Activity.
        // Once logged in, setClickable(false) is still needed, because clearing the listener
        // leaves the row clickable.
        setOnClickListener(loggedIn ? null : v -> WebViewLauncher.openLogin((Activity) getContext()));
        setClickable(!loggedIn);
    }
}
