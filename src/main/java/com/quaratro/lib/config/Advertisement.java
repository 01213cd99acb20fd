/*
 * Loads one ad through a pluggable LoadBehavior, then either hands the loaded data to an outside
 * OnAdvertListener or draws it through a DisplayBehavior chosen by display type. Display behaviors
 * call back into the inner listener. That listener relays each event to the outside listener, logs
 * display and click events to analytics, updates the show-limit counters in ConfigManager and
 * opens the click target. setLoadBehavior and setDisplayBehavior must be called before onLoading
 * or onDisplay, because both fields are used without a null check.
 */
package com.quaratro.lib.config;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.quaratro.lib.analystic.AnalyticsUtils;
import com.quaratro.lib.config.bean.ConfigAdvertData;
import com.quaratro.lib.config.bean.online.TypeOnlineData;
import com.quaratro.lib.config.behavior.diaplay.DisplayBehavior;
import com.quaratro.lib.config.behavior.load.LoadBehavior;
import com.quaratro.lib.config.listener.OnAdvertListener;
import com.quaratro.lib.config.listener.OnAdvertLoadListener;
import com.quaratro.lib.utils.LogUtil;
import com.quaratro.lib.utils.UriRouter;
import com.quaratro.lib.utils.UrlUtils;

/**
 * 广告抽象类
 */
public abstract class Advertisement {

    /**
     * 上下文
     */
    private Context mContext;
    /**
     * 广告加载行为
     */
    private LoadBehavior loadBehavior;

    /**
     * 广告展示的行为
     */
    private DisplayBehavior displayBehavior;

    /**
     * 对外部的监听
     */
    private OnAdvertListener onAdvertListener;

    public Advertisement(Context context){
        this.mContext = context;
    }

    public void setLoadBehavior(LoadBehavior loadBehavior){
        this.loadBehavior = loadBehavior;
    }

    public void setDisplayBehavior(DisplayBehavior displayBehavior) {
        this.displayBehavior = displayBehavior;
    }

    public void setOnAdvertListener(OnAdvertListener onAdvertListener) {
        this.onAdvertListener = onAdvertListener;
    }

    /**
     * 加载广告，成功后回调或直接展示
     * @param data 广告配置数据
     */
    public void onLoading(ConfigAdvertData data){
        // Inside onSuccess, the callback's own data argument shadows the outer parameter. onFailed
        // has no such argument, so its message uses the outer data.
        loadBehavior.load(mContext, data, new OnAdvertLoadListener() {
            @Override
            public void onSuccess(ConfigAdvertData data) {
                if (onAdvertListener != null) {
                    onAdvertListener.onResult(data.getMethod()+" ： 加载成功");
                }
                // A load with no parent view is handed to the outside listener to show later. With
                // a parent, or when no listener is set, it is drawn at once, so a parentless load
                // with no listener still reaches onDisplay.
                if (data.getParent() == null && onAdvertListener!=null){
                    onAdvertListener.loadSuccess(data);
                }else{
                    onDisplay(data);
                }
            }

            @Override
            public void onFailed(String message) {
                // Without an outside listener a failed load is dropped silently.
                if (onAdvertListener != null) {
                    onAdvertListener.onResult(data.getMethod()+" ： 加载失败，" + message);
                    onAdvertListener.failed(message);
                }
            }
        });
    }

    public void onDisplay(ConfigAdvertData data){
        // Switching on a String throws NullPointerException when the display type is null.
        // Unmatched types fall through and nothing is drawn; float and right share displayFloat.
        String type = data.getDisplayType();
        switch (type){
            case AdConfig.ADD_TYPE_FLASH:
                displayBehavior.displayFull(data, listener);
                break;
            case AdConfig.ADD_TYPE_BANNER:
                displayBehavior.displayBanner(data, listener);
                break;
            case AdConfig.ADD_TYPE_FLOAT:
            case AdConfig.ADD_TYPE_RIGHT:
                displayBehavior.displayFloat(data, listener);
                break;
            case AdConfig.ADD_TYPE_INSERT:
                displayBehavior.displayInsert(data, listener);
                break;
        }
    }

