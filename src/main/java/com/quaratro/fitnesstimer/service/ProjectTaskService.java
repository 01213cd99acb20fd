/*
 * Runs a workout plan in the background as an Android service. A ProjectEntity arrives in the
 * start intent, and bound clients drive it through the IProjectTaskService binder: play, pause,
 * stop, reset, next and status. Each action plays as a chain of Runnables posted to one Handler:
 * prepare, then sport and rest for each loop, then the next action. Each phase has a
 * CountDownTimer whose onFinish posts the next step. Progress and remaining times live in fields
 * and in one shared ProjectEvent, which each 100 ms tick mutates and posts on EventBus alongside
 * smaller stage, loop and init events. A looping sound and TextToSpeech prompts in the app's
 * chosen language go with the phases.
 */
package com.quaratro.fitnesstimer.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.speech.tts.TextToSpeech;

import androidx.annotation.Nullable;

import com.quaratro.fitnesstimer.IProjectTaskService;
import com.quaratro.fitnesstimer.R;
import com.quaratro.fitnesstimer.data.db.enity.ActionEntity;
import com.quaratro.fitnesstimer.data.db.enity.ProjectEntity;
import com.quaratro.fitnesstimer.data.event.InitPorjectEvent;
import com.quaratro.fitnesstimer.data.event.ProjectEvent;
import com.quaratro.fitnesstimer.data.event.TaskInitEvent;
import com.quaratro.fitnesstimer.data.event.TaskLoopEvent;
import com.quaratro.fitnesstimer.data.event.TaskStageEvent;
import com.quaratro.fitnesstimer.ui.activity.FitnessFinishActivity;
import com.quaratro.fitnesstimer.ui.activity.FitnessSettingsActivity;
import com.quaratro.fitnesstimer.ui.activity.PrepareTranActivity;
import com.quaratro.fitnesstimer.utils.LanguageUtil;
import com.quaratro.fitnesstimer.utils.SettingsPref;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class ProjectTaskService extends Service implements TextToSpeech.OnInitListener {
    private static final String TAG = "ProjectTaskService";

    /**
     * One instance serves the whole service life. Every tick mutates it and posts the same object,
     * so subscribers all hold a reference to the latest state.
     */
    private ProjectEvent event;

    private ProjectEntity project;

    /**
     * Plan length in the same millisecond units the timers count down. Remaining time is reset to
     * it and recomputed from it.
     */
    private int totalTime;
    private int taskSize;

    private Handler handler = new Handler();

    private ActionEntity currentTaskEntity;
    /**
     * Index into project.getTasks() of the action being played. It stays in range because
     * runnableFinish and next check it against taskSize before runnablePrepare reads it.
     */
    private int currentTask;
    /**
     * Number of sport phases started in the current action: 0 before the first, 1 during the
     * first.
     */
    private int currentLoop;
    private int remainderTime;
    private MediaPlayer mediaPlayer;
    private TextToSpeech textToSpeech;

    /**
     * Loop count of the current action, cached by runnablePrepare and compared against currentLoop
     * in runnableSport and in the rest timer's finish.
     */
    private int currentTaskLoopSize;
    /**
     * Milliseconds left in the running phase as of the last tick. play() restarts the timer from
     * it after a pause.
     */
    private int saveTime;

    //运动状态
    public static final int TASK_STATUS_PREPARE = 1;
    public static final int TASK_STATUS_SPORT   = 2;
    public static final int TASK_STATUS_REST    = 3;
    /**
     * Phase of the most recent timer. Resuming restarts with this same phase, and onFinish
     * switches on it.
     */
    private int taskStatus;

    /**
     * STOP is idle or finished, PREPARE covers the start countdown and the hand-over between
     * actions, PLAYING is a running phase and PAUSE is held by pause().
     */
    public static final int PROJECT_STATUS_STOP    = 0;
    public static final int PROJECT_STATUS_PLAYING = 1;
    public static final int PROJECT_STATUS_PAUSE   = 2;
    public static final int PROJECT_STATUS_PREPARE = 3;
    private int projectStatus;

    /**
     * Only the latest phase timer is referenced here. pause, next and clear cancel the running
     * phase through it.
     */
    public CountDownTimer timer;

    private Runnable runnableTotal = new Runnable() {
        @Override
        public void run() {
            new CountDownTimer(122000, 1000){

                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {

                }
            }.start();
        }
    };
    /**
     * Announces plan length and action count. runnablePrepare posts it only for the first action.
     */
    private Runnable runnableInit = new Runnable() {
        @Override
        public void run() {
            sendTaskInit();
        }
    };
    /**
     * Starts the action at currentTask: loads it, announces it, then runs its prepare timer or
     * goes straight to the first loop.
     */
    private Runnable runnablePrepare = new Runnable() {
        @Override
        public void run() {
            projectStatus = PROJECT_STATUS_PLAYING;
            if(currentTask == 0){
                handler.post(runnableInit);
            }
            // The sound loops, so it is started once here and keeps playing until pause, next or
            // clear pauses it.
            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.start();
            }

            currentTaskEntity = project.getTasks().get(currentTask);
            currentTaskLoopSize = currentTaskEntity.getLoop();
            EventBus.getDefault().post(new TaskStageEvent(currentTask,currentTaskEntity));
            if(currentTaskEntity.getPrepare() != 0){
                if (textToSpeech != null && !textToSpeech.isSpeaking()) {
                    textToSpeech.speak(String.format(speech().getString(R.string.tts_prepare),currentTaskEntity.getName()), TextToSpeech.QUEUE_FLUSH, null);
                }
            }

            // Denominator for the per-action progress that each tick updates.
            currentTaskTotalTime = currentTaskEntity.getTotalTime();
            event.setCurrentTask(currentTaskEntity);
            if(currentTaskEntity.getPrepare() == 0){
                handler.post(runnableSport);
            }else{
                initTimer(currentTaskEntity.getPrepare(),100,TASK_STATUS_PREPARE);
            }
        }
    };
    /**
     * Starts one loop's sport phase, or ends the action once every loop has run.
     */
    private Runnable runnableSport = new Runnable() {
        @Override
        public void run() {
            projectStatus = PROJECT_STATUS_PLAYING;
            // A 0-loop action runs its prepare only, as its total counts it.
            if (currentLoop >= currentTaskLoopSize) {
                handler.post(runnableFinish);
                return;
            }
            currentLoop++;
            event.setCurrentTaskLoop(currentLoop);
            if (textToSpeech != null && !textToSpeech.isSpeaking()) {
                textToSpeech.speak(String.format(speech().getString(R.string.tts_start),currentTaskEntity.getName()), TextToSpeech.QUEUE_FLUSH, null);
            }
            // Reports the loop just started against the action's loop count, e.g. 2 of 4.
            EventBus.getDefault().post(new TaskLoopEvent(currentLoop,currentTaskEntity.getLoop()));
            initTimer(currentTaskEntity.getDuration(),100,TASK_STATUS_SPORT);
        }
    };
    /**
     * Starts the rest that follows every sport phase, the last loop's included. Only after that
     * rest does the action end.
     */
    private Runnable runnableRest = new Runnable() {
        @Override
        public void run() {
            projectStatus = PROJECT_STATUS_PLAYING;
            if (textToSpeech != null && !textToSpeech.isSpeaking()) {
                // Only the Chinese language puts the task name into the rest prompt.
                if(LanguageUtil.isChinese(ProjectTaskService.this)){
                    textToSpeech.speak(String.format(speech().getString(R.string.tts_start_rest),currentTaskEntity.getName()), TextToSpeech.QUEUE_FLUSH, null);
                }else{
                    textToSpeech.speak(String.format(speech().getString(R.string.tts_start_rest),""), TextToSpeech.QUEUE_FLUSH, null);
                }

            }
            initTimer(currentTaskEntity.getRest(),100,TASK_STATUS_REST);
        }
    };
    /**
     * Moves to the next action, or ends the whole plan after the last one.
     */
    private Runnable runnableFinish = new Runnable() {
        @Override
        public void run() {
            // With taskSize 3, indexes 0 and 1 advance and index 2 ends the plan. next relies on
            // this when it has already pushed currentTask to taskSize.
            if(currentTask < (taskSize - 1)){
                projectStatus = PROJECT_STATUS_PREPARE;
                currentLoop = 0;
                // Status progress was already zeroed by the timer's onFinish. Only the per-action
                // progress needs resetting for the new action.
                currentTaskConsumptionTime = 0;
                currentTask++;
                currentTaskEntity = project.getTasks().get(currentTask);
                event.setCurrentTaskNum(currentTask);
                handler.post(runnablePrepare);
            }else{
                projectStatus = PROJECT_STATUS_STOP;
                // clear() drops pending callbacks, cancels the timer, pauses the sound and posts a
                // zeroed event. It sets currentTask back to 0 but keeps project, which is then
                // handed to the finish screen.
                clear();
                Intent intent = new Intent(ProjectTaskService.this,FitnessFinishActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("extra_project",project);
                intent.putExtras(bundle);
                // An activity started from a Service context needs FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                if (textToSpeech != null && !textToSpeech.isSpeaking()) {
                    textToSpeech.speak(speech().getString(R.string.tts_finish), TextToSpeech.QUEUE_FLUSH, null);
                }
            }
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Every client gets the same stub, so all of them control this one shared playback state.
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        event = new ProjectEvent();
        mediaPlayer = MediaPlayer.create(this, R.raw.sound);
        mediaPlayer.setLooping(true);
        // The engine initialises asynchronously and onInit sets its language when ready. Each
        // prompt checks isSpeaking, so a new prompt is dropped, not queued, while another is still
        // being spoken.
        textToSpeech = new TextToSpeech(this, this);
        textToSpeech.setPitch(1.2f);
        textToSpeech.setSpeechRate(1.0f);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only a project passed as the "extra_project" parcelable is used; an intent without one
        // leaves the state as it is.
        if(intent != null){
            Bundle bundle = intent.getExtras();
            if(bundle != null){
                ProjectEntity projectEntity = bundle.getParcelable("extra_project");
                if(projectEntity != null){
                    //初始化project
                    init(projectEntity);
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Adopts the given project when stopped. Otherwise it keeps the running project and
     * republishes its totals, so a newly opened screen can catch up.
     */
    private void init(ProjectEntity project){
        ActionEntity entity;
        try {
            // The stub is called in-process here; the catch exists only because the interface
            // method declares RemoteException.
            if(mBinder.status() == PROJECT_STATUS_STOP){
                this.project = project;
                totalTime = this.project.getTotalTime();
                if(this.project != null && this.project.getTasks() != null && this.project.getTasks().size() > 0){
                    taskSize = this.project.getTasks().size();
                    entity = this.project.getTasks().get(0);
                    event.setTotalTime(totalTime);
                    event.setTaskSize(taskSize);
                    event.setCurrentTask(entity);
                    EventBus.getDefault().post(new InitPorjectEvent(totalTime,taskSize,entity));
                }
                // Remaining time starts at the full plan length and each tick counts it down.
                totalRemainderTime = totalTime;
            } else{
                // While a plan is running or paused, the project passed in is ignored and the
                // current one is announced again, together with the current loop.
                totalTime = this.project.getTotalTime();
                if(this.project != null && this.project.getTasks() != null && this.project.getTasks().size() > 0){
                    taskSize = this.project.getTasks().size();
                    entity = this.project.getTasks().get(0);
                    event.setTotalTime(totalTime);
                    event.setTaskSize(taskSize);
                    event.setCurrentTask(entity);
                    EventBus.getDefault().post(new InitPorjectEvent(totalTime,taskSize,entity));
                    // Between tasks, and during the countdown, no action is current yet.
                    if (currentTaskEntity != null) {
                        EventBus.getDefault().post(new TaskLoopEvent(currentLoop, currentTaskEntity.getLoop()));
                    }
                }
            }

        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public final IProjectTaskService.Stub mBinder = new IProjectTaskService.Stub() {
        @Override
        public void play() throws RemoteException {
            // A plan without actions has nothing to run.
            if(project == null || project.getTasks() == null || project.getTasks().isEmpty()) return;
            // From STOP a fresh run starts with the optional countdown. Any other status restarts
            // the last phase from saveTime.
            if(projectStatus == PROJECT_STATUS_STOP){
                projectStatus = PROJECT_STATUS_PREPARE;
                handleProjectPrepare();
            }else{
                // During PAUSE, initTimer keeps the phase's full length as the progress
                // denominator. Paused with 12000 of 30000 ms left, the new timer counts 12000
                // while progress still divides by 30000.
                initTimer(saveTime, 100, taskStatus);
                mediaPlayer.start();
            }
        }

        @Override
        public void pause() throws RemoteException {
            // Counters, saveTime and taskStatus are kept so play() can resume the same phase.
            projectStatus = PROJECT_STATUS_PAUSE;
            if(timer != null){
                timer.cancel();
            }
            mediaPlayer.pause();

        }

        @Override
        public void stop() throws RemoteException {
            projectStatus = PROJECT_STATUS_STOP;
            clear();
        }

        @Override
        public void reset() throws RemoteException {
            // Returns everything to the first action, publishes the stopped state, then starts
            // task 0 at once without the countdown.
            projectStatus = PROJECT_STATUS_STOP;
            clear();
            sendProjectMessage();
            handler.post(runnablePrepare);

        }

        @Override
        public void next() throws RemoteException {
            // From stop, or while no action is current yet (the countdown, or a task skipped to
            // before its prepare runs), this starts the current task at once, without the countdown.
            if(projectStatus == PROJECT_STATUS_STOP || currentTaskEntity == null){
                projectStatus = PROJECT_STATUS_PLAYING;
                // Removing all callbacks also drops the delayed runnablePrepare of the countdown,
                // so the action does not start twice.
                handler.removeCallbacksAndMessages(null);
                handler.post(runnablePrepare);
            }else{
                handler.removeCallbacksAndMessages(null);
                if(timer != null){
                    timer.cancel();
                }
                mediaPlayer.pause();
                // Loops remain, so this skips to the next sport phase and recomputes elapsed time
                // as if the skipped part had run in full.
                if(currentLoop < currentTaskEntity.getLoop()){
                    currentStatusConsumptionTime = 0;
                    currentStatusTotalTime = 0;
                    currentTaskConsumptionTime = 0;
                    // With prepare 10000, duration 30000, rest 15000 and currentLoop 2, the
                    // action's elapsed time becomes 10000 + 2 × 45000 = 100000. Skipping during
                    // prepare, with currentLoop 0, counts only the 10000.
                    currentTaskConsumptionTime += currentTaskEntity.getPrepare();
                    for(int i = 0 ; i <currentLoop ;i++){
                        currentTaskConsumptionTime += (currentTaskEntity.getRest()+currentTaskEntity.getDuration());
                    }
                    totalRemainderTime = totalTime;
                    // The remaining plan time drops by the full length of every earlier action,
                    // then by this action's elapsed part.
                    for(int i = 0; i < currentTask; i++){
                        totalRemainderTime -= project.getTasks().get(i).getTotalTime();
                    }
                    totalRemainderTime -= currentTaskConsumptionTime;
                    handler.removeCallbacksAndMessages(null);
                    handler.post(runnableSport);
                }else{
                    // No loops remain, so the whole action is skipped.
                    currentTaskEntity = null;
                    currentStatusConsumptionTime = 0;
                    currentStatusTotalTime = 0;
                    totalRemainderTime = 0;
                    currentLoop = 0;
                    currentTaskTotalTime = 0;
                    currentTaskConsumptionTime = 0;
                    totalRemainderTime = totalTime;
                    // The bound is inclusive because the skipped current action counts as fully
                    // done.
                    for(int i = 0; i <= currentTask ; i++){
                        totalRemainderTime -= project.getTasks().get(i).getTotalTime();
                    }
                    currentTask++;
                    event.setCurrentTaskNum(currentTask);
                    handler.removeCallbacksAndMessages(null);
                    // Past the last action, runnableFinish takes its end-of-plan branch.
                    if(currentTask >= taskSize){
                        handler.post(runnableFinish);
                    }else{
                        handler.post(runnablePrepare);
                    }

                }
            }
        }

        @Override
        public int status() throws RemoteException {
            return projectStatus;
        }
    };

    /**
     * Starts a fresh run, optionally after a spoken three-second countdown with its own screen.
     */
    private void handleProjectPrepare(){
        applyLanguage();
        if(FitnessSettingsActivity.getPrefSettingsCountDown(this)){
            // The delay matches the countdown length. currentTaskEntity stays null until it ends,
            // which next() uses to tell the countdown apart.
            handler.postDelayed(runnablePrepare,3000);
            textToSpeech.speak(String.valueOf(3),TextToSpeech.QUEUE_FLUSH,null);
            Intent intent = new Intent(ProjectTaskService.this, PrepareTranActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }else{
            handler.postDelayed(runnablePrepare,0);
        }
    }

    int count = 3;
    int tempRemainder = 0 ;
    /**
     * Plan milliseconds still to run, lowered by one interval on each tick.
     */
    int totalRemainderTime = 0;
    /**
     * Length of the running phase, the denominator of the phase progress.
     */
    int currentStatusTotalTime = 0;
    /**
     * Milliseconds elapsed in the running phase, zeroed when a phase finishes.
     */
    int currentStatusConsumptionTime = 0;
    private int currentTaskTotalTime = 0;
    private int currentTaskConsumptionTime = 0;
    /**
     * Runs one phase of totalTime milliseconds. It ticks every countDownInterval ms to update the
     * shared event, and on finish it posts the runnable for the next phase.
     */
    public void initTimer(int totalTime,int countDownInterval,int status){
        // Runnables set PLAYING before calling here, so only a resume from pause() keeps the
        // earlier phase length.
        if(projectStatus != PROJECT_STATUS_PAUSE){
            currentStatusTotalTime = totalTime;
        }else{
            projectStatus = PROJECT_STATUS_PLAYING;
        }
        taskStatus = status;

        event.setTaskStatus(taskStatus);
        // A final array lets the anonymous timer flip flags: index 0 for the sport warning and
        // index 1 for the rest warning, each spoken at most once per timer.
        final boolean[] isSpeak = {false,false};
        timer = new CountDownTimer(totalTime,countDownInterval){

            @Override
            public void onTick(long millisUntilFinished) {
                //最后5s语音提示
                if(millisUntilFinished < 5000 && (!isSpeak[0]) && status == TASK_STATUS_SPORT){
                    if (textToSpeech != null && !textToSpeech.isSpeaking()) {
                        textToSpeech.speak(speech().getString(R.string.tts_sport), TextToSpeech.QUEUE_FLUSH, null);
                    }
                    isSpeak[0] = true;
                }
                //最后2s语音提示
                if(millisUntilFinished < 2000 && (!isSpeak[1]) && status == TASK_STATUS_REST){
                    if (textToSpeech != null && !textToSpeech.isSpeaking()) {
                        textToSpeech.speak(speech().getString(R.string.tts_rest), TextToSpeech.QUEUE_FLUSH, null);
                    }
                    isSpeak[1] = true;
                }
                //记录当前剩余时间
                saveTime = (int) millisUntilFinished;
                //减去运动时长
                totalRemainderTime -= countDownInterval;
                event.setRemainderTime(totalRemainderTime);
                //设置当前状态进度
                currentStatusConsumptionTime += countDownInterval;
                // A 30000 ms phase after 150 ticks of 100 ms gives 15000 / 30000 = 0.5.
                event.setCurrentProgress(currentStatusConsumptionTime/(float)currentStatusTotalTime);
                event.setCurrentStatusRemainderTime(saveTime);
                //设置当前Task进度
                currentTaskConsumptionTime += countDownInterval;
                event.setCurrentTaskProgress(currentTaskConsumptionTime/(float)currentTaskTotalTime);
                sendProjectMessage();
            }
            @Override
            public void onFinish() {
                // Zeroing the status counter lets the next phase's progress start from zero, and
                // progress is forced to 1 because the last tick may stop short.
                totalRemainderTime -= countDownInterval;
                currentStatusConsumptionTime = 0;
                tempRemainder = 0;
                event.setCurrentProgress(1f);
                sendProjectMessage();
                //完成状态，切换
                //准备 ---》 运动
                //运动 ---》 休息
                //休息 ---》 运动
                switch(taskStatus){
                    case TASK_STATUS_PREPARE:
                        handler.post(runnableSport);
                        break;
                    case TASK_STATUS_SPORT:
                        handler.post(runnableRest);
                        break;
                    case TASK_STATUS_REST:
                        //当前进度 = 总进度  结束
                        //当前进度 < 总进度  进入运动
                        if(currentLoop >= currentTaskLoopSize){
                            handler.post(runnableFinish);
                        }else{
                            handler.post(runnableSport);
                        }
                        break;
                }
            }
        };
        timer.start();
    }

    public void sendProjectMessage(){
        // Copies the current phase and plan status into the shared event before posting it.
        event.setTaskStatus(this.taskStatus);
        event.setProjectStatus(projectStatus);
        EventBus.getDefault().post(event);
    }

    private void sendTaskStatus(){
        EventBus.getDefault().post(new TaskStageEvent(currentTask,currentTaskEntity));
    }
    private void sendTaskInit(){
        EventBus.getDefault().post(new TaskInitEvent(totalTime,project.getTasks().size()));
    }

    @Override
    public void onInit(int status) {
        // The language can only be set once the engine reports success. handleProjectPrepare sets
        // it again before each run in case the setting changed.
        if(TextToSpeech.SUCCESS == status){
            applyLanguage();
        }
    }

    /**
     * The prompts speak the language chosen in the app's settings.
     */
    private void applyLanguage() {
        textToSpeech.setLanguage(LanguageUtil.getLocaleByLanguage(SettingsPref.getPrefCurAppLanguage(this)));
    }

    private Context speech() {
        // Prompts are read from the context LanguageUtil builds for the saved app language, so
        // spoken text follows that setting.
        return LanguageUtil.attachBaseContext(this, SettingsPref.getPrefCurAppLanguage(this));
    }

    /**
     * Resets playback counters, cancels timer and callbacks, pauses the sound and posts a zeroed
     * event. Callers set projectStatus themselves, and project, saveTime and taskStatus are left
     * as they are.
     */
    public void clear() {
        handler.removeCallbacksAndMessages(null);
        currentTaskEntity = null;
        currentStatusConsumptionTime = 0;
        currentStatusTotalTime = 0;
        // Remaining time returns to the full plan length, not zero, ready for the next run.
        totalRemainderTime = totalTime;
        currentLoop = 0;
        currentTask = 0;
        currentTaskTotalTime = 0;
        currentTaskConsumptionTime = 0;
        count = 3;
        if(timer != null){
            timer.cancel();
        }
        mediaPlayer.pause();
        event.setCurrentProgress(0.0f);
        event.setRemainderTime(0);
        event.setCurrentStatusRemainderTime(0);
        event.setCurrentTaskProgress(0.0f);
        event.setCurrentTaskNum(0);
        EventBus.getDefault().post(event);
    }
}
