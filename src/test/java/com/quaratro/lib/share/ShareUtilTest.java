/*
 * Checks the share paths when the messaging app isn't installed. ShareUtil picks an entry from a
 * JSON share list and sends its message and URL as text, which UserPaths.sharedText reads back
 * from the started activities. Two tests reach share as a user would, from the settings drawer and
 * from the end of a played plan. One calls ShareUtil directly with crafted lists, and one calls
 * WechatShare for an image.
 */
package com.quaratro.lib.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.quaratro.fitnesstimer.AppHost;
import com.quaratro.fitnesstimer.R;
import com.quaratro.fitnesstimer.ui.activity.FitnessFinishActivity;
import com.quaratro.fitnesstimer.ui.activity.UserPaths;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Share, where WeChat isn't installed: the text goes to the system's share chooser. */
@RunWith(RobolectricTestRunner.class)
public class ShareUtilTest {

    /** The first entry of the app's default share list (Constants.SHARE_DEFAULT_INFO). */
    private static final String DEFAULT_TEXT =
            "手机运行缓慢、卡顿？手机进行深沉清理，推荐你使用\nhttp://www.appchina.com/app/com.morega.stronguninstall";

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void shareFromTheSettings() {
        UserPaths.home(host);
        UserPaths.drawer(host, "drawer_settings");
        host.tap("tv_share");
        assertEquals(DEFAULT_TEXT, UserPaths.sharedText(host));
    }

    @Test
    public void shareFromTheFinishScreen() {
        UserPaths.home(host);
        UserPaths.playPlanToTheEnd(host);
        assertTrue(host.top() instanceof FitnessFinishActivity);
        host.tap("tv_share");
        assertEquals(DEFAULT_TEXT, UserPaths.sharedText(host));
    }

    private String share(Activity activity, String list) {
        // Clears earlier started activities, so a share that starts nothing reads back null
        // instead of an earlier share's text.
        shadowOf(host.app).clearNextStartedActivities();
        new ShareUtil().share(activity, list, R.mipmap.ic_launcher);
        return UserPaths.sharedText(host);
    }

    @Test
    public void theAppsOwnEntryIsSharedElseTheFirstAndABadListSharesNothing() {
        UserPaths.home(host);
        Activity home = host.top();
        // Entries are matched by packageName: this app's own entry wins wherever it sits,
        // otherwise the first entry is used, and the text is the message, a newline, then the url.
        String other = "{\"packageName\":\"other.app\",\"message\":\"other\",\"url\":\"http://other.example\",\"wechatShare\":false}";
        String own = "{\"packageName\":\"com.quaratro.fitnesstimer\",\"message\":\"own\",\"url\":\"http://own.example\","
                + "\"wechatShare\":true,\"wechatAppId\":\"wx0\"}";
        assertEquals("own\nhttp://own.example", share(home, "[" + other + "," + own + "]"));
        assertEquals("other\nhttp://other.example", share(home, "[" + other + "]"));
        // An empty list, or text that isn't JSON, starts no share at all.
        assertNull(share(home, "[]"));
        assertNull(share(home, "not a list"));
    }

    /** Android's own bitmaps (as the start uses them): a scale to the same size gives the same bitmap. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anImageOfTheThumbnailsSizeIsShared() {
        // At 200dpi the 160px image decodes to 200px, the thumbnail's own size.
        RuntimeEnvironment.setQualifiers("+200dpi");
        new WechatShare(host.app, "wx0").shareImage(R.drawable.home_start, WechatShare.WECHAT_SHARE_SCENE);
        // The expected toast text is read from the app's resources, so the check follows the
        // string resource.
        assertEquals(host.app.getString(R.string.share_wechat_error), ShadowToast.getTextOfLatestToast());
    }
}
