/*
 * Builds a plan and its actions in memory, computing each total as prepare plus (work + rest) ×
 * loops, and stores them through DataRepository, blocking until the save reports success; select
 * then picks a stored plan through the home's drawer.
 */
package com.quaratro.fitnesstimer;

import com.quaratro.fitnesstimer.data.DataRepository;
import com.quaratro.fitnesstimer.data.db.enity.ActionEntity;
import com.quaratro.fitnesstimer.data.db.enity.ProjectEntity;
import com.quaratro.fitnesstimer.ui.activity.UserPaths;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Saves plans the way the plan editor does, for tests that start from a stored plan. */
final class TestPlans {

    private TestPlans() {
    }

    /** Each action is {prepare, work, rest, loops} in seconds; totals as the editors compute them. */
    static void save(AppHost host, String name, int[]... actions) {
        ProjectEntity project = new ProjectEntity();
        project.setName(name);
        List<ActionEntity> list = new ArrayList<>();
        // Every plan starts with 3000 ms for the 3 s before it, and an empty plan keeps just that.
        int total = 3000;
        for (int i = 0; i < actions.length; i++) {
            int[] a = actions[i];
            ActionEntity action = new ActionEntity();
            action.setName(name + " " + (i + 1));
            action.setPrepare(a[0] * 1000);
            action.setDuration(a[1] * 1000);
            action.setRest(a[2] * 1000);
            action.setLoop(a[3]);
            // For {3, 10, 5, 2}: 3000 + (10000 + 5000) × 2 = 33000 ms, added to the plan's 3000.
            action.setTotalTime(action.getPrepare() + (action.getDuration() + action.getRest()) * action.getLoop());
            action.setSort(i);
            total += action.getTotalTime();
            list.add(action);
        }
        project.setTotalTime(total);
        // A one-element array, because the lambda can only write through an effectively final
        // local; waitFor polls it for up to 10 s.
        boolean[] saved = {false};
        new DataRepository(host.app).saveTask(project, list, Collections.emptyList()).subscribe(ok -> saved[0] = true);
        host.waitFor(() -> saved[0], 10_000);
    }

    /** Opens the plans from the home's drawer and selects one by its name. */
    static void select(AppHost host, String name) {
        UserPaths.drawer(host, "drawer_plan");
        host.tap(name);
        // The drawer closes behind the plans while a person looks back at the home.
        host.advance(500);
    }
}
