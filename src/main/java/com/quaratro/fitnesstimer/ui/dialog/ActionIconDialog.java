/*
 * Shows a grid picker for either a project icon or a project color, chosen by the type passed to
 * setList. Callers set the list, type, optional current icon and color, and the callback before
 * the dialog is shown, because onCreate builds the ActionIconListAdapter from those fields. When
 * no current value was given, onCreate falls back to values saved in the default
 * SharedPreferences. A tap reports the picked resource from AppUtils' lists, together with its
 * position, and closes the dialog.
 */
package com.quaratro.fitnesstimer.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.GridView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.quaratro.fitnesstimer.R;
import com.quaratro.fitnesstimer.ui.adapter.ActionIconListAdapter;
import com.quaratro.fitnesstimer.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class ActionIconDialog extends Dialog {
    public static final int TYPE_DIALOG_ICON = 0x01;
    public static final int TYPE_DIALOG_COLOR = 0x02;
    private int type;
    private List<Integer> list = new ArrayList<>();
    private ActionIconListAdapter adapter;
    /**
     * -1 means the caller gave no value; onCreate then reads the saved temporary preference
     * instead.
     */
    private int projectIcon = -1;
    private int projectColor = -1;
    private CallBack callBack;

    private final static String PREF_TEMP_COLOR = "pref_temp_action_color";
    private final static String PREF_TEMP_ICON = "pref_temp_action_icon";

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public ActionIconDialog(@NonNull Context context) {
        super(context, R.style.ActionIconDialogStyle);
    }

    /**
     * Read in onCreate, so it must be called before the dialog is first shown.
     */
    public void setList(List<Integer> list, int type) {
        this.list = list;
        this.type = type;

    }

    public void setIconAndColor(int projectIcon, int projectColor) {
        this.projectColor = projectColor;
        this.projectIcon = projectIcon;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.action_icon_layout);
        GridView gridView = findViewById(R.id.grid_view);
        adapter = new ActionIconListAdapter(getContext(), list, type);
        if (projectColor == -1) {
            projectColor = getPrefTempColor(getContext());
        }
        if (projectIcon == -1) {
            projectIcon = getPrefTempIcon(getContext());
        }
        adapter.setColorAndIcon(projectColor, projectIcon);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener((parent, view, position, id) -> {
            // Color taps save the position as the temporary color before notifying; icon taps in
            // this dialog do not write the icon preference.
            if (type == TYPE_DIALOG_COLOR) {
                adapter.setColorPosition(position);
                setPrefTempColor(getContext(), position);
                if (callBack != null) {
                    // The callback gets the color resource at the tapped index, so grid positions
                    // are expected to line up with AppUtils.getSportIconColor.
                    callBack.selectColor(AppUtils.getSportIconColor().get(position), position);
                }
                dismiss();
            } else {
                adapter.setIconPosition(position);
                if (callBack != null) {
                    callBack.selectIcon(AppUtils.getSportIcon().get(position), position);
                }
                dismiss();
            }
        });
    }


    /**
     * Returns the stored position, or TYPE_DIALOG_COLOR's value 2 when nothing was saved, the same
     * value clearIconAndColor writes.
     */
    public static int getPrefTempColor(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        return preferences.getInt(PREF_TEMP_COLOR, TYPE_DIALOG_COLOR);
    }

    public static void setPrefTempColor(Context context, int tempColor) {
        SharedPreferences defaultPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        defaultPreferences.edit().putInt(PREF_TEMP_COLOR, tempColor).apply();
    }

    /**
     * Returns -1 when unset, which matches the -1 that onCreate treats as no icon.
     */
    public static int getPrefTempIcon(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        return preferences.getInt(PREF_TEMP_ICON, -1);
    }

    public static void setPrefTempIcon(Context context, int tempIcon) {
        SharedPreferences defaultPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        defaultPreferences.edit().putInt(PREF_TEMP_ICON, tempIcon).apply();
    }


    /**
     * Resets both temporary values to the defaults the getters return, so the next dialog starts
     * with no icon and the default color position.
     */
    public static void clearIconAndColor(Context context) {
        SharedPreferences defaultPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        defaultPreferences.edit().putInt(PREF_TEMP_ICON, -1).apply();
        defaultPreferences.edit().putInt(PREF_TEMP_COLOR, TYPE_DIALOG_COLOR).apply();
    }


    public interface CallBack {
        void selectIcon(@DrawableRes int icon, int position);

        void selectColor(@ColorRes int color, int position);
    }
}
