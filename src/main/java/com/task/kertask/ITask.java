/*
 * A runnable unit that can be started, stopped, made dependent on task relations, and placed
 * first, last, before or after other tasks. KCTask forwards all of these calls to its controller.
 */
package com.task.kertask;

import android.content.Intent;

public interface ITask extends Runnable {
    Runnable getRunnableTask();

    ITask setTaskResultListener(IDependencyTaskResultListener taskResultListener);

    void start();

    void stop();

    ITask dependsOn(ITaskShip taskShip);

    ITask dependsOnForResult(ITaskShip taskShip);

    ITask dependsOnForResult(ITaskShip taskShip, int requestCode, Intent intent);

    ITask doFirst(ITask dependencyTask);

    ITask doLast(ITask dependencyTask);

    ITask doAfter(ITask dependencyTask);

    ITask doBefore(ITask dependencyTask);

    ITaskController getTaskController();
}
