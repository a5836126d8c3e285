/*
 * Shares by aiming a plain-text ACTION_SEND intent at the target's app. init must come first.
 * sendReq then picks the target's app id, joins the text parts, starts the app and answers the
 * callback exactly once.
 */
package com.norvarel.qu.open.share;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.norvarel.qu.open.share.model.QMediaMessage;
import com.norvarel.qu.open.share.model.QTextImageObject;
import com.norvarel.qu.open.share.model.SharePlatform;

import org.json.JSONObject;

/**
 * Hands a share message to the target platform's app as an Android share intent.
 */
public class QShareApi {
    public static final int RESULT_SENT = 0;
    /**
     * This stays null until init is called, and while it is null every share ends in shareError.
     */
    private static ShareAppidConfig config;

    public static void init(ShareAppidConfig shareAppidConfig) {
        config = shareAppidConfig;
    }

    public static void sendReq(Activity activity, QMediaMessage message, QShareCallback callback) {
        int target = message.target;
        // Only SHARE_WX and SHARE_QZONE have an id. Any other target, or a missing config, gives
        // null and fails the share.
        String appId = config == null ? null
                : target == SharePlatform.SHARE_WX ? config.wxAppid
                : target == SharePlatform.SHARE_QZONE ? config.qqAppid : null;
        if (TextUtils.isEmpty(appId)) {
            callback.shareError(target, new IllegalStateException("no app id for share target " + target));
            return;
        }
        QTextImageObject media = message.mediaObject;
        StringBuilder text = new StringBuilder();
        // Empty parts are skipped and the rest joined by newlines; for example, title "Hi", no
        // desc and link "u" give "Hi\nu".
        for (String part : new String[]{media.title, media.desc, media.link, message.imgUrl}) {
            if (!TextUtils.isEmpty(part)) {
                text.append(text.length() == 0 ? "" : "\n").append(part);
            }
        }
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .setPackage(SharePlatform.packageOf(target))
                .putExtra(Intent.EXTRA_SUBJECT, media.title)
                .putExtra(Intent.EXTRA_TEXT, text.toString())
                .putExtra("app_id", appId);
        try {
            activity.startActivity(intent);
            // RESULT_SENT only means the target app was started, not that the user finished
            // sharing.
            callback.shareResult(target, RESULT_SENT, new JSONObject());
        } catch (Exception e) {
            callback.shareError(target, e);
        }
    }
}
