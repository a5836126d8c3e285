/*
 * Drives the app upgrade in two phases. start() queries the check URL on a new thread and posts
 * the answer to reportCheck on the main thread, which keeps it as item and tells the listener.
 * startDownload() then fetches that item's package into a ".part" file, compares its MD5 and
 * renames the file to its final name before calling install(). The download state is static, so
 * builders made for later checks share one running download and one listener slot. Postponed and
 * recorded versions live in UpdateInitializer's preferences, so UpdateInitializer.init must run
 * before start.
 */
package com.norvarel.framework.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norvarel.framework.core.utils.NameValueUtils;
import com.norvarel.framework.http.model.ProgressUpdateEvent;
import com.norvarel.framework.update.basic.UpdateInitializer;
import com.norvarel.framework.update.download.UpdateListener;
import com.norvarel.framework.update.exception.DownloadFileMd5CheckException;
import com.norvarel.framework.update.update.model.UpdateDataItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/**
 * Checks the upgrade URL for a newer release, downloads and verifies its package and starts the
 * installer. Callbacks come on the main thread. One download runs at a time; it reports to the
 * listener of the latest check.
 */
public class UpdateBuilder {
    private static final String LOG_TAG = "UpdateBuilder";
    /**
     * Set on the caller's thread in startDownload and cleared on the main thread when the download
     * ends, so it also blocks startDownload on every other builder.
     */
    private static volatile boolean downloading;
    /**
     * When true, progress posts are dropped and a failure is reported with isWifi true;
     * startDownload, and start during a download, reset it to false.
     */
    private static volatile boolean background;
    /**
     * Static, so the listener of a later builder can take over a running download's callbacks.
     */
    private static UpdateListener downloadListener;

    private final Context context;
    /**
     * Every listener call goes through it, so callbacks run on the main thread whatever thread
     * produced them.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String url;
    /**
     * A "manual" entry equal to "1" marks a user-started check; the setters keep these empty maps
     * when given null.
     */
    private HashMap<String, String> queryParams = new HashMap<>();
    private HashMap<String, String> headers = new HashMap<>();
    private String downloadDir;
    private int iconRes;
    private UpdateListener listener;
    /**
     * Set only by reportCheck; startDownload, postpone and packageFile all use the release from
     * the latest finished check.
     */
    private UpdateDataItem item;

    public UpdateBuilder(Context context) {
        this.context = context;
    }

    public UpdateBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public UpdateBuilder setQueryParams(HashMap<String, String> queryParams) {
        if (queryParams != null) {
            this.queryParams = queryParams;
        }
        return this;
    }

    public UpdateBuilder setHeaders(HashMap<String, String> headers) {
        if (headers != null) {
            this.headers = headers;
        }
        return this;
    }

    public UpdateBuilder setDownloadDir(String downloadDir) {
        this.downloadDir = downloadDir;
        return this;
    }

    public UpdateBuilder setIconRes(int iconRes) {
        this.iconRes = iconRes;
        return this;
    }

