/*
 * Gives callers one place for projects, their actions, history and alarms, backed by DAOs that the
 * constructor takes from AppDatabase. Most methods seed an Observable with Observable.just, do the
 * DAO work in map or flatMap on the io scheduler and deliver the result on the Android main
 * thread, so nothing touches the database until someone subscribes. insert(ProjectEntity) and
 * getTaskList call their DAO directly on the caller's thread, and getProjects hands out a LiveData
 * fetched at construction. saveTask is the one multi-step write: it stores the project and
 * resolves its id, then saves the actions, reschedules the alarm and finally deletes removed
 * actions.
 */
package com.quaratro.fitnesstimer.data;

import android.app.Application;

import androidx.lifecycle.LiveData;

import com.quaratro.fitnesstimer.data.db.AppDatabase;
import com.quaratro.fitnesstimer.data.db.dao.ActionDao;
import com.quaratro.fitnesstimer.data.db.dao.AlarmDao;
import com.quaratro.fitnesstimer.data.db.dao.HistoryDao;
import com.quaratro.fitnesstimer.data.db.dao.ProjectDao;
import com.quaratro.fitnesstimer.data.db.enity.ActionEntity;
import com.quaratro.fitnesstimer.data.db.enity.AlarmEntity;
import com.quaratro.fitnesstimer.data.db.enity.HistoryEntity;
import com.quaratro.fitnesstimer.data.db.enity.ProjectEntity;
import com.quaratro.fitnesstimer.data.model.Alarm;
import com.quaratro.fitnesstimer.data.model.History;
import com.quaratro.fitnesstimer.data.model.Project;
import com.quaratro.fitnesstimer.data.model.Task;
import com.quaratro.fitnesstimer.utils.AlarmManageUtil;
import com.quaratro.fitnesstimer.workmanager.AlarmEveryDayJob;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.Date;
import java.util.List;

public class DataRepository implements Project, Task, History, Alarm {

    private ProjectDao mProjectDao;
    /**
     * Holds the ActionDao; every task method below goes through it.
     */
    private ActionDao mTaskDao;
    private HistoryDao mHistoryDao;
    private AlarmDao mAlarmDao;

    /**
     * Queried once in the constructor; every getProjects call returns this same LiveData object.
     */
    private LiveData<List<ProjectEntity>> mProjectEntity;

    public DataRepository(Application application) {

        AppDatabase database = AppDatabase.getInstance(application);
        mProjectDao = database.getProjectDao();
        mProjectEntity = mProjectDao.getAllProjectByLiveData();
        mTaskDao = database.getTaskDao();
        mHistoryDao = database.getHistoryDao();
        mAlarmDao = database.getAlarmDao();
    }

    @Override
    public LiveData<List<ProjectEntity>> getProjects() {
        return mProjectEntity;
    }

    @Override
    public void insert(ProjectEntity entity) {
        // Runs on the calling thread with no scheduler, unlike the Observable-based writes in this
        // class.
        mProjectDao.insert(entity);
    }

