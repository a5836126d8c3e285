/*
 * Base page fragment that builds its view once and keeps it, passes each change in whether it is
 * seen to onVisibleChanged, and ties EventBus registration to its own lifetime. onCreate registers
 * only when a public method carries @Subscribe. onCreateView runs initData before the first
 * inflate and returns the kept rootView after that. onResume, onPause and onHiddenChanged each
 * report the page's own visibility together with its parent fragment's.
 */
package com.travel.framework.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;

/**
 * A page: rootView comes from getLayoutId() after initData(); onVisibleChanged follows the page
 * showing and hiding; a page with @Subscribe methods gets EventBus events while it lives.
 */
public abstract class TravelBaseFragment extends Fragment {
    /**
     * Kept when the view is recreated; once it is set, onCreateView returns this same view instead
     * of inflating again.
     */
    protected View rootView;

    public abstract int getLayoutId();

    public abstract void initData();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (hasSubscribers()) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initData runs only on the first call, before inflating, so a view recreated later
        // doesn't run it again.
        if (rootView == null) {
            initData();
            rootView = inflater.inflate(getLayoutId(), container, false);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        onVisibleChanged(!isHidden(), isParentVisible());
    }

    @Override
    public void onPause() {
        super.onPause();
        onVisibleChanged(false, isParentVisible());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        onVisibleChanged(!hidden, isParentVisible());
    }

    public void onVisibleChanged(boolean visibleToUser, boolean parentVisible) {
    }

    private boolean isParentVisible() {
        Fragment parent = getParentFragment();
        // A fragment with no parent counts as having a visible parent.
        return parent == null || (parent.isVisible() && !parent.isHidden());
    }

    public boolean isFragmentAlive() {
        FragmentActivity activity = getActivity();
        return isAdded() && !isDetached() && activity != null && !activity.isFinishing();
    }

    public void finishPage() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private boolean hasSubscribers() {
        for (Method method : getClass().getMethods()) {
            if (method.isAnnotationPresent(Subscribe.class)) {
                return true;
            }
        }
        return false;
    }
}
