/*
 * The single callback for a DataRequester request, called on the main thread.
 */
package com.travel.business.net;

public interface ResponseListener {
    /**
     * tag is the request's path; target is the reply's data as the response type.
     */
    void onResponse(boolean isSuccess, int code, String tag, String reason, Object target);
}
