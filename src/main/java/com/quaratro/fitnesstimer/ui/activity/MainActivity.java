/*
 * Hosts HomeFragment and acts for it: play, lock, reset and next are public methods that forward
 * to ProjectTaskService, which stays bound through IProjectTaskService for the life of the
 * activity. State reaches the home through EventBus: the service's status on connect, the plan at
 * start-up and after FitnessPlanActivity returns one, InitDataEvent when start-up loading ends,
 * and LockEvent on unlock. On a fresh start it asks for the privacy policy, then loads the config,
 * checks for updates and routes any link the app was opened with; advert links wait for the
 * config. A lock flag swallows touches and back until a long press.
 */
package com.quaratro.fitnesstimer.ui.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.quaratro.addlib.BackDialog;
import com.quaratro.fitnesstimer.IProjectTaskService;
import com.quaratro.fitnesstimer.R;
import com.quaratro.fitnesstimer.base.BaseActivity;
import com.quaratro.fitnesstimer.base.MidaApplication;
import com.quaratro.fitnesstimer.data.Constants;
import com.quaratro.fitnesstimer.data.DataRepository;
import com.quaratro.fitnesstimer.data.db.enity.ProjectEntity;
import com.quaratro.fitnesstimer.data.event.InitDataEvent;
import com.quaratro.fitnesstimer.data.event.LockEvent;
import com.quaratro.fitnesstimer.data.event.ModelChangeEvent;
import com.quaratro.fitnesstimer.data.event.SelectEvent;
import com.quaratro.fitnesstimer.data.event.ServiceStatusEvent;
import com.quaratro.fitnesstimer.service.ProjectTaskService;
import com.quaratro.fitnesstimer.ui.fragment.HomeFragment;
import com.quaratro.fitnesstimer.utils.ActivityUriRouter;
import com.quaratro.fitnesstimer.utils.AppUtils;
import com.quaratro.fitnesstimer.utils.PricyUtils;
import com.quaratro.fitnesstimer.utils.SettingsPref;
import com.quaratro.fitnesstimer.utils.StatisticUtils;
import com.quaratro.lib.config.ConfigCommon;
import com.quaratro.lib.config.ConfigManager;
import com.quaratro.lib.feedback.FeedUtils;
import com.quaratro.lib.policy.PrivatePolicyManager;
import com.quaratro.lib.policy.data.bean.AppData;
import com.quaratro.lib.update.UpdateManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import io.reactivex.disposables.CompositeDisposable;

/**
 * The timer home: hosts HomeFragment, binds the timer service and carries out the home's controls.
 */
public class MainActivity extends BaseActivity {

    /**
     * Request code for the plan screen, matched in onActivityResult.
     */
    public static final int REQUEST_PLAN = 456;
    private static final String APP_CODE = "fitnesstimer";

