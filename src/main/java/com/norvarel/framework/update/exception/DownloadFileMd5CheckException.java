/*
 * A checked exception that UpdateBuilder throws after a hash mismatch; it reaches onDownloadError.
 */
package com.norvarel.framework.update.exception;

/**
 * The downloaded package's MD5 differs from the one the check gave.
 */
public class DownloadFileMd5CheckException extends Exception {
    public DownloadFileMd5CheckException(String message) {
        super(message);
    }
}
