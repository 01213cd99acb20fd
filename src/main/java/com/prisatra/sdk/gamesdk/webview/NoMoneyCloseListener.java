/*
 * Click listener that closes the NoMoneyDialog it was built with. It is attached to that dialog's
 * close button.
 */
package com.prisatra.sdk.gamesdk.webview;

import android.view.View;

class NoMoneyCloseListener implements View.OnClickListener {

    final NoMoneyDialog dialog;

    NoMoneyCloseListener(NoMoneyDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
