/*
 * Base class for the progress callbacks of one body. Only onUIProgressChanged must be implemented;
 * onUIProgressStart and the two end callbacks do nothing by default.
 */
package com.quaratro.lib.download.progress;

/**
 * Progress of a body read through {@link ProgressHelper#withProgress}; every call arrives on the
 * main thread. percent runs 0 to 100, speed is in bytes per second.
 */
public abstract class ProgressUIListener {

    public void onUIProgressStart(long totalBytes) {
    }

    public abstract void onUIProgressChanged(long numBytes, long totalBytes, float percent, float speed);

    /**
     * The whole body was read and its source closed.
     */
    public void onUIProgressFinish() {
    }

    /**
     * The source was closed before the whole body was read.
     */
    public void onUIFailed() {
    }
}
