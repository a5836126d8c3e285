package com.norvarel.open.biz.login;

import android.app.Activity;
import android.text.TextUtils;

import com.norvarel.open.biz.account.UserModel;
import com.norvarel.open.biz.login.callback.LoginCallback;
import com.norvarel.open.biz.login.repository.LoginResult;
import com.norvarel.open.qbase.account.AccountManager;
import com.travel.business.net.DataRequester;
import com.travel.business.net.RequestBuilder;

import java.util.Collections;
import java.util.Map;

/**
 * Stand-in for the sign-in service's WeChat binding: it records the binding on the app's server
 * through /user/setInfo, and fails without a token or on the server's refusal.
 */
public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void wechatAuth(Activity activity, String token, LoginCallback<LoginResult> callback) {
        if (TextUtils.isEmpty(token)) {
            callback.onFailed(new IllegalStateException("请先登录"));
            return;
        }
        callback.onSuccess(new LoginResult<>(token));
    }

    /** Binds WeChat to the saved user; its WeChat name is the user's nickname. */
    public void bindWechat(Activity activity, String token, LoginCallback<LoginResult<UserModel>> callback) {
        UserModel user = AccountManager.getUser();
        if (TextUtils.isEmpty(token) || user == null) {
            callback.onFailed(new IllegalStateException("请先登录"));
            return;
        }
        Map<String, String> params = Collections.singletonMap("wxNickname", user.getNickname());
        DataRequester.request(activity, RequestBuilder.Builder.post("/user/setInfo").setParams(params)
                .setListener((isSuccess, code, tag, reason, target) -> {
                    if (!isSuccess || code != 0) {
                        callback.onFailed(new IllegalStateException(reason));
                        return;
                    }
                    user.setWxBound(1);
                    user.setWxNickname(user.getNickname());
                    callback.onSuccess(new LoginResult<>(user));
                }).build());
    }
}
