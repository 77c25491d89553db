/*
 * Controls one task and the chain it belongs to, keeping that task's KCTcb and a link to the
 * KCRootTask that contains it. Roots can nest, since a root may itself sit inside another root.
 * Chain-wide state (running, canceled, the suspend flag, the listener and the waiting task) is
 * read and written on the controller of the outermost root found by getOriginRoot. The doFirst,
 * doLast, doAfter, doBefore and dependsOn methods create or merge roots and insert nodes. start or
 * getRunnableTask then runs that origin root once, and it stays registered in the global
 * KCTaskContainer until it ends or stop cancels it. A task reports through updateStatus, which
 * wakes a thread waiting on the task's notify object.
 */
package com.task.kertask;

import android.content.Intent;
import android.util.Log;

final class KCTaskController implements ITaskController ,IAborted{

    private final ITask currentTask;
    /**
     * Null until the task joins a chain; getOriginRoot follows these links upward to the outermost
     * root.
     */
    private KCRootTask rootTask;

    /**
     * Only the copy on the origin root's controller is used: both accessors redirect there, so all
     * tasks of one chain share a single listener.
     */
    private ITaskChainListener taskChainListener;
    ITaskChainListener getTaskChainListener() {
        return  asTaskController(getOriginRoot().getTaskController()).taskChainListener;
    }
    @Override
    public void setTaskChainListener(ITaskChainListener taskChainListener) {
        asTaskController(getOriginRoot().getTaskController()).taskChainListener = taskChainListener;
    }

    /**
     * Like the listener, this is accessed through the origin root's controller; stop and
     * continueCheckResult wake this task.
     */
    private ITask waitingTask;             //暂存的任务

    private final KCTcb tcb = new KCTcb();

    public KCTaskController(KCTask currentTask) {
        this.currentTask = currentTask;
    }

    @Override
    public KCTcb getTcb() {
        return tcb;
    }

    KCRootTask getRootTask() {
        return rootTask;
    }

    ITask getCurrentTask() {
        return currentTask;
    }
    void setRootTask(KCRootTask rootTask) {
        this.rootTask = rootTask;
    }

    @Override
    public KCTaskStatus currentTaskStatus() {
        return getTcb().getTaskStatus();
    }

    @Override
    public boolean isCurrentTaskAborted() {
        return getTcb().getIsAborted();
    }

    @Override
    public void setCurrentTaskIsAborted(boolean isAbort) {
        // For a ship root the flag goes to the ship root's own setIsAborted rather than into this
        // controller's KCTcb.
        if(getCurrentTask() instanceof KCShipRootTask)
           ((KCShipRootTask)getCurrentTask()).setIsAborted(isAbort);
        else
            getTcb().setIsAborted(isAbort);
    }

    /**
     * 在任务链中按id查找任务
     * @param id    id值
     * @return      返回任务实例
     */
    @Override
    public ITask getTask(int id) {
        ITask origin = getOriginRoot();
        // Only a chain whose origin root is a KCRootTask can be searched; any other origin root
        // gives null.
        if(!(origin instanceof KCRootTask)) return null;
        return ((KCRootTask)origin).findTaskById(id);
    }

    @Override
    public void run() {
        start();
    }

    @Override
    public boolean isTaskChainRunning() {
        return  getOriginRoot().getTaskController().getTcb().isRunning();
    }

    @Override
    public boolean isTaskChainCanceled() {
        return  getOriginRoot().getTaskController().getTcb().isCanceled();
    }
    @Override
    public boolean isCurrentTaskShortAborted() {
        return  isCurrentTaskAborted();
    }
    void setWaitingTask(ITask task) {
        asTaskController(getOriginRoot().getTaskController()).waitingTask = task;
    }

    @Override
    public ITask setTaskResultListener(IDependencyTaskResultListener listener) {
        return getCurrentTask().setTaskResultListener(listener);
    }

    ITask getWaitingTask() {
        return  asTaskController(getOriginRoot().getTaskController()).waitingTask;
    }

    /**
     * 恢复检查
     */
    void continueCheckResult() {
        ITask waitingTask = getWaitingTask();
        // There is nothing to wake when no task is waiting or the chain is no longer running.
        if(waitingTask ==null || !isTaskChainRunning()) return;
        if(waitingTask.getTaskController() instanceof  KCTaskController)
            asTaskController(waitingTask.getTaskController()).notifyStatusChanged();
    }
    @Override
    public boolean getIsSuspendCheckResult() {
        return  getOriginRoot().getTaskController().getTcb().getIsSuspendCheckResult();
    }
    void setIsSuspendCheckResult(boolean isSuspendCheckResult) {
        getOriginRoot().getTaskController().getTcb().setIsSuspendCheckResult(isSuspendCheckResult);
    }

