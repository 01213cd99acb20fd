/*
 * Dialog that shows the jz_dialog_money layout in the jz_Money_Dialog style. Its dialog_close view
 * dismisses it through DialogDismissListener, and that view must exist in the layout.
 */
package com.prisatra.sdk.gamesdk.webview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.prisatra.sdk.gamesdk.R;

public class MoneyDialog extends Dialog {

    private View closeButton;

    public MoneyDialog(@NonNull Context context, int themeResId) {
        super(context, R.style.jz_Money_Dialog);
        setContentView(R.layout.jz_dialog_money);
        closeButton = findViewById(R.id.dialog_close);
        closeButton.setOnClickListener(new DialogDismissListener(this));
    }
}
