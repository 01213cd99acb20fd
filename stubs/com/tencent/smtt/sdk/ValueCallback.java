// Stand-in for the Tencent X5 browser SDK (com.tencent.smtt): receives a value, e.g. a script's
// result.
package com.tencent.smtt.sdk;

public interface ValueCallback<T> {

    void onReceiveValue(T value);
}