    /**
     * 挂起结果检查
     */
    @Override
    public boolean suspendCheckResult() {
        // The flag sits on the origin root's KCTcb, so suspending from any task suspends result
        // checking for the whole chain.
        setIsSuspendCheckResult(true);
        return true;
    }
    /**
     * 恢复检查
     */
    @Override
    public boolean resumeCheckResult() {
        // The flag is cleared before the waiting task is woken, so the task sees false when it
        // reads the flag after waking.
        setIsSuspendCheckResult(false);
        continueCheckResult();
        return true;
    }

    /**
     * Creates a root only when this task has none. Example: A has no root and B is alone, so
     * A.ensureTask(B) makes R, links B to R and puts A first: R=[A]. If B already had an origin
     * root R2, then R2 is linked under R instead. The lock is taken only on this controller.
     */
    private synchronized boolean ensureTask(ITask task) {
        KCTaskController taskController = asTaskController(task);
        if (getRootTask() == null) {
            rootTask = new KCRootTask();
            if(taskController.getRootTask() !=null){
                asTaskController(taskController.getOriginRoot().getTaskController()).setRootTask(rootTask);
            }
            else {
                taskController.setRootTask(rootTask);
            }

            rootTask.addTask2First(getCurrentTask());
        }
        return true;
    }
    /**
     * Gives a task with no root its own KCRootTask that holds only that task; a task that already
     * has a root is left as it is.
     */
    private synchronized boolean ensureDependencyTask(ITask task) {
        KCTaskController taskController = asTaskController(task);
        if (taskController.getRootTask() == null) {
            KCRootTask subRootTask = new KCRootTask();
            taskController.setRootTask(subRootTask);
            subRootTask.addTask2First(task);
        }
        return true;
    }
    /**
     * Throws ClassCastException for any other ITaskController implementation. Because this
     * controller's getTaskController returns itself, passing a controller yields that same
     * controller.
     */
    static KCTaskController asTaskController(ITask taskController) {
        return (KCTaskController) taskController.getTaskController();
    }
    /**
     * Resets this task's own status to READY, not the added task's status, and places the added
     * node under this controller's root.
     */
    private void updateTaskRelation(final ITask task) {
        getTcb().setTaskStatus(KCTaskStatus.READY);
        asTaskController(task).setRootTask(getRootTask());
    }
    /**
     * Records both sides of the dependency: this task is marked as the dependent and keeps a
     * reference to the node, and the node is marked as depended-on.
     */
    private void updateTaskRelation(final ITask task, KCTaskStatus dependencyStatus) {
        getTcb().setTaskStatus(KCTaskStatus.READY);                     //设置任务链的状态
        getTcb().setDependency(true);                                   //设置为依赖任务
        task.getTaskController().getTcb().setIsDependencyED(true);      //设置被依赖任务
        getTcb().setDependencyTask(task);                               //设置依赖任务
        asTaskController(task).setRootTask(getRootTask());
    }


    /**
     * Example: for chain [A] with root R, if B sits under its own root R2, then R2 is returned and
     * inserted, so B's whole sub-chain moves as one node. If B has no root, or its root is already
     * R, B itself is returned.
     */
    private ITask checkSubRoot(ITask task) {
        ITask ptask = asTaskController(task).getRootTask();
        if(ptask ==null || ptask == getRootTask()) return task;
        return ptask;
    }

    /**
     * Returns the node actually inserted, which is the task's own root whenever the task brought a
     * separate chain with it.
     */
    @Override
    public ITask doFirst(ITask task) {
        ensureTask(task);
        ITask ptask = checkSubRoot(task);
        getRootTask().addTask2First(ptask);
        updateTaskRelation(ptask);
        return ptask;
    }

    @Override
    public ITask doLast(ITask task) {
        ensureTask(task);
        ITask ptask = checkSubRoot(task);
        getRootTask().addTask2Last(ptask);
        updateTaskRelation(ptask);
        return ptask;
    }

    /**
     * 顺序执行任务，插入到当前任务之后
     */
    @Override
    public ITask doAfter(ITask task) {
        // Example: in A.doAfter(B) with A and B alone, the chain becomes R=[A,B] and B is
        // returned.
        ensureTask(task);
        ITask ptask = checkSubRoot(task);
        getRootTask().insertAfterTask(getCurrentTask(),ptask);
        updateTaskRelation(ptask);
        return ptask;
    }

