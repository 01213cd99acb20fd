/*
 * Receives one slot's events: load results as data, type string or view, config, display, clicks
 * with or without a house-ad item, close, dismiss, failures, results, video start and end, and key
 * presses. Any event that is not overridden is dropped.
 */
package com.quaratro.lib.config.listener;

import android.view.View;

import com.quaratro.lib.config.bean.ConfigAdvertData;
import com.quaratro.lib.config.bean.online.TypeOnlineData;

/**
 * Ad events for the caller; every method has an empty body, so a caller overrides only what it needs.
 */
public abstract class OnAdvertListener {

    public void loadSuccess(ConfigAdvertData data) {
    }

    public void loadSuccess(String advertType) {
    }

    public void loadSuccessForView(View view) {
    }

    public void onConfig(ConfigAdvertData data) {
    }

    public void onDisplay(String method) {
    }

    public void onClick(String method, String url) {
    }

    public void onClick(String method, TypeOnlineData item, String url) {
    }

    public void close() {
    }

    public void onDismiss() {
    }

    public void failed(String msg) {
    }

    public void onResult(String msg) {
    }

    public void videoDisplay() {
    }

    public void videoComplete() {
    }

    public void onKeyDown(Object advert) {
    }
}
