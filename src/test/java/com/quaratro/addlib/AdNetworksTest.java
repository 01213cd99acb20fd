package com.quaratro.addlib;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quaratro.addlib.add.tuia.TuiaAddDialog;
import com.quaratro.fitnesstimer.AppHost;
import com.quaratro.fitnesstimer.StandInServer;
import com.quaratro.fitnesstimer.R;
import com.quaratro.lib.config.AdsHost;
import com.quaratro.lib.config.ConfigManager;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


/** The networks a slot's config chooses, each showing its ad (the house ads and Pangle's banner: AdJobsTest; Pangle's reward video: HostAdExamplesTest). */
@RunWith(RobolectricTestRunner.class)
public class AdNetworksTest {

    @ClassRule
    public static final StandInServer server = new StandInServer();
    private AppHost host = new AppHost();

    @After
    public void tearDown() {
        host.close();
    }

    private static TuiaAddDialog tuiaInsert() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog instanceof TuiaAddDialog) {
                return (TuiaAddDialog) dialog;
            }
        }
        return null;
    }

    private String floatText() {
        ViewGroup frame = host.top().findViewById(R.id.frame_add_float);
        return frame.getChildCount() > 0 && frame.getChildAt(0) instanceof ViewGroup
                && ((ViewGroup) frame.getChildAt(0)).getChildAt(0) instanceof TextView
                ? String.valueOf(((TextView) ((ViewGroup) frame.getChildAt(0)).getChildAt(0)).getText()) : null;
    }

    @Test
    public void onTheNextStartTheHomeShowsTuiasFloatAndTuiasInsert() {
        AdsHost.start(host, null);
        AdsHost.awaitConfig(host);
        assertTrue(host.waitFor(() -> AdsHost.insert("add_home_insert") != null, AdsHost.WAIT));
        host.tap("ad_close");
        host.close();
        host = new AppHost();
        AdsHost.start(host, null);
        AdsHost.awaitConfig(host);
        // Tuia's picture comes from its image host, which checks the app key, slot and signature.
        assertTrue("Tuia insert", host.waitFor(() -> tuiaInsert() != null, AdsHost.WAIT));
        // The FoxSDK float shows and its showing is counted.
        assertTrue("FoxSDK float", host.waitFor(() -> "AD".equals(floatText())
                && ConfigManager.getPrefOnlineLimitSingleCount(host.app, "add_home_float") == 2, AdsHost.WAIT));
        host.tap("ad_img");
        assertTrue(AdsHost.webPage(host).startsWith("https://www.example.com/tuia?appKey=stub-tuia-app&adslotId=301&"));
    }
}