    /**
     * 顺序执行任务，插入到当前任务之前
     */
    @Override
    public ITask doBefore(ITask task) {
        // The node goes directly before this task, in the current root's order.
        ensureTask(task);
        ITask ptask = checkSubRoot(task);
        getRootTask().insertBeforeTask(getCurrentTask(),ptask);
        updateTaskRelation(ptask);
        return ptask;
    }

    /**
     * 依赖任务执行，依赖任务插入到主任务之前
     */
    @Override
    public ITask dependsOn(final ITaskShip taskShip) {
         // The ship's KCShipRootTask is placed before this task, so the whole expression runs
         // first. When this task had no root, ensureTask puts the ship root under the new root.
         // Otherwise ensureDependencyTask first gives the ship root a root of its own, and
         // updateTaskRelation then relinks it to this root.
         KCTaskShip kcTaskShip = (KCTaskShip)taskShip;
        ensureTask(kcTaskShip.getRootTask());
        ensureDependencyTask(kcTaskShip.getRootTask());
        getRootTask().insertBeforeTask(getCurrentTask(), kcTaskShip.getRootTask());
        updateTaskRelation(kcTaskShip.getRootTask(), null);
        return kcTaskShip.getRootTask();
    }

    /**
     * Results are created before dependsOn links the ship, and only for leaves that have none yet,
     * so a result already set by the three-argument overload keeps its request code.
     */
    @Override
    public ITask dependsOnForResult(final ITaskShip taskShip) {
        getTcb().setIsForResult(true);
        initDependsTasksResult(taskShip);
        return dependsOn(taskShip);
    }

