/*
 * Contract the push module uses to report the registration device token and a per-task
 * notification status.
 */
package com.quaratro.push;

import androidx.annotation.Keep;

/**
 * = CallBack
 * <p>
 * 推送回调接口
 */
@Keep
public interface CallBack {
    void pushNotificationStatusCallBack(String taskKey, boolean isPush);
    void pushRegisterCallBack(String token);
}
