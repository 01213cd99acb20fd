/*
 * Lists every plan from ProjectViewModel's LiveData and keeps the latest list in a field that the
 * adapter callbacks index into. Selecting a plan marks it current through DataRepository, loads
 * its actions and returns it as the activity result, which MainActivity turns into the home's
 * plan. Edit and add open TaskActivity. The alarm opens AlarmSettingsDialog and remembers which
 * plan it was for, and copy and delete come from a popup menu. Every repository call is a chain
 * held in one CompositeDisposable that onDestroy clears.
 */
package com.quaratro.fitnesstimer.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.PopupMenu;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaratro.fitnesstimer.R;
import com.quaratro.fitnesstimer.base.BaseActivity;
import com.quaratro.fitnesstimer.base.MidaApplication;
import com.quaratro.fitnesstimer.data.DataRepository;
import com.quaratro.fitnesstimer.data.db.enity.ActionEntity;
import com.quaratro.fitnesstimer.data.db.enity.AlarmEntity;
import com.quaratro.fitnesstimer.data.db.enity.ProjectEntity;
import com.quaratro.fitnesstimer.data.model.QAData;
import com.quaratro.fitnesstimer.ui.adapter.ProjectListAdapter;
import com.quaratro.fitnesstimer.ui.adapter.ProjectQAAdapter;
import com.quaratro.fitnesstimer.ui.dialog.AlarmSettingsDialog;
import com.quaratro.fitnesstimer.ui.dialog.DeleteTipDialog;
import com.quaratro.fitnesstimer.ui.helper.ProjectListSpaceItemDecoration;
import com.quaratro.fitnesstimer.utils.AppUtils;
import com.quaratro.fitnesstimer.utils.StatisticUtils;
import com.quaratro.fitnesstimer.viewmodel.ProjectViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.disposables.CompositeDisposable;

/**
 * The workout plans: add, edit, copy, delete, alarm, and select the plan the home runs.
 */
public class FitnessPlanActivity extends BaseActivity implements ProjectListAdapter.CallBack {

    /**
     * Request codes that onActivityResult tells apart; only add and alarm results are acted on
     * there, and an edit result is ignored.
     */
    private static final int REQUEST_EDIT = 1;
    private static final int REQUEST_ADD = 2;
    private static final int REQUEST_ALARM = 3;

