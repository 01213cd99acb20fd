package com.quaratro.fitnesstimer.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaratro.fitnesstimer.R;
import com.quaratro.fitnesstimer.base.MidaApplication;
import com.quaratro.fitnesstimer.data.DataRepository;
import com.quaratro.fitnesstimer.data.db.enity.ActionEntity;
import com.quaratro.fitnesstimer.data.db.enity.ProjectEntity;
import com.quaratro.fitnesstimer.ui.adapter.ActionListAdapter;
import com.quaratro.fitnesstimer.utils.AppUtils;

import io.reactivex.disposables.CompositeDisposable;

import java.util.List;
import java.util.Locale;

/**
 * 创建、编辑项目
 */
public class TaskActivity extends AppCompatActivity {

    /**
     * Key for the reply extra; reading the project itself uses the separate "project_id" key
     * below.
     */
    public static final String EXTRA_REPLY = "extra_";
    private EditText editProjectName, editProjectPrepare;
    private RecyclerView recyclerView;
    private ActionListAdapter adapter;
    private DataRepository repository;
    private ProjectEntity projectEntity;
    private List<ActionEntity> tasks;
    /**
     * Preparation before the first action, in the same units as action durations; 3000 stays in
     * effect unless the prepare field is non-empty on save.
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

        adapter = new ActionListAdapter(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        repository = new DataRepository(MidaApplication.getApplication());

        //订阅数据
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // A project passed under "project_id" means editing; no extra, or no such entry, means
            // creating a new project.
            projectEntity = extras.getParcelable("project_id");
        }
        if (projectEntity != null) {
            // Kept in mDisposable so onDestroy can dispose it; load errors are only printed and
            // the list stays as it was.
            mDisposable.add(repository.getTask(projectEntity.getId())
                    .subscribe(actionEntities -> {
                        // The same list object is handed to the adapter, so edits made there show
                        // up in tasks too.
                        tasks = actionEntities;
                        adapter.setTaskEntities(actionEntities);
                    }, Throwable::printStackTrace));
            editProjectName.setText(projectEntity.getName());
            tvTotalTime.setText(String.format(Locale.getDefault(), "总时长：%s", AppUtils.intToTime(projectEntity.getTotalTime())));
        } else {
            // An empty entity lets saveProject set fields without null checks on a new project.
            projectEntity = new ProjectEntity();
        }

    }

    /**
     * 重新计算时长
     *
     * @param tasks 编辑的活动
     */
    private void updateTotalTime(List<ActionEntity> tasks) {
        int allTime = projectPrepareTime;
        for (int i = 0; i < tasks.size(); i++) {
            ActionEntity task = tasks.get(i);
            allTime += (task.getDuration() + task.getRest()) * task.getLoop();//计算当前活动的总时长
            if (i != tasks.size() - 1) {
                allTime += task.getPrepare();//只有不是最后一个活动才加上准备时间
            }
        }
        tvTotalTime.setText(String.format(Locale.getDefault(), "总时长:%s", AppUtils.intToTime(allTime)));
    }

    public void addTask(View view) {
        ActionEntity taskEntity = new ActionEntity();
        // New actions start with a prepare time of 10 * 1000 and status 0; every other field keeps
        // the entity default.
        taskEntity.setPrepare(10 * 1000);
        taskEntity.setStatus(0);
        adapter.addTaskEntity(taskEntity);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes the load subscription so a late result cannot reach the adapter after the
        // activity is gone.
        mDisposable.clear();
    }

    public void saveProject(View view) {
        projectName = editProjectName.getText().toString();

        // An empty name returns before anything is written to projectEntity.
        if (TextUtils.isEmpty(projectName)) {
            return;
        }
        projectEntity.setName(projectName);

        String prepareStr = editProjectPrepare.getText().toString();

        if (!TextUtils.isEmpty(prepareStr)) {
            projectPrepareTime = AppUtils.timeToInt(prepareStr);
        }

        projectEntity.setTotalTime(totalTime);

    }

}
