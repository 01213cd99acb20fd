package com.quaratro.fitnesstimer.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.quaratro.fitnesstimer.AppHost;
import com.quaratro.fitnesstimer.utils.PricyUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's web pages: about us and the privacy policy from the drawer, and a page that a mida:
 * link names (an http link is in UriRouterTest). Nothing is fetched here; the page asked for is the url handed to the
 * WebView.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    @Rule
    public final AppHost host = new AppHost();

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

        host.open("mida://activity?className=WebActivity&title=Hello");
        assertTrue(host.top() instanceof MainActivity);
    }
}
