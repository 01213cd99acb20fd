/*
 * Reads the finished plan from the Intent, shows its name, total time and actions, and records one
 * history row for it. The home is told to reset before anything else, even when no plan arrives.
 * Sharing builds an offscreen poster from the same plan and sends the bitmap once it is drawn. The
 * history insert is held in a CompositeDisposable that is cleared when the screen is destroyed.
 */
package com.quaratro.fitnesstimer.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaratro.fitnesstimer.R;
import com.quaratro.fitnesstimer.base.BaseActivity;
import com.quaratro.fitnesstimer.base.MidaApplication;
import com.quaratro.fitnesstimer.data.Constants;
import com.quaratro.fitnesstimer.data.DataRepository;
import com.quaratro.fitnesstimer.data.db.enity.HistoryEntity;
import com.quaratro.fitnesstimer.data.db.enity.ProjectEntity;
import com.quaratro.fitnesstimer.data.event.ResetViewStatusEvent;
import com.quaratro.fitnesstimer.ui.adapter.ProjectFinishAdapter;
import com.quaratro.fitnesstimer.ui.view.LongPoster;
import com.quaratro.fitnesstimer.utils.AppUtils;
import com.quaratro.fitnesstimer.utils.StatisticUtils;
import com.quaratro.lib.share.ShareUtil;
import com.quaratro.lib.share.WechatShare;

import org.greenrobot.eventbus.EventBus;

import java.text.DateFormat;
import java.util.Date;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Shown when the last action of a plan ends: the summary, kept in the history, and share.
 */
public class FitnessFinishActivity extends BaseActivity {

    private ProjectEntity project;
    /**
     * Clearing it in onDestroy disposes the history insert subscription, so its callbacks never
     * run after the screen is gone.
     */
    private final CompositeDisposable disposable = new CompositeDisposable();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fitness_finish_activity);
        StatisticUtils.INSTANCE.event(StatisticUtils.FITNESS_SUCCESS_SHOW);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());
        project = getIntent().getParcelableExtra(AppUtils.EXTRA_PROJECT);
        // The home goes back to its start state for the next run.
        EventBus.getDefault().post(new ResetViewStatusEvent());
        // Without a plan the screen keeps its empty layout, nothing goes into the history and the
        // share button gets no listener, so share() can rely on project being set.
        if (project == null) {
            return;
        }
        ((TextView) findViewById(R.id.tv_title)).setText(project.getName());
        ((TextView) findViewById(R.id.tv_total_time)).setText(AppUtils.intToTime(project.getTotalTime()));
        RecyclerView list = findViewById(R.id.recycler_view);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new ProjectFinishAdapter(this, project.getTasks(), false));

        // The history row takes the plan's name and total time and the current wall-clock time in
        // milliseconds; one row is inserted each time onCreate receives a plan.
        HistoryEntity history = new HistoryEntity();
        history.setProjectName(project.getName());
        history.setTime(System.currentTimeMillis());
        history.setTotalTime(project.getTotalTime());
        // Failures of the insert are only printed; the summary stays on screen either way.
        disposable.add(new DataRepository(MidaApplication.getApplication()).insert(history)
                .subscribe(ok -> {
                }, Throwable::printStackTrace));

        findViewById(R.id.tv_share).setOnClickListener(v -> share());
    }

    /**
     * With WeChat the plan's poster goes as an image; otherwise the app is shared as text.
     */
    private void share() {
        StatisticUtils.INSTANCE.event(StatisticUtils.FITNESS_SUCCESS_SHARE_CLICK);
        WechatShare wechat = new WechatShare(this, Constants.WECHAT_APP_ID);
        if (!wechat.isInstalled()) {
            new ShareUtil().share(this, Constants.SHARE_DEFAULT_INFO, R.mipmap.ic_launcher);
            return;
        }
        // The poster is never attached to a window, so it is measured and laid out by hand to
        // exactly the screen size before drawing; without this it would have no size to draw into.
        LongPoster poster = new LongPoster(this);
        // The date shown is the current time, in the device's default date-time format.
        poster.setCurData(getString(R.string.finish_poster_desc, project.getName()),
                DateFormat.getDateTimeInstance().format(new Date()), project.getTasks());
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        poster.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        poster.layout(0, 0, width, height);
        poster.drawPoster(new LongPoster.Listener() {
            @Override
            public void onSuccess(@NonNull Bitmap bitmap, @NonNull String path) {
                // Only the bitmap is passed on, to the scene given by
                // WechatShare.WECHAT_SHARE_SCENE.
                new ShareUtil().shareWechatImage(FitnessFinishActivity.this, Constants.WECHAT_APP_ID, bitmap, WechatShare.WECHAT_SHARE_SCENE);
            }

            @Override
            public void onFail() {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        disposable.clear();
    }
}
