/*
 * The caller's side of QShareApi.sendReq; target echoes the message's target in both calls.
 */
package com.norvarel.qu.open.share;

import org.json.JSONObject;

/**
 * Answers one share request: shareResult once the target's app was started, shareError when the
 * request was refused or could not be handed on.
 */
public interface QShareCallback {
    void shareResult(int target, int result, JSONObject extra);

    void shareError(int target, Exception exception);
}
