/*
 * Drives ConfigManager through stored config strings and records what a slot's OnAdvertListener
 * hears. setUp stores three things: a channel switch open for D4YYB, a channel control whose
 * effect "18" meets the entries add_home_banner_1 and add_home_right_1, and two open house-ad
 * slots. It then re-initialises ConfigManager from them. Each test overwrites only the values it
 * needs through config() and reads the messages back through show(). ConfigManager is reached
 * through getInstance, and the stored preferences persist within a test, so the order of config,
 * count and show calls is part of every assertion.
 */
package com.quaratro.lib.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;
import android.widget.FrameLayout;

import com.quaratro.fitnesstimer.AppHost;
import com.quaratro.fitnesstimer.data.ConfigUtils;
import com.quaratro.lib.config.listener.OnAdvertListener;
import com.quaratro.lib.config.listener.OnConfigListener;
import com.quaratro.lib.utils.PrefUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** How ConfigManager picks what a slot shows: switches, networks in turn, limits, time window. */
@RunWith(RobolectricTestRunner.class)
public class ConfigManagerTest {

    private static final String BANNER = "add_home_banner";
    /**
     * The message expected when the banner's picture loads; failures go into the same list, so
     * most tests check membership rather than position.
     */
    private static final String LOADED = BANNER + " ： 加载成功";
    @Rule
    public final AppHost host = new AppHost();
    private Context app;

    @Before
    public void setUp() {
        app = host.app;
        // The open list names D4YYB, the channel that config() passes to init, and lastCode 0 puts
        // every version at or above it, so the switch is on for the app's own package.
        config("version_channel_control", "[{\"packageName\":\"com.quaratro.fitnesstimer\",\"channelSwitch\":"
                        + "{\"isOpen\":true,\"lastCode\":0,\"openChannel\":[\"D4YYB\"]}}]",
                "add_channel_control", control("1"), BANNER, slot(""), "add_home_right", slot(""));
    }

    /**
     * Builds a control whose single effect "18" applies from version 0, with D4YYB's banner and
     * right entries ending in the given digits; a slot's networks are the effect digits found in
     * that suffix, so control("1") yields network 1 only and control("18") yields 1 then 8.
     */
    private static String control(String types) {
        return "{\"type\":[{\"lastCode\":0,\"effect\":\"18\"}],\"channel\":[{\"channel\":\"D4YYB\","
                + "\"advertising\":[\"add_home_banner_" + types + "\",\"add_home_right_" + types + "\"]}]}";
    }

    /**
     * Builds an open slot with one open picture; more is spliced in just before info and must end
     * with a comma, as the limit and time fields passed in do; its method is always the banner's
     * key, even when stored under add_home_right.
     */
    private static String slot(String more) {
        return "{\"method\":\"" + BANNER + "\",\"isOpen\":true," + more + "\"info\":[{\"pic\":\"p\",\"link\":\"l\",\"isOpen\":true}]}";
    }

    /** Stores config values as a load does, and reads them anew as the app does after one. */
    private void config(String... namesAndValues) {
        // Arguments come as name, value pairs: an odd count throws at i + 1, and no arguments at
        // all just reload what is already stored.
        for (int i = 0; i < namesAndValues.length; i += 2) {
            PrefUtils.saveConfigString(app, namesAndValues[i], namesAndValues[i + 1]);
        }
        // init reads the config through ConfigUtils.refreshConfig, so a saved value only takes
        // effect through this call.
        ConfigManager.init(host.app, ConfigUtils.refreshConfig(app), "D4YYB");
        // Clearing PREF_CONFIG_METHOD_TYPES after init lets the next request work a slot's
        // networks out from the new control; the effect test shows a slot otherwise keeps the list
        // it already had.
        app.getSharedPreferences("PREF_CONFIG_METHOD_TYPES", Context.MODE_PRIVATE).edit().clear().commit();
    }

    /** What the slot's listener hears when the slot is asked for. */
    private List<String> show(String key) {
        List<String> heard = new ArrayList<>();
        // One FrameLayout serves a single key, and both callbacks append to one list in arrival
        // order; the list is returned at once without waiting, so the tests rely on the messages
        // being heard during showConfig.
        ConfigManager.getInstance().showConfig(app, new FrameLayout[]{new FrameLayout(app)}, new OnAdvertListener() {
            @Override
            public void failed(String msg) {
                heard.add(msg);
            }

            @Override
            public void onResult(String msg) {
                heard.add(msg);
            }
        }, key);
        return heard;
    }

