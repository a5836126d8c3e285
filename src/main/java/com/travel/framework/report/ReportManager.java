/*
 * Writes each event report as one info log line under the ReportManager tag, joining page, event,
 * action and the params map's text with spaces.
 */
package com.travel.framework.report;

import android.util.Log;

import java.util.HashMap;

/**
 * Event reports: each goes to the log with its page, event, action and params.
 */
public class ReportManager {
    public static final String LOG_TAG = "ReportManager";

    public static HashMap createParams() {
        return new HashMap();
    }

    public static void report(String page, String event, String action, HashMap params) {
        Log.i(LOG_TAG, page + " " + event + " " + action + " " + params);
    }
}
