/*
 * Robolectric tests of push handling. Messages built as push-library UMessage JSON are delivered
 * and clicked through PushAgent, or opened through UmengNotifyClickActivity into PushActivity.
 * "go_app" brings MainActivity forward. "go_custom" starts the custom action with url and
 * extra_url copied into extras. The two paths differ when nothing resolves the action:
 * PushActivity then starts nothing more, while a notification tap falls back to MainActivity.
 * setUp launches the home and agrees to the policy, so every test starts from a registered app.
 */
package com.quaratro.push.umeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.quaratro.fitnesstimer.AppHost;
import com.quaratro.fitnesstimer.ui.activity.FitnessSettingsActivity;
import com.quaratro.fitnesstimer.ui.activity.MainActivity;
import com.quaratro.lib.push.PushUtils;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotifyClickActivity;
import com.umeng.message.entity.UMessage;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Rule
    public final AppHost host = new AppHost();

    @Before
    public void setUp() {
        host.launch();
        host.tap("tv_agree");
    }

    /** A message as the push service sends it; a custom one names the action to open. */
    private static UMessage message(String afterOpen, String action) throws JSONException {
        // after_open selects the tap behaviour, and title is what the notification shows.
        JSONObject body = new JSONObject().put("after_open", afterOpen).put("title", "该训练了").put("text", "今天的计划还没完成");
        if (action != null) {
            // custom is a JSON string, not a nested object, and holds the action to start.
            body.put("custom", new JSONObject().put("action", action).toString());
        }
        // Both values are expected to come back as string extras on the opened intent.
        JSONObject extra = new JSONObject().put("url", "https://company.example/push").put("extra_url", "https://company.example/more");
        return new UMessage(new JSONObject().put("msg_id", "m1").put("extra", extra).put("body", body));
    }

    private Intent started() {
        return shadowOf(host.app).getNextStartedActivity();
    }

    @Test
    public void aPushedMessageIsShownAndItsTapOpensTheApp() throws JSONException {
        assertNotNull("registered with the push service", PushUtils.getPushToken(host.app));
        // Moves to the settings screen first, so a tap landing on MainActivity shows the app was
        // brought back. The 1000 ms lets the drawer open.
        host.tap("菜单");
        host.advance(1000);
        host.tap("drawer_settings");
        assertTrue(host.top() instanceof FitnessSettingsActivity);

        UMessage message = message("go_app", null);
        PushAgent.deliver(host.app, message);
        NotificationManager manager = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The delivered message is the first notification posted, and its title comes from the
        // body.
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("该训练了", shadowOf(shown).getContentTitle().toString());
        PushAgent.click(host.app, message);
        host.settle();
        assertTrue(host.top() instanceof MainActivity);
    }

    @Test
    public void aCustomMessageOpensItsActionWithItsExtrasElseTheApp() throws JSONException {
        // An app on the phone that takes the action; starting what nothing takes fails, as on Android.
        ComponentName offer = new ComponentName("com.example.shop", "com.example.shop.Offer");
        shadowOf(host.app.getPackageManager()).addActivityIfNotPresent(offer);
        IntentFilter filter = new IntentFilter("com.example.shop.OPEN");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(host.app.getPackageManager()).addIntentFilterForActivity(offer, filter);
        shadowOf(host.app).checkActivities(true);

        // A vendor channel's tap lands on PushActivity.
        UmengNotifyClickActivity.open(host.app, PushActivity.class, message("go_custom", "com.example.shop.OPEN"));
        host.settle();
        Intent opened = started();
        assertEquals("com.example.shop.OPEN", opened.getAction());
        assertEquals("https://company.example/push", opened.getStringExtra("url"));
        assertEquals("https://company.example/more", opened.getStringExtra("extra_url"));
        // PushActivity finishes after starting the action, so the home is on top again.
        assertTrue("PushActivity closes", host.top() instanceof MainActivity);

        UmengNotifyClickActivity.open(host.app, PushActivity.class, message("go_custom", "com.example.none"));
        host.settle();
        // The only intent queued is the one that opened PushActivity, so nothing followed it.
        assertEquals("nothing takes it: nothing more opens", PushActivity.class.getName(), started().getComponent().getClassName());

        UmengNotifyClickActivity.open(host.app, PushActivity.class, message("go_app", null));
        host.settle();
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());

        // The notification's tap: an action nothing takes opens the app.
        PushAgent.click(host.app, message("go_custom", "com.example.none"));
        host.settle();
        // Unlike the PushActivity path, the notification path falls back to the app.
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
    }
}
