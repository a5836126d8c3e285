/*
 * Maps an address to an Intent. Web addresses go to WebViewActivity, and routes go to the ROUTED
 * class whose Route value matches exactly. open adds the new-task flag when the context isn't an
 * activity, which Android requires when starting an activity from outside one.
 */
package com.travel.business.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.norvarel.framework.annotation.Route;
import com.norvarel.open.biz.login.ui.LoginUi;
import com.travel.mine.fragment.AboutFragment;
import com.travel.mine.fragment.BodyDataActivity;
import com.travel.mine.fragment.MineFragment;
import com.travel.mine.fragment.PersonInfoFragment;
import com.travel.mine.fragment.SettingFragment;

/**
 * Opens an address: http(s) addresses in a web page, qtravel:// routes as the page whose @Route
 * they name (an activity is started, a fragment is shown in RouteActivity).
 */
public class WebViewLauncher {
    private static final Class<?>[] ROUTED = {MineFragment.class, SettingFragment.class, AboutFragment.class,
            PersonInfoFragment.class, BodyDataActivity.class};

    public static void open(Context context, String url) {
        Intent intent = intentFor(context, url);
        if (intent == null) {
            return;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The intent that opens the address, or null when it names no page. */
    public static Intent intentFor(Context context, String url) {
        if (url == null) {
            return null;
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return new Intent(context, WebViewActivity.class).putExtra(WebViewActivity.EXTRA_URL, url);
        }
        Class<?> page = pageOf(url);
        if (page == null) {
            return null;
        }
        // A fragment can't be started on its own, so it goes through RouteActivity with the route,
        // which that activity resolves again.
        if (Fragment.class.isAssignableFrom(page)) {
            return new Intent(context, RouteActivity.class).putExtra(RouteActivity.EXTRA_ROUTE, url);
        }
        return new Intent(context, page);
    }

    static Class<?> pageOf(String route) {
        for (Class<?> page : ROUTED) {
            // A linear scan that compares whole strings, so HOME_ROUTE matches only that exact
            // text, with no query or trailing slash.
            if (page.getAnnotation(Route.class).value().equals(route)) {
                return page;
            }
        }
        return null;
    }

    public static void openLogin(Activity activity) {
        LoginUi.toLogin(activity);
    }
}
