/*
 * Reads and sets the aborted flag that a task controller carries.
 */
package com.task.kertask;

interface IAborted {
	boolean isCurrentTaskAborted();
	void setCurrentTaskIsAborted(boolean aborted);
}
