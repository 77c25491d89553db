/*
 * Abstract base for user tasks: subclasses supply run, and every start, stop, dependency and
 * placement call is forwarded to a KCTaskController built for this task. Construction assigns the
 * id and an optional description. Dependency results arrive through the three-argument
 * onDependencyTaskResult, which asks the external listener first and otherwise falls back to the
 * overridable handler. reset clears the aborted, cancel, result, waiting and notify state so the
 * task can run again.
 */
package com.task.kertask;

import android.content.Intent;

public abstract class KCTask implements ITask, IResetAble, IDependencyTaskResultListener {
    public KCTask() {
        // Field initializers run before this body, so taskController already exists. The task's
        // hashCode becomes the id that KCTaskContainer and findTaskById look up.
        taskController.getTcb().setId(this.hashCode());
    }

    public KCTask(String description) {
        this();
        taskController.getTcb().setDescription(description);
    }

    public static final String TAG = "KCTask";
    /**
     * Each task gets exactly one controller, created with this task and never replaced.
     */
    protected final ITaskController taskController = new KCTaskController(this);
    private IDependencyTaskResultListener taskResultListener;

    @Override
    public ITask setTaskResultListener(IDependencyTaskResultListener taskResultListener) {
        this.taskResultListener = taskResultListener;
        return this;
    }

    public Runnable getRunnableTask() {
        return taskController.getRunnableTask();
    }

    @Override
    public final void start() {
        taskController.start();
    }

    @Override
    public void stop() {
        taskController.stop();
    }

    @Override
    public final ITask dependsOn(ITaskShip taskShip) {
        return taskController.dependsOn(taskShip);
    }

    @Override
    public ITask dependsOnForResult(ITaskShip taskShip) {
        return taskController.dependsOnForResult(taskShip);
    }

    @Override
    public ITask dependsOnForResult(ITaskShip taskShip, int flag, Intent intent) {
        return taskController.dependsOnForResult(taskShip, flag, intent);
    }

    /**
     * Called by KCShipRootTask. If the listener returns true, the task's own handler is skipped
     * and true is returned; otherwise the handler's answer is returned.
     */
    boolean onDependencyTaskResult(KCTaskStatus status, KCTaskResult result, Object intent) {
        boolean interrupt = false;
        if (taskResultListener != null) {
            interrupt = taskResultListener.onDependencyTaskResult(status, result);
        }
        return interrupt ? true : onDependencyTaskResult(status, result);
    }

    @Override
    public boolean onDependencyTaskResult(KCTaskStatus status, KCTaskResult result) {
        return false;
    }

    @Override
    public final ITask doFirst(ITask dependencyTask) {
        return taskController.doFirst(dependencyTask);
    }

    @Override
    public final ITask doLast(ITask dependencyTask) {
        return taskController.doLast(dependencyTask);
    }

    @Override
    public final ITask doAfter(ITask dependencyTask) {
        return taskController.doAfter(dependencyTask);
    }

    @Override
    public final ITask doBefore(ITask dependencyTask) {
        return taskController.doBefore(dependencyTask);
    }

    /**
     * Starting point for and/or relation building; a null task yields null.
     */
    public final static ITaskShip obtainTaskShip(ITask iTask, KCTaskStatus status) {
        return iTask != null ? new KCTaskShip(iTask, status) : null;
    }

    @Override
    public final ITaskController getTaskController() {
        return taskController;
    }

    @Override
    public void reset() {
        if (taskController instanceof IAborted) {
            IAborted aborted = (IAborted) taskController;
            aborted.setCurrentTaskIsAborted(false);
        }
        // The result's flags and payload are cleared so that a rerun does not report the previous
        // outcome.
        if (taskController.getTcb().getResult() != null) {
            taskController.getTcb().getResult().setIsShortAborted(false);
            taskController.getTcb().getResult().setIsCanceled(false);
            taskController.getTcb().getResult().setResult(null);
        }
        if (taskController instanceof KCTaskController) {
            KCTaskController.asTaskController(taskController).setWaitingTask(null);
        }
        taskController.getTcb().setIsCanceled(false);
        taskController.getTcb().setNotify(null);
        taskController.getTcb().setIsFinished(false);
        taskController.getTcb().setTaskStatus(KCTaskStatus.READY);
    }

    @Override
    public abstract void run();
}
