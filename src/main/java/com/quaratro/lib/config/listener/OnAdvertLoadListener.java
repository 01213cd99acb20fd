/*
 * Receives the outcome of one load: the slot data on success, or a message on failure.
 */
package com.quaratro.lib.config.listener;

import com.quaratro.lib.config.bean.ConfigAdvertData;

public interface OnAdvertLoadListener {

    void onSuccess(ConfigAdvertData data);

    void onFailed(String message);
}
