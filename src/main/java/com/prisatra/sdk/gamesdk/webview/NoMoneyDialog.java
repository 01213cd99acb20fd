/*
 * Dialog that shows the jz_no_money layout in the jz_Money_Dialog style. Its dialog_close view
 * dismisses it through NoMoneyCloseListener, and that view must exist in the layout.
 */
package com.prisatra.sdk.gamesdk.webview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.prisatra.sdk.gamesdk.R;

public class NoMoneyDialog extends Dialog {

    private View closeButton;

    public NoMoneyDialog(@NonNull Context context, int themeResId) {
        super(context, R.style.jz_Money_Dialog);
        setContentView(R.layout.jz_no_money);
        closeButton = findViewById(R.id.dialog_close);
        closeButton.setOnClickListener(new NoMoneyCloseListener(this));
    }
}
