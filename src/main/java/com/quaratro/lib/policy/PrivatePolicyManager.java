/*
 * Decides at startup whether the user still has to accept the privacy policy. One shared instance
 * holds the app data, the parsed policy text and a CallBack. setData and setCallBack must both be
 * called before showPrivatePolicy does anything. A boolean in the default SharedPreferences
 * records acceptance: when it is true, showPrivatePolicy calls agree at once; otherwise it opens a
 * PolicyDialog with the stored data and callback.
 */
package com.quaratro.lib.policy;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.annotation.Keep;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LifecycleObserver;

import com.google.gson.Gson;
import com.quaratro.lib.policy.data.bean.AppData;
import com.quaratro.lib.policy.data.bean.PolicyData;

@Keep
public class PrivatePolicyManager implements LifecycleObserver {

    private AppData data;

    private PolicyData policyData;

    /**
     * Stores acceptance under PREF_PRIVATE_POLICY; apply writes in the background. Once it is
     * stored, showPrivatePolicy skips the dialog.
     */
    static void savePrefPrivatePolicy(Application application) {
        SharedPreferences preference =
                PreferenceManager.getDefaultSharedPreferences(application);
        preference.edit().putBoolean(PREF_PRIVATE_POLICY,
                true).apply();
    }

    private static Boolean getPrefPrivatePolicy(Application application) {
        SharedPreferences preference =
                PreferenceManager.getDefaultSharedPreferences(application);
        // False when the key was never written, so on a first run the dialog is shown.
        return preference.getBoolean(PREF_PRIVATE_POLICY, false);
    }

    public static void startWebActivity(Activity activity, String url) {
        PolicyWebActivity.actionStartWithTitle(activity, url);
    }

    @Keep
    public interface CallBack {
        void agree();

        void disAgree();
    }

    /**
     * Receives agree or disAgree; while it is null, showPrivatePolicy does nothing.
     */
    private CallBack callBack;

    private static PrivatePolicyManager INSTANCE;

    public static PrivatePolicyManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new PrivatePolicyManager();
        }
        return INSTANCE;
    }

    /**
     * Policy JSON that is empty or fails to parse falls back to a PolicyData of four empty strings.
     */
    public PrivatePolicyManager setData(AppData data, String policyDataStr) {
        try{
            policyData = new Gson().fromJson(policyDataStr,PolicyData.class);
        }catch (Exception e){
            e.printStackTrace();
            // Any parse error gives empty texts instead of an exception for the caller.
            policyData = new PolicyData("","","","");
        }
        if (policyData == null) {
            // Needed besides the catch because Gson returns null instead of throwing for null or
            // empty input.
            policyData = new PolicyData("","","","");
        }
        this.data = data;
        // Returns the shared instance, which is the only instance the private constructor ever
        // creates, so chained calls act on this.
        return INSTANCE;
    }

    private static final String PREF_PRIVATE_POLICY = "pref_private_policy_2";

    private PrivatePolicyManager() {

    }

    public PrivatePolicyManager setCallBack(CallBack callBack) {
        this.callBack = callBack;
        return INSTANCE;
    }

    public void showPrivatePolicy(AppCompatActivity activity) {
        if (callBack != null && data != null) {
            // Read on every call, so once acceptance is saved, later calls go straight to agree.
            if (getPrefPrivatePolicy(activity.getApplication())) {
                callBack.agree();
            } else {
                PolicyDialog policyDialog = new PolicyDialog(activity, data,policyData, callBack,false);
                policyDialog.show();
            }
        }
    }

}
