/*
 * Runs an ordered list of child tasks in the calling thread, with an atomic cursor marking the
 * next child to run. Children may be inserted before or after an existing child, at the front, or
 * at the end while a run is in progress. Inserts ahead of the cursor move the cursor so that
 * finished children are not repeated. run pops children until the list is exhausted or the chain
 * is canceled, and skips dependency children whose dependency did not end in SUCCESS.
 */
package com.task.kertask;

import android.util.Log;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

class KCRootTask extends KCTask {

    /**
     * Index of the next child that pop returns. Only the insert methods and pop raise it, and
     * reset sets it back to 0.
     */
    private AtomicInteger integer = new AtomicInteger(0);
    //最外层要保证多线程安全
    //任务加入由于几个方法同时作用于childTask, 所以外层加锁
    //当前任务中只有下标java原子变量直接操作它
    protected List<ITask> linkedList = Collections.synchronizedList(new LinkedList<ITask>());

    boolean insertAfterTask(ITask originTaskPosition, ITask insertTask) {
        boolean result = false;
        // When the origin is missing, nothing is inserted and false is returned; if the origin
        // appears more than once, the first occurrence is used.
        if (linkedList.contains(originTaskPosition)) {
            // Example: origin at 2 and cursor at 4. The new child lands at 3, below the cursor, so
            // the cursor moves to 5 and the new child is treated as already passed. With the
            // origin at 5 instead, the insert at 6 leaves the cursor alone and the child runs
            // later.
            int index = linkedList.indexOf(originTaskPosition) + 1;
            linkedList.add(index, insertTask);
            if (index < integer.get()) {
                integer.incrementAndGet();
            }
            result = true;
        }
        return result;
    }

    boolean insertBeforeTask(ITask originTaskPosition, ITask insertTask) {
        boolean result = false;
        if (linkedList.contains(originTaskPosition)) {
            // Inserting before the cursor moves the cursor forward by one, so a child that has
            // already run is not shifted back under it and run again.
            int index = linkedList.indexOf(originTaskPosition);
            linkedList.add(index, insertTask);
            if (index < integer.get()) {
                integer.incrementAndGet();
            }
            result = true;
        }
        return result;
    }

    boolean addTask2First(ITask iTask) {
        linkedList.add(0, iTask);
        // A new head shifts every child up by one, so a cursor past 0 follows the same next child.
        // At 0, the new head is the next child run.
        if (integer.get() > 0) {
            integer.incrementAndGet();
        }
        return true;
    }

    boolean addTask2Last(ITask iTask) {
        // Appending never moves the cursor, because pop re-reads the size on each call; the child
        // still runs in the current pass.
        linkedList.add(linkedList.size(), iTask);
        return true;
    }

    boolean containTask(ITask iTask) {
        return linkedList.contains(iTask);
    }

    int findIndex(ITask iTask) {
        return linkedList.indexOf(iTask);
    }

    ITask findTask(int index) {
        return linkedList.get(index);
    }

    /**
     * Depth-first search: each child's id is compared first, then any nested KCRootTask is
     * searched before moving on. Returns null when nothing matches.
     */
    ITask findTaskById(int id) {
        ITask tmpTask;
        for (ITask iTask : linkedList) {
            tmpTask = iTask;
            if (tmpTask.getTaskController().getTcb().getId() == id) {
                return tmpTask;
            } else if (tmpTask instanceof KCRootTask) {
                KCRootTask rootTask;
                rootTask = (KCRootTask) tmpTask;
                tmpTask = rootTask.findTaskById(id);
                if (tmpTask != null) {
                    return tmpTask;
                }
            }
        }
        return null;
    }

    /**
     * After this, the next run replays every child from the start.
     */
    public void reset() {
        super.reset();
        integer.set(0);
        for (ITask iTask : linkedList) {
            if (iTask instanceof IResetAble) {
                ((IResetAble) iTask).reset();
            }
        }
    }

    /**
     * Returns null once the cursor reaches the list size, which also covers an empty list.
     */
    ITask pop() {
        ITask iTask = null;
        final int totalCount = linkedList.size();
        if (totalCount > 0 && integer.get() < totalCount) {
            iTask = linkedList.get(integer.get());
            integer.incrementAndGet();
        }
        return iTask;
    }

    boolean isDependencyTask(ITask iTask) {
        return iTask.getTaskController().getTcb().isDependency();
    }

    /**
     * A dependency child may run only if its dependency task, read as a KCShipRootTask, ended with
     * SUCCESS. A missing dependency counts as failed.
     */
    boolean checkDependencyTaskStatus(ITask iTask) {
        boolean result = false;
        ITask iTaskShip = iTask.getTaskController().getTcb().getDependencyTask();
        if (iTaskShip != null) {
            KCShipRootTask kcShipRootTask = KCShipRootTask.asKCShipRootTask(iTaskShip);
            if (kcShipRootTask != null) {
                result = kcShipRootTask.getTaskController().getTcb().getTaskStatus() == KCTaskStatus.SUCCESS;
            }
        }
        return result;
    }

    String getDescription(ITask iTask) {
        return iTask != null ? String.format(Locale.CHINESE, "%s id = %d",
                iTask.getTaskController().getTcb().getDescription(), iTask.getTaskController().getTcb().getId()) : "";
    }

    public void run() {
        ITask iTask;
        while ((iTask = pop()) != null) {
            // Cancellation is checked after popping, so the popped child is skipped and the cursor
            // stays past it.
            if (getTaskController().isTaskChainCanceled()) {
                Log.d(KCTask.TAG, "任务链被取消:" + getDescription(iTask) + ":执行失败");
                break;
            }
            if (isDependencyTask(iTask)) {
                if (checkDependencyTaskStatus(iTask)) {
                    Log.d(KCTask.TAG, "前置任务成功:" + getDescription(iTask) + ":开始执行");
                    iTask.run();
                } else {
                    Log.d(KCTask.TAG, "前置任务失败:" + getDescription(iTask) + ":执行失败");
                }
            } else {
                iTask.run();
            }
        }
        // SUCCESS is reported even when the chain was canceled or dependency children were
        // skipped.
        getTaskController().setCurrentTaskResult(KCTaskStatus.SUCCESS, null);
    }

}
