/*
 * Builds dependency conditions by combining tasks and required statuses with and/or.
 */
package com.task.kertask;

public interface ITaskShip {
	ITaskShip and(ITaskShip taskShip);
	ITaskShip or(ITaskShip taskShip);
	ITaskShip and(ITask targetTask,KCTaskStatus status);
	ITaskShip or(ITask targetTask,KCTaskStatus status);
}
