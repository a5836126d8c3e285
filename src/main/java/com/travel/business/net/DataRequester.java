/*
 * request copies the params, adds the token, and starts a thread. The thread builds the address,
 * sends a GET or a form POST, parses the JSON reply and converts data with Gson. The result is
 * posted to mainHandler exactly once. It is dropped if there is no listener or the activity has
 * died in the meantime.
 */
package com.travel.business.net;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norvarel.framework.core.utils.ActivityUtil;
import com.norvarel.framework.core.utils.NameValueUtils;
import com.norvarel.open.qbase.account.AccountManager;
import com.travel.business.R;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Sends a request to the server of the server_url setting off the main thread and answers its
 * listener on the main thread while the activity lives, with the logged-in user's token. The reply
 * is {code, message, data}.
 */
public class DataRequester {
    private static final String LOG_TAG = "DataRequester";
    private static final int TIMEOUT_MILLIS = 15000;
    /**
     * Bound to the main looper, so listener calls run on the UI thread whatever thread posts them.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void request(Activity activity, RequestBuilder request) {
        String base = activity.getString(R.string.server_url);
        // The logged-in user's token goes with every request.
        Map<String, String> params = new LinkedHashMap<>(request.params);
        // The token is added to the copy, not to request.params, because the default params map is
        // Collections.emptyMap, which rejects put. A token already in the caller's params is
        // overwritten.
        if (AccountManager.isLogin()) {
            params.put("token", AccountManager.getToken());
        }
        new Thread(() -> {
            boolean success = false;
            int code = -1;
            String reason;
            Object target = null;
            try {
                String form = NameValueUtils.encode(params);
                // A GET puts the encoded form after "?" only when the form isn't empty, so a GET
                // with no params hits base + path exactly. A POST never adds a query and sends the
                // form as the body instead.
                String address = base + request.path + (request.post || form.length() == 0 ? "" : "?" + form);
                HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
                connection.setConnectTimeout(TIMEOUT_MILLIS);
                connection.setReadTimeout(TIMEOUT_MILLIS);
                if (request.post) {
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(form.getBytes(StandardCharsets.UTF_8));
                    }
                }
                // An error status (400 and up) makes getInputStream throw, and so does a reply
                // that isn't a JSON object; both end in the catch as failures.
                JsonObject reply = JsonParser.parseReader(new InputStreamReader(connection.getInputStream(),
                        StandardCharsets.UTF_8)).getAsJsonObject();
                // success means only that a reply was parsed. The server's own verdict is in code,
                // which is -1 when the reply has no code.
                code = reply.has("code") ? reply.get("code").getAsInt() : -1;
                reason = reply.has("message") ? reply.get("message").getAsString() : null;
                // Missing or JSON-null data leaves target null instead of asking Gson to convert
                // it.
                if (reply.has("data") && !reply.get("data").isJsonNull()) {
                    target = new Gson().fromJson(reply.get("data"), request.responseType);
                }
                success = true;
            } catch (Exception e) {
                Log.e(LOG_TAG, "request " + request.path + " failed", e);
                reason = e.toString();
            }
            // Copied into effectively final locals because the posted lambda can only capture
            // those.
            boolean isSuccess = success;
            int replyCode = code;
            String replyReason = reason;
            Object replyTarget = target;
            mainHandler.post(() -> {
                if (request.listener != null && ActivityUtil.isActivityAlive(activity)) {
                    request.listener.onResponse(isSuccess, replyCode, request.path, replyReason, replyTarget);
                }
            });
        }).start();
    }
}
