/*
 * Notified when a task chain ends, with whether any task was canceled.
 */
package com.task.kertask;

public interface ITaskChainListener {
    void onTaskChainComplete(boolean hasCanceledTask);
}
