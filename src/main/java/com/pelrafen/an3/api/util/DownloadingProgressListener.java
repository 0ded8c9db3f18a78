/*
 * Callback that receives a progress value plus the bytes loaded so far and the total for a
 * download.
 */
package com.pelrafen.an3.api.util;

public interface DownloadingProgressListener {
    void onDownloading(int progress, long loaded, long total);
}
