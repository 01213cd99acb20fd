/*
 * Plays a stored plan on the home and follows it through the timer service, asserting on the
 * remaining time shown, the service's status, the last sentence given to text-to-speech and the
 * screen on top. setUp saves the 48 s plan that every test starts from. countDown turns the
 * countdown screen before a plan on or off, and status and sound read the running service's state
 * directly.
 */
package com.quaratro.fitnesstimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;

import com.quaratro.fitnesstimer.data.DataRepository;
import com.quaratro.fitnesstimer.service.ProjectTaskService;
import com.quaratro.fitnesstimer.ui.activity.FitnessFinishActivity;
import com.quaratro.fitnesstimer.ui.activity.MainActivity;
import com.quaratro.fitnesstimer.ui.activity.PrepareTranActivity;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

/** Running a plan on the home: play, pause, next, lock, reset, the prompts and the finish screen. */
@RunWith(RobolectricTestRunner.class)
public class TimerTest {

    @Rule
    public final AppHost host = new AppHost();

    @Before
    public void setUp() {
        host.start(new Intent(host.app, MainActivity.class));
        host.tap("tv_agree");
        // Two actions {prepare, work, rest, loops}: the plan's total is 3 + (3 + 2 × 15) + (2 + 2 × 5) = 48 s.
        TestPlans.save(host, "Evening", new int[]{3, 10, 5, 2}, new int[]{2, 4, 1, 2});
    }

    private void countDown(boolean on) {
        // commit writes synchronously, so the setting is in place before play is tapped.
        PreferenceManager.getDefaultSharedPreferences(host.app).edit().putBoolean("pref_settings_count_down", on).commit();
    }

    private int status() throws Exception {
        return ((MainActivity) host.top()).taskService.status();
    }

    private String spoken() {
        // Null until the app has created a TextToSpeech; otherwise the last text that instance was
        // asked to speak.
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        return tts == null ? null : shadowOf(tts).getLastSpokenText();
    }

    @Test
    public void aPlanRunsThroughItsPhasesToTheFinishScreenAndIntoTheHistory() throws Exception {
        TestPlans.select(host, "Evening");
        host.tap("img_play");
        assertTrue("the countdown before the plan", host.top() instanceof PrepareTranActivity);
        // Slightly more than the 3 s countdown, so its screen has closed.
        host.advance(3100);
        assertTrue(host.top() instanceof MainActivity);
        assertEquals("准备Evening 1", spoken());
        host.advance(3000);
        assertEquals("开始Evening 1", spoken());
        assertTrue("the sound plays", sound().isPlaying());
        host.advance(10_000);
        assertEquals("休息Evening 1", spoken());
        // What is left of the plan is 5 s of rest, the 15 s second loop and the 12 s second
        // action, well under a minute, so the finish screen is on top.
        host.advance(60_000);
        assertTrue(host.top() instanceof FitnessFinishActivity);
        assertNotNull(host.find("Evening 1"));
        assertNotNull(host.find("Evening 2"));
        Integer[] count = {null};
        // One finished run leaves exactly one history entry; the count arrives asynchronously,
        // hence waitFor.
        new DataRepository(host.app).getHistoryCount().subscribe(n -> count[0] = n);
        assertTrue(host.waitFor(() -> count[0] != null, 10_000));
        assertEquals(1, (int) count[0]);
    }

    private MediaPlayer sound() throws Exception {
        // The player is a private field of the running service, read by reflection; renaming that
        // field breaks this with NoSuchFieldException.
        Field field = ProjectTaskService.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        return (MediaPlayer) field.get(host.running(ProjectTaskService.class));
    }

