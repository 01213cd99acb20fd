/*
 * Receives byte-count progress; percent runs 0 to 100, or all three values are -1 when the total
 * is unknown.
 */
package com.quaratro.lib.download.progress;

interface ProgressCallback {


    void onProgressChanged(long progress, long total, float percent);

}
