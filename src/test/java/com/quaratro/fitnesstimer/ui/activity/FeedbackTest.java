/*
 * Opens the home, picks the feedback entry in its drawer through UserPaths, and checks that the
 * feedback library's screen is on top with its content field present.
 */
package com.quaratro.fitnesstimer.ui.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.sdk.android.feedback.impl.FeedbackActivity;
import com.quaratro.fitnesstimer.AppHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void feedbackFromTheDrawerOpensTheFeedbackScreen() {
        UserPaths.home(host);
        UserPaths.drawer(host, "drawer_feedback");
        assertTrue(host.top() instanceof FeedbackActivity);
        assertNotNull(host.find("feedback_content"));
    }
}
