/*
 * Plain data holder for one task row, filled through its setters and read by RewardListAdapter.
 * Every value, counts included, stays a String as received, so no number is parsed here. Two
 * getters are aliases: getTaskType returns status and getMultiple returns rewardValue.
 */
package com.prisatra.sdk.gamesdk.webview;

/**
 * One row of the gold task list (/TaskList). Its status says what a tap does: "1" the reward can be
 * claimed, "3" the task is done by watching a video, other values nothing (e.g. "2" claimed).
 */
public class RewardTask {

    private String taskId;
    private String taskName;
    private String remark;
    private String rewardValue;
    /**
     * The count the task needs; the row shows it after the slash, as in "1/3".
     */
    private String completeValue;
    /**
     * The count reached so far, the first part of that "1/3".
     */
    private String newCompleteValue;
    private String taskSort;
    /**
     * Within this class, read only through getTaskType.
     */
    private String status;
    /**
     * The text on the row's button, shown as given.
     */
    private String statusMsg;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRewardValue() {
        return rewardValue;
    }

    public void setRewardValue(String rewardValue) {
        this.rewardValue = rewardValue;
    }

    public String getCompleteValue() {
        return completeValue;
    }

    public void setCompleteValue(String completeValue) {
        this.completeValue = completeValue;
    }

    public String getNewCompleteValue() {
        return newCompleteValue;
    }

    public void setNewCompleteValue(String newCompleteValue) {
        this.newCompleteValue = newCompleteValue;
    }

    public void setTaskSort(String taskSort) {
        this.taskSort = taskSort;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusMsg() {
        return statusMsg;
    }

    public void setStatusMsg(String statusMsg) {
        this.statusMsg = statusMsg;
    }

    /** What a tap on the row does: its status. */
    public String getTaskType() {
        return status;
    }

    /** The gold the claim dialog offers: the reward value. */
    public String getMultiple() {
        return rewardValue;
    }
}
