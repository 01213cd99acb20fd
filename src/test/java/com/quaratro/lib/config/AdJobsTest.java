/*
 * Checks the ads a user meets from the start while the StandInServer serves the ad config. The
 * tests cover the home float and insert, the Back dialog banner that takes turns, an advert link
 * and a slot's daily limit. Each test starts the app through AdsHost, waits for the config and
 * closes the update offer. It then polls dialogs and views until the expected ad appears.
 */
package com.quaratro.lib.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quaratro.addlib.BackDialog;
import com.quaratro.fitnesstimer.AppHost;
import com.quaratro.fitnesstimer.StandInServer;
import com.quaratro.fitnesstimer.R;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The ads a user meets, from the start with the stand-in server's config. */
@RunWith(RobolectricTestRunner.class)
public class AdJobsTest {

    @ClassRule
    public static final StandInServer server = new StandInServer();
    @Rule
    public final AppHost host = new AppHost();

    /**
     * Returns the float image only once its drawable is in, so waitFor keeps polling until the
     * picture has loaded; null before then.
     */
    private ImageView homeFloat() {
        ViewGroup frame = host.top().findViewById(R.id.frame_add_float);
        ImageView image = frame.findViewById(R.id.ad_img);
        return image != null && image.getDrawable() != null ? image : null;
    }

    @Test
    public void startShowsTheHomeFloatAndInsertAndATapFollowsItsLink() {
        AdsHost.start(host, null);
        AdsHost.awaitConfig(host);
        assertTrue("insert", host.waitFor(() -> AdsHost.insert("add_home_insert") != null, AdsHost.WAIT));
        assertTrue("float", host.waitFor(() -> homeFloat() != null, AdsHost.WAIT));
        // The first ad_img tap hits the insert, whose link opens in the ad web page and which is
        // gone afterwards.
        host.tap("ad_img");
        assertEquals("https://www.example.com/insert", AdsHost.webPage(host));
        assertNull(AdsHost.insert("add_home_insert"));
        // Back on the home screen, the only ad_img left is the float's.
        host.back();
        host.tap("ad_img");
        assertEquals("https://www.example.com/float", AdsHost.webPage(host));
    }

    @Test
    public void leavingTheHomeAsksInADialogWithTheBackBanner() {
        AdsHost.start(host, null);
        AdsHost.awaitConfig(host);
        host.waitFor(() -> AdsHost.insert("add_home_insert") != null, AdsHost.WAIT);
        // The insert is closed first so that Back reaches the home screen.
        host.tap("ad_close");
        host.back();
        assertTrue(host.dialog() instanceof BackDialog);
        assertTrue("house banner", host.waitFor(() -> host.find("ad_img") != null, AdsHost.WAIT));
        // Choosing to stay closes the dialog and leaves the home screen running.
        host.tap("back_dialog_use");
        assertNull(host.dialog());
        assertFalse(host.top().isFinishing());
        // The slot takes turns: the house ad, then Pangle's.
        host.back();
        assertTrue("Pangle banner", host.waitFor(() -> host.find("AD") != null, AdsHost.WAIT));
        // Choosing to leave finishes the home screen, so no screen is left on top.
        host.tap("back_dialog_exit");
        assertNull(host.top());
    }

    @Test
    public void anAdvertLinkShowsThatSlot() {
        AdsHost.start(host, "mida://advert?method=add_push_storage_insert");
        AdsHost.awaitConfig(host);
        assertTrue(host.waitFor(() -> AdsHost.insert("add_push_storage_insert") != null, AdsHost.WAIT));
        // Clicks the ad's view on the dialog itself, then settles so the web page can open.
        AdsHost.insert("add_push_storage_insert").findViewById(R.id.ad_img).performClick();
        host.settle();
        assertEquals("https://www.example.com/clean", AdsHost.webPage(host));
    }

    @Test
    public void aSlotPastItsDailyLimitShowsNothing() {
        // Counts three shows today for the slot and stamps today's time, which puts it past its
        // daily limit.
        for (int i = 0; i < 3; i++) {
            ConfigManager.setPrefOnlineLimitTodayCount(host.app, "add_home_insert");
        }
        ConfigManager.setPrefOnlineLimitTodayTime(host.app, "add_home_insert");
        AdsHost.start(host, null);
        AdsHost.awaitConfig(host);
        // Both slots are asked together: once the float shows, the insert was asked too, and no
        // house ad was taken for it.
        assertTrue(host.waitFor(() -> homeFloat() != null, AdsHost.WAIT));
        // A house ad shown in the slot would raise this saved count; 0 means none was taken.
        assertEquals(0, host.app.getSharedPreferences("PREF_APP_ONLINE_DISPLAY_NUM", 0).getInt("add_home_insert", 0));
        assertNull(AdsHost.insert("add_home_insert"));
    }
}
