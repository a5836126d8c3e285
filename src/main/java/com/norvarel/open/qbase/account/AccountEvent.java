/*
 * A plain immutable event whose type subscribers compare with TYPE_LOGIN or TYPE_LOGOUT.
 */
package com.norvarel.open.qbase.account;

/**
 * Posted on EventBus when the user logs in (type 1) or out (type 2).
 */
public class AccountEvent {
    public static final int TYPE_LOGIN = 1;
    public static final int TYPE_LOGOUT = 2;

    public final int type;

    public AccountEvent(int type) {
        this.type = type;
    }
}
