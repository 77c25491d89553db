/*
 * Carries what a depended-on task hands back: an optional Intent, the request code and the id of
 * the task that produced it, plus flags for short-circuit and cancellation. Its setters are
 * package-private, so code outside this package can only read.
 */
package com.task.kertask;

import android.content.Intent;

/**
 * 任务的返回结果
 */
public class KCTaskResult {
    private Intent result;
    private int requestCode;
    private int taskId;
    private boolean isShortAborted;         //被依赖任务被短路
    private boolean isCanceled;            //依赖选项被终止
    /**
     * Created when a for-result dependency is set up; the Intent starts as null and is filled in
     * when the task reports its result.
     */
    KCTaskResult(Intent result, int requestCode, int taskId) {
        this.result = result;
        this.requestCode = requestCode;
        this.taskId = taskId;
    }
    /**
     * 这里不需要初始化
     */
    public KCTaskResult() {
    }
    public Intent getResult() {
        return result;
    }
    void setResult(Intent result) {
        this.result = result;
    }
    public int getRequestCode() {
        return requestCode;
    }
    void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }
    public int getTaskId() {
        return taskId;
    }

    void setTaskId(int taskId) {
        this.taskId = taskId;
    }
    public boolean isShortAborted() { return isShortAborted;  }
    void setIsShortAborted(boolean isShortAborted) {
        this.isShortAborted = isShortAborted;
    }
    public boolean isCanceled() { return isCanceled;  }
    void setIsCanceled(boolean canceled) {
        this.isCanceled = canceled;
    }
    @Override
    public String toString() {
        return "KCTaskResult{" +
                "result=" + result +
                ", requestCode=" + requestCode +
                ", taskId=" + taskId +
                ", isCurrentTaskShortAborted=" + isShortAborted +
                ", isTaskChainCanceled=" + isCanceled +
                '}';
    }
}
