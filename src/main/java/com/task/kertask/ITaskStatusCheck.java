/*
 * A single check reporting whether a status condition currently holds.
 */
package com.task.kertask;

public interface ITaskStatusCheck {
	boolean checkStatus();
}
