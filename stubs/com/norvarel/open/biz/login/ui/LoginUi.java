package com.norvarel.open.biz.login.ui;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.norvarel.open.biz.account.UserModel;
import com.norvarel.open.qbase.account.AccountManager;

import java.util.UUID;

/**
 * Stand-in for the sign-in service's screens: login signs in at once with a new token and posts
 * the login event; the phone-binding step only says it is there; logout is logged.
 */
public class LoginUi {

    public static void toLogin(Context context) {
        UserModel user = new UserModel();
        user.setToken(UUID.randomUUID().toString());
        AccountManager.saveUser(user);
        AccountManager.notifyLogin();
    }

    public static void toBindPhone(Context context) {
        Toast.makeText(context, "绑定手机号", Toast.LENGTH_SHORT).show();
    }

    public static void logout(Context context, String token) {
        Log.i("LoginUi", "logout " + token);
    }
}