    /**
     * Null until the service connects and again after it disconnects; play() checks for that
     * before calling it.
     */
    public IProjectTaskService taskService;
    private DrawerLayout drawerLayout;
    /**
     * Set by lock() and cleared only by a long press; while it is true, dispatchTouchEvent and
     * onBackPressed swallow input.
     */
    private boolean locked;
    /**
     * The language this activity was built in, compared in onRestart to see whether the activity
     * must be recreated.
     */
    private String language;
    private GestureDetector unlockDetector;
    private final CompositeDisposable disposable = new CompositeDisposable();
    // An advert link that came before the first config (first start), opened once it has loaded.
    private Intent waitingAdvert;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // asInterface wraps the binder so that its calls go to the service, across processes
            // if needed.
            taskService = IProjectTaskService.Stub.asInterface(service);
            try {
                // The current status is posted at once, so the home matches a service that may
                // already be running.
                EventBus.getDefault().post(new ServiceStatusEvent(taskService.status()));
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            taskService = null;
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        language = SettingsPref.getPrefCurAppLanguage(this);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.main_toolbar);
        setSupportActionBar(toolbar);
        drawerLayout = findViewById(R.id.drawer_layout);
        toolbar.setNavigationOnClickListener(v -> {
            StatisticUtils.INSTANCE.event(StatisticUtils.HOME_DRAWER_CLICK);
            drawerLayout.openDrawer(Gravity.START);
        });
        initDrawer();
        // After recreation the FragmentManager restores the fragment itself; replacing it again
        // would throw the restored one away for a new instance.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.main_container, new HomeFragment()).commit();
        }
        // BIND_AUTO_CREATE starts the service if needed, and the binding lasts until unbindService
        // in onDestroy.
        bindService(new Intent(this, ProjectTaskService.class), connection, Context.BIND_AUTO_CREATE);
        // Gets touches only while locked; a long press clears the lock and tells the home with a
        // LockEvent.
        unlockDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                locked = false;
                EventBus.getDefault().post(new LockEvent());
            }
        });
        // Registered before showPolicy, whose agree path loads the config, so a ConfigCommon
        // posted after that reaches onConfigLoaded.
        EventBus.getDefault().register(this);
        showPolicy(savedInstanceState == null);
        initProject();
        if (savedInstanceState == null) {
            // Only on a fresh start, because a recreated activity would otherwise follow the same
            // link again.
            route(getIntent());
        }
    }

    private void initDrawer() {
        findViewById(R.id.drawer_plan).setOnClickListener(v -> {
            drawerLayout.closeDrawers();
            startActivityForResult(new Intent(this, FitnessPlanActivity.class), REQUEST_PLAN);
        });
        findViewById(R.id.drawer_settings).setOnClickListener(v -> {
            StatisticUtils.INSTANCE.event(StatisticUtils.SETTING_CLICK);
            drawerLayout.closeDrawers();
            goActivity(FitnessSettingsActivity.class);
        });
        findViewById(R.id.drawer_privacy).setOnClickListener(v -> {
            StatisticUtils.INSTANCE.event(StatisticUtils.DRAWER_PRIVACY_CLICK);
            drawerLayout.closeDrawers();
            WebActivity.Companion.actionStart(this, PricyUtils.Companion.getSecrecyUrl(this),
                    getString(R.string.privacy_policy), "0", "1", "0", "0");
        });
        findViewById(R.id.drawer_about).setOnClickListener(v -> {
            StatisticUtils.INSTANCE.event(StatisticUtils.DRAWER_ABOUT_CLICK);
            drawerLayout.closeDrawers();
            goActivity(AboutUsActivity.class);
        });
        findViewById(R.id.drawer_feedback).setOnClickListener(v -> {
            StatisticUtils.INSTANCE.event(StatisticUtils.DRAWER_FEEDBACK_CLICK);
            drawerLayout.closeDrawers();
            FeedUtils.startFeedbackActivity();
        });
    }

    /**
     * First start asks for the privacy policy; once it is agreed the app looks for an update, not
     * again when the home is recreated (a new language, say).
     */
    private void showPolicy(boolean checkUpdate) {
        AppData appData = new AppData(R.mipmap.ic_launcher, APP_CODE, getString(R.string.app_name),
                PricyUtils.Companion.getSecrecyUrl(this));
        PrivatePolicyManager.getInstance().setData(appData, Constants.POLICY_CONTENT).setCallBack(new PrivatePolicyManager.CallBack() {
            @Override
            public void agree() {
                ((MidaApplication) getApplication()).loadConfig();
                if (checkUpdate) {
                    UpdateManager.Companion.getInstance().update(MainActivity.this, true, true);
                }
            }

            @Override
            public void disAgree() {
                finish();
            }
        }).showPrivatePolicy(this);
    }

    /**
     * Shows the plan chosen last time, with its actions, ready to run.
     */
    private void initProject() {
        DataRepository repository = new DataRepository(MidaApplication.getApplication());
        // getLastProject feeds its plan into the actions query, and an error from either skips
        // selectProject. doFinally posts InitDataEvent after success or error alike, so the home
        // learns in every case that loading has ended.
        disposable.add(repository.getLastProject()
                .flatMap(project -> repository.getTask(project.getId()).map(tasks -> {
                    project.setTasks(tasks);
                    return project;
                }))
                .doFinally(() -> EventBus.getDefault().post(new InitDataEvent()))
                .subscribe(this::selectProject, throwable -> {
                    // No plan chosen yet.
                }));
    }

    private void selectProject(ProjectEntity project) {
        // ModelChangeEvent goes out before SelectEvent, and both carry the same plan.
        EventBus.getDefault().post(new ModelChangeEvent(project));
        EventBus.getDefault().post(new SelectEvent(project));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        route(intent);
    }

    /**
     * A mida: link that opened the app goes to its route.
     */
    private void route(Intent intent) {
        Uri data = intent == null ? null : intent.getData();
        // An advert link is held while the config's mi_version_channel_switch is still null; any
        // other link goes to ActivityUriRouter at once as its full string.
        if (data != null && "advert".equals(data.getHost()) && ConfigManager.getCommon().mi_version_channel_switch == null) {
            // Only the latest waiting link is kept; an earlier one is replaced.
            waitingAdvert = intent;
        } else if (data != null) {
            ActivityUriRouter.Companion.getInstance().handleRouter(this, data.toString(), null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConfigLoaded(ConfigCommon common) {
        // Replays the held link once the config event arrives, then drops it.
        if (waitingAdvert != null) {
            route(waitingAdvert);
            waitingAdvert = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed result from the plan screen that carries data selects a plan; anything
        // else is ignored.
        if (requestCode == REQUEST_PLAN && resultCode == RESULT_OK && data != null) {
            ProjectEntity project = data.getParcelableExtra(AppUtils.EXTRA_PROJECT);
            if (project != null) {
                HomeFragment.setPrefFirstPlay();
                selectProject(project);
            }
        }
    }

    /**
     * Back from the screens above: a language chosen there shows here too.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        // Compares with the language read in onCreate; any difference rebuilds the whole activity.
        if (!language.equals(SettingsPref.getPrefCurAppLanguage(this))) {
            recreate();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so a change made in the settings screen applies as soon as the
        // home is shown again.
        if (FitnessSettingsActivity.getPrefSettingsScreenOn(this)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Plays, or pauses a project that is playing.
     */
    public void play() {
        // Does nothing before the service is connected.
        if (taskService == null) {
            return;
        }
        try {
            if (taskService.status() == ProjectTaskService.PROJECT_STATUS_PLAYING) {
                taskService.pause();
            } else {
                taskService.play();
            }
        } catch (RemoteException e) {
            // Remote failures are only printed, and the home's state is not changed from here.
            e.printStackTrace();
        }
    }

    /**
     * Locks the screen while a project runs: touches are ignored until a long press.
     */
    public void lock() {
        locked = true;
        Toast.makeText(this, R.string.unlock_tip, Toast.LENGTH_SHORT).show();
    }

    public void reset() {
        try {
            taskService.reset();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void next() {
        try {
            taskService.next();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true consumes every touch, so no view reacts; only the detector sees them,
        // waiting for a long press.
        if (locked) {
            unlockDetector.onTouchEvent(ev);
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        // Back does nothing while locked; otherwise it first closes an open drawer and only then
        // shows the exit dialog.
        if (locked) {
            return;
        }
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawers();
            return;
        }
        BackDialog.Companion.start(this).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes the start-up load, stops event delivery and releases the service binding before
        // the activity is gone.
        disposable.clear();
        EventBus.getDefault().unregister(this);
        unbindService(connection);
    }
}
