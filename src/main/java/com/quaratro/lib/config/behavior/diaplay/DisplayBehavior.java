/*
 * Declares the four ways a network shows a slot: banner, full, float and insert. Each one is given
 * the slot's ConfigAdvertData and the caller's OnAdvertListener.
 */
package com.quaratro.lib.config.behavior.diaplay;

import com.quaratro.lib.config.bean.ConfigAdvertData;
import com.quaratro.lib.config.listener.OnAdvertListener;

/**
 * 广告展示行为
 */
public interface DisplayBehavior {

    void displayBanner(ConfigAdvertData data, OnAdvertListener listener);

    void displayFull(ConfigAdvertData data, OnAdvertListener listener);

    void displayFloat(ConfigAdvertData data, OnAdvertListener listener);

    void displayInsert(ConfigAdvertData data, OnAdvertListener listener);
}
