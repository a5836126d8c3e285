/*
 * A plain bean that AccountManager turns into JSON and back with Gson; Gson sets the fields
 * directly, so code gets a value even though it has no setter.
 */
package com.norvarel.open.biz.account;

/**
 * The signed-in user; EMPTY is the signed-out one.
 */
public class UserModel {
    /**
     * Every field is null or 0 here, so getToken returns null and both bound checks are false.
     */
    public static final UserModel EMPTY = new UserModel();

    private String token;
    private String nickname;
    private String avatar;
    private String phone;
    private String wxNickname;
    private String code;
    /**
     * Kept as ints as they come in the JSON; the is-getters turn them into booleans.
     */
    private int phoneBound;
    private int wxBound;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getWxNickname() {
        return wxNickname;
    }

    public void setWxNickname(String wxNickname) {
        this.wxNickname = wxNickname;
    }

    public String getCode() {
        return code;
    }

    public boolean isPhoneBound() {
        // Only 1 counts as bound: 0, 2 or any other value gives false.
        return phoneBound == 1;
    }

    public void setPhoneBound(int phoneBound) {
        this.phoneBound = phoneBound;
    }

    public boolean isWxBound() {
        return wxBound == 1;
    }

    public void setWxBound(int wxBound) {
        this.wxBound = wxBound;
    }
}
