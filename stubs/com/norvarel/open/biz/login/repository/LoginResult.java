package com.norvarel.open.biz.login.repository;

/**
 * Stand-in for the sign-in service's result: the data it answers with.
 */
public class LoginResult<T> {
    public T data;

    public LoginResult(T data) {
        this.data = data;
    }
}
