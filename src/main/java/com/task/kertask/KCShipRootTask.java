/*
 * Runs the children of a dependency relation and reports each depended-on child's outcome to a
 * target task. For each such child, run hands over this root's lock, runs the child, then waits on
 * the lock until the relation's check passes, the child finishes, or the chain is canceled. After
 * that it passes the child's status and result to the notify target. Once the loop ends,
 * notifyLeftTask drains the remaining children so the target still receives their results. The
 * last check's outcome sets this root to SUCCESS or FAILED before it is marked finished.
 */
package com.task.kertask;

import android.util.Log;

class KCShipRootTask extends KCRootTask {

    /**
     * Relation whose checkState ends the wait. waitForResult reads it from the child's root task,
     * not from this field directly.
     */
    private KCTaskShip taskShip;

    KCTaskShip getTaskShip() {
        return taskShip;
    }

    void setTaskShip(KCTaskShip taskShip) {
        this.taskShip = taskShip;
    }

    /**
     * Receives each depended-on child's status and result. It must be a KCTask, because
     * currentTaskInvokeNotify casts it.
     */
    private ITask notifyTarget;

    ITask getNotifyTarget() {
        return notifyTarget;
    }

    void setNotifyTarget(ITask notifyTarget) {
        this.notifyTarget = notifyTarget;
    }

    /**
     * Outcome of the most recent check in waitForResult. run clears it first and turns it into
     * this root's final status.
     */
    boolean result;

    static KCShipRootTask asKCShipRootTask(ITask iTask) {
        return (KCShipRootTask) iTask;
    }

    private boolean isFinished(ITask iTask) {
        return iTask.getTaskController().getTcb().isFinished();
    }

    ITask getLastTask() {
        return linkedList.size() > 0 ? linkedList.get(linkedList.size() - 1) : null;
    }

    //设置短路状态
    void setIsAborted(boolean aborted) {
        // Applies the flag to every child whose controller implements IAborted. run then skips
        // those children and only notifies the target.
        for (ITask iTask : linkedList) {
            if (iTask.getTaskController() instanceof IAborted) {
                ((IAborted) iTask.getTaskController()).setCurrentTaskIsAborted(aborted);
            }
        }
    }

    /**
     * Monitor handed to each depended-on child through setNotify in run. waitForResult sleeps on
     * it.
     */
    private final Object lock = new Object();

    /**
     * If the child is already finished, returns at once with the first check's value. Otherwise it
     * records the child as the waiting task and sleeps, then stops on cancellation and keeps
     * sleeping while result checking is suspended.
     */
    private boolean waitForResult(ITask iTask) {
        synchronized (lock) {
            try {
                KCTaskController taskController = KCTaskController.asTaskController(iTask.getTaskController());
                KCShipRootTask rootTask = asKCShipRootTask(taskController.getRootTask());
                // Each check's value is stored in result, so a break leaves the last checked value
                // for run to use.
                while (!(result = rootTask.getTaskShip().checkState())) {
                    if (isFinished(iTask)) {
                        break;
                    }
                    KCTaskController.asTaskController(iTask.getTaskController()).setWaitingTask(iTask);
                    lock.wait();
                    if (getTaskController().isTaskChainCanceled()) {
                        break;
                    }
                    while (iTask.getTaskController().getIsSuspendCheckResult()) {
                        lock.wait();
                    }
                }
            } catch (InterruptedException e) {
                // An interruption counts as failure and also stops this root's controller.
                result = false;
                this.getTaskController().stop();
                Log.d(KCTask.TAG, String.valueOf(e.getMessage()));
            }
            return result;
        }
    }

    void currentTaskInvokeNotify(ITask currentTask) {
        // Acts only when the child has a result object and a target exists. The child's abort and
        // cancel flags are copied into the result, and the listener-aware KCTask overload is then
        // called.
        if (currentTask.getTaskController().getTcb().getResult() != null && getNotifyTarget() != null) {
            currentTask.getTaskController().getTcb().getResult().setIsShortAborted(currentTask.getTaskController().isCurrentTaskShortAborted());
            currentTask.getTaskController().getTcb().getResult().setIsCanceled(currentTask.getTaskController().getTcb().isCanceled());
            ((KCTask) getNotifyTarget()).onDependencyTaskResult(currentTask.getTaskController().getTcb().getTaskStatus(), currentTask.getTaskController().getTcb().getResult(), null);
            //这里没有check线程被取消问题
        }
    }

    /**
     * Pops the children that were not yet run, for example after a cancellation. Nested
     * KCShipRootTask children drain their own lists, and other depended-on listeners are notified
     * only if they hold a result.
     */
    void notifyLeftTask() {
        ITask iTask;
        KCShipRootTask rootTask;
        while ((iTask = pop()) != null) {
            if (iTask.getTaskController().getTcb().isDependencyED() && iTask instanceof IDependencyTaskResultListener) {
                if (iTask instanceof KCShipRootTask) {
                    rootTask = (KCShipRootTask) iTask;
                    rootTask.notifyLeftTask();
                } else {
                    if (iTask.getTaskController().getTcb().getResult() != null) {
                        currentTaskInvokeNotify(iTask);
                    }
                }
            }
        }
    }

    //desc: 此为核心执行
    public void run() {
        ITask iTask;
        // Cleared so that a run with no depended-on child ends FAILED.
        result = false;
        while ((iTask = pop()) != null) {
            if (getTaskController().isTaskChainCanceled()) {
                //检查任务链是否被取消还是仅仅是被短路了
                currentTaskInvokeNotify(iTask);
                break;
            }
            if (iTask.getTaskController().getTcb().isDependencyED()) {
                // Set before the child runs, so the child has this root's monitor from the start.
                iTask.getTaskController().getTcb().setNotify(lock);
                if (((IAborted) iTask.getTaskController()).isCurrentTaskAborted()) {
                    //在这里再次检查短路
                    Log.d(KCTask.TAG, "我去........!短路了一个任务!" + getDescription(iTask));
                    currentTaskInvokeNotify(iTask);
                } else {
                    iTask.run();
                    // The return value is not used here; the outcome stays in the result field.
                    waitForResult(iTask);
                    currentTaskInvokeNotify(iTask);
                }
            } else {
                // Children that nothing depends on run without waiting or notifying.
                iTask.run();
            }
        }
        notifyLeftTask();
        // Only the last waited child decides. For example, checks true then false leave this root
        // FAILED.
        if (result) {
            getTaskController().getTcb().setTaskStatus(KCTaskStatus.SUCCESS);
        } else {
            getTaskController().getTcb().setTaskStatus(KCTaskStatus.FAILED);
        }
        getTaskController().getTcb().setIsFinished(true);
    }

}
