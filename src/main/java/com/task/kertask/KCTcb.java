/*
 * Holds the per-task state that controllers and ships read and change: status and required status,
 * flags, relation, dependency links, request data, the result and the monitor used to wake
 * waiters. Most fields are atomics. Result, description and tag are plain fields. Chain-wide
 * values such as running, canceled and the suspend flag are meaningful on the origin root's block,
 * because KCTaskController reads them there. Only description and tag have public setters.
 */
package com.task.kertask;

import android.content.Intent;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 任务表控制块
 */
public class KCTcb {
    /**
     * 返回的任务结果
     */
    private KCTaskResult result;
    /**
     * 是否被短路
     */
    private AtomicBoolean isAborted =new AtomicBoolean(false);
    /**
     * 请求代码，用于依赖
     */
    private AtomicInteger requestCode = new AtomicInteger(-1);;
    /**
     * 请求的内容
     */
    private  AtomicReference<Intent> requestIntent = new AtomicReference<Intent>();

    /**
     * 任务表达式关系表
     */
    private  AtomicReference<KCTaskRelation> relation = new AtomicReference<KCTaskRelation>(KCTaskRelation.UNKNOWN);

    /**
     * 检查结果的时候，是否被挂起
     */
    private AtomicBoolean isSuspendCheckResult = new AtomicBoolean(false);
    /**
     * 是否需要获取返回结果
     */
    private AtomicBoolean isForResult = new AtomicBoolean(false);
    /**
     * 依赖任务链是否被取消
     */
    private AtomicBoolean isCanceled = new AtomicBoolean(false);
    /**
     * 是否正在运行
     */
    private AtomicBoolean isRunning = new AtomicBoolean(false);
    /**
     * 依赖任务
     * 仅在节点主动dependsOn的时候才会有该任务
     */
    private AtomicReference<ITask> dependencyTask = new AtomicReference<ITask>();

    /**
     * 任务是否完成
     */
    private AtomicBoolean isFinished = new AtomicBoolean(false);

    /**
     * ID
     */
    private  AtomicInteger id =  new AtomicInteger(1);

    /**
     * 当前任务的状态
     */
    private AtomicReference<KCTaskStatus> taskStatus =  new AtomicReference<KCTaskStatus>(KCTaskStatus.READY);
    /**
     * 任务需要的状态
     */
    private AtomicReference<KCTaskStatus> needStatus = new AtomicReference<KCTaskStatus>(KCTaskStatus.SUCCESS);

    /**
     * 任务链的描述信息
     */
    private String description = "";

    /**
     * 该任务是否为依赖任务
     */
    private AtomicBoolean isDependency = new AtomicBoolean(false);
    /**
     * 该任务是否被依赖任务
     */
    private AtomicBoolean isDependencyED = new AtomicBoolean(false);

    /**
     * 通知控器
     * 内部功能，外部不可手动设置
     */
    private AtomicReference<Object> notify = new AtomicReference<Object>();

    /**
     * 用于任务链存储的自定义标记
     */
    private Object tag;

    /**
     * KCTaskController.notifyStatusChanged synchronizes on this object and notifies it; while it
     * is null, no wake-up is sent.
     */
    Object getNotify() {
        return notify.get();
    }
    void setNotify(Object notify) {
        this.notify.set(notify);
    }
    /**
     * Starts at 1 in every block unless setId changes it; results copy it as their task id.
     */
    public int getId() {
        return id.get();
    }
    void setId(int id) {
        this.id.set(id);
    }
    public KCTaskStatus getTaskStatus() {
        return taskStatus.get();
    }
    /**
     * Does not mark the task finished; KCTaskShip needs both this status and finished before an
     * operand counts as met.
     */
    void setTaskStatus(KCTaskStatus taskStatus) {
        this.taskStatus.set(taskStatus);
    }
    /**
     * Defaults to SUCCESS, which is also what nested ships are given.
     */
    public KCTaskStatus getNeedStatus() {
        return needStatus.get();
    }
    void setNeedStatus(KCTaskStatus needStatus) {
        this.needStatus.set(needStatus);
    }
    public String getDescription() {
        return description;
    }
    public void setDescription(String description) {
        this.description = description;
    }
    public boolean isDependency() {
        return isDependency.get();
    }
    void setDependency(boolean dependency) {
        isDependency.set(dependency);
    }
    public Object getTag() {
        return tag;
    }
    public void setTag(Object tag) {
        this.tag = tag;
    }
    public boolean isDependencyED() {
        return isDependencyED.get();
    }
    void setIsDependencyED(boolean dependencyED) {
        isDependencyED.set(dependencyED);
    }
    public boolean isFinished() {
        return isFinished.get();
    }
    /**
     * Set by updateStatus and also by KCTaskShip when it aborts a task, so finished does not imply
     * success.
     */
    void setIsFinished(boolean finished) {
        isFinished.set(finished);
    }
    ITask getDependencyTask() {
        return dependencyTask.get();
    }
    void setDependencyTask(ITask dependencyTask) {
        this.dependencyTask.set(dependencyTask);
    }
    /**
     * Set before the chain is queued and cleared when it ends; start and getRunnableTask check it
     * to refuse a second run.
     */
    boolean isRunning() {
        return isRunning.get();
    }
    void setIsRunning(boolean running) {
        isRunning.set(running);
    }
    /**
     * Set by stop on both the stopping task and the origin root, and cleared when a run starts.
     */
    boolean isCanceled() {
        return isCanceled.get();
    }
    void setIsCanceled(boolean canceled) {
        isCanceled.set(canceled);
    }
    /**
     * Set by dependsOnForResult on the dependent task.
     */
    public boolean getIsForResult() {
        return isForResult.get();
    }
    void setIsForResult(boolean forResult) {
        isForResult.set(forResult);;
    }
    /**
     * Null unless a for-result dependency created it; setCurrentTaskResult writes its Intent only
     * when one exists.
     */
    public KCTaskResult getResult() {
        return result;
    }
    void setResult(KCTaskResult result) {
        if(result !=this.result)
            this.result = result;
    }

    /**
     * Cleared by both resumeCheckResult and stop.
     */
    public boolean getIsSuspendCheckResult() { return isSuspendCheckResult.get();  }
    void setIsSuspendCheckResult(boolean suspendCheckResult) {
        isSuspendCheckResult.set(suspendCheckResult);
    }

    /**
     * Starts as UNKNOWN; until and() or or() tags the task, buildExpression leaves the result
     * unchanged for it.
     */
    public KCTaskRelation getRelation() {
        return relation.get();
    }
    void setRelation(KCTaskRelation relation) {
        this.relation.set(relation);
    }

    public Intent getRequestIntent() {
        return requestIntent.get();
    }
    void setRequestIntent(Intent requestIntent) {
        this.requestIntent.set(requestIntent);
    }

    /**
     * Set for tasks that KCTaskShip short-circuits; isCurrentTaskShortAborted returns this same
     * value.
     */
    public boolean getIsAborted() {
        return  isAborted.get();
    }
    void setIsAborted(boolean aborted) {
        isAborted.set(aborted);
    }

    /**
     * -1 until a for-result dependency sets a code.
     */
    public int getRequestCode() {
        return  requestCode.get();
    }

    void setRequestCode(int requestCode) {
        this.requestCode.set(requestCode);
    }

    /**
     * Returns the description, which is empty unless setDescription is called.
     */
    @Override
    public String toString() {
        return description;
    }
}
