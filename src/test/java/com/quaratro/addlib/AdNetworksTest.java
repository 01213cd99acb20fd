/*
 * Exercises the ad displays directly and through a full app start, recording each listener call in
 * a list so a test can check both which callback came and that it came exactly once. The first two
 * tests build config data by hand, hand it to TuiaDisplay or UnionDisplay, and drive the app clock
 * through the shared AppHost. The third test starts the app twice through AdsHost: the first start
 * shows the home insert, which is closed. The second start is checked for the Tuia insert, the
 * float's text and its showing count, and the link the ad opens.
 */
package com.quaratro.addlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quaratro.addlib.add.tuia.TuiaAd;
import com.quaratro.addlib.add.tuia.TuiaAddDialog;
import com.quaratro.addlib.add.tuia.TuiaConfigData;
import com.quaratro.addlib.add.tuia.TuiaData;
import com.quaratro.addlib.add.tuia.TuiaDisplay;
import com.quaratro.addlib.add.union.UnionAd;
import com.quaratro.addlib.add.union.UnionConfigData;
import com.quaratro.addlib.add.union.UnionData;
import com.quaratro.addlib.add.union.UnionDisplay;
import com.quaratro.fitnesstimer.AppHost;
import com.quaratro.fitnesstimer.StandInServer;
import com.quaratro.fitnesstimer.R;
import com.quaratro.lib.config.AdsHost;
import com.quaratro.lib.config.ConfigManager;
import com.quaratro.lib.config.listener.OnAdvertListener;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The networks a slot's config chooses, each showing its ad (the house ads and Pangle's banner: AdJobsTest; Pangle's reward video: HostAdExamplesTest). */
@RunWith(RobolectricTestRunner.class)
public class AdNetworksTest {

    /**
     * One server serves the whole class, so every test builds its image addresses from the same
     * base().
     */
    @ClassRule
    public static final StandInServer server = new StandInServer();
    /**
     * Not final: the third test swaps in a new host to start the app a second time. tearDown then
     * closes whichever host is current.
     */
    private AppHost host = new AppHost();

    @After
    public void tearDown() {
        // AppHost.close returns at once when already closed, so this is harmless after a test that
        // closed its host itself.
        host.close();
    }

