/*
 * Drives the plan screens through AppHost taps and typing, then checks both the screen and what
 * DataRepository stored. setUp opens the home and agrees to the policy, so every test starts on
 * the bound home. setTime enters a time through the number pad that each time field opens, and
 * saved reads a plan's actions back from storage, waiting for the asynchronous result.
 */
package com.quaratro.fitnesstimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.quaratro.fitnesstimer.data.DataRepository;
import com.quaratro.fitnesstimer.data.db.enity.ActionEntity;
import com.quaratro.fitnesstimer.ui.activity.FitnessPlanActivity;
import com.quaratro.fitnesstimer.ui.activity.MainActivity;
import com.quaratro.fitnesstimer.ui.activity.TaskActivity;
import com.quaratro.fitnesstimer.ui.adapter.ActionListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The plans: create with actions, edit, reorder, copy, delete, and select for the home. */
@RunWith(RobolectricTestRunner.class)
public class PlanTest {

    @Rule
    public final AppHost host = new AppHost();

    @Before
    public void setUp() {
        host.start(new Intent(host.app, MainActivity.class));
        host.tap("tv_agree");
    }

    private void setTime(String field, String... digits) {
        // Digits are tapped in order, so ("1", "0") enters 10 s and ("3") enters 3 s, as the
        // totals below assume; tv_ok closes the pad.
        host.tap(field);
        for (String digit : digits) {
            host.tap(digit);
        }
        host.tap("tv_ok");
    }

    private List<ActionEntity> saved(int project) {
        List<List<ActionEntity>> read = new ArrayList<>();
        new DataRepository(host.app).getTask(project).subscribe(read::add);
        // The repository answers asynchronously; waitFor polls for up to 10 s for the first list,
        // and if none arrives get(0) throws and fails the test.
        host.waitFor(() -> !read.isEmpty(), 10_000);
        return read.get(0);
    }

    @Test
    public void firstStartCreatesAPlanWithTwoActionsAndRunsItFromTheHome() {
        host.tap("start");
        assertTrue("first Start opens the plans", host.top() instanceof FitnessPlanActivity);
        host.tap("tv_add");
        host.type("edit_project_name", "Morning");
        host.tap("tv_add_action");
        host.tap("tv_add_action");
        // Rows are counted from 1, so this opens the first of the two new actions.
        host.tap("action_item", 1);
        host.type("edit_title", "Squat");
        setTime("tv_action_prepare", "3");
        setTime("tv_action_workout", "1", "0");
        setTime("tv_action_rest", "5");
        setTime("tv_action_cycle", "2");
        host.tap("img_action_icon");
        // The third entry of the icon picker; below it is stored as position 2, since stored
        // positions count from 0.
        host.tap("img_background_color", 3);
        host.tap("img_action_color");
        host.tap("img_background_color", 5);
        host.tap("tv_ok");
        host.tap("action_item", 2);
        host.type("edit_title", "Jump");
        setTime("tv_action_workout", "4");
        setTime("tv_action_rest", "1");
        setTime("tv_action_cycle", "1");
        host.tap("tv_ok");
        assertEquals("Squat", host.textOf("tv_title"));
        host.tap("tv_save");

        assertTrue(host.top() instanceof FitnessPlanActivity);
        assertNotNull(host.find("Morning"));
        // 3 s before the plan, Squat 3 + 2 × (10 + 5), Jump 10 (a new action's prepare) + 4 + 1.
        assertEquals("总时长: 00:51", host.textOf("tv_total_time"));
        host.tap("Morning");
        assertTrue(host.top() instanceof MainActivity);
        assertEquals("00:51", host.textOf("tv_total_time"));
        ActionEntity squat = saved(1).get(0);
        assertEquals("the third icon", 2, squat.getIconPosition());
        assertEquals("the fifth colour", 4, squat.getColorPosition());
        assertNotNull("the plan is ready to play", host.find("img_play"));
        assertNull(host.find("start"));
    }

    @Test
    public void editRenamesReordersAndDeletesActions() {
        // Three actions stored as Evening 1, 2 and 3 in that order.
        TestPlans.save(host, "Evening", new int[]{0, 10, 5, 1}, new int[]{0, 20, 5, 1}, new int[]{0, 30, 5, 1});
        host.start(new Intent(host.app, FitnessPlanActivity.class));
        host.tap("img_edit");
        assertTrue(host.top() instanceof TaskActivity);
        host.type("edit_project_name", "Late");
        // A drag of the first row below the second, as the handle's touch helper does it.
        RecyclerView list = host.top().findViewById(R.id.recycler_view);
        ((ActionListAdapter) list.getAdapter()).onItemMove(0, 1);
        // settle lets the list redraw after the move before a row is tapped.
        host.settle();
        // After the swap the rows read Evening 2, Evening 1, Evening 3, so the third row's menu
        // removes Evening 3 and leaves the saved order asserted below.
        host.tap("img_more", 3);
        host.tap("删除");
        host.tap("tv_save");

        assertNotNull(host.find("Late"));
        List<ActionEntity> saved = saved(1);
        assertEquals(2, saved.size());
        assertEquals("Evening 2", saved.get(0).getName());
        assertEquals("Evening 1", saved.get(1).getName());
    }

    @Test
    public void moreMenuCopiesAndDeletesAPlan() {
        TestPlans.save(host, "Legs", new int[]{0, 10, 5, 1});
        host.start(new Intent(host.app, FitnessPlanActivity.class));
        host.tap("img_more");
        host.tap("副本");
        // The copy keeps the name with 副本 appended.
        assertNotNull(host.find("Legs 副本"));
        // Row 1 is still the original, so it is Legs that the menu removes; tv_ok confirms the
        // dialog.
        host.tap("img_more", 1);
        host.tap("删除");
        host.tap("tv_ok");
        // This relies on find matching the whole label, since the copy's label also begins with
        // Legs.
        assertNull(host.find("Legs"));
        assertNotNull(host.find("Legs 副本"));
    }
}
