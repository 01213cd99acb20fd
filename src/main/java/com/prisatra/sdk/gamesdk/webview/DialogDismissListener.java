/*
 * Click listener that closes the MoneyDialog it was built with. MoneyDialog attaches one to its
 * close button.
 */
package com.prisatra.sdk.gamesdk.webview;

import android.view.View;

class DialogDismissListener implements View.OnClickListener {

    final MoneyDialog dialog;

    DialogDismissListener(MoneyDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
