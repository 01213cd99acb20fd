/*
 * Drives the app to each web screen and reads back what its WebView was told to load, using
 * loadedUrl, which takes the first WebView among the shown views. The drawer tests check the title
 * and url of about us and the privacy policy. The link tests check that a mida: link's url and
 * title arrive decoded, that needToolbar=0 removes the toolbar and that a link without a url
 * leaves the home on top. cancelTheFileChooser covers how both page classes answer a cancelled
 * file pick.
 */
package com.quaratro.fitnesstimer.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.quaratro.fitnesstimer.AppHost;
import com.quaratro.fitnesstimer.utils.PricyUtils;
import com.quaratro.lib.activity.AdWebActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's web pages: about us and the privacy policy from the drawer, and a page that a mida:
 * link names (an http link is in UriRouterTest). Nothing is fetched here; the page asked for is the url handed to the
 * WebView.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    @Rule
    public final AppHost host = new AppHost();

    /**
     * Returns the first WebView's last url, or null when no WebView is shown, so a screen without
     * one fails the equality checks.
     */
    private String loadedUrl() {
        for (View view : host.shown()) {
            if (view instanceof WebView) {
                return shadowOf((WebView) view).getLastLoadedUrl();
            }
        }
        return null;
    }

    @Test
    public void aboutUsFromTheDrawer() {
        UserPaths.home(host);
        UserPaths.drawer(host, "drawer_about");
        assertTrue(host.top() instanceof AboutUsActivity);
        assertEquals("关于我们", host.textOf("title_tv"));
        assertEquals("http://company.example/aboutus.html", loadedUrl());
    }

    @Test
    public void privacyPolicyFromTheDrawer() {
        UserPaths.home(host);
        UserPaths.drawer(host, "drawer_privacy");
        assertTrue(host.top() instanceof WebActivity);
        assertEquals("隐私政策", host.textOf("title_tv"));
        assertEquals(PricyUtils.URL, loadedUrl());
    }

    @Test
    public void aMidaLinkOpensTheWebPageItNames() {
        UserPaths.home(host);
        // The url parameter is percent-encoded so its own ? and = stay inside it; the page must
        // receive it decoded, as a.html?x=1.
        host.open("mida://activity?className=WebActivity&url=http%3A%2F%2Fpage.example%2Fa.html%3Fx%3D1&title=Hello");
        assertTrue(host.top() instanceof WebActivity);
        assertEquals("Hello", host.textOf("title_tv"));
        assertEquals("http://page.example/a.html?x=1", loadedUrl());
    }

    @Test
    public void aLinkWithoutToolbarHidesItAndOneWithoutUrlOpensNothing() {
        UserPaths.home(host);
        host.open("mida://activity?className=WebActivity&url=http%3A%2F%2Fpage.example%2F&title=Hello&needToolbar=0");
        assertTrue(host.top() instanceof WebActivity);
        assertNull(host.find("toolbar"));
        assertEquals("http://page.example/", loadedUrl());

        // Without a url parameter, the link must leave MainActivity on top rather than open a
        // WebActivity.
        host.open("mida://activity?className=WebActivity&title=Hello");
        assertTrue(host.top() instanceof MainActivity);
    }

    /** What the page's file input hears when the person leaves the file chooser without a file. */
    private List<Uri[]> cancelTheFileChooser(Class<? extends Activity> page, String urlKey) {
        host.start(new Intent(host.app, page).putExtra(urlKey, "http://page.example/"));
        List<Uri[]> answers = new ArrayList<>();
        for (View view : host.shown()) {
            if (view instanceof WebView) {
                // The chrome client's file-chooser callback is handed the list's add method, so
                // every value the page answers with is recorded; the chooser params are passed as
                // null.
                shadowOf((WebView) view).getWebChromeClient().onShowFileChooser((WebView) view, answers::add, null);
            }
        }
        // settle lets the page start its pick intent. The last entry of host.outside is taken as
        // that request and answered with RESULT_CANCELED and no data, as when a person backs out
        // of the chooser.
        host.settle();
        shadowOf(host.top()).receiveResult(host.outside.get(host.outside.size() - 1), Activity.RESULT_CANCELED, null);
        return answers;
    }

    @Test
    public void aCancelledFileChooserAnswersThePageWithNothing() {
        List<Uri[]> answers = cancelTheFileChooser(WebActivity.class, WebActivity.EXTRA_URL_KEY);
        // Exactly one answer, and it is null: the page must call back once even on cancel, or the
        // WebView's file input stays waiting.
        assertEquals(1, answers.size());
        assertNull(answers.get(0));
    }

    @Test
    public void aCancelledFileChooserAnswersTheAdPageWithNothing() {
        List<Uri[]> answers = cancelTheFileChooser(AdWebActivity.class, AdWebActivity.EXTRA_URL_KEY);
        assertEquals(1, answers.size());
        assertNull(answers.get(0));
    }
}