    @Test
    public void theChannelSwitchOpensAdsWhereItsControlSays() {
        String control = "[{\"packageName\":\"p\",\"channelSwitch\":{\"isOpen\":%s,\"lastCode\":10,\"openChannel\":[\"A\"],"
                + "\"closeChannel\":[{\"channel\":\"B\",\"lastCode\":5}]}}]";
        String open = String.format(control, "true");
        ConfigManager manager = ConfigManager.getInstance();
        // From lastCode on, only the open channels.
        assertTrue(manager.getChannelSwitch("p", 10, "A", open));
        assertFalse(manager.getChannelSwitch("p", 12, "B", open));
        // Below it, every channel but a closed one from its own lastCode on.
        assertFalse(manager.getChannelSwitch("p", 7, "B", open));
        assertTrue(manager.getChannelSwitch("p", 4, "B", open));
        assertTrue(manager.getChannelSwitch("p", 7, "C", open));
        // Package q has no entry, and a false isOpen closes even A at 10, so the switch is on only
        // for a listed package whose isOpen is true.
        assertFalse(manager.getChannelSwitch("q", 10, "A", open));
        assertFalse(manager.getChannelSwitch("p", 10, "A", String.format(control, "false")));
        // Storing this switch, whose only package is p, leaves the app's own package off, so the
        // banner hears "no ad" although its slot is open.
        config("version_channel_control", open);
        assertEquals(Arrays.asList("no ad"), show(BANNER));
    }

    @Test
    public void aSlotsNetworksAreTheVersionsEffectThatItsChannelEntryNames() {
        // Effect 13 holds from version 0 and effect 89 from version 5; the float entry's suffix
        // 1398 and the insert entry's suffix 3 limit what each slot can take.
        String control = "{\"type\":[{\"lastCode\":0,\"effect\":\"13\"},{\"lastCode\":5,\"effect\":\"89\"}],\"channel\":[{\"channel\":\"D4YYB\","
                + "\"advertising\":[\"add_home_float_insert_3\",\"add_home_float_1398\"]}]}";
        ConfigManager manager = ConfigManager.getInstance();
        // Version 7 takes effect 89, and both 8 and 9 appear in 1398, giving 8 then 9; the insert
        // slot at version 2 takes effect 13, of which only 3 is in its suffix.
        assertEquals(Arrays.asList('8', '9'), manager.getAdvert(control, "D4YYB", 7, "add_home_float"));
        assertEquals(Arrays.asList('3'), manager.getAdvert(control, "D4YYB", 2, "add_home_float_insert"));
        // Kept per slot until the next loaded config.
        assertEquals(Arrays.asList('8', '9'), manager.getAdvert(control, "D4YYB", 2, "add_home_float"));
        // With no values, config() re-inits and clears the kept lists, so version 2 now pairs
        // effect 13 with 1398 and gives 1 then 3.
        config();
        assertEquals(Arrays.asList('1', '3'), manager.getAdvert(control, "D4YYB", 2, "add_home_float"));
        // A channel with no entry gets the single network 0.
        assertEquals(Arrays.asList('0'), manager.getAdvert(control, "OTHER", 2, "add_home_right"));
        // The banner still runs on setUp's control, whose only network is 1.
        assertTrue(show(BANNER).contains("当前需要加载广告类型:1"));
        // An empty control leaves the banner with no network, which reaches the listener as a null
        // handler.
        config("add_channel_control", "{}");
        assertTrue(show(BANNER).contains("config advert handler is null"));
    }

    @Test
    public void eachSlotTakesItsNetworksInTurn() {
        config("add_channel_control", control("18"));
        assertTrue(show(BANNER).contains("当前需要加载广告类型:1"));
        // Turns are kept per slot: the right slot's first request gets 1 though the banner has
        // just used 1, and the banner's third request wraps back to 1.
        assertTrue(show("add_home_right").contains("当前需要加载广告类型:1"));
        assertTrue(show(BANNER).contains("当前需要加载广告类型:8"));
        assertTrue(show(BANNER).contains("当前需要加载广告类型:1"));
    }

