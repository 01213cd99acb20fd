/*
 * Screen for creating or editing a workout plan. If a project arrives under
 * AppUtils.EXTRA_PROJECT, the screen loads that project's actions from DataRepository; otherwise
 * it starts from a blank ProjectEntity. The activity and its ActionListAdapter share one list of
 * actions, so rows that are added, removed, dragged or replaced through the adapter are seen
 * directly by updateTotalTime and saveProject. Editing a row goes through
 * FitnessEditActionActivity and the alarm through AlarmSettingsDialog, and both replies come back
 * in onActivityResult. Saving renumbers the actions by list position, hands the project, the
 * actions and the queued deletions to the repository, and finishes with RESULT_OK once the save
 * emits.
 */
package com.quaratro.fitnesstimer.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaratro.fitnesstimer.R;
import com.quaratro.fitnesstimer.base.BaseActivity;
import com.quaratro.fitnesstimer.base.MidaApplication;
import com.quaratro.fitnesstimer.data.DataRepository;
import com.quaratro.fitnesstimer.data.db.enity.ActionEntity;
import com.quaratro.fitnesstimer.data.db.enity.AlarmEntity;
import com.quaratro.fitnesstimer.data.db.enity.ProjectEntity;
import com.quaratro.fitnesstimer.ui.adapter.ActionListAdapter;
import com.quaratro.fitnesstimer.ui.dialog.AlarmSettingsDialog;
import com.quaratro.fitnesstimer.ui.helper.SimpleItemTouchHelperCallback;
import com.quaratro.fitnesstimer.utils.AppUtils;
import com.quaratro.fitnesstimer.utils.StatisticUtils;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 创建、编辑项目
 */
public class TaskActivity extends BaseActivity {