    /**
     * Every display call above passes this listener. Each override runs the base OnAdvertListener
     * method first, then forwards to the outside listener when one is set.
     */
    public OnAdvertListener listener = new OnAdvertListener() {

        @Override
        public void onDisplay(String data) {
            super.onDisplay(data);
            if (onAdvertListener != null) {
                onAdvertListener.onDisplay(data);
            }
            // Qualified with Advertisement.this because an unqualified onDisplay(data) here would
            // resolve to this listener's own method and recurse. The outer private method logs the
            // display event.
            Advertisement.this.onDisplay(data);
            // After each reported display, the single, today-count and today-time limits for this
            // key are updated in that order.
            ConfigManager.setPrefOnlineLimitSingleCount(mContext,data);
            ConfigManager.setPrefOnlineLimitTodayCount(mContext, data);
            ConfigManager.setPrefOnlineLimitTodayTime(mContext, data);
        }

        @Override
        public void failed(String data) {
            super.failed(data);
            if (onAdvertListener!=null){
                onAdvertListener.failed(data);
            }
        }

        @Override
        public void onResult(String data) {
            // Results are not forwarded here; the outside listener gets load results only from
            // onLoading.
            super.onResult(data);
        }

        @Override
        public void onClick(String data, String url) {
            super.onClick(data, url);
            if (onAdvertListener != null) {
                onAdvertListener.onClick(data, url);
            }
            // The outside listener is told first, then the click is logged and its target opened.
            Advertisement.this.onClick(data, url);
        }

        @Override
        public void onClick(String data, TypeOnlineData typeOnlineData, String url) {
            super.onClick(data, typeOnlineData, url);
            if (onAdvertListener != null) {
                onAdvertListener.onClick(data, typeOnlineData, url);
            }
            Advertisement.this.onClick(data, typeOnlineData, url);
        }

        @Override
        public void close() {
            super.close();
            if (onAdvertListener!=null){
                onAdvertListener.close();
            }
        }

        @Override
        public void loadSuccess(ConfigAdvertData advertData) {
            super.loadSuccess(advertData);
            if (onAdvertListener != null) {
                onAdvertListener.loadSuccess(advertData);
            }
        }

        @Override
        public void loadSuccessForView(View view) {
            super.loadSuccessForView(view);
            if (onAdvertListener != null) {
                onAdvertListener.loadSuccessForView(view);
            }
        }

        @Override
        public void videoComplete() {
            super.videoComplete();
            if (onAdvertListener != null) {
                onAdvertListener.videoComplete();
            }
        }

        @Override
        public void videoDisplay() {
            super.videoDisplay();
            if (onAdvertListener != null) {
                onAdvertListener.videoDisplay();
            }
        }

        @Override
        public void onKeyDown(Object keyCode) {
            super.onKeyDown(keyCode);
            if (onAdvertListener != null) {
                onAdvertListener.onKeyDown(keyCode);
            }
        }
    };

    /**
     * 展示的上报
     * @param type
     */
    private void onDisplay(String type){
        // For type add_home_insert the event name is add_home_insert_display.
        AnalyticsUtils.getInstance().logEvent(type + "_display");
    }
    /**
     * 点击的上报
     * @param type
     * @param url
     */
    public void onClick(String type, String url){
        // With no item data the click falls back to opening the plain url.
        onClick(type, null, url);
    }

    /**
     * 点击事件
     * @param type  广告对应的功能key
     * @param itemData adapter item 数据
     * @param url 点击跳转的url
     */
    public void onClick(String type, TypeOnlineData itemData, String url){
        try {
            AnalyticsUtils.getInstance().logEvent(type+"_onclick");
            // Target priority is the item's route url, then its class name, then the plain url
            // passed in. Empty strings count as absent.
            if (itemData!=null){
                if (!TextUtils.isEmpty(itemData.getUrl())){
                    UriRouter.Companion.getInstance().handleUriRouter(mContext, itemData.getUrl(), null);
                }else if (!TextUtils.isEmpty(itemData.getClassName())){
                    Intent intent = new Intent();
                    // Third-party items start a component in the item's own package, in a new
                    // task. Other items resolve the class name inside this app's package.
                    if (itemData.isThird()){
                        intent.setComponent(new ComponentName(itemData.getPackageName(), itemData.getClassName()));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }else {
                        intent.setComponent(new ComponentName(mContext.getPackageName(), itemData.getClassName()));
                    }
                    mContext.startActivity(intent);
                }else{
                    UrlUtils.Companion.openUrl(mContext, url);
                }
            }else {
                UrlUtils.Companion.openUrl(mContext, url);
            }
        }catch (Exception e){
            e.printStackTrace();
            LogUtil.LOGD("startActivity: is not exist");
        }
    }
}
