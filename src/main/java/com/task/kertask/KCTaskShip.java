/*
 * Builds a boolean expression over tasks that another task can depend on. Operands are stored in
 * order in one KCShipRootTask, and each is tagged with an AND or OR relation and the status it
 * must reach. buildExpression evaluates the list strictly left to right without precedence,
 * keeping one running result. Tasks it no longer needs are marked aborted and finished. A nested
 * ship joins as a single node that must reach SUCCESS.
 */
package com.task.kertask;

/**
 * And==> 与节点
 * Or ==> 或节点
 *
 */
class KCTaskShip implements ITaskShip {

    /**
     * Holds the operands in order; dependsOn inserts this node into the dependent task's chain.
     */
    private final KCShipRootTask rootTask;

    static KCTaskShip asKCTaskShip(ITaskShip taskShip) {
        return  (KCTaskShip) taskShip;
    }

    /**
     * The first operand is tagged AND so that it seeds the result in buildExpression. It is added
     * as itself, while and() and or() add an operand's origin root.
     */
    KCTaskShip(ITask task,KCTaskStatus status) {
        rootTask = new KCShipRootTask();
        task.getTaskController().getTcb().setRelation(KCTaskRelation.AND);
        task.getTaskController().getTcb().setNeedStatus(status);
        rootTask.getTaskController().getTcb().setTaskStatus(KCTaskStatus.READY);
        rootTask.setTaskShip(this);
        rootTask.addTask2Last(task);
        updateTaskState(task);
    }

    @Override
    public ITaskShip or(ITask task, KCTaskStatus status) {
        task.getTaskController().getTcb().setRelation(KCTaskRelation.OR);
        task.getTaskController().getTcb().setNeedStatus(status);
        KCTaskController controller = KCTaskController.asTaskController(task);
        // Adding the origin root brings a task that is already chained into the list as one node
        // with its whole chain.
        ITask ptask = controller.getOriginRoot();
        rootTask.addTask2Last(ptask);
        updateTaskState(ptask);
        return this;
    }
    @Override
    public ITaskShip and(ITask task, KCTaskStatus status) {
        task.getTaskController().getTcb().setRelation(KCTaskRelation.AND);
        task.getTaskController().getTcb().setNeedStatus(status);
        KCTaskController controller = KCTaskController.asTaskController(task);

        ITask ptask = controller.getOriginRoot();
        rootTask.addTask2Last(ptask);
        updateTaskState(ptask);
        return this;
    }
    @Override
    public ITaskShip or(ITaskShip shipTask) {
        KCTaskShip kcTaskShip = asKCTaskShip(shipTask);
        // A nested ship counts as met only when its root node finishes with SUCCESS.
        or(kcTaskShip.getRootTask(), KCTaskStatus.SUCCESS);
        return this;
    }
    @Override
    public ITaskShip and(ITaskShip shipTask) {
        KCTaskShip kcTaskShip = asKCTaskShip(shipTask);
        and(kcTaskShip.getRootTask(), KCTaskStatus.SUCCESS);

        return this;
    }
    /**
     * Acts only when the task is past the first position and the task before it has finished. The
     * task's own relation then decides whether the following run of AND or OR tasks is aborted. It
     * returns false for null, for an index of 0 or less, or when the predecessor is still running.
     */
    private boolean setTaskAborted(ITask currentITask) {
        if(currentITask ==null) return  false;

        int index = rootTask.findIndex(currentITask);

        if(index <= 0) return false;
        if(rootTask.findTask(index-1).getTaskController().getTcb().isFinished()){
            switch (rootTask.linkedList.get(index).getTaskController().getTcb().getRelation()) {
                case AND:
                    setAndTaskAborted(index);
                    break;
                case OR:
                    setOrTaskAborted(index);
                    break;
                default:
                    break;
            }
            return true;
        }
        return  false;
    }
    /**
     * Walks from i up to the first task not marked AND, aborting and finishing each AND task.
     * Example: [AND, AND, OR, AND] from 1 marks 1 only.
     */
    private boolean setAndTaskAborted(int i) {
        int l = i;
        while (l < rootTask.linkedList.size()){
            do {
                if(rootTask.linkedList.get(l).getTaskController().getTcb().getRelation() != KCTaskRelation.AND) {
                    return true;
                }
                if(rootTask.linkedList.get(l).getTaskController() instanceof IAborted) {
                    ((IAborted)rootTask.linkedList.get(l).getTaskController()).setCurrentTaskIsAborted(true);
                    rootTask.linkedList.get(l).getTaskController().getTcb().setIsFinished(true);
                }
            }while (false);
            l++;
        }
        return true;
    }
    /**
     * Like the AND case, marks tasks from i up to the first one not marked OR.
     */
    private boolean setOrTaskAborted(int i) {
        int l = i;
        while (l < rootTask.linkedList.size()){
            do {
                if(rootTask.linkedList.get(l).getTaskController().getTcb().getRelation() != KCTaskRelation.OR) {
                    return true;
                }
                if(rootTask.linkedList.get(l).getTaskController() instanceof IAborted) {
                    ((IAborted)rootTask.linkedList.get(l).getTaskController()).setCurrentTaskIsAborted(true);
                    rootTask.linkedList.get(l).getTaskController().getTcb().setIsFinished(true);
                }
            }while (false);
            l++;
        }
        return true;
    }

    /**
     * 任务已完成且状态与需要的状态一致时返回true
     */
    boolean getTaskStatus(ITask task) {
       // Example: with a needed status of SUCCESS, a task whose status is SUCCESS but is not yet
       // finished gives false.
       return task.getTaskController().getTcb().getTaskStatus() == task.getTaskController().getTcb().getNeedStatus()
                   && task.getTaskController().getTcb().isFinished();
    }

    /**
     * Example with match values A(AND)=true, B(AND)=false, C(OR)=true: A seeds true, B makes it
     * false, and C is read because the result is false, giving true. An empty list gives false,
     * and UNKNOWN operands match no case, so they leave the result as it is.
     */
    boolean buildExpression() {
        boolean result=false;
        boolean init=false;
        for (ITask currentITask : rootTask.linkedList) {
            switch (currentITask.getTaskController().getTcb().getRelation()) {
                case AND:
                    if(!init) {
                        result = getTaskStatus( currentITask);
                        init=true;
                    }
                    else
                        if (result){
                            if(result) {
                                result = getTaskStatus(currentITask);
                            }
                        }
                        else {
                            // Once an AND chain is false, the remaining AND tasks before the
                            // next OR are short-circuited.
                            setTaskAborted(currentITask);
                            result = false;
                        }
                    continue;
                case OR:
                    if(result) {
                        // A true result makes this OR and any directly following OR tasks
                        // redundant: they are aborted and evaluation continues.
                        setTaskAborted(currentITask);
                        continue;
                    }
                    result=getTaskStatus(currentITask);
                    continue;

            }
        }
        return  result;
    }

    KCShipRootTask getRootTask() {
        return  rootTask;
    }


    /**
     * Resets the operand to READY, marks it as depended-on and links it under this ship's root, so
     * getOriginRoot from the operand reaches the ship.
     */
    private void updateTaskState(ITask task) {
        task.getTaskController().getTcb().setTaskStatus(KCTaskStatus.READY);
        task.getTaskController().getTcb().setIsDependencyED(true);
        KCTaskController.asTaskController(task).setRootTask(getRootTask());
    }

    /**
     * Evaluates the whole list again on every call, so abort marks are reapplied each time.
     */
    boolean checkState() {
        return buildExpression();
    }
}
