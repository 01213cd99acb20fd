/*
 * Snapshots the running state of a project: task index, progress, remaining times, status codes,
 * the current task and loop and size counts. It has no constructor arguments and each field has
 * its own setter, so a sender must fill every field it wants read. Unset ints and floats stay 0,
 * and currentTask stays null. The object is mutable, so a receiver that keeps it also sees any
 * later setter calls on the same instance.
 */
package com.quaratro.fitnesstimer.data.event;

import com.quaratro.fitnesstimer.data.db.enity.ActionEntity;

/**
 * 运行事件
 */
public class ProjectEvent {
    private int currentTaskNum;
    /**
     * The progress values are floats, so they can hold fractions; their scale is whatever the
     * sender computes.
     */
    private float currentTaskProgress;
    private float currentProgress;
    private int currentStatusRemainderTime;
    /**
     * Two separate status codes, one for the whole project and one for the current task; the code
     * that sets them defines what each value means.
     */
    private int projectStatus;
    private int taskStatus;
    private int currentStatusTime;
    private int remainderTime;
    /**
     * The setter stores the reference it is given, not a copy, so changes made through it reach
     * the sender's ActionEntity.
     */
    private ActionEntity currentTask;
    private int currentTaskLoop;
    private int taskSize;
    private int totalTime;

    public int getCurrentTaskNum() {
        return currentTaskNum;
    }

    public void setCurrentTaskNum(int currentTaskNum) {
        this.currentTaskNum = currentTaskNum;
    }

    public float getCurrentTaskProgress() {
        return currentTaskProgress;
    }

    public void setCurrentTaskProgress(float currentTaskProgress) {
        this.currentTaskProgress = currentTaskProgress;
    }

    public float getCurrentProgress() {
        return currentProgress;
    }

    public void setCurrentProgress(float currentProgress) {
        this.currentProgress = currentProgress;
    }

    public int getCurrentStatusRemainderTime() {
        return currentStatusRemainderTime;
    }

    public void setCurrentStatusRemainderTime(int currentStatusRemainderTime) {
        this.currentStatusRemainderTime = currentStatusRemainderTime;
    }

    public int getProjectStatus() {
        return projectStatus;
    }

    public void setProjectStatus(int projectStatus) {
        this.projectStatus = projectStatus;
    }

    public int getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(int taskStatus) {
        this.taskStatus = taskStatus;
    }

    public int getCurrentStatusTime() {
        return currentStatusTime;
    }

    public void setCurrentStatusTime(int currentStatusTime) {
        this.currentStatusTime = currentStatusTime;
    }

    public int getRemainderTime() {
        return remainderTime;
    }

    public void setRemainderTime(int remainderTime) {
        this.remainderTime = remainderTime;
    }

    public ActionEntity getCurrentTask() {
        return currentTask;
    }

    public void setCurrentTask(ActionEntity currentTask) {
        this.currentTask = currentTask;
    }

    public int getCurrentTaskLoop() {
        return currentTaskLoop;
    }

    public void setCurrentTaskLoop(int currentTaskLoop) {
        this.currentTaskLoop = currentTaskLoop;
    }

    public int getTaskSize() {
        return taskSize;
    }

    public void setTaskSize(int taskSize) {
        this.taskSize = taskSize;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }
}