    /**
     * Key for the reply extra; the project itself is read under AppUtils.EXTRA_PROJECT.
     */
    public static final String EXTRA_REPLY = "extra_";
    /**
     * Request codes that onActivityResult uses to tell the action editor's reply apart from the
     * alarm dialog's reply.
     */
    private static final int REQUEST_ACTION = 1;
    private static final int REQUEST_ALARM = 2;
    private EditText editProjectName, editProjectPrepare;
    private RecyclerView recyclerView;
    private ActionListAdapter adapter;
    private DataRepository repository;
    private ProjectEntity projectEntity;
    /**
     * Shared by reference with the adapter: onCreate passes it in, and the repository callback
     * reassigns it and passes the new list in again. Replacing this field without handing the new
     * list to the adapter would leave the two holding different lists.
     */
    private List<ActionEntity> tasks = new ArrayList<>();
    /**
     * Removed actions that carry a nonzero id, collected here and passed to saveTask together with
     * the kept actions.
     */
    private final List<ActionEntity> deleteTasks = new ArrayList<>();
    /**
     * projectPrepareTime is the lead-in counted once at the head of the total. It stays 3000 until
     * saveProject parses a non-empty prepare field. totalTime caches the last sum from
     * updateTotalTime.
     */
    private int projectPrepareTime = 3000, totalTime = 0;
    private String projectName;
    private final CompositeDisposable mDisposable = new CompositeDisposable();
    private TextView tvTotalTime;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.task_activity);
        editProjectName = findViewById(R.id.edit_project_name);
        editProjectPrepare = findViewById(R.id.edit_project_prepare);
        recyclerView = findViewById(R.id.recycler_view);
        tvTotalTime = findViewById(R.id.total_time);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());
        findViewById(R.id.img_alarm).setOnClickListener(v -> setAlarm());
        adapter = new ActionListAdapter(this);
        adapter.setTaskEntities(tasks);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The helper reports gestures to the adapter through SimpleItemTouchHelperCallback. The
        // row's drag handle and onClickSort both start drags on this same helper instance.
        ItemTouchHelper touchHelper = new ItemTouchHelper(new SimpleItemTouchHelperCallback(adapter));
        touchHelper.attachToRecyclerView(recyclerView);
        adapter.setDragStartListener(touchHelper::startDrag);
        adapter.setCallBack(new ActionListAdapter.CallBack() {
            @Override
            public void onClickSort(RecyclerView.ViewHolder holder) {
                touchHelper.startDrag(holder);
            }

            @Override
            public void onClickEdit(ActionEntity actionEntity, int position) {
                Intent intent = new Intent(TaskActivity.this, FitnessEditActionActivity.class);
                intent.putExtra(AppUtils.EXTRA_ACTION, actionEntity);
                intent.putExtra(AppUtils.EXTRA_POSITION, position);
                // The position travels with the action so that the reply can be written back into
                // the same slot of tasks.
                startActivityForResult(intent, REQUEST_ACTION);
            }

            @Override
            public void onClickMore(View view, int position) {
                PopupMenu menu = new PopupMenu(TaskActivity.this, view);
                menu.getMenuInflater().inflate(R.menu.action_item_menu, menu.getMenu());
                menu.setOnMenuItemClickListener(item -> {
                    StatisticUtils.INSTANCE.event(StatisticUtils.NEW_PROGRAM_DELETE_CLICK);
                    // position is the row index captured when the row was last bound. removeAction
                    // refreshes the rows after it, so their indexes stay current after a delete.
                    ActionEntity removed = tasks.get(position);
                    // Rows with id 0 are dropped from the list without being queued for deletion.
                    if (removed.getId() != 0) {
                        deleteTasks.add(removed);
                    }
                    // Removing through the adapter also removes the row from tasks, because both
                    // hold the same list, so the recount below already excludes it.
                    adapter.removeAction(position);
                    updateTotalTime(tasks);
                    return true;
                });
                menu.show();
            }
        });
        repository = new DataRepository(MidaApplication.getApplication());

        //订阅数据
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // A project passed under AppUtils.EXTRA_PROJECT means editing; no extra, or no such
            // entry, means creating a new project.
            projectEntity = extras.getParcelable(AppUtils.EXTRA_PROJECT);
        }
        // With a project, the stored total is shown at once and then replaced by a fresh sum when
        // getTask delivers the actions. Without one, a blank ProjectEntity is created so that the
        // later setters and saveTask always have an object.
        if (projectEntity != null) {
            mDisposable.add(repository.getTask(projectEntity.getId())
                    .subscribe(actionEntities -> {
                        // Adopts the emitted list and gives that same instance to the adapter,
                        // which keeps the shared-list arrangement intact.
                        tasks = actionEntities;
                        adapter.setTaskEntities(actionEntities);
                        updateTotalTime(tasks);
                    }, Throwable::printStackTrace));
            editProjectName.setText(projectEntity.getName());
            tvTotalTime.setText(String.format(Locale.getDefault(), getString(R.string.total_duration), AppUtils.intToTime(projectEntity.getTotalTime())));
        } else {
            projectEntity = new ProjectEntity();
        }

    }

    /**
     * 重新计算时长
     *
     * @param tasks 编辑的活动
     */
    private void updateTotalTime(List<ActionEntity> tasks) {
        // The sum starts from the lead-in and adds, for each action, (duration + rest) × loop plus
        // its prepare. Example: a lead-in of 3000 and one action with duration 30000, rest 10000,
        // loop 3 and prepare 10000 gives 3000 + 120000 + 10000 = 133000. An empty list leaves just
        // the lead-in. All arithmetic is int.
        int allTime = projectPrepareTime;
        for (int i = 0; i < tasks.size(); i++) {
            ActionEntity task = tasks.get(i);
            allTime += (task.getDuration() + task.getRest()) * task.getLoop();//计算当前活动的总时长
            // The timer runs every action's prepare, the last one's too.
            allTime += task.getPrepare();
        }
        // Cached so that saveProject can store it as the project's total time.
        totalTime = allTime;
        tvTotalTime.setText(String.format(Locale.getDefault(), getString(R.string.total_duration), AppUtils.intToTime(allTime)));
    }

    /**
     * A new action starts with a prepare of 10 * 1000 and status 0. It is appended through the
     * adapter, which writes into the shared list, so the recount right after already includes it.
     */
    public void addTask(View view) {
        StatisticUtils.INSTANCE.event(StatisticUtils.NEW_PROGRAM_ADD_ACTION_CLICK);
        ActionEntity taskEntity = new ActionEntity();
        taskEntity.setPrepare(10 * 1000);
        taskEntity.setStatus(0);
        adapter.addTaskEntity(taskEntity);
        updateTotalTime(tasks);
    }

    /**
     * Opens the alarm dialog keyed by this project's id and passes EXTRA_TYPE as 1.
     */
    private void setAlarm() {
        StatisticUtils.INSTANCE.event(StatisticUtils.NEW_PROGRAM_ALARM_CLICK);
        Intent intent = new Intent(this, AlarmSettingsDialog.class);
        intent.putExtra(AppUtils.EXTRA_PROJECT_ID, projectEntity.getId());
        intent.putExtra(AlarmSettingsDialog.EXTRA_TYPE, 1);
        startActivityForResult(intent, REQUEST_ALARM);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled reply, or one with no data, changes nothing.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_ACTION) {
            ActionEntity action = data.getParcelableExtra(AppUtils.EXTRA_ACTION);
            // A missing position extra falls back to 0. tasks.set replaces the row in place, so
            // the list keeps its length and order, and only that row is rebound.
            int position = data.getIntExtra(AppUtils.EXTRA_POSITION, 0);
            tasks.set(position, action);
            adapter.notifyItemChanged(position);
            updateTotalTime(tasks);
        } else if (requestCode == REQUEST_ALARM) {
            // Kept with the plan and saved, with its reminders, when the plan is saved.
            AlarmEntity alarm = data.getParcelableExtra(AppUtils.EXTRA_ALARM);
            // The returned alarm is attached to the in-memory project together with its status.
            // ProjectListAdapter checks that status against 0 to tint the alarm icon.
            projectEntity.setAlarm(alarm);
            projectEntity.setAlarmStatus(alarm.getStatus());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // clear() disposes the load and save subscriptions, so their callbacks cannot run against
        // a destroyed activity.
        mDisposable.clear();
    }

    /**
     * An empty name makes the save a silent no-op: no event is logged, nothing is saved and the
     * screen stays open.
     */
    public void saveProject(View view) {
        projectName = editProjectName.getText().toString();

        if (TextUtils.isEmpty(projectName)) {
            return;
        }
        projectEntity.setName(projectName);

        String prepareStr = editProjectPrepare.getText().toString();

        // A blank prepare field keeps the previous lead-in, which is 3000 unless changed earlier.
        // Otherwise AppUtils.timeToInt converts the text.
        if (!TextUtils.isEmpty(prepareStr)) {
            projectPrepareTime = AppUtils.timeToInt(prepareStr);
        }
        StatisticUtils.INSTANCE.event(StatisticUtils.NEW_PROGRAM_SAVE_CLICK);
        // Recounts with the possibly new lead-in before the total is stored on the project.
        updateTotalTime(tasks);
        projectEntity.setTotalTime(totalTime);
        // The list order, after any drag, is the order the timer runs.
        for (int i = 0; i < tasks.size(); i++) {
            tasks.get(i).setSort(i);
        }
        // On success the caller receives RESULT_OK and the screen closes. On error the stack trace
        // is printed and the screen stays open for another try.
        mDisposable.add(repository.saveTask(projectEntity, tasks, deleteTasks)
                .subscribe(ok -> {
                    setResult(RESULT_OK);
                    finish();
                }, Throwable::printStackTrace));

    }

}
