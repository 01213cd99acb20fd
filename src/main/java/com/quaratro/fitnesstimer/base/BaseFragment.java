/*
 * Base fragment that keeps its host as an Activity from onAttach; a host context that is not an
 * Activity makes the cast throw.
 */
package com.quaratro.fitnesstimer.base;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {

    protected Activity mActivity;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;
    }
}
