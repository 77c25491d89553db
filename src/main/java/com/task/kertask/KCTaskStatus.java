/*
 * Task outcome, compared against each task's required status.
 */
package com.task.kertask;

/**
 * @see KCTask
 */
public enum KCTaskStatus {
    READY,
    SUCCESS,
    FAILED
}
