/*
 * A config load reports through these three callbacks; the interface fixes no thread or call
 * order.
 */
package com.quaratro.lib.config.listener;

/**
 * Outcome of ConfigManager.loadConfig: progress notes, then either success or failure.
 */
public interface OnConfigListener {

    void onConfigResult(String msg);

    void onFailed(String msg);

    void onLoadSuccess();
}
