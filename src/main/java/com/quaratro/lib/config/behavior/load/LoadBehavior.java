/*
 * Loads one slot's ad for a context and reports the outcome to an OnAdvertLoadListener; release
 * takes no arguments.
 */
package com.quaratro.lib.config.behavior.load;

import android.content.Context;

import com.quaratro.lib.config.bean.ConfigAdvertData;
import com.quaratro.lib.config.listener.OnAdvertLoadListener;

/**
 * 广告加载行为
 */
public interface LoadBehavior {

    void load(Context context, ConfigAdvertData data, OnAdvertLoadListener listener);

    void release();
}
