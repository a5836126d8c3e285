/*
 * Immutable progress snapshot: the bytes received so far and the expected total.
 */
package com.norvarel.framework.http.model;

public class ProgressUpdateEvent {
    public final long bytes;
    public final long total;

    public ProgressUpdateEvent(long bytes, long total) {
        this.bytes = bytes;
        this.total = total;
    }
}
