/*
 * Keeps its own back stack of activity controllers and, in settle(), repeatedly idles the main
 * looper and acts on whatever the app recorded with Robolectric's shadows. That covers activity
 * starts, permission requests, service starts and finishing activities, until nothing is left to
 * do. RxJava io work, Room disk work and android-job threads all go through executors that bump
 * one pending counter, which settle reads to know background work is done. advance() moves the app
 * clock in 100 ms steps, running due JobScheduler jobs and settling after each step. The lookup
 * helpers walk the shown views of the top dialog or screen, and tap/hold dispatch real touch
 * events through it. close() must run once per host: it tears everything down and clears static
 * fields by reflection.
 */
package com.quaratro.fitnesstimer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Network;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.PersistableBundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.arch.core.executor.TaskExecutor;
import androidx.core.content.FileProvider;

import com.evernote.android.job.JobApi;
import com.evernote.android.job.JobConfig;
import com.evernote.android.job.JobManager;
import com.prisatra.sdk.gamesdk.PrisatraGameSdk;
import com.quaratro.fitnesstimer.data.ConfigUtils;
import com.quaratro.fitnesstimer.data.db.AppDatabase;
import com.quaratro.fitnesstimer.service.ProjectTaskService;
import com.quaratro.lib.config.ConfigManager;
import com.quaratro.lib.config.api.ConfigRepository;
import com.quaratro.lib.policy.PrivatePolicyManager;
import com.quaratro.push.umeng.UmengPush;
import com.umeng.message.PushAgent;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Does the Android host's part inside Robolectric, for the tests and the launcher: it starts the
 * activities and services the app asks for, hands activity results back, binds the timer service,
 * and lets the clock run. Background work (RxJava io, Room) runs on one tracked thread, so
 * {@link #settle()} knows when the app has finished its work. As a test's {@code @Rule}, it
 * closes after the test.
 */
public final class AppHost extends ExternalResource {

    /**
     * One entry of the back stack. caller is null when no result was asked for, and finishTop
     * delivers onActivityResult only when caller is set and is the screen directly below.
     */
    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        final Activity caller;
        final int requestCode;

        Screen(ActivityController<? extends Activity> controller, Activity caller, int requestCode) {
            this.controller = controller;
            this.caller = caller;
            this.requestCode = requestCode;
        }
    }

    /**
     * Robolectric's application for the running test, shared by every AppHost created during that
     * test.
     */
    public final Application app = RuntimeEnvironment.getApplication();
    /** The intents the app handed to other apps, oldest first. */
    public final List<Intent> outside = new ArrayList<>();
    /**
     * The head is the top screen: launch pushes and top() peeks.
     */
    private final Deque<Screen> stack = new ArrayDeque<>();
    /**
     * Keyed by class name so every start, bind or job for one service class reaches the same
     * instance.
     */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /**
     * Counts runnables handed to worker or jobs that have not yet finished; settle returns only
     * when it is zero.
     */
    private final AtomicInteger pending = new AtomicInteger();
    /**
     * A single thread, so RxJava io and Room disk work run one at a time in the order they were
     * handed over.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    /**
     * No core threads and a SynchronousQueue, so every job gets a thread at once instead of
     * waiting behind another. submit goes through execute as well, so every submission is counted.
     */
    private final ExecutorService jobs = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS, new SynchronousQueue<>()) {
        @Override
        public void execute(Runnable command) {
            // Counted before hand-off, so settle never sees zero between submission and the job
            // starting.
            pending.incrementAndGet();
            super.execute(() -> {
                try {
                    command.run();
                } finally {
                    // In finally so a job that throws still lowers the count; otherwise settle
                    // would keep sleeping until its round limit.
                    pending.decrementAndGet();
                }
            });
        }
    };
    /**
     * Reused across advance steps and only reallocated when the root's size changes.
     */
    private Bitmap frame;
    /**
     * Robolectric keeps returning the last request, so remembering the answered one stops settle
     * from granting it again every round.
     */
    private ShadowActivity.PermissionsRequest answered;
    /**
     * Makes close idempotent: a test may close the host itself and the rule or tearDown closes it
     * again.
     */
    private boolean closed;
    /** When each job handed to JobScheduler was first seen, on the app's clock. */
    private final Map<JobInfo, Long> jobsSeen = new IdentityHashMap<>();

    public AppHost() {
        // The device's id, which Robolectric leaves unset (the game centre's account is this id).
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        // The timer's sound: Robolectric's MediaPlayer needs to know the resource's length (an hour:
        // its looping at the end of a short track never lets the clock move on).
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.sound),
                new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
        // Every io scheduler the app asks RxJava for is replaced by one that feeds background(),
        // so that work is counted in pending.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.from(this::background));
        // Architecture-component disk work, Room's included, joins the same counted thread.
        // Main-thread posts go to the main looper, which settle idles.
        ArchTaskExecutor.getInstance().setDelegate(new TaskExecutor() {
            @Override
            public void executeOnDiskIO(Runnable runnable) {
                background(runnable);
            }

            @Override
            public void postToMainThread(Runnable runnable) {
                new android.os.Handler(Looper.getMainLooper()).post(runnable);
            }

            @Override
            public boolean isMainThread() {
                return Looper.getMainLooper().getThread() == Thread.currentThread();
            }
        });
        // Alarms go off when the app's clock reaches them, as AlarmManager's do; android-job runs
        // its jobs on threads that are tracked like the background work.
        ShadowAlarmManager.setAutoSchedule(true);
        JobConfig.setExecutorService(jobs);
        // The timer service is bound by the home and started with a plan, as Android would.
        ServiceController<ProjectTaskService> timer = service(ProjectTaskService.class);
        // Binding the timer service hands back this binder immediately. Since it comes from
        // service(), the bound and the started timer are the same instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ProjectTaskService.class),
                timer.get().onBind(new Intent(app, ProjectTaskService.class)));
    }

    /**
     * Raises pending before queueing and lowers it when the runnable ends, even on an exception.
     */
    private void background(Runnable runnable) {
        pending.incrementAndGet();
        worker.execute(() -> {
            try {
                runnable.run();
            } finally {
                pending.decrementAndGet();
            }
        });
    }

    /** The running instance of one of the app's services. */
    public <T extends Service> T running(Class<T> type) {
        // Creates the service first if the app has not started it yet, so this never returns null.
        return service(type).get();
    }

    @SuppressWarnings("unchecked")
    private <T extends Service> ServiceController<T> service(Class<T> type) {
        // create() runs onCreate once, on first request; later calls reuse the controller.
        return (ServiceController<T>) services.computeIfAbsent(type.getName(),
                name -> Robolectric.buildService(type).create());
    }

    /** Starts the app from its launcher icon, as a person does. */
    public Activity launch() {
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /**
     * Opens a link as Android hands it to the app: to the activity whose intent-filter takes it, or
     * (an http link, say) to the launcher activity, which routes it.
     */
    public Activity open(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // The intent keeps its data after the component is set, so the launcher activity can read
        // and route the link when no intent-filter matched.
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        intent.setComponent(info != null ? new ComponentName(app, info.activityInfo.name)
                : app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent());
        return start(intent);
    }

    /** Starts an activity the way the launcher or a link would, and lets it settle. */
    public Activity start(Intent intent) {
        // No caller and request code -1: nothing gets a result when this screen finishes.
        launch(intent, null, -1);
        settle();
        return top();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.peek().controller.get();
    }

    /**
     * Needs an explicit component. The order mirrors Android: the old top pauses, the new one is
     * created and resumed, and only then does the old one stop.
     */
    private void launch(Intent intent, Activity caller, int requestCode) {
        Class<? extends Activity> type;
        try {
            type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if (!stack.isEmpty()) {
            stack.peek().controller.pause();
        }
        // setup() takes the new activity through create, start, resume and makes it visible.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        if (!stack.isEmpty()) {
            stack.peek().controller.stop();
        }
        stack.push(new Screen(controller, caller, requestCode));
    }

    /**
     * Runs the main looper and the background thread until neither has work left, starting what
     * the app asked for on the way: activities, services, and the return of finished activities.
     */
    public void settle() {
        // At most 500 rounds, after which it returns even if work remains. Each round idles the
        // main looper and then handles at most one started activity, one permission request, one
        // started service and one finishing screen.
        for (int round = 0; round < 500; round++) {
            ShadowLooper.idleMainLooper();
            boolean acted = false;
            Activity top = top();
            // Every start, from an activity, the application or a service, is logged here; a
            // request code of -1 means no result is wanted.
            ShadowActivity.IntentForResult started = top == null ? null : shadowOf(top).getNextStartedActivityForResult();
            // Started intents with an explicit component are the app's own screens; a request code
            // of 0 or more makes the current top the caller.
            if (started != null && started.intent.getComponent() != null) {
                launch(started.intent, started.requestCode >= 0 ? top : null, started.requestCode);
                acted = true;
            } else if (started != null) {
                // For another app (a chooser, a browser, a store): kept for the caller to see.
                outside.add(started.intent);
            }
            ShadowActivity.PermissionsRequest asked = top == null ? null : shadowOf(top).getLastRequestedPermission();
            // Compared by identity, so only a new request object is answered.
            if (asked != null && asked != answered) {
                // The person taps Allow in the permission dialog.
                answered = asked;
                shadowOf(app).grantPermissions(asked.requestedPermissions);
                // The zero-filled array means every permission was granted, since
                // PERMISSION_GRANTED is 0.
                top.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                        new int[asked.requestedPermissions.length]);
                acted = true;
            }
            Intent service = shadowOf(app).getNextStartedService();
            // Implicit service intents have no class to start and are skipped.
            if (service != null && service.getComponent() != null) {
                try {
                    service(Class.forName(service.getComponent().getClassName()).asSubclass(Service.class))
                            .withIntent(service).startCommand(0, 1);
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                acted = true;
            }
            // A screen that called finish() is popped here, which also resumes the one below.
            if (!stack.isEmpty() && top().isFinishing()) {
                finishTop();
                acted = true;
            }
            // Done only when this round changed nothing, no background work is pending and the
            // main looper has nothing queued.
            if (!acted && pending.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle()) {
                return;
            }
            if (!acted) {
                // Nothing to do on the main thread yet background work is pending, so it briefly
                // waits for the worker.
                sleep(5);
            }
        }
    }

    /**
     * The finished screen is destroyed before the one below restarts and resumes. The result goes
     * back only when the caller is exactly the screen now on top; a caller further down gets
     * nothing.
     */
    private void finishTop() {
        Screen done = stack.pop();
        Activity activity = done.controller.get();
        done.controller.pause().stop().destroy();
        if (!stack.isEmpty()) {
            Screen below = stack.peek();
            if (done.caller != null && done.caller == below.controller.get()) {
                ShadowActivity shadow = shadowOf(activity);
                shadowOf(done.caller).callOnActivityResult(done.requestCode, shadow.getResultCode(), shadow.getResultIntent());
            }
            below.controller.restart().resume();
        }
    }

    /**
     * Ends the run: destroys the screens and services, and forgets the app's static singletons,
     * which outlive a test in Robolectric's class loader while the next test gets a new application.
     */
    public void close() {
        // The rest must run only once, since a second pass would destroy already destroyed
        // controllers.
        if (closed) {
            return;
        }
        closed = true;
        while (!stack.isEmpty()) {
            ActivityController<? extends Activity> controller = stack.pop().controller;
            // A screen may already be destroyed, for instance by the app itself, and destroying it
            // twice is avoided.
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        for (ServiceController<? extends Service> service : services.values()) {
            service.destroy();
        }
        // shutdownNow interrupts whatever the worker and job threads are still running.
        worker.shutdownNow();
        jobs.shutdownNow();
        // The global hooks installed in the constructor are removed so the next test's host
        // installs its own.
        JobConfig.reset();
        RxJavaPlugins.reset();
        ArchTaskExecutor.getInstance().setDelegate(null);
        // Taken out of the static field first, then closed, so the next test's app opens a new
        // database.
        AppDatabase database = (AppDatabase) forget(AppDatabase.class, "INSTANCE");
        if (database != null) {
            database.close();
        }
        forget(JobManager.class, "instance");
        // Each JobApi drops its cached proxy, which belongs to this test's application.
        for (JobApi api : JobApi.values()) {
            api.invalidateCachedProxy();
        }
        // Each named static field is set to null so the next test's app builds these objects anew.
        forget(ConfigUtils.class, "INSTANCE");
        forget(ConfigManager.class, "INSTANCE");
        forget(com.quaratro.lib.analystic.AnalyticsUtils.class, "INSTANCE");
        forget(PrivatePolicyManager.class, "INSTANCE");
        forget(ConfigRepository.class, "INSTANCE");
        forget(PrisatraGameSdk.class, "instance");
        forget(UmengPush.class, "INSTANCE");
        forget(PushAgent.class, "instance");
        // FileProvider keeps the roots of its paths, which the next test's app has anew.
        ((Map<?, ?>) get(FileProvider.class, "sCache")).clear();
    }

    @Override
    protected void after() {
        close();
    }

    /**
     * Reads a static field, private or not. A missing field becomes an IllegalStateException, so a
     * renamed field makes close fail loudly.
     */
    private static Object get(Class<?> type, String field) {
        try {
            Field f = type.getDeclaredField(field);
            f.setAccessible(true);
            return f.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Returns the value it cleared so the caller can still close it.
     */
    private static Object forget(Class<?> type, String field) {
        Object old = get(type, field);
        try {
            Field f = type.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return old;
    }

    /** Waits, with the clock standing, until the condition holds (for work on other threads). */
    public boolean waitFor(BooleanSupplier condition, long timeoutMillis) {
        // The deadline uses the wall clock, and the app clock does not move while waiting. The
        // condition is checked once more after the deadline, so a last settle's result still
        // counts.
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            settle();
            if (condition.getAsBoolean()) {
                return true;
            }
            sleep(20);
        }
        return condition.getAsBoolean();
    }

    /**
     * Lets time pass on the app's clock, in small steps so timers tick as they would, drawing a
     * frame at each step as the device's screen does (scrolling animations, such as the drawer's,
     * move while drawn). Alarms and scheduled jobs that come due on the way run.
     */
    public void advance(long millis) {
        // Steps of 100 ms with a shorter last step: advance(250) idles 100, 100, then 50 ms. Due
        // jobs run before each step and settle runs after it.
        for (long done = 0; done < millis; done += 100) {
            runDueJobs();
            ShadowLooper.idleMainLooper(Math.min(100, millis - done), TimeUnit.MILLISECONDS);
            View root = root();
            // Drawing needs a laid-out root; before the first layout its size is 0 and drawing is
            // skipped.
            if (root != null && root.getWidth() > 0 && root.getHeight() > 0) {
                if (frame == null || frame.getWidth() != root.getWidth() || frame.getHeight() != root.getHeight()) {
                    frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                }
                root.draw(new Canvas(frame));
            }
            settle();
        }
    }

    /**
     * Starts the jobs handed to JobScheduler whose delay (or period) the app's clock has passed, in
     * their JobService, as Android would; Robolectric only records them.
     */
    private void runDueJobs() {
        JobScheduler scheduler = app.getSystemService(JobScheduler.class);
        // Robolectric's elapsed-realtime clock, which advance moves.
        long now = SystemClock.elapsedRealtime();
        for (JobInfo job : scheduler.getAllPendingJobs()) {
            // A delay counts from when this method first saw the job, not from when it was
            // scheduled. For example, a job first seen at 1000 with a 5000 ms minimum latency runs
            // on the first call at 6000 or later.
            long seen = jobsSeen.computeIfAbsent(job, info -> now);
            Class<?> type;
            try {
                type = Class.forName(job.getService().getClassName());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            // Jobs whose service is not a JobService, or not yet due, stay pending for a later
            // call.
            if (!JobService.class.isAssignableFrom(type)
                    || now < seen + (job.isPeriodic() ? job.getIntervalMillis() : job.getMinLatencyMillis())) {
                continue;
            }
            if (job.isPeriodic()) {
                // A periodic job restarts its interval from now, while a one-shot job is cancelled
                // so it runs only once.
                jobsSeen.put(job, now);
            } else {
                scheduler.cancel(job.getId());
            }
            // Built through a non-public constructor. Only the job id and extras are real; the
            // argument list must match a JobParameters constructor of the SDK Robolectric runs, or
            // the call throws.
            JobParameters params = ReflectionHelpers.callConstructor(JobParameters.class,
                    ClassParameter.from(IBinder.class, null), ClassParameter.from(String.class, null),
                    ClassParameter.from(int.class, job.getId()), ClassParameter.from(PersistableBundle.class, job.getExtras()),
                    ClassParameter.from(Bundle.class, job.getTransientExtras()), ClassParameter.from(ClipData.class, null),
                    ClassParameter.from(int.class, 0), ClassParameter.from(boolean.class, false),
                    ClassParameter.from(boolean.class, false), ClassParameter.from(boolean.class, false),
                    ClassParameter.from(Uri[].class, null), ClassParameter.from(String[].class, null),
                    ClassParameter.from(Network.class, null));
            ((JobService) service(type.asSubclass(Service.class)).get()).onStartJob(params);
        }
    }

    public void back() {
        // A dialog on top takes the back press before the screen does.
        if (dialog() != null) {
            dialog().onBackPressed();
        } else if (top() != null) {
            top().onBackPressed();
        }
        settle();
    }

    /** The dialog on top of the screen, if one shows (a dialog of a screen below stays there). */
    public Dialog dialog() {
        // Newest first. A dialog not owned by any activity counts as on top; one owned by a lower
        // screen is skipped.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog dialog = shown.get(i);
            Activity owner = owner(dialog.getContext());
            if (dialog.isShowing() && (owner == null || owner == top())) {
                return dialog;
            }
        }
        return null;
    }

    private static Activity owner(Context context) {
        // Unwraps wrappers such as a themed context until an Activity is found, or returns null
        // when the chain ends without one.
        for (Context c = context; c instanceof ContextWrapper; c = ((ContextWrapper) c).getBaseContext()) {
            if (c instanceof Activity) {
                return (Activity) c;
            }
        }
        return null;
    }

    /** The popup menu that shows, if any. */
    public PopupMenu menu() {
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Robolectric keeps the latest menu even after dismissal, so it is returned only while it
        // still shows.
        return menu != null && shadowOf(menu).isShowing() ? menu : null;
    }

    /** The root of what the user sees: a dialog over the screen, or the screen. */
    public View root() {
        Dialog dialog = dialog();
        if (dialog != null) {
            return dialog.getWindow().getDecorView();
        }
        return top() == null ? null : top().getWindow().getDecorView();
    }

    /** Every view shown, in drawing order. */
    public List<View> shown() {
        List<View> views = new ArrayList<>();
        collect(root(), views);
        return views;
    }

    private static void collect(View view, List<View> into) {
        // A hidden view is skipped together with all its children; parents come before children in
        // the list.
        if (view == null || !view.isShown()) {
            return;
        }
        into.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), into);
            }
        }
    }

    public static String idName(View view) {
        // Ids that are not resources, such as ones generated at run time, make the lookup throw,
        // and give null here.
        if (view.getId() == View.NO_ID || view.getId() == 0) {
            return null;
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static String text(View view) {
        if (view instanceof TextView) {
            return String.valueOf(((TextView) view).getText());
        }
        // Views without text fall back to their content description, so icons can be found by it.
        return view.getContentDescription() == null ? null : view.getContentDescription().toString();
    }

    /** The nth (from 1) shown view whose id name or text is the given one. */
    public View find(String idOrText, int nth) {
        // Id and text matches count together in drawing order; an nth below 1 never matches and
        // gives null.
        int seen = 0;
        for (View view : shown()) {
            if (idOrText.equals(idName(view)) || idOrText.equals(text(view))) {
                if (++seen == nth) {
                    return view;
                }
            }
        }
        return null;
    }

    public View find(String idOrText) {
        return find(idOrText, 1);
    }

    /** Taps a view (or a menu item by its title), then lets the app settle. */
    public boolean tap(String idOrText, int nth) {
        // A showing popup menu is searched first; if no title matches, the search falls through to
        // views.
        PopupMenu menu = menu();
        if (menu != null) {
            Menu items = menu.getMenu();
            for (int i = 0; i < items.size(); i++) {
                MenuItem item = items.getItem(i);
                if (idOrText.equals(String.valueOf(item.getTitle()))) {
                    // Dismissed before the listener runs, as a real menu closes on a tap.
                    menu.dismiss();
                    shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(item);
                    settle();
                    return true;
                }
            }
        }
        View view = find(idOrText, nth);
        if (view == null) {
            return false;
        }
        // A view that is not visibly on screen still gets a click, without a touch.
        if (!touch(view, 0)) {
            view.performClick();
        }
        settle();
        return true;
    }

    /** Touches a view and holds it (a long press), then lets the app settle. */
    public boolean hold(String idOrText, int nth) {
        View view = find(idOrText, nth);
        // The press lasts 100 ms past the long-press timeout; a view off screen is not clicked and
        // gives false.
        return view != null && touch(view, ViewConfiguration.getLongPressTimeout() + 100);
    }

    /**
     * A finger on the middle of the view, through the window as a person's touch goes; false when
     * the view is not laid out on the screen.
     */
    private boolean touch(View view, long holdMillis) {
        // The screen is laid out before a finger lands, as a frame would have done by then.
        View root = view.getRootView();
        // Measured at its current size and laid out at its current bounds, so visible rectangles
        // reflect the latest changes.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(root.getLeft(), root.getTop(), root.getRight(), root.getBottom());
        // The middle of the part of the view that shows; a view scrolled or covered out of sight
        // gets a plain click, as if the person had brought it into sight first.
        Rect shown = new Rect();
        if (!view.getGlobalVisibleRect(shown) || shown.isEmpty()) {
            return false;
        }
        float x = shown.exactCenterX();
        float y = shown.exactCenterY();
        // The same down time is used for both events, so the UP belongs to the same gesture.
        long down = SystemClock.uptimeMillis();
        dispatch(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        if (holdMillis > 0) {
            // The clock runs during the hold, which is what fires the long-press callback.
            advance(holdMillis);
        }
        dispatch(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        // A list or grid takes its item's click when the pressed state has shown.
        advance(ViewConfiguration.getPressedStateDuration());
        return true;
    }

    private void dispatch(MotionEvent event) {
        // Touches go to a dialog on top, otherwise to the top activity, which must then exist.
        Dialog dialog = dialog();
        if (dialog != null) {
            dialog.dispatchTouchEvent(event);
        } else {
            top().dispatchTouchEvent(event);
        }
        event.recycle();
    }

    public boolean tap(String idOrText) {
        return tap(idOrText, 1);
    }

    /** Types text into a field found by id, as the keyboard would. */
    public boolean type(String id, String text) {
        // Only an EditText found by id or text takes the text; anything else gives false.
        View view = find(id);
        if (!(view instanceof EditText)) {
            return false;
        }
        ((EditText) view).setText(text);
        settle();
        return true;
    }

    public String textOf(String id) {
        View view = find(id);
        return view == null ? null : text(view);
    }

    /** What the screen shows: the activity, and each shown view's id and text. */
    public String describe() {
        StringBuilder out = new StringBuilder();
        out.append("[").append(top() == null ? "no screen" : top().getClass().getSimpleName()).append("]");
        if (dialog() != null) {
            out.append(" dialog");
        }
        out.append('\n');
        for (View view : shown()) {
            String id = idName(view);
            // A web page shows what it loaded; here that is its address.
            String text = view instanceof WebView ? ((WebView) view).getUrl() : text(view);
            // Views with neither id nor text are left out to keep the description short.
            if (id == null && (text == null || text.isEmpty())) {
                continue;
            }
            out.append("  ").append(id == null ? "-" : id);
            if (text != null && !text.isEmpty()) {
                out.append(" \"").append(text.replace('\n', ' ')).append('"');
            }
            out.append(" (").append(view.getClass().getSimpleName()).append(")\n");
        }
        PopupMenu menu = menu();
        if (menu != null) {
            for (int i = 0; i < menu.getMenu().size(); i++) {
                out.append("  menu \"").append(menu.getMenu().getItem(i).getTitle()).append("\"\n");
            }
        }
        return out.toString();
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so callers further up can still see it.
            Thread.currentThread().interrupt();
        }
    }
}