    public UpdateBuilder setListener(UpdateListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Asks the server with the query params, the installed versionCode and the last recorded
     * version. A release postponed by the user is not offered again by an automatic check.
     */
    public void start() {
        // A check made during a running download moves that download's callbacks to this builder's
        // listener and shows progress again.
        if (downloading) {
            downloadListener = listener;
            background = false;
        }
        // Copied so the added keys never land in the caller's map.
        Map<String, String> query = new HashMap<>(queryParams);
        query.put("versionCode", String.valueOf(installedVersionCode()));
        query.put("lastVersion", UpdateInitializer.prefs().getString("recorded_version", ""));
        new Thread(() -> {
            UpdateDataItem found = null;
            String toast;
            try {
                // url must be set; the encoded query is joined with "&" when url already has a
                // "?", as in "check?a=1", and with "?" otherwise.
                String address = url + (url.contains("?") ? "&" : "?") + NameValueUtils.encode(query);
                HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
                // A reply that is not a JSON object throws here and ends up as a failed check.
                JsonObject reply = JsonParser.parseReader(new InputStreamReader(connection.getInputStream(),
                        StandardCharsets.UTF_8)).getAsJsonObject();
                // A missing or non-object data leaves found null, which the listener sees as no
                // new version.
                if (reply.has("data") && reply.get("data").isJsonObject()) {
                    found = new Gson().fromJson(reply.get("data"), UpdateDataItem.class);
                }
                toast = reply.has("toast") ? reply.get("toast").getAsString() : null;
            } catch (Exception e) {
                Log.e(LOG_TAG, "check failed", e);
                // Any failure reports no release, with a fixed network-error message as the toast.
                toast = "网络异常，请稍后重试";
            }
            UpdateDataItem result = found;
            String message = toast;
            mainHandler.post(() -> reportCheck(result, message));
        }).start();
    }

    private void reportCheck(UpdateDataItem found, String toast) {
        item = found;
        // Manual checks ignore the postponement: with postponed_version 57 and a reply of
        // versionCode 57, an automatic check gives hasNew false and a manual one gives true.
        boolean manual = "1".equals(queryParams.get("manual"));
        boolean postponed = found != null && !manual
                && UpdateInitializer.prefs().getInt("postponed_version", -1) == found.versionCode;
        boolean hasNew = found != null && !postponed;
        // isWhole runs only when hasNew is true, so item is set; hasLocalPkg needs a file already
        // at packageFile() whose MD5 matches, and downloading passes the shared flag as it is now.
        listener.onCheckResult(hasNew, hasNew && isWhole(packageFile()), found, toast, downloading);
    }

    public void startDownload() {
        // A no-op while any builder's download runs, or before a check has found a release.
        if (downloading || item == null) {
            return;
        }
        downloading = true;
        background = false;
        downloadListener = listener;
        // The release and file are fixed now, so a later check that replaces item cannot redirect
        // this download.
        UpdateDataItem release = item;
        File file = packageFile();
        new Thread(() -> download(release, file)).start();
    }

    public void retryDownload() {
        // Works after an error because the failure path clears downloading before it calls
        // onDownloadError.
        startDownload();
    }

    private void download(UpdateDataItem release, File file) {
        // The package gets its final name only after its MD5 matches, so a half-written file never
        // sits at packageFile().
        File partial = new File(file.getPath() + ".part");
        // True only while a storage step runs (opening the part file, writing a chunk, renaming),
        // so a failure there reaches onDownloadError with isSdcard true.
        boolean storage = false;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(release.url).openConnection();
            // -1 when the server sends no length; the events carry it unchanged.
            long total = connection.getContentLengthLong();
            InputStream in = connection.getInputStream();
            file.getParentFile().mkdirs();
            storage = true;
            OutputStream out = new FileOutputStream(partial);
            storage = false;
            long bytes = 0;
            byte[] buffer = new byte[16 * 1024];
            try {
                for (int n; (n = in.read(buffer)) > 0; ) {
                    storage = true;
                    out.write(buffer, 0, n);
                    storage = false;
                    bytes += n;
                    // Posts one event per read, at most 16 KB apart: a 40 KB package read in full
                    // chunks reports 16, 32 and 40 KB.
                    ProgressUpdateEvent event = new ProgressUpdateEvent(bytes, total);
                    mainHandler.post(() -> {
                        // Checked when the event runs, so downloadInBackground also silences
                        // progress events already queued.
                        if (!background) {
                            downloadListener.onProgress(event);
                        }
                    });
                }
            } finally {
                // Both streams close before the hash is taken, so the whole file is on disk when
                // it is read.
                out.close();
                in.close();
            }
            // Compared ignoring case; a release without an md5 never matches, and the mismatching
            // part file is deleted.
            if (!md5(partial).equalsIgnoreCase(release.md5)) {
                partial.delete();
                throw new DownloadFileMd5CheckException("md5 of " + file.getName() + " differs from " + release.md5);
            }
            if (!partial.renameTo(file)) {
                storage = true;
                throw new IOException("cannot move the package to " + file);
            }
            mainHandler.post(() -> {
                // Cleared before the callbacks, so a listener can start another download from
                // inside them.
                downloading = false;
                downloadListener.onDownloadFinished(file.getAbsolutePath());
                install();
            });
        } catch (Exception e) {
            Log.e(LOG_TAG, "download failed", e);
            boolean sdcard = storage;
            mainHandler.post(() -> {
                downloading = false;
                downloadListener.onDownloadError(e, background, sdcard);
            });
        }
    }

    /** The running download goes on without showing its progress. */
    public void downloadInBackground() {
        background = true;
    }

    /** Automatic checks no longer offer this release. */
    public void postpone() {
        // Does nothing before a check has found a release.
        if (item != null) {
            UpdateInitializer.prefs().edit().putInt("postponed_version", item.versionCode).apply();
        }
    }

    /** Starts Android's package installer for the downloaded package. */
    public void install() {
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", packageFile())
                : Uri.fromFile(packageFile());
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
        // Called as soon as the installer activity is started, not when installing ends.
        if (listener != null) {
            listener.onInstallFinished();
        }
    }

    /** Kept and sent with later checks as lastVersion. */
    public void recordVersion(String version) {
        UpdateInitializer.prefs().edit().putString("recorded_version", version).apply();
    }

    private File packageFile() {
        // downloadDir "dl" with version "2.3.0" gives "dl/2.3.0.apk"; before any check the name is
        // "unknown.apk".
        return new File(downloadDir, (item == null ? "unknown" : item.version) + ".apk");
    }

    private boolean isWhole(File file) {
        try {
            return file.isFile() && md5(file).equalsIgnoreCase(item.md5);
        } catch (IOException e) {
            return false;
        }
    }

    private int installedVersionCode() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            // Any lookup failure sends versionCode 0 to the server.
            return 0;
        }
    }

    private static String md5(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[16 * 1024];
            for (int n; (n = in.read(buffer)) > 0; ) {
                digest.update(buffer, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // %02x prints each byte as two lowercase hex digits, with negative bytes as 80 to
                // ff, giving 32 characters in all.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this only narrows what callers must handle
            // to IOException.
            throw new IOException(e);
        }
    }
}
