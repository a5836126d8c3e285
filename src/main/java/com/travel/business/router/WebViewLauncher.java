package com.travel.business.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Opens an address: http(s) addresses in a web page.
 */
public class WebViewLauncher {

    public static void open(Context context, String url) {
        if (url == null) {
            return;
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            start(context, new Intent(context, WebViewActivity.class).putExtra(WebViewActivity.EXTRA_URL, url));
        }
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
