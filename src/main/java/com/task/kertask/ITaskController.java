/*
 * Controls one task and its chain. It finds tasks by id, suspends or resumes result checking,
 * reports whether the chain is canceled or running, and records the current task's status and
 * result.
 */
package com.task.kertask;

import android.content.Intent;

public interface ITaskController extends ITask {
    ITask getTask(int id);
    boolean resumeCheckResult();
    boolean suspendCheckResult();
    boolean isTaskChainCanceled();
    boolean isTaskChainRunning();
    KCTcb getTcb();
    KCTaskStatus currentTaskStatus();
    void setTaskChainListener(ITaskChainListener taskChainListener);
    void setCurrentTaskResult(KCTaskStatus status, Intent resultIntent);
    boolean getIsSuspendCheckResult();
    boolean isCurrentTaskShortAborted();
}
