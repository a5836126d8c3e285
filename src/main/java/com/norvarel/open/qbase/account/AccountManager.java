/*
 * Each call reads and parses the stored JSON afresh, with no cache, so a saveUser is seen by the
 * next read. The notify methods only post events and save nothing, so callers do both.
 */
package com.norvarel.open.qbase.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.norvarel.open.biz.account.UserModel;
import com.norvarel.open.common.base.BaseApplication;

import org.greenrobot.eventbus.EventBus;

/**
 * The signed-in user, kept in SharedPreferences; logged in while it has a token.
 */
public class AccountManager {
    private static final String KEY_USER = "user";

    public static boolean isLogin() {
        // A saved user with a null or empty token counts as logged out.
        return !TextUtils.isEmpty(getToken());
    }

    /** The saved user, or null when none was ever saved. */
    public static UserModel getUser() {
        String json = prefs().getString(KEY_USER, null);
        // Returns a new object on each call, so changes to it persist only through saveUser.
        return json == null ? null : new Gson().fromJson(json, UserModel.class);
    }

    public static String getToken() {
        UserModel user = getUser();
        return user == null ? null : user.getToken();
    }

    public static void saveUser(UserModel user) {
        // apply writes to disk in the background but updates the in-memory preferences at once.
        prefs().edit().putString(KEY_USER, new Gson().toJson(user)).apply();
    }

    public static void notifyLogin() {
        EventBus.getDefault().post(new AccountEvent(AccountEvent.TYPE_LOGIN));
    }

    public static void notifyLogout() {
        EventBus.getDefault().post(new AccountEvent(AccountEvent.TYPE_LOGOUT));
    }

    private static SharedPreferences prefs() {
        return BaseApplication.getInstance().getSharedPreferences("account", Context.MODE_PRIVATE);
    }
}
