/*
 * onCreate runs once per process before any other app component, so the static instance it stores
 * is what ToastUtils, AccountManager and QBaseUtils use as their context.
 */
package com.norvarel.open.common.base;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.norvarel.allspark.takara.video.NetworkStateEvent;
import com.norvarel.framework.core.service.ServiceLocator;
import com.norvarel.framework.core.utils.NetworkUtil;
import com.norvarel.open.qbase.player.AudioFocusPlayerService;
import com.norvarel.open.qbase.player.PlayerService;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's Application; it also serves as the app-wide context. At start it registers the
 * app-wide services and posts a NetworkStateEvent on each connectivity change (1 connected,
 * 2 lost).
 */
public class BaseApplication extends Application {
    private static BaseApplication instance;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so code run from the steps below can already call getInstance.
        instance = this;
        // Keyed by the PlayerService interface, so ServiceLocator.getService(PlayerService.class)
        // returns this AudioFocusPlayerService.
        ServiceLocator.register(PlayerService.class, new AudioFocusPlayerService(this));
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The state is read from ConnectivityManager when the broadcast arrives, not from
                // the intent's extras.
                EventBus.getDefault().post(new NetworkStateEvent(NetworkUtil.isNetworkConnected(context) ? 1 : 2));
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