    /**
     * Scans every dialog Robolectric recorded as shown and returns the first that still shows and
     * is a TuiaAddDialog. It returns null when there is none, which waitFor keeps polling on.
     */
    private static TuiaAddDialog tuiaInsert() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog instanceof TuiaAddDialog) {
                return (TuiaAddDialog) dialog;
            }
        }
        return null;
    }

    /**
     * Yields the text of the first child of the float frame's first child. It stays null until
     * that child is a ViewGroup whose own first child is a TextView, so the condition in the third
     * test cannot pass before the float is built.
     */
    private String floatText() {
        ViewGroup frame = host.top().findViewById(R.id.frame_add_float);
        return frame.getChildCount() > 0 && frame.getChildAt(0) instanceof ViewGroup
                && ((ViewGroup) frame.getChildAt(0)).getChildAt(0) instanceof TextView
                ? String.valueOf(((TextView) ((ViewGroup) frame.getChildAt(0)).getChildAt(0)).getText()) : null;
    }

    /** The served Tuia ad of the home insert, shown with this context. */
    private static TuiaConfigData tuia(Context context) {
        // The picture address goes through the class's server so the image load is answered
        // locally. The click address is the prefix the third test expects the opened page to start
        // with.
        TuiaAd ad = new TuiaAd("add_home_insert", 1, "301",
                server.base() + "/engine.tuicoco.com/index/image?w=60&h=80&color=AB47BC", "https://www.example.com/tuia");
        // The same ad object is passed both as the only list entry and on its own.
        TuiaConfigData data = new TuiaConfigData(new TuiaData("stub-tuia-app", "stub-tuia-secret", Collections.singletonList(ad), ad), context);
        // A fresh container for the display to add its views to; the first test looks up ad_jump
        // inside it.
        data.setParent(new FrameLayout(context));
        return data;
    }

    /**
     * Each callback appends its name, so comparing against a one-element list checks both which
     * callback ran and that it ran only once. A repeated close or failed would add a second entry.
     */
    private static OnAdvertListener heard(List<String> heard) {
        return new OnAdvertListener() {
            @Override
            public void failed(String msg) {
                heard.add("failed");
            }

            @Override
            public void close() {
                heard.add("close");
            }
        };
    }

    @Test
    public void aSplashEndsOnceWhenSkippedOrWhenItFailsToLoad() {
        List<String> heard = new ArrayList<>();
        TuiaConfigData tuia = tuia(host.app);
        new TuiaDisplay().displayFull(tuia, heard(heard));
        // The skip button must be present and visible in the parent before it can be clicked.
        assertTrue(host.waitFor(() -> tuia.getParent().findViewById(R.id.ad_jump) != null
                && tuia.getParent().findViewById(R.id.ad_jump).getVisibility() == View.VISIBLE, AdsHost.WAIT));
        tuia.getParent().findViewById(R.id.ad_jump).performClick();
        // Three seconds pass after the skip, so any later timer that would report again has had
        // time to run and be seen.
        host.advance(3000);
        assertEquals("Tuia, skipped", Collections.singletonList("close"), heard);
        heard.clear();
        UnionAd ad = new UnionAd("add_flash_full", "", Collections.emptyList(), Arrays.asList(1080, 1920), 1, 1, null, 3);
        // The container is set like the Tuia one; nothing is served for this ad, so it can only
        // fail.
        UnionConfigData union = new UnionConfigData(new UnionData("p", "5000001", "Fitness Timer", Collections.singletonList(ad), ad), host.app);
        union.setParent(new FrameLayout(host.app));
        new UnionDisplay().displayFull(union, heard(heard));
        // Six seconds of app clock pass with nothing loaded, and exactly one failed must be heard.
        host.advance(6000);
        assertEquals("Pangle, not loaded", Collections.singletonList("failed"), heard);
    }

    @Test
    public void aTuiaInsertAskedWithoutAnActivityFails() {
        List<String> heard = new ArrayList<>();
        // The application context, not an activity, is what the insert gets, and that alone must
        // lead to failed.
        new TuiaDisplay().displayInsert(tuia(host.app), heard(heard));
        // Polled, since the failure may only be reported once the app's work has settled.
        assertTrue(host.waitFor(() -> heard.equals(Collections.singletonList("failed")), AdsHost.WAIT));
    }

    @Test
    public void onTheNextStartTheHomeShowsTuiasFloatAndTuiasInsert() {
        AdsHost.start(host, null);
        AdsHost.awaitConfig(host);
        // The first start shows the home insert; tapping ad_close dismisses it before this host is
        // closed.
        assertTrue(host.waitFor(() -> AdsHost.insert("add_home_insert") != null, AdsHost.WAIT));
        host.tap("ad_close");
        host.close();
        // The new host uses the same Application object, so what the first start stored remains
        // for this second start, while close has cleared the static singletons.
        host = new AppHost();
        AdsHost.start(host, null);
        AdsHost.awaitConfig(host);
        // Tuia's picture comes from its image host, which checks the app key, slot and signature.
        assertTrue("Tuia insert", host.waitFor(() -> tuiaInsert() != null, AdsHost.WAIT));
        // The FoxSDK float shows and its showing is counted.
        assertTrue("FoxSDK float", host.waitFor(() -> "AD".equals(floatText())
                && ConfigManager.getPrefOnlineLimitSingleCount(host.app, "add_home_float") == 2, AdsHost.WAIT));
        // Tapping the picture must open a page whose address is the click address followed by
        // appKey and adslotId; what follows the last & is not checked.
        host.tap("ad_img");
        assertTrue(AdsHost.webPage(host).startsWith("https://www.example.com/tuia?appKey=stub-tuia-app&adslotId=301&"));
    }
}