    @Override
    public ITask dependsOnForResult(ITaskShip taskShip, int requestCode, final Intent data) {
       // The request code and Intent are applied first; the one-argument overload then fills only
       // leaves that still have no result.
       initDependsTasksResult(taskShip,requestCode,data);
       return dependsOnForResult(taskShip);
    }
    /**
     * Walks the ship's operands: a nested ship root recurses into its own ship, and each other
     * task gets a fresh result with a null Intent, this request code and its own id.
     */
    private void initDependsTasksResult(ITaskShip taskShip, int requestCode, final Intent data) {
        KCTaskShip kcTaskShip = (KCTaskShip)taskShip;
        KCShipRootTask rootTask = kcTaskShip.getRootTask();
        if(rootTask != null && rootTask.linkedList.size() >0){
            for (ITask task : rootTask.linkedList) {
                if(task instanceof  KCShipRootTask){
                    KCShipRootTask shipRoot = (KCShipRootTask)task;
                    KCTaskController controller = asTaskController(rootTask.getTaskController());
                    controller.initDependsTasksResult(shipRoot.getTaskShip(),requestCode,data);
                }
                else{
                    task.getTaskController().getTcb().setResult(new KCTaskResult(null, requestCode,task.getTaskController().getTcb().getId()));
                    task.getTaskController().getTcb().setRequestIntent(data);
                    task.getTaskController().getTcb().setRequestCode(requestCode);
                }
            }
        }
    }
    /**
     * Also sets this task as the ship root's notify target.
     */
    private void initDependsTasksResult(ITaskShip taskShip) {
        KCTaskShip kcTaskShip = (KCTaskShip)taskShip;
        KCShipRootTask rootTask = kcTaskShip.getRootTask();
        rootTask.setNotifyTarget(getCurrentTask());
        if(rootTask != null && rootTask.linkedList.size() >0){
            for (ITask task : rootTask.linkedList) {
                // Operands that already carry a result are skipped; a new leaf result uses request
                // code -1, which matches the default request code in KCTcb.
                if(task.getTaskController().getTcb().getResult() ==null) {
                    if(task instanceof KCShipRootTask){
                        KCShipRootTask shipRoot = (KCShipRootTask)task;
                        KCTaskController controller = asTaskController(rootTask.getTaskController());
                        controller.initDependsTasksResult(shipRoot.getTaskShip());
                    }
                    else {
                        task.getTaskController().getTcb().setResult(new KCTaskResult(null, -1,task.getTaskController().getTcb().getId()));
                    }
                }
            }
        }
    }
    /**
     * The Intent is stored only when a result object was created earlier by a for-result
     * dependency; the status is updated in either case.
     */
    @Override
    public void setCurrentTaskResult(KCTaskStatus status, Intent data) {
        if(getTcb().getResult() !=null) {
            getTcb().getResult().setResult(data);
        }
        updateStatus(status);
    }
    @Override
    public final ITaskController getTaskController() {
        return this;
    }
    /**
     * Sets finished together with the status, because KCTaskShip counts a task as met only when
     * both hold.
     */
    void updateStatus(KCTaskStatus status) {
        getTcb().setTaskStatus(status);
        getTcb().setIsFinished(true);
        notifyStatusChanged();
    }
    void notifyStatusChanged() {
        // The monitor of the notify object must be held to call notify, and notify wakes one
        // thread waiting on it.
        if(getTcb().getNotify() !=null) {
            synchronized (getTcb().getNotify()) {
                getTcb().getNotify().notify();
            }
        }
    }
    /**
     * Example: task T sits in R1, R1 sits in R2, and R2 has no root, so the walk goes T→R1→R2 and
     * returns R2. A task with no root returns itself.
     */
    ITask getOriginRoot() {
        ITask ptask = getRootTask();
        if(ptask != null) {
            while (asTaskController(ptask.getTaskController()).getRootTask() != null){
                ptask = asTaskController(ptask.getTaskController()).getRootTask();
            }
        }
        else
            ptask = getCurrentTask();
        return ptask;
    }
    /**
     * A single container shared by all controllers; it tracks running chains and executes them.
     */
    private static final KCTaskContainer kcTaskContainer = KCTaskContainer.getInstance();
    private void taskChainStart(ITask task) {
        Log.d("KCTask","任务链开始");
        kcTaskContainer.addTaskGlobal(task);
    }
    /**
     * Clears running on the chain's root so the chain can be started again.
     */
    private void taskChainEnd(ITask task) {
        task.getTaskController().getTcb().setIsRunning(false);
        kcTaskContainer.removeTaskGlobal(task);
        Log.d("KCTask","任务链结束");
    }
    /**
     * Only this overload calls the listener; stop uses it with true, and a normal finish uses it
     * with false.
     */
    private void taskChainEnd(ITask task,boolean isCanceled) {
        taskChainEnd(task);
        if(getTaskChainListener()!=null)
            getTaskChainListener().onTaskChainComplete(isCanceled);
    }
    /**
     * Returns null when the chain is already running; otherwise the caller is expected to execute
     * the returned runnable itself.
     */
    @Override
    public Runnable getRunnableTask() {
        final ITask task = getOriginRoot();
        Runnable runnable = null;

        // Running is set on the calling thread before the runnable exists, so a second call made
        // before execution also returns null.
        if(!task.getTaskController().getTcb().isRunning()) {
            task.getTaskController().getTcb().setIsRunning(true);
            task.getTaskController().getTcb().setIsCanceled(false);
            if(task instanceof  IResetAble) {
                ((IResetAble)task).reset();
            }
            runnable = new Runnable() {
                public void run() {
                    taskChainStart(task);
                    task.run();
                    // A canceled chain was already ended by stop, which told the listener, so this
                    // ends it again without a second callback.
                    if(task.getTaskController().getTcb().isCanceled())
                        taskChainEnd(task);
                    else
                        taskChainEnd(task,false);
                }
            };
        }
        else {
            Log.d("KCTask","任务已经运行!!!!!");
        }
        return runnable;
    }
    /**
     * Resets the origin root when it supports IResetAble, then hands the run to the shared
     * container.
     */
    @Override
    public void start() {
        final ITask task = getOriginRoot();
        if(!task.getTaskController().getTcb().isRunning()) {
            task.getTaskController().getTcb().setIsRunning(true);
            task.getTaskController().getTcb().setIsCanceled(false);
            if(task instanceof  IResetAble) {
                ((IResetAble)task).reset();
            }
            kcTaskContainer.run(new Runnable() {
                public void run() {
                    taskChainStart(task);
                    task.run();
                    if(task.getTaskController().getTcb().isCanceled())
                        taskChainEnd(task);
                    else
                        taskChainEnd(task,false);
                }
            });
        }
        else {
            Log.d("KCTask","任务已经运行!!!!!");
        }
    }
    @Override
    public void stop() {
        // Does nothing unless the chain is running, which also keeps the listener from being
        // called twice.
        if(getOriginRoot().getTaskController().getTcb().isRunning()) {
            Log.d("KCTask","任务链被取消!!!!!");
            getTcb().setIsCanceled(true);
            getOriginRoot().getTaskController().getTcb().setIsCanceled(true);
            ITask task = getWaitingTask();
            // A waiting task is released from suspension and woken so its thread can see the
            // cancellation.
            if(task !=null) {
                setIsSuspendCheckResult(false);
                asTaskController(getWaitingTask().getTaskController()).notifyStatusChanged();
            }
            taskChainEnd(getOriginRoot(),true);
        }
    }
}
