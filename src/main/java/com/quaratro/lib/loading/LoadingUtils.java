package com.quaratro.lib.loading;

import android.app.Activity;

import androidx.annotation.DrawableRes;
import androidx.annotation.Keep;
import androidx.annotation.StringRes;

/**
 * Process-wide holder of at most one loading dialog at a time.
 */
@Keep
public class LoadingUtils {
    private static LoadingUtils INSTANCE;

    public static LoadingUtils getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new LoadingUtils();
        }
        return INSTANCE;
    }

    private LoadingDialog dialog;

    /**
     * Affects only the dialog from the latest show call; each show builds a new dialog with
     * default settings.
     */
    public LoadingUtils setBackground(@DrawableRes int background){
        if(dialog!=null){
            dialog.setBackground(background);
        }
        return this;
    }

    public LoadingUtils setText(@StringRes int strRes){
        if(dialog!=null){
            dialog.setStrRes(strRes);
        }
        return this;
    }

    public LoadingUtils setCancel(boolean cancel){
        if(dialog!=null){
            dialog.setCancel(cancel);
        }
        return this;
    }

    public LoadingUtils setDimAmount(float dimAmount){
        if(dialog!=null){
            dialog.setDimAmount(dimAmount);
        }
        return this;
    }

    public void show(Activity context){
        // A dialog still on screen is dismissed first so two never overlap.
        if(dialog !=null&&dialog.isShowing()){
            dialog.dismiss();
        }
        dialog = new LoadingDialog(context);
        dialog.show();
    }

    public void hide(){
        if(dialog !=null&&dialog.isShowing()){
            dialog.dismiss();
        }
    }
}
