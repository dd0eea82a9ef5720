package com.mintegral.msdk.videocommon.download;

/** The outcome of one download into the cache. */
public enum DownloadStatus {
    /**
     * DONE goes with onTemplateCached, FAILED with onTemplateCacheFailed.
     */
    DONE,
    FAILED
}
