/*
 * Callback for a dependency's status and result; KCTask treats true as stopping further handling.
 */
package com.task.kertask;

public interface IDependencyTaskResultListener {
    boolean onDependencyTaskResult(KCTaskStatus status, KCTaskResult result);
}