    @Test
    public void aSlotStopsAtItsShowLimit() {
        // Limit type 1 with count 2: one recorded show still lets the banner load, and after a
        // second the next request reports the limit as its second message.
        config(BANNER, slot("\"limitType\":1,\"limitCount\":2,"));
        ConfigManager.setPrefOnlineLimitSingleCount(app, BANNER);
        assertTrue(show(BANNER).contains(LOADED));
        ConfigManager.setPrefOnlineLimitSingleCount(app, BANNER);
        assertEquals("advert limit", show(BANNER).get(1));

        // Limit type 2 counts per day: two shows stamped with today's time reach the count of 2,
        // so the banner loads nothing.
        config(BANNER, slot("\"limitType\":2,\"limitCount\":2,"));
        ConfigManager.setPrefOnlineLimitTodayCount(app, BANNER);
        ConfigManager.setPrefOnlineLimitTodayCount(app, BANNER);
        ConfigManager.setPrefOnlineLimitTodayTime(app, BANNER);
        assertTrue(show(BANNER).contains("config advert data is null"));
        // Another slot last shown yesterday leaves today's count of this one as it is.
        config("add_home_right", "{\"method\":\"add_home_right\",\"isOpen\":true,\"limitType\":2,\"limitCount\":2,"
                + "\"info\":[{\"pic\":\"p\",\"link\":\"l\",\"isOpen\":true}]}");
        yesterday("add_home_right");
        assertTrue(show("add_home_right").contains("add_home_right ： 加载成功"));
        assertTrue(show(BANNER).contains("advert limit"));
        // The next day the count starts again.
        yesterday(BANNER);
        assertTrue(show(BANNER).contains(LOADED));
    }

    @Test
    public void aSlotWhosePicturesAreClosedShowsNothing() {
        // Only the picture's isOpen follows the link value l, so this replace closes the picture
        // and leaves the slot open.
        config(BANNER, slot("").replace("\"l\",\"isOpen\":true", "\"l\",\"isOpen\":false"));
        assertFalse(show(BANNER).contains(LOADED));
    }

    /**
     * Moves the slot's today stamp back 24 hours so the next check sees another day; the stored
     * count is left untouched.
     */
    private void yesterday(String method) {
        app.getSharedPreferences("pref_online_limit_today", Context.MODE_PRIVATE).edit()
                .putLong("pref_online_limit_time_today_" + method, System.currentTimeMillis() - 24 * 3600 * 1000L).commit();
    }

    @Test
    public void aSlotShowsOnlyWhileOpenAndInsideItsTimeWindow() {
        // Bounds an hour either side of now, in the slot's yyyy-MM-dd HH:mm:ss form, keep these
        // checks independent of when the test runs.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        String hourAgo = format.format(new Date(System.currentTimeMillis() - 3600 * 1000L));
        String inHour = format.format(new Date(System.currentTimeMillis() + 3600 * 1000L));
        config(BANNER, slot("\"startTime\":\"" + hourAgo + "\",\"endTime\":\"" + inHour + "\","));
        assertTrue(show(BANNER).contains(LOADED));
        // A start an hour ahead keeps the slot from showing, as does an end an hour ago, while an
        // end alone that is still ahead is enough to show.
        config(BANNER, slot("\"startTime\":\"" + inHour + "\","));
        assertTrue(show(BANNER).contains("config advert data is null"));
        config(BANNER, slot("\"endTime\":\"" + hourAgo + "\","));
        assertTrue(show(BANNER).contains("config advert data is null"));
        config(BANNER, slot("\"endTime\":\"" + inHour + "\","));
        assertTrue(show(BANNER).contains(LOADED));
        // A start that doesn't parse also gives no data rather than showing.
        config(BANNER, slot("\"startTime\":\"soon\","));
        assertTrue(show(BANNER).contains("config advert data is null"));
        // This replace matches the isOpen just before info, the slot's own, so it closes the slot
        // itself.
        config(BANNER, slot("").replace("\"isOpen\":true,\"info\"", "\"isOpen\":false,\"info\""));
        assertTrue(show(BANNER).contains("config advert data is null"));
    }

    @Test
    public void aSlotWithoutItsMethodFailsToLoad() {
        config(BANNER, slot("").replace("\"method\":\"" + BANNER + "\",", ""));
        assertTrue(show(BANNER).contains("config advert onDisplay type is null"));
    }

    @Test
    public void aConfigLoadReportsItsStepsOnTheMainThread() {
        // onConfigResult may be called from any thread, hence the synchronized list; done is an
        // array so the anonymous listener can set it.
        List<Boolean> onMain = Collections.synchronizedList(new ArrayList<>());
        boolean[] done = {false};
        ConfigManager.getInstance().loadConfig(app, false, new OnConfigListener() {
            @Override
            public void onConfigResult(String msg) {
                onMain.add(Looper.myLooper() == Looper.getMainLooper());
            }

            @Override
            public void onFailed(String msg) {
                done[0] = true;
            }

            @Override
            public void onLoadSuccess() {
                done[0] = true;
            }
        });
        // onFailed ends the wait too, so the test checks the thread of each reported step, not
        // that the load succeeded; waitFor allows up to 30 seconds.
        assertTrue(host.waitFor(() -> done[0], 30000));
        assertTrue(onMain.size() > 1);
        assertFalse(onMain.contains(false));
    }
}
