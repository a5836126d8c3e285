/*
 * UpdateBuilder posts every call through its main-thread handler; download calls go to the
 * listener of the latest startDownload, or of a start made during a download.
 */
package com.norvarel.framework.update.download;

import com.norvarel.framework.http.model.ProgressUpdateEvent;
import com.norvarel.framework.update.update.model.UpdateDataItem;

/**
 * UpdateBuilder's callbacks, all on the main thread.
 */
public interface UpdateListener {
    /**
     * updateContext can be set while hasNewVersion is false, for a postponed release; hasLocalPkg
     * is true only together with hasNewVersion.
     */
    void onCheckResult(boolean hasNewVersion, boolean hasLocalPkg, UpdateDataItem updateContext,
                       String toast, boolean downloading);

    void onDownloadFinished(String filePath);

    /**
     * isWifi: the download ran silently in the background; isSdcard: the package could not be
     * written to storage.
     */
    void onDownloadError(Throwable exception, boolean isWifi, boolean isSdcard);

    void onProgress(ProgressUpdateEvent event);

    void onInstallFinished();
}
