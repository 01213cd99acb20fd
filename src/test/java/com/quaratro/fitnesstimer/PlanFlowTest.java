package com.quaratro.fitnesstimer;

import android.content.Intent;

import com.quaratro.fitnesstimer.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlanFlowTest {
    AppHost host = new AppHost();

    @After
    public void tearDown() { host.close(); }

    void say(String what) { System.out.println("=== " + what + "\n" + host.describe()); }

    @Test
    public void explore() {
        host.start(new Intent(host.app, MainActivity.class));
        host.tap("tv_agree");
        host.tap("start");
        say("after start");
        host.tap("tv_add");
        host.type("edit_project_name", "Morning");
        host.tap("tv_add_action");
        host.tap("tv_add_action");
        say("editor");
        host.tap("action_item", 1);
        say("action edit");
        host.type("edit_title", "Squat");
        host.tap("tv_action_workout");
        host.tap("1"); host.tap("0");
        say("time dialog");
        host.tap("tv_ok");
        host.tap("tv_action_rest");
        host.tap("5");
        host.tap("tv_ok");
        host.tap("tv_action_cycle");
        host.tap("2");
        host.tap("tv_ok");
        host.tap("tv_action_prepare");
        host.tap("3");
        host.tap("tv_ok");
        host.tap("tv_ok");
        host.tap("action_item", 2);
        host.type("edit_title", "Jump");
        host.tap("tv_action_prepare"); host.tap("2"); host.tap("tv_ok");
        host.tap("tv_action_workout"); host.tap("4"); host.tap("tv_ok");
        host.tap("tv_action_rest"); host.tap("1"); host.tap("tv_ok");
        host.tap("tv_action_cycle"); host.tap("1"); host.tap("tv_ok");
        host.tap("tv_ok");
        say("editor after action");
        host.tap("tv_save");
        say("plans");
        host.tap("project_item");
        say("home");
        host.tap("img_play");
        say("after play");
        host.advance(3500);
        say("after 3.5s");
        host.advance(5000);
        say("after 8.5s");
        host.tap("img_play");
        say("paused");
        host.advance(3000);
        say("paused +3");
        host.tap("img_play");
        host.advance(1000);
        say("resumed +1");
        host.tap("img_next");
        host.advance(100);
        say("next");
        host.tap("img_lock");
        say("locked");
        System.out.println("tap drawer while locked: " + host.tap("转到上一层级"));
        host.advance(500);
        System.out.println("drawer plan shown: " + (host.find("drawer_plan") != null));
        host.hold("time", 1);
        say("unlocked");
        host.advance(30000);
        say("+30s");

    }
}
