/*
 * Keeps one shared set of loading-dialog settings and at most one current dialog, configured
 * through chained setters and shown or dismissed by show and hide. Each show replaces any dialog
 * still showing with a new LoadingDialog built from the stored settings.
 */
package com.quaratro.lib.loading;

import android.app.Activity;

import androidx.annotation.DrawableRes;
import androidx.annotation.Keep;
import androidx.annotation.StringRes;

@Keep
public class LoadingUtils {
    /**
     * Created lazily on the first getInstance call and kept afterwards.
     */
    private static LoadingUtils INSTANCE;

    public static LoadingUtils getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new LoadingUtils();
        }
        return INSTANCE;
    }

    private LoadingDialog dialog;
    @DrawableRes
    private int background;
    @StringRes
    private int strRes;
    /**
     * Defaults are false and 0f, so a dialog shown before setCancel or setDimAmount is neither
     * cancelable nor dimmed.
     */
    private boolean cancel;
    private float dimAmount;

    /**
     * The settings apply to every dialog shown after them; 0 keeps the dialog's own background
     * and text.
     */
    public LoadingUtils setBackground(@DrawableRes int background){
        this.background = background;
        return this;
    }

    public LoadingUtils setText(@StringRes int strRes){
        this.strRes = strRes;
        return this;
    }

    public LoadingUtils setCancel(boolean cancel){
        this.cancel = cancel;
        return this;
    }

    public LoadingUtils setDimAmount(float dimAmount){
        this.dimAmount = dimAmount;
        return this;
    }

    public void show(Activity context){
        if(dialog !=null&&dialog.isShowing()){
            dialog.dismiss();
        }
        // A new dialog each time, because LoadingDialog reads its settings only in onCreate, which
        // runs once per instance.
        dialog = new LoadingDialog(context);
        if (background != 0) dialog.setBackground(background);
        if (strRes != 0) dialog.setStrRes(strRes);
        dialog.setCancel(cancel);
        dialog.setDimAmount(dimAmount);
        dialog.show();
    }

    public void hide(){
        // Keeps the reference; the next show replaces it.
        if(dialog !=null&&dialog.isShowing()){
            dialog.dismiss();
        }
    }
}