    @Override
    public Observable<Boolean> delete(ProjectEntity entity) {
        // Deletes by id rather than by entity. entity.getId() is read when delete is called,
        // before anyone subscribes, and the Observable emits true once the DAO call returns.
        return Observable.just(entity.getId())
                .map(integer -> {
                    mProjectDao.delete(integer);
                    return true;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    @Override
    public Observable<List<ProjectEntity>> getProjectAll() {
        // The seed value 1 is ignored; it only gives map something to run on, so the DAO query
        // happens on the io thread at subscribe time. The same pattern recurs below. A null from
        // the DAO reaches the subscriber as an error, because RxJava 2 map does not emit null.
        return Observable.just(1)
                .map(integer -> mProjectDao.getProjectAll())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<ProjectEntity> getLastProject() {
        return Observable.just(1)
                .map(integer -> mProjectDao.getLastProject())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Boolean> updateProjectStatus(ProjectEntity lastProjectEntity, ProjectEntity newProject) {
        // Clears the old current project before marking the new one, both inside one map on the io
        // thread. For example, switching from A to B stores A with status 0, then B with status 2.
        // If the first update throws, B stays unchanged and the subscriber gets the error.
        return Observable.just(1)
                .map(new Function<Integer, Boolean>() {
                    @Override
                    public Boolean apply(Integer integer) throws Exception {
                        // Null means no project was current, so only the new project is written.
                        if (lastProjectEntity != null) {
                            lastProjectEntity.setStatus(0);
                            mProjectDao.update(lastProjectEntity);
                        }
                        newProject.setStatus(2);
                        mProjectDao.update(newProject);
                        return true;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Boolean> updateProject(int id, int alarmStatus) {
        return Observable.just(1)
                .map(new Function<Integer, Boolean>() {
                    @Override
                    public Boolean apply(Integer integer) throws Exception {
                        // Changes only the alarm status of the project with that id, through a
                        // dedicated DAO method; no entity is loaded.
                        mProjectDao.updateProjectAlarmStatus(id, alarmStatus);
                        return true;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<ProjectEntity> getProjectById(int id) {
        // The map ignores its argument and uses the captured id, which holds the same value.
        return Observable.just(id)
                .map(integer -> mProjectDao.getProjectById(id))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<List<ActionEntity>> getTask(int projectId) {
        return Observable.just(projectId)
                .map(integer -> mTaskDao.getTaskByProject(projectId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public List<ActionEntity> getTaskList(int projectId) {
        // Synchronous, on the caller's thread; getTask runs the same query on the io scheduler.
        return mTaskDao.getTaskByProject(projectId);
    }


    @Override
    public Observable<Boolean> saveTask(ProjectEntity entity, List<ActionEntity> task, List<ActionEntity> deleteTask) {
        // The maps below run in order on the io thread. An exception in any step skips the later
        // steps, so deletes only happen after the project, actions and alarm are stored.
        return Observable.just(entity)
                .map(new Function<ProjectEntity, Boolean>() {
                    @Override
                    public Boolean apply(ProjectEntity entity) throws Exception {
                        // Id 0 marks a project that is not yet stored. An update also stamps the
                        // modify time, and the emitted boolean tells the next step whether this
                        // was an update.
                        if (entity.getId() != 0) {//更新
                            entity.setModifyTime(new Date());
                            mProjectDao.update(entity);
                            return true;
                        } else {//保存
                            mProjectDao.insert(entity);
                            return false;
                        }
                    }
                })
                .map(new Function<Boolean, Integer>() {
                    @Override
                    public Integer apply(Boolean isUpdate) throws Exception {
                        int projectId;
                        if (isUpdate) {
                            projectId = entity.getId();
                        } else {
                            // insert returns nothing here, so the new id is read back as the last
                            // project; this relies on getProjectLast returning the row just
                            // inserted. For example, a new project stored as id 7 makes every
                            // action below point at 7.
                            ProjectEntity lastEntity = mProjectDao.getProjectLast();
                            projectId = lastEntity.getId();
                        }

                        return projectId;
                    }
                })
                .map(projectId -> {
                    // Every action is tied to the resolved project id and given status 1. Id 0
                    // means insert; any other id means stamp the modify time and update.
                    for (ActionEntity actionEntity : task) {
                        actionEntity.setProject(projectId);
                        actionEntity.setStatus(1);
                        //保存
                        if (actionEntity.getId() == 0) {
                            mTaskDao.insert(actionEntity);
                        } else {
                            actionEntity.setModifyTime(new Date());
                            mTaskDao.update(actionEntity);
                        }
                    }

                    // The jobs scheduled before are cancelled by the ids kept with the alarm, and the
                    // every-day job by the project id. Status 0 leaves it at that; any other status
                    // schedules new jobs with project id, repeat, hour of day and minute. The alarm
                    // is then saved with the new job ids.
                    AlarmEntity alarm = entity.getAlarm();
                    if (alarm != null) {
                        // Set before scheduling, because setAlarm reads alarm.getProjectId(). For
                        // a new project this is the id found in the step above.
                        alarm.setProjectId(projectId);
                        //关闭定时任务
                        AlarmManageUtil.cancelAlarmJob(alarm.getAlarmId());
                        AlarmEveryDayJob.cancel(projectId);
                        List<Integer> jobIds = null;
                        if (alarm.getStatus() != 0) {
                            //增加定时任务
                            int hourOfDay = AlarmManageUtil.PM.equals(alarm.getTime()) ? alarm.getHour() + 12 : alarm.getHour();
                            // Turns the 12-hour value into a 24-hour one: hour 7 with PM becomes
                            // 19, and with any other time value it stays 7.
                            jobIds = AlarmManageUtil.setAlarm(alarm.getProjectId(), alarm.getRepeat(), hourOfDay, alarm.getMin());
                        }
                        // When status is 0, jobIds is still null, so the stored alarm id is
                        // whatever arrayToString gives for null. The alarm row is saved in both
                        // cases.
                        alarm.setAlarmId(AlarmManageUtil.arrayToString(jobIds));
                        if (alarm.getId() == 0) {
                            mAlarmDao.insert(alarm);
                        } else {
                            mAlarmDao.update(alarm);
                        }
                    }

                    return true;
                })
                .map(aBoolean -> {
                    // Runs only after every save above has finished; each removed action is
                    // deleted by entity.
                    for (ActionEntity delete : deleteTask) {
                        mTaskDao.delete(delete);
                    }
                    return true;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<List<ActionEntity>> getTaskAll() {
        return Observable.just(1)
                .map(integer -> mTaskDao.getAllTasks())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Boolean> deleteTask(ActionEntity entity) {
        return Observable.just(entity)
                .map(actionEntity -> {
                    mTaskDao.delete(actionEntity);
                    return true;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Boolean> insert(HistoryEntity entity) {
        return Observable.just(entity)
                .map(historyEntity -> {
                    mHistoryDao.insert(historyEntity);
                    return true;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<List<HistoryEntity>> getHistoryEntity() {
        // flatMap subscribes to the DAO's own Observable and passes on each list it emits, so how
        // many items arrive, and whether the stream completes, depends on that DAO method.
        // subscribeOn io makes that subscription happen on the io thread.
        return Observable.just(true)
                .flatMap(aBoolean -> mHistoryDao.getHistoryEvent())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Integer> getHistoryCount() {
        // Same flatMap pattern; the count comes from the DAO's Observable.
        return Observable.just(1)
                .flatMap(integer -> mHistoryDao.getCount())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Boolean> insert(AlarmEntity entity) {
        return Observable.just(entity)
                .map(new Function<AlarmEntity, Boolean>() {
                    @Override
                    public Boolean apply(AlarmEntity alarmEntity) throws Exception {
                        // Inserts the captured entity rather than the map argument; both are the
                        // same object.
                        mAlarmDao.insert(entity);
                        return true;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Boolean> update(AlarmEntity entity) {
        return Observable.just(entity)
                .map(new Function<AlarmEntity, Boolean>() {
                    @Override
                    public Boolean apply(AlarmEntity alarmEntity) throws Exception {
                        // As in insert, the captured entity is the one written.
                        mAlarmDao.update(entity);
                        return true;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<AlarmEntity> getAlarm(int projectId) {
        return Observable.just(projectId)
                .flatMap(new Function<Integer, ObservableSource<AlarmEntity>>() {
                    @Override
                    public ObservableSource<AlarmEntity> apply(Integer integer) throws Exception {
                        // Returns the DAO's Observable for this project's alarm, and its items
                        // pass through to the main thread.
                        return mAlarmDao.getAlarm(projectId);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
