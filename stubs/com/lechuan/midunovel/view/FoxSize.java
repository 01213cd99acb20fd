// Stand-in for the FoxSDK ad SDK (com.lechuan.midunovel): banner sizes (height in dp).
package com.lechuan.midunovel.view;

public enum FoxSize {
    TMBr(64),
    LANDER_TMBr(100);

    final int heightDp;

    FoxSize(int heightDp) {
        this.heightDp = heightDp;
    }
}
