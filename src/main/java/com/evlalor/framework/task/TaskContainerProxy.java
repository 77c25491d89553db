/*
 * Wraps the shared task container and records tasks obtained through it, so that one later call to
 * finish() can clean them up. While autoFailed is on, each task fetched or created here is kept in
 * iTaskHashMap under its id. While autoStop is on, tasks passed to addAutoStopTask go into
 * autoStopMap. finish() first marks every tracked task that is not yet finished as FAILED, then
 * stops every auto-stop task. Both flags are checked when a task is added and again in finish(),
 * so clearing a flag before finish() skips that step.
 */
package com.evlalor.framework.task;

import com.task.kertask.ITask;
import com.task.kertask.KCTaskContainer;
import com.task.kertask.KCTaskStatus;

import java.util.HashMap;
import java.util.Map;

public class TaskContainerProxy {
    /**
     * Static, so every proxy instance reads and writes the same container.
     */
    private static KCTaskContainer taskContainer = KCTaskContainer.getInstance();
    private boolean autoFailed=true;
    private boolean autoStop=true;
    /**
     * Keyed by task id, so adding a second task with the same id replaces the first.
     */
    private HashMap<Integer,ITask> iTaskHashMap=new HashMap<>();
    private HashMap<Integer,ITask> autoStopMap=new HashMap<>();

    public boolean isAutoFailed() {
        return autoFailed;
    }

    public void setAutoFailed(boolean autoFailed) {
        this.autoFailed = autoFailed;
    }

    public boolean isAutoStop() {
        return autoStop;
    }

    public void setAutoStop(boolean autoStop) {
        this.autoStop = autoStop;
    }

    public TaskContainerProxy() {
    }

    public void addAutoStopTask(ITask iTask){
        if(iTask!=null&&autoStop) {
            // The task's own controller id is the key, so the task controller must already be set
            // up when it is added.
            autoStopMap.put(iTask.getTaskController().getTcb().getId(), iTask);
        }
    }

    private void autoFailed(){
        if(autoFailed) {
            for (Map.Entry<Integer, ITask> entry : iTaskHashMap.entrySet()) {
                // Finished tasks are skipped, so a result that is already set is never
                // overwritten.
                if(!entry.getValue().getTaskController().getTcb().isFinished()) {
                    entry.getValue().getTaskController().setCurrentTaskResult(KCTaskStatus.FAILED, null);
                }
            }

        }

    }
    private void autoStop(){
        if(autoStop) {
            for (Map.Entry<Integer, ITask> entry : autoStopMap.entrySet()) {
                entry.getValue().getTaskController().stop();
            }

        }
    }

    /**
     * When autoCreate is false, objects is never read.
     */
    private <T extends ITask> T instanceTask(Class<T>clazz, int taskId,boolean autoCreate,Object...objects){
        T iTask ;
        if(autoCreate) {
            iTask= taskContainer.getTaskAutoCreate(clazz, taskId, objects);
        }else{
            iTask= taskContainer.getTaskNoCreate(clazz, taskId);
        }

        return iTask;
    }
    public ITask getTask(int taskId){
        ITask iTask= taskContainer.getTaskGlobal(taskId);
        if(iTask!=null&&autoFailed) {
            iTaskHashMap.put(taskId, iTask);
        }
        return iTask;
    }

    public <T extends ITask> T createTask(Class<T>clazz, Object... constructArgs){
        T iTask= taskContainer.getTask(clazz,constructArgs);
        if(iTask!=null&&autoFailed) {
            iTaskHashMap.put(iTask.getTaskController().getTcb().getId(), iTask);
        }
        return iTask;
    }

    public <T extends ITask> T getTaskAndAutoCreate(Class<T>clazz, int taskId,Object...objects){
        T iTask= instanceTask(clazz, taskId,true , objects);
        if(iTask!=null&&autoFailed) {
            iTaskHashMap.put(taskId, iTask);
        }
        return iTask;
    }

    public <T extends ITask> T getTaskNoCreate(Class<T>clazz, int taskId){

        // The argument array is passed only to fill the varargs slot, and instanceTask does not
        // read it on this branch.
        T iTask= instanceTask(clazz, taskId,false,new Object());

        if(iTask!=null&&autoFailed) {
            iTaskHashMap.put(taskId, iTask);
        }

        return iTask;
    }

    public <T extends ITask> T getTask(Class<T>clazz, int taskId,boolean failedOnFinish, boolean autoCreate,Object...objects){
        T iTask= instanceTask(clazz, taskId,autoCreate , objects);
        // The caller can opt out per task; a task is tracked only if both failedOnFinish and
        // autoFailed are true.
        if(iTask!=null&&failedOnFinish&&autoFailed) {
            iTaskHashMap.put(taskId, iTask);
        }

        return iTask;
    }

    public void finish(){

        // Failing runs before stopping, so tasks that are in both maps get their FAILED result
        // before stop() is called.
        autoFailed();
        autoStop();
    }
}
