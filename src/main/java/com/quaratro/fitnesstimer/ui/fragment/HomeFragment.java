/*
 * Home screen of a workout timer: it passes taps on the start, play, lock/reset and next buttons
 * to the hosting MainActivity and its task service, and redraws the timer view, control buttons
 * and total time from EventBus events. It registers with EventBus in onViewCreated and unregisters
 * in onDestroyView, so the subscriber methods only run while the view references are set. The
 * state the handlers share is the set of view fields, verticalHeight (how far the start button was
 * slid away) and adsWaiting (retry the ad config once it arrives). A flag in default shared
 * preferences decides whether the start button opens the plan screen or starts timing.
 */
package com.quaratro.fitnesstimer.ui.fragment;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaratro.fitnesstimer.R;
import com.quaratro.fitnesstimer.base.BaseFragment;
import com.quaratro.fitnesstimer.base.MidaApplication;
import com.quaratro.fitnesstimer.data.db.enity.ActionEntity;
import com.quaratro.fitnesstimer.data.db.enity.ProjectEntity;
import com.quaratro.fitnesstimer.data.event.InitDataEvent;
import com.quaratro.fitnesstimer.data.event.InitPorjectEvent;
import com.quaratro.fitnesstimer.data.event.LockEvent;
import com.quaratro.fitnesstimer.data.event.ModelChangeEvent;
import com.quaratro.fitnesstimer.data.event.ProjectEvent;
import com.quaratro.fitnesstimer.data.event.ResetViewStatusEvent;
import com.quaratro.fitnesstimer.data.event.SelectEvent;
import com.quaratro.fitnesstimer.data.event.ServiceStatusEvent;
import com.quaratro.fitnesstimer.data.event.TaskInitEvent;
import com.quaratro.fitnesstimer.data.event.TaskLoopEvent;
import com.quaratro.fitnesstimer.data.event.TaskStageEvent;
import com.quaratro.fitnesstimer.service.ProjectTaskService;
import com.quaratro.fitnesstimer.ui.activity.FitnessPlanActivity;
import com.quaratro.fitnesstimer.ui.activity.MainActivity;
import com.quaratro.fitnesstimer.ui.dialog.ResetTipDialog;
import com.quaratro.fitnesstimer.ui.view.FitnessTimeView;
import com.quaratro.fitnesstimer.utils.AppUtils;
import com.quaratro.fitnesstimer.utils.StatisticUtils;
import com.quaratro.lib.config.ConfigCommon;
import com.quaratro.lib.config.ConfigManager;
import com.quaratro.lib.config.listener.OnAdvertListener;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Preference key read by getPrefFirstPlay, where a missing value counts as true;
     * setPrefFirstPlay stores false.
     */
    public final static String PREF_FIRST_PLAY = "pref_first_play";
    private FitnessTimeView timeView;
    private TextView mTvTimeTotal;
    private View viewGroup;
    private ImageView imgPlay, imgReset, imgNext;
    private ImageView mStart;
    private TextView mTvMode;
    private MainActivity mainActivity;
    /**
     * Offset in dp that the start button was slid down by; onResetViewStatus slides it back by the
     * negative of this and then sets it to 0.
     */
    private int verticalHeight = 0;

    private FrameLayout frameAdFloat;
    private FrameLayout frameAdInsert;
    // On the first start the config is still loading: the home asks again once it has come.
    private boolean adsWaiting;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException if the host is not a MainActivity; every button
        // handler goes through this reference.
        mainActivity = (MainActivity) mActivity;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fitness_home_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        timeView = view.findViewById(R.id.time);
        mTvTimeTotal = view.findViewById(R.id.tv_total_time);
        viewGroup = view.findViewById(R.id.view_group);

        imgPlay = view.findViewById(R.id.img_play);
        imgPlay.setOnClickListener(this);
        imgReset = view.findViewById(R.id.img_lock);
        imgReset.setOnClickListener(this);
        imgNext = view.findViewById(R.id.img_next);
        imgNext.setOnClickListener(this);
        mStart = view.findViewById(R.id.start);
        mStart.setOnClickListener(this);

        mTvMode = view.findViewById(R.id.mode);

        frameAdFloat = view.findViewById(R.id.frame_add_float);
        frameAdInsert = view.findViewById(R.id.frame_add_insert);

        // Registration comes after all findViewById calls so that every field is set before any
        // subscriber can be called.
        EventBus.getDefault().register(this);

        initData();
    }

    private void initData() {
        // Recomputed on each call: it is true while the common config field is still null, so
        // onConfigLoaded calls this again, and the call after loading sets it back to false.
        adsWaiting = ConfigManager.getCommon().mi_version_channel_switch == null;
        // The two frames are passed in the same order as the two keys, float then insert; the
        // listener overrides nothing.
        ConfigManager.getInstance().showConfig(getContext(), new FrameLayout[]{frameAdFloat, frameAdInsert}, new OnAdvertListener() {
        }, "add_home_float", "add_home_insert");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_play: {
                try {
                    // The icons come from the status read before play() is called: while playing
                    // they become start and reset, and any other status gives pause and lock.
                    if (mainActivity.taskService.status() == ProjectTaskService.PROJECT_STATUS_PLAYING) {
                        StatisticUtils.INSTANCE.event("count_pause_click");
                        imgPlay.setImageResource(R.drawable.yellow_start);
                        imgReset.setImageResource(R.drawable.ic_reset);
                    } else {
                        StatisticUtils.INSTANCE.event("count_start_click");
                        imgPlay.setImageResource(R.drawable.pause);
                        imgReset.setImageResource(R.drawable.ic_lock);
                    }
                } catch (RemoteException e) {
                    // If status() fails, the icons stay as they are, but play() below still runs.
                    e.printStackTrace();
                }
                mainActivity.play();
            }
            break;
            case R.id.img_lock: {
                // lock
                try {
                    // The same button locks while the timer is neither paused nor stopped, and
                    // offers a reset otherwise; status() is called once for each comparison.
                    if (mainActivity.taskService.status() != ProjectTaskService.PROJECT_STATUS_PAUSE && mainActivity.taskService.status() != ProjectTaskService.PROJECT_STATUS_STOP) {
                        StatisticUtils.INSTANCE.event("count_lock_click");
                        // While locked the controls are hidden; visibleControl brings them and the
                        // black background back when a LockEvent arrives.
                        imgPlay.setVisibility(View.GONE);
                        imgReset.setVisibility(View.GONE);
                        imgNext.setVisibility(View.GONE);
                        viewGroup.setBackgroundResource(R.drawable.lock_activity_background);
                        mainActivity.lock();
                    } else {
                        // dialog
                        StatisticUtils.INSTANCE.event("count_reset_click");
                        // The reset happens only from the dialog's confirm callback, which also
                        // sets the pause and lock icons; cancel only records the event.
                        ResetTipDialog resetTipDialog = new ResetTipDialog(mainActivity);
                        resetTipDialog.setCallBack(new ResetTipDialog.CallBack() {
                            @Override
                            public void reset() {
                                StatisticUtils.INSTANCE.event("count_reset_confirm_click");
                                mainActivity.reset();
                                imgPlay.setImageResource(R.drawable.pause);
                                imgReset.setImageResource(R.drawable.ic_lock);
                            }

                            @Override
                            public void cancel() {
                                StatisticUtils.INSTANCE.event("count_reset_cancel_click");

                            }
                        });
                        resetTipDialog.show();
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            break;
            case R.id.img_next:
                StatisticUtils.INSTANCE.event("count_next_click");
                mainActivity.next();
                break;
            case R.id.start: {
                StatisticUtils.INSTANCE.event("home_start_fitness_click");

                // Until the flag has been cleared, the start button opens the plan screen for
                // REQUEST_PLAN instead of starting the timer.
                if (getPrefFirstPlay()) {
                    mainActivity.startActivityForResult(new Intent(mActivity, FitnessPlanActivity.class), MainActivity.REQUEST_PLAN);
                } else {
                    // start timing
                    verticalHeight = 100;
                    // With verticalHeight set to 100, the button moves down by 100 dp converted to
                    // pixels and fades out; onResetViewStatus later moves it by -100 dp.
                    mStart.animate().translationYBy(AppUtils.dp2px(mActivity, verticalHeight)).alpha(0f);
                    // Disabled so that it takes no taps while faded out; onResetViewStatus enables
                    // it again.
                    mStart.setEnabled(false);
                    mTvMode.animate().alpha(0f);

                    // start pause reset
                    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(viewGroup, "alpha", 0f, 1f);
                    // The play, lock and next group fades in from alpha 0 to 1 over 1000 ms while
                    // the timer starts.
                    objectAnimator.setDuration(1000);
                    objectAnimator.start();
                    imgPlay.setImageResource(R.drawable.pause);
                    imgReset.setImageResource(R.drawable.ic_lock);
                    mainActivity.play();
                }

            }
            break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with the registration in onViewCreated, so no events reach this fragment once its
        // views are gone.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void status(ServiceStatusEvent event) {
        // Only the playing status gives pause and lock icons; every other status gives start and
        // reset.
        if (event.getStatus() == ProjectTaskService.PROJECT_STATUS_PLAYING) {
            // pause
            imgPlay.setImageResource(R.drawable.pause);
            imgReset.setImageResource(R.drawable.ic_lock);
        } else {
            // start
            imgPlay.setImageResource(R.drawable.yellow_start);
            imgReset.setImageResource(R.drawable.ic_reset);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConfigLoaded(ConfigCommon common) {
        // Does nothing if the config had already loaded when initData first ran.
        if (adsWaiting) {
            initData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(InitDataEvent event) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void actionLoop(TaskLoopEvent event) {
        // Only this handler checks timeView for null; the other handlers use the views directly.
        if (timeView != null) {
            timeView.setLoop(event.getCurrentLoop(), event.getTotalLoop());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void initProject(InitPorjectEvent event) {
        // The total time is always set, even when the project has no tasks; the timer view is set
        // up only when the task count is positive.
        mTvTimeTotal.setText(AppUtils.intToTime(event.getTotalTime()));
        if (event.getTaskSize() > 0) {
            ActionEntity action = event.getAction();
            // action init
            int startTime = 0;
            if (action.getPrepare() != 0) {
                startTime = action.getPrepare();
            } else {
                startTime = action.getDuration();
            }
            // Color and icon are looked up by position in AppUtils lists, and an icon position of
            // -1 selects the default action drawable.
            int color = AppUtils.getSportIconColor().get(action.getColorPosition());
            int icon;
            if (action.getIconPosition() == -1) {
                icon = R.drawable.action_default;
            } else {
                icon = AppUtils.getSportIcon().get(action.getIconPosition());
            }
            // The loop label always starts at the first loop, so an action with loop 3 shows
            // "1/3".
            timeView.initData(AppUtils.intToTime(startTime),
                    String.format(Locale.getDefault(), "%d/%d", 1, action.getLoop()),
                    event.getTaskSize(),
                    color,
                    icon);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TaskInitEvent event) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ProjectEvent event) {
        // Any exception while reading the event or updating the views is printed, and the
        // remaining updates are skipped.
        try {
            // A progress event also moves the layout from the start screen to the controls, with
            // no animation, so the view matches a running project.
            mStart.setVisibility(View.GONE);
            mTvMode.setVisibility(View.GONE);
            viewGroup.setVisibility(View.VISIBLE);
            viewGroup.setAlpha(1);
            imgPlay.setImageResource(R.drawable.pause);
            imgReset.setImageResource(R.drawable.ic_lock);


            // The total label shows the remaining time from the event, not the project's total.
            mTvTimeTotal.setText(AppUtils.intToTime(event.getRemainderTime()));

            timeView.setProgress(event.getCurrentProgress(), event.getTaskStatus());
            timeView.setCountTime(event.getCurrentStatusRemainderTime());
            timeView.setInnerTime(event.getCurrentTaskProgress(), event.getCurrentTaskNum());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TaskStageEvent event) {
        ActionEntity action = event.getAction();
        // Color and icon are chosen by the same rules as in initProject, for the stage at
        // event.getIndex().
        int color = AppUtils.getSportIconColor().get(action.getColorPosition());
        int icon;
        if (action.getIconPosition() == -1) {
            icon = R.drawable.action_default;
        } else {
            icon = AppUtils.getSportIcon().get(action.getIconPosition());
        }
        timeView.setCurrentInner(event.getIndex(), color, icon);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LockEvent event) {
        // show view
        visibleControl();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectMode(SelectEvent event) {
        // Shows the controls as after a start tap but in the paused look, with start and reset
        // icons.
        mStart.setVisibility(View.GONE);
        mTvMode.setVisibility(View.GONE);
        viewGroup.setVisibility(View.VISIBLE);
        viewGroup.setAlpha(1);
        imgPlay.setImageResource(R.drawable.yellow_start);
        imgReset.setImageResource(R.drawable.ic_reset);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onModeChange(ModelChangeEvent event) {
        ProjectEntity entity = event.getEntity();
        // The mode label shows the chosen project's name before the service is started with that
        // project.
        mTvMode.setText(entity.getName());

        Intent intent = new Intent(mActivity, ProjectTaskService.class);
        Bundle bundle = new Bundle();
        // The project goes to ProjectTaskService as a parcelable under "extra_project"; the icons
        // are then set to the not-playing look.
        bundle.putParcelable("extra_project", event.getEntity());
        intent.putExtras(bundle);
        mActivity.startService(intent);
        imgPlay.setImageResource(R.drawable.yellow_start);
        imgReset.setImageResource(R.drawable.ic_reset);
    }


    /**
     * Undoes the hiding and background change that the lock branch of onClick makes; exceptions
     * are printed and not passed on.
     */
    public void visibleControl() {
        try {
            imgNext.setVisibility(View.VISIBLE);
            imgPlay.setVisibility(View.VISIBLE);
            imgReset.setVisibility(View.VISIBLE);
            viewGroup.setBackgroundResource(R.color.black_theme);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResetViewStatus(ResetViewStatusEvent event) {
        // Goes back to the start screen: hides the control group and slides the start button back
        // by the stored offset, for example -100 dp after a start tap and 0 dp if the button was
        // never moved.
        viewGroup.setVisibility(View.GONE);
        viewGroup.setAlpha(0);
        mStart.animate().translationYBy(AppUtils.dp2px(mActivity, verticalHeight * -1)).alpha(1);
        mStart.setEnabled(true);
        mTvMode.animate().alpha(1);
        mStart.setVisibility(View.VISIBLE);
        mTvMode.setVisibility(View.VISIBLE);
        // Setting this to 0 means a second reset in a row does not move the button again.
        verticalHeight = 0;
    }

    // none first play
    public static void setPrefFirstPlay() {
        // Written with apply, so the value is saved to disk in the background after this returns.
        PreferenceManager.getDefaultSharedPreferences(MidaApplication.getApplication()).edit().putBoolean(PREF_FIRST_PLAY, false).apply();
    }

    // get first play
    public static boolean getPrefFirstPlay() {
        // Returns true until setPrefFirstPlay has stored false under PREF_FIRST_PLAY.
        return PreferenceManager.getDefaultSharedPreferences(MidaApplication.getApplication()).getBoolean(PREF_FIRST_PLAY, true);
    }
}
