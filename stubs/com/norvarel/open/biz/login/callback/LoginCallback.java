package com.norvarel.open.biz.login.callback;

/**
 * Stand-in for the sign-in service's callback.
 */
public interface LoginCallback<T> {
    void onSuccess(T result);

    void onFailed(Throwable e);

    void onCancel();
}