    private ProjectViewModel viewModel;
    private DataRepository repository;
    /**
     * Starts empty and is replaced by each list the LiveData emits, so it matches what the adapter
     * shows; positions from the adapter index straight into it.
     */
    private List<ProjectEntity> projects = new ArrayList<>();
    /**
     * Set when the alarm screen opens and read when its result comes back; as a plain field it is
     * null after the activity is recreated, and the result is then skipped.
     */
    private ProjectEntity alarmProject;
    private RecyclerView qaList;
    private final CompositeDisposable disposable = new CompositeDisposable();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fitness_plan_activity);
        StatisticUtils.INSTANCE.event(StatisticUtils.HOME_FITNESS_PLAN_OPEN);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());
        repository = new DataRepository(MidaApplication.getApplication());

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        ProjectListAdapter adapter = new ProjectListAdapter(this);
        adapter.setCallback(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new ProjectListSpaceItemDecoration(AppUtils.dp2px(this, 12), AppUtils.dp2px(this, 8)));
        recyclerView.setAdapter(adapter);
        viewModel = new ViewModelProvider(this).get(ProjectViewModel.class);
        // The observer is tied to this activity's lifecycle, and the field and the adapter get the
        // same list object.
        viewModel.getAllProjects().observe(this, list -> {
            projects = list;
            adapter.setProjects(list);
        });

        qaList = findViewById(R.id.qa_recycler_view);
        ProjectQAAdapter qaAdapter = new ProjectQAAdapter(this);
        List<QAData> qa = new ArrayList<>();
        String[] titles = getResources().getStringArray(R.array.qa_titles);
        String[] messages = getResources().getStringArray(R.array.qa_messages);
        // Pairs titles[i] with messages[i]; messages must have at least as many entries as titles,
        // and any extra messages are not shown.
        for (int i = 0; i < titles.length; i++) {
            qa.add(new QAData(titles[i], messages[i]));
        }
        qaAdapter.setList(qa);
        qaList.setLayoutManager(new LinearLayoutManager(this));
        qaList.setAdapter(qaAdapter);
        findViewById(R.id.img_help).setOnClickListener(v -> {
            StatisticUtils.INSTANCE.event(StatisticUtils.HOME_FITNESS_HELP_CLICK);
            qaList.setVisibility(qaList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        });
        findViewById(R.id.tv_add).setOnClickListener(v -> {
            StatisticUtils.INSTANCE.event(StatisticUtils.HOME_FITNESS_ADD_CLICK);
            startActivityForResult(new Intent(this, TaskActivity.class), REQUEST_ADD);
        });
    }

    /**
     * Selecting a plan makes it the current one and hands it, with its actions, to the home.
     */
    @Override
    public void onClick(ProjectEntity project) {
        StatisticUtils.INSTANCE.event(StatisticUtils.HOME_SELECT_MODE_CLICK);
        // Finds the plan currently marked current (status 2); if several are marked, the last in
        // the list wins, and if none is, null goes to updateProjectStatus.
        ProjectEntity last = null;
        for (ProjectEntity entity : projects) {
            if (entity.getStatus() == 2) {
                last = entity;
            }
        }
        // The status update runs first and the actions load only after it succeeds, so the
        // returned plan is already current; any error is only printed and the screen stays open.
        disposable.add(repository.updateProjectStatus(last, project)
                .flatMap(ok -> repository.getTask(project.getId()))
                .subscribe(tasks -> {
                    // tasks is not a column, so it is filled here before the plan is parcelled,
                    // and the caller receives the actions with it.
                    project.setTasks(tasks);
                    Intent intent = new Intent();
                    intent.putExtra(AppUtils.EXTRA_PROJECT, project);
                    setResult(RESULT_OK, intent);
                    finish();
                }, Throwable::printStackTrace));
    }

    @Override
    public void onClickEdit(ProjectEntity project) {
        StatisticUtils.INSTANCE.event(StatisticUtils.HOME_FITNESS_EDIT_CLICK);
        Intent intent = new Intent(this, TaskActivity.class);
        intent.putExtra(AppUtils.EXTRA_PROJECT, project);
        startActivityForResult(intent, REQUEST_EDIT);
    }

    @Override
    public void onClickAlarm(ProjectEntity project) {
        StatisticUtils.INSTANCE.event(StatisticUtils.HOME_FITNESS_ALARM_CLICK);
        alarmProject = project;
        Intent intent = new Intent(this, AlarmSettingsDialog.class);
        // Only the id goes to the alarm screen; the chosen alarm comes back as a whole AlarmEntity
        // under EXTRA_ALARM.
        intent.putExtra(AppUtils.EXTRA_PROJECT_ID, project.getId());
        intent.putExtra(AlarmSettingsDialog.EXTRA_TYPE, 0);
        startActivityForResult(intent, REQUEST_ALARM);
    }

    @Override
    public void onClickOther(View view, int position) {
        StatisticUtils.INSTANCE.event(StatisticUtils.HOME_FITNESS_MORE_CLICK);
        // The popup captures this plan now, so a list change while the menu is open does not
        // change which plan it acts on.
        ProjectEntity project = projects.get(position);
        PopupMenu menu = new PopupMenu(this, view);
        menu.getMenuInflater().inflate(R.menu.project_item_menu, menu.getMenu());
        menu.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.menu_copy) {
                copy(project);
            } else if (item.getItemId() == R.id.menu_delete) {
                delete(project);
            }
            // Returning true marks every item click as handled, including items other than copy
            // and delete.
            return true;
        });
        menu.show();
    }

    private void copy(ProjectEntity project) {
        StatisticUtils.INSTANCE.event(StatisticUtils.HOME_FITNESS_COPY_CLICK);
        // The copy starts as a new entity: id 0 so Room inserts a new row, status and alarm status
        // 0, no alarm and no modify time. Its name comes from the plan_copy_name format filled
        // with the original name.
        ProjectEntity copy = new ProjectEntity();
        copy.setName(getString(R.string.plan_copy_name, project.getName()));
        copy.setTotalTime(project.getTotalTime());
        disposable.add(repository.getTask(project.getId())
                .flatMap(tasks -> {
                    List<ActionEntity> actions = new ArrayList<>();
                    // Each action is rebuilt from the listed fields only, so every other field
                    // keeps the value a new ActionEntity starts with, and the original actions are
                    // left untouched.
                    for (ActionEntity task : tasks) {
                        ActionEntity action = new ActionEntity();
                        action.setName(task.getName());
                        action.setPrepare(task.getPrepare());
                        action.setDuration(task.getDuration());
                        action.setRest(task.getRest());
                        action.setLoop(task.getLoop());
                        action.setTotalTime(task.getTotalTime());
                        action.setIconPosition(task.getIconPosition());
                        action.setColorPosition(task.getColorPosition());
                        action.setSort(task.getSort());
                        actions.add(action);
                    }
                    // The copy and its actions are saved together in one saveTask call, after the
                    // original's actions have loaded.
                    return repository.saveTask(copy, actions, Collections.emptyList());
                })
                .subscribe(ok -> {
                }, Throwable::printStackTrace));
    }

    private void delete(ProjectEntity project) {
        StatisticUtils.INSTANCE.event(StatisticUtils.HOME_FITNESS_DELETE_CLICK);
        DeleteTipDialog dialog = new DeleteTipDialog(this);
        dialog.setCallBack(new DeleteTipDialog.CallBack() {
            @Override
            public void cancel() {
                StatisticUtils.INSTANCE.event(StatisticUtils.HOME_FITNESS_DELETE_CANCEL_CLICK);
            }

            @Override
            public void delete() {
                StatisticUtils.INSTANCE.event(StatisticUtils.HOME_FITNESS_DELETE_CONFIRM_CLICK);
                // The plan is deleted only from the dialog's confirm button; cancel just logs.
                viewModel.delete(project);
            }
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled screen returns here with nothing saved.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_ADD) {
            StatisticUtils.INSTANCE.event(StatisticUtils.HOME_ADD_MODE_CLICK);
        } else if (requestCode == REQUEST_ALARM && data != null && alarmProject != null) {
            // The alarm is kept with its plan, which schedules or cancels its reminders.
            AlarmEntity alarm = data.getParcelableExtra(AppUtils.EXTRA_ALARM);
            ProjectEntity project = alarmProject;
            project.setAlarm(alarm);
            // alarm_status copies the alarm's status onto the plan's own column.
            project.setAlarmStatus(alarm.getStatus());
            // The plan is saved first with its alarm and no action changes, and the status column
            // is updated only after that save succeeds.
            disposable.add(repository.saveTask(project, Collections.emptyList(), Collections.emptyList())
                    .flatMap(ok -> repository.updateProject(project.getId(), alarm.getStatus()))
                    .subscribe(ok -> {
                    }, Throwable::printStackTrace));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes the selection, copy and alarm chains still running, so their callbacks never
        // touch a finished activity.
        disposable.clear();
    }
}