    @Test
    public void pauseHoldsTheTimeAndNextSkipsTheRestOfALoop() throws Exception {
        countDown(false);
        TestPlans.select(host, "Evening");
        host.tap("img_play");
        host.advance(36_000);
        // In the second action's first loop: about 48 - 36 s remain.
        String remaining = host.textOf("tv_total_time");
        // Either value passes because the tick that changes the display may fall on either side of
        // the 36 s mark.
        assertTrue(remaining, remaining.equals("00:11") || remaining.equals("00:12"));
        host.tap("img_play");
        assertEquals(ProjectTaskService.PROJECT_STATUS_PAUSE, status());
        assertTrue(!sound().isPlaying());
        host.advance(5000);
        assertEquals(remaining, host.textOf("tv_total_time"));
        host.tap("img_play");
        // The half second lets the resumed service report playing.
        host.advance(500);
        assertEquals(ProjectTaskService.PROJECT_STATUS_PLAYING, status());
        // Next starts the second loop: the first action's 33 s and this action's prepare and one
        // loop (2 + 5 s) are done, 8 s remain.
        host.tap("img_next");
        host.advance(100);
        assertEquals("00:08", host.textOf("tv_total_time"));
        host.tap("img_next");
        host.advance(100);
        assertTrue("past the last action the plan finishes", host.top() instanceof FitnessFinishActivity);
    }

    @Test
    public void nextDuringTheCountdownStartsTheFirstActionAtOnce() throws Exception {
        TestPlans.select(host, "Evening");
        host.tap("img_play");
        // Back leaves the countdown screen during its countdown, so next is pressed on the home
        // before the plan has begun.
        host.back();
        host.tap("img_next");
        host.advance(100);
        // Within 100 ms of next, the first action's prepare is announced without waiting out the
        // countdown.
        assertEquals("准备Evening 1", spoken());
        assertEquals(ProjectTaskService.PROJECT_STATUS_PLAYING, status());
        host.advance(3000);
        assertEquals("开始Evening 1", spoken());
    }

    @Test
    public void lockIgnoresTouchesUntilALongPressAndResetStartsOver() throws Exception {
        countDown(false);
        TestPlans.select(host, "Evening");
        host.tap("img_play");
        host.advance(2000);
        host.tap("img_lock");
        assertNull("the controls hide", host.find("img_play"));
        host.tap("菜单");
        host.advance(500);
        // Had the tap reached the menu, the drawer's entries would be found after the half second.
        assertNull("touches are ignored", host.find("drawer_plan"));
        // A long press on the time ring ends the lock and brings the controls back.
        host.hold("time", 1);
        assertNotNull(host.find("img_play"));

        host.tap("img_play");
        assertEquals(ProjectTaskService.PROJECT_STATUS_PAUSE, status());
        host.tap("img_lock");
        // While paused, the lock control followed by the dialog's OK starts the plan over: the
        // service plays again from the full 48 s.
        host.tap("tv_ok");
        host.advance(100);
        assertEquals(ProjectTaskService.PROJECT_STATUS_PLAYING, status());
        assertEquals("00:48", host.textOf("tv_total_time"));
    }

    @Test
    public void aZeroLoopActionRunsItsPrepareOnlyAndThePlanGoesOn() {
        countDown(false);
        // The first action's loops left at 0: the total is 3 + 3 + (2 + 2 × 5) = 18 s.
        TestPlans.save(host, "Zero", new int[]{3, 10, 5, 0}, new int[]{2, 4, 1, 2});
        TestPlans.select(host, "Zero");
        host.tap("img_play");
        // Steps one second at a time, for at most 20 s against the 18 s total, stopping as soon as
        // the home leaves the top; no reading may go negative.
        for (int second = 0; second < 20 && host.top() instanceof MainActivity; second++) {
            host.advance(1000);
            String remaining = host.textOf("tv_total_time");
            assertFalse(remaining, remaining != null && remaining.contains("-"));
        }
        assertTrue(host.top() instanceof FitnessFinishActivity);
    }

    @Test
    public void aPlanWithoutActionsDoesNotStart() throws Exception {
        TestPlans.save(host, "Empty");
        TestPlans.select(host, "Empty");
        host.tap("img_play");
        // Four seconds outlast the 3 s countdown, so a plan that could start would have done so.
        host.advance(4000);
        assertTrue(host.top() instanceof MainActivity);
        assertEquals(ProjectTaskService.PROJECT_STATUS_STOP, status());
    }
}
