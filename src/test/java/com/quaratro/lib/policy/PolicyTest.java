/*
 * Runs the app's privacy-policy flow on first launch, with StandInServer serving the policy text.
 * setUp launches the app and waits up to 20 seconds for that text, so every test starts with the
 * dialog over the main screen. Agreeing leads on to MainActivity, and disagreeing asks again in a
 * second dialog. Tapping the policy content, or the second dialog's agree, opens
 * PolicyWebActivity, and leaving it brings a dialog back.
 */
package com.quaratro.lib.policy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AppCompatActivity;

import com.quaratro.fitnesstimer.AppHost;
import com.quaratro.fitnesstimer.R;
import com.quaratro.fitnesstimer.StandInServer;
import com.quaratro.fitnesstimer.ui.activity.MainActivity;
import com.quaratro.lib.policy.data.bean.AppData;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PolicyTest {

    @ClassRule
    public static final StandInServer server = new StandInServer();
    @Rule
    public final AppHost host = new AppHost();

    @Before
    public void setUp() {
        host.launch();
        assertTrue("the server's policy text", host.waitFor(() -> host.textOf("tv_permission").contains("计时与提醒"), 20000));
    }

    /** Back on the screen on top (AppHost's back goes to a dialog of the screen below it). */
    private void back() {
        host.top().onBackPressed();
        host.settle();
    }

    @Test
    public void aNewUserReadsTheServersPolicyAndAgrees() {
        assertTrue(host.textOf("tv_content").startsWith("欢迎使用健身计时器！"));
        host.tap("tv_agree");
        assertNull(host.find("tv_agree"));
        assertTrue(host.top() instanceof MainActivity);
    }

    @Test
    public void disagreeAsksOnceMoreAndThePolicyPageBringsTheDialogBack() {
        host.tap("tv_content");
        assertTrue(host.top() instanceof PolicyWebActivity);
        // The policy page gets its address through the extra_url extra.
        assertEquals("https://company.example/privacy.html", host.top().getIntent().getStringExtra("extra_url"));
        back();
        assertTrue(host.top() instanceof MainActivity);

        host.tap("tv_disagree");
        assertEquals("只有同意隐私政策后才能继续使用健身计时器。", host.textOf("content_1"));
        host.tap("tv_agree");
        assertTrue("the second dialog's agree shows the policy", host.top() instanceof PolicyWebActivity);
        back();
        assertNotNull("the policy dialog is back", host.find("tv_permission"));

        // The first disagree opens the second dialog, and the disagree there leaves no activity on
        // top.
        host.tap("tv_disagree");
        host.tap("tv_disagree");
        assertNull("disagreeing twice closes the app", host.top());
    }

    @Test
    public void anEmptyPolicyTextStillShowsTheServersPolicy() {
        // The launch dialog is dismissed first, so only the dialog shown here is looked at.
        host.dialog().dismiss();
        // An empty policy text passed to setData is expected to fall back to the text from the
        // server.
        PrivatePolicyManager.getInstance().setData(new AppData(R.mipmap.ic_launcher, "fitnesstimer", "健身计时器",
                "https://company.example/privacy.html"), "").showPrivatePolicy((AppCompatActivity) host.top());
        assertTrue(host.waitFor(() -> String.valueOf(host.textOf("tv_permission")).contains("计时与提醒"), 20000));
    }
}
