/*
 * Shows a titleless loading dialog with a LoadingView and a line of text. The setters only store
 * values in fields. onCreate runs on the first show and applies those values to the window and to
 * the views in loading_dialog_view. When the context is an AppCompatActivity, the dialog passes it
 * to the LoadingView as a lifecycle source, and it drops the context once dismissed.
 */
package com.quaratro.lib.loading;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Loading dialog whose settings are read only in onCreate, so setters must be called before the
 * first show (LoadingUtils.show does so).
 */
public class LoadingDialog extends Dialog {

    /**
     * Host from the constructor; initView checks it for a lifecycle, and the dismiss listener sets
     * it to null.
     */
    private Context context;
    @DrawableRes
    private int background = R.drawable.loading_view_bg;
    @StringRes
    private int strRes = R.string.loading;
    /**
     * 0 means the screen behind the dialog is not darkened at all.
     */
    private float dimAmount = 0f;
    /**
     * False by default, so unless setCancel(true) is called, neither a touch outside nor the back
     * key dismisses the dialog.
     */
    private boolean cancelDialog;

    LoadingDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    public void setBackground(@DrawableRes int background) {
        this.background = background;
    }

    public void setStrRes(@StringRes int strRes) {
        this.strRes = strRes;
    }

    public void setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
    }

    public void setCancel(boolean cancel) {
        cancelDialog = cancel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去掉dialog的标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The no-title request must come before this call, because Android rejects window features
        // requested after the content is set.
        setContentView(R.layout.loading_dialog_view);
        Window window = getWindow();
        if (window != null) {
            // A transparent window background lets the layout's own background drawable give the
            // dialog its visible shape.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            //设置昏暗度
            window.getAttributes().dimAmount = dimAmount;
        }
        //设置点击屏幕或返回键是否让dialog消失
        setCanceledOnTouchOutside(cancelDialog);
        setCancelable(cancelDialog);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Drops the host reference so the dismissed dialog no longer holds on to the
                // activity.
                context = null;
            }
        });
        // Runs after setContentView because it looks views up in that layout.
        initView();
    }

    private void initView() {
        // 用于重置背景
        LinearLayout linearLayout = findViewById(R.id.loading_view);
        linearLayout.setBackgroundResource(background);
        LoadingView loadingView = findViewById(R.id.loading);
        // Only an AppCompatActivity host hands over a lifecycle; with any other context the view
        // has none, and enableAnim starts no animation.
        if(context instanceof AppCompatActivity){
            loadingView.setLifecycle(((AppCompatActivity)context).getLifecycle());
        }
        loadingView.enableAnim();
        TextView loadingText = findViewById(R.id.loading_text);
        loadingText.setText(strRes);
    }
}
