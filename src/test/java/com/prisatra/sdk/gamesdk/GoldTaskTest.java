/*
 * Tests the gold-task screens reached from the game centre: claiming tasks, a doubled claim paid
 * for by a video, the gold and amounts pages, and the level derived from gold. Each test opens the
 * centre through the link under its own account id and waits until both the task list and that
 * user's answer have arrived.
 */
package com.prisatra.sdk.gamesdk;

import static com.prisatra.sdk.gamesdk.GameTestSupport.account;
import static com.prisatra.sdk.gamesdk.GameTestSupport.isTop;
import static com.prisatra.sdk.gamesdk.GameTestSupport.openCentre;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.widget.TextView;

import com.prisatra.sdk.gamesdk.webview.MoneyDialog;
import com.prisatra.sdk.gamesdk.webview.NoMoneyDialog;
import com.prisatra.sdk.gamesdk.webview.RewardDialog;
import com.quaratro.fitnesstimer.AppHost;
import com.quaratro.fitnesstimer.StandInServer;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GoldTaskTest {

    @ClassRule
    public static final StandInServer server = new StandInServer();
    @Rule
    public final AppHost host = new AppHost();


    @After
    public void tearDown() {
        GameTestSupport.forgetSdk();
    }

    private void openGoldPage(String accountId) {
        // This sets the account before the link, so the user answer and user_id carry this id.
        account(host, accountId);
        openCentre(host);
        host.tap("game_money");
        assertTrue(isTop(host, JzMoneyActivity.class));
        // Both answers: the tasks, and the user (which would otherwise overwrite what a test sets).
        assertTrue(host.waitFor(() -> host.find("Claim") != null && ("ID: " + accountId).equals(host.textOf("user_id")), 15000));
    }

    private void waitForGold(String gold) {
        // The current label text is the failure message, so a timeout reports what the gold
        // actually showed.
        assertTrue(host.textOf("user_gold"), host.waitFor(() -> gold.equals(host.textOf("user_gold")), 15000));
    }

    @Test
    public void newUserClaimsTasksOnceOrTwiceOverAVideo() {
        openGoldPage("new-user");
        // A new account shows Player as the name, 0 gold, LV:1, and Daily check-in as the first
        // task.
        assertEquals("Player", host.textOf("user_name"));
        assertEquals("ID: new-user", host.textOf("user_id"));
        assertEquals("0", host.textOf("user_gold"));
        assertEquals("LV:1", host.textOf("user_level"));
        assertEquals("Daily check-in", host.textOf("money_item_name"));

        // A finished task: claim its 100 gold once.
        host.tap("Claim");
        // RewardDialog offers two choices: get_money_left takes the plain amount, while
        // get_money_right takes the doubled one after a video.
        assertTrue(host.dialog() instanceof RewardDialog);
        host.tap("get_money_left");
        waitForGold("100");
        assertTrue(host.waitFor(() -> host.find("Claimed") != null, 15000));

        // "Watch a video": the video plays, and closing it counts the task done.
        host.tap("Go");
        // The video screen is recognised by its AD text and closed with ×.
        assertNotNull("the reward video", host.find("AD"));
        host.tap("×");
        assertTrue(host.waitFor(() -> host.find("Claim") != null, 15000));
        // Its 200 gold twice over, for another video.
        host.tap("Claim");
        host.tap("get_money_right");
        assertNotNull(host.find("AD"));
        host.tap("×");
        // The first claim of 100 plus 2 × 200 gives 500, which is LV:2's lower bound, as
        // levelFollowsTheGold shows.
        waitForGold("500");
        assertEquals("LV:2", host.textOf("user_level"));
    }

    @Test
    public void myGoldPageShowsTheGoldAndItsAmounts() {
        openGoldPage("gold-viewer");
        host.tap("jz_money_goods");
        // jz_money_goods opens MoneyDialog, and dialog_close takes it away.
        assertTrue(host.dialog() instanceof MoneyDialog);
        host.tap("dialog_close");
        assertNull(host.dialog());

        host.tap("jz_money_pay");
        assertTrue(isTop(host, JzMyMoneyActivity.class));
        assertEquals("0", host.textOf("my_money_gold"));
        host.tap("my_money_tab3");
        TextView picked = (TextView) host.find("my_money_tab3");
        // The picked tab turns #2f81fd, and picking another returns it to #666666.
        assertEquals(Color.parseColor("#2f81fd"), picked.getCurrentTextColor());
        host.tap("my_money_tab5");
        assertEquals(Color.parseColor("#666666"), picked.getCurrentTextColor());
        host.tap("my_money_get");
        // With the gold at 0, my_money_get answers with NoMoneyDialog.
        assertTrue(host.dialog() instanceof NoMoneyDialog);
        host.tap("dialog_close");
        host.tap("my_money_back");
        // Each back step returns one screen: first to the gold page, then to the centre.
        assertTrue(host.top() instanceof JzMoneyActivity);
        host.tap("money_back_linear");
        assertTrue(host.top() instanceof GameActivity);
    }

    @Test
    public void levelFollowsTheGold() {
        openGoldPage("levels");
        JzMoneyActivity page = (JzMoneyActivity) host.top();
        // Each pair of values straddles a boundary, so the level steps up at 500, 2000, 5000 and
        // 10000 gold: 499 gives LV:1, 500 gives LV:2, 9999 gives LV:4 and 10000 gives LV:5.
        int[] golds = {499, 500, 1999, 2000, 4999, 5000, 9999, 10000};
        String[] levels = {"LV:1", "LV:2", "LV:2", "LV:3", "LV:3", "LV:4", "LV:4", "LV:5"};
        for (int i = 0; i < golds.length; i++) {
            // The message goes straight to the page's handler with what 0 and JSON shaped like the
            // user answer, so each gold value is shown without a server round trip.
            page.handler.sendMessage(MessageFactory.create(0,
                    "{\"account_Name\":\"P\",\"account_Gold\":" + golds[i] + ",\"id\":\"levels\"}"));
            // settle runs the handled message before the label is read.
            host.settle();
            assertEquals(golds[i] + " gold", levels[i], host.textOf("user_level"));
        }
    }
}
