/*
 * Starts the app as a first launch does, through AppHost, and checks that the home opens under the
 * policy dialog, that agreeing clears it and leaves the timer controls bound to the service, and
 * that a later start skips the dialog.
 */
package com.quaratro.fitnesstimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.quaratro.fitnesstimer.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private AppHost host;

    @Before
    public void setUp() {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        // The host is created by hand here rather than as a rule, so each test closes its own.
        host.close();
    }

    @Test
    public void firstStartShowsTheTimerHomeUnderThePolicyDialog() {
        Activity home = host.launch();
        assertTrue(home instanceof MainActivity);
        assertNotNull("policy dialog on first start", host.find("tv_agree"));
        host.tap("tv_agree");
        assertNull(host.dialog());
        assertNotNull("ring view", host.find("time"));
        assertNotNull("start button", host.find("start"));
        assertNotNull("the home is bound to the timer", ((MainActivity) home).taskService);
    }

    @Test
    public void agreedPolicyIsNotAskedAgain() {
        host.launch();
        host.tap("tv_agree");
        host.close();
        // A fresh host starts the app again, so the dialog's absence shows the agreement outlived
        // the first host.
        host = new AppHost();
        host.launch();
        assertNull(host.find("tv_agree"));
    }
}
