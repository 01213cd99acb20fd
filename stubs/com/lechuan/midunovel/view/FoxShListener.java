// Stand-in for the FoxSDK ad SDK (com.lechuan.midunovel): splash ad events.
package com.lechuan.midunovel.view;

public interface FoxShListener extends FoxListener {
    void onTimeOut();
}
