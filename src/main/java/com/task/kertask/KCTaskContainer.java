/*
 * Process-wide singleton that registers top-level tasks by id in a concurrent map and runs
 * runnables on a cached thread pool. Lookups try the map first, then ask each registered task's
 * controller to search for the id among its nested tasks. The typed accessors cast a found task to
 * the requested class. getTaskAutoCreate falls back to reflective construction from the given
 * arguments when no matching task is found.
 */
package com.task.kertask;

import android.util.Log;

import java.lang.reflect.Constructor;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class KCTaskContainer {

    /**
     * Holds only tasks added through addTaskGlobal; nested tasks are found through getTask on
     * their owners.
     */
    private ConcurrentHashMap<Integer, ITask> taskHashMap = new ConcurrentHashMap<>();
    /**
     * Threads are created on demand and reused when idle, so a submitted runnable does not wait in
     * a queue.
     */
    private ExecutorService pool = Executors.newCachedThreadPool();
    private static KCTaskContainer instance;

    private KCTaskContainer() {

    }

    /**
     * synchronized so that concurrent first calls create a single instance.
     */
    public synchronized static KCTaskContainer getInstance() {
        if (instance == null) {
            instance = new KCTaskContainer();
        }
        return instance;
    }

    void run(Runnable runnable) {
        if (runnable != null) {
            pool.execute(runnable);
        }
    }

    void addTaskGlobal(ITask iTask) {
        // A later task with the same id replaces the earlier one.
        taskHashMap.put(iTask.getTaskController().getTcb().getId(), iTask);
    }

    boolean removeTaskGlobal(int id) {
        boolean result = false;
        if (taskHashMap.remove(id) != null) {
            result = true;
        }
        return result;
    }

    /**
     * Resolves the id, including nested tasks, then removes by that task's id. A task found only
     * through nesting is not a map key, so the result is false.
     */
    boolean searchAndRemove(int id) {
        ITask tmpTask = getTaskGlobal(id);
        boolean result = false;
        if (tmpTask != null) {
            result = removeTaskGlobal(tmpTask);
        } else {
            Log.d(KCTask.TAG, "移除任务失败，任务链容器中无此任务");
        }
        return result;
    }

    boolean removeTaskGlobal(ITask iTask) {
        return removeTaskGlobal(iTask.getTaskController().getTcb().getId());
    }

    public ITask getTaskGlobal(int id) {
        ITask iTask = null;
        // A direct map hit wins. Otherwise the first registered task whose controller finds the id
        // is used, in the map's unspecified order, and null is returned when none does.
        if (!taskHashMap.containsKey(id)) {
            for (Map.Entry<Integer, ITask> entry : taskHashMap.entrySet()) {
                iTask = entry.getValue().getTaskController().getTask(id);
                if (iTask != null) {
                    break;
                }
            }
        } else {
            iTask = taskHashMap.get(id);
        }
        return iTask;
    }

    public <T extends ITask> T getTaskNoCreate(Class<T> clazz, int id) {
        T tmp = null;
        ITask iTask = getTaskGlobal(id);
        if (iTask != null && clazz.isInstance(iTask)) {
            tmp = clazz.cast(iTask);
        }
        return tmp;
    }

    public <T extends ITask> T getTaskAutoCreate(Class<T> clazz, int id, Object... args) {
        T tmp = null;
        ITask iTask = getTaskGlobal(id);
        // Any miss, including a task of another class under this id, builds a new task; the new
        // task is not registered.
        if (iTask != null && clazz.isInstance(iTask)) {
            tmp = clazz.cast(iTask);
        } else {
            Log.d(KCTask.TAG, "转型失败,开始构造新对象!");
            tmp = getTask(clazz, args);
        }
        return tmp;
    }

    public <T extends ITask> T getTask(Class<T> clazz, Object... args) {
        ITask task = null;
        try {
            // On any reflection failure the message is logged and null is returned.
            if (args == null || args.length == 0) {
                task = clazz.newInstance();
            } else {
                // boxed numeric arguments are matched against primitive constructor parameters
                Class<?>[] parameterTypes = new Class[args.length];
                // Example: args (5, "a") look up a public constructor (int, String), so a
                // constructor taking Integer would not match.
                for (int i = 0; i < args.length; i++) {
                    if (args[i] instanceof Integer) {
                        parameterTypes[i] = Integer.TYPE;
                    } else if (args[i] instanceof Float) {
                        parameterTypes[i] = Float.TYPE;
                    } else if (args[i] instanceof Double) {
                        parameterTypes[i] = Double.TYPE;
                    } else if (args[i] instanceof Long) {
                        parameterTypes[i] = Long.TYPE;
                    } else {
                        // Other values use their exact runtime class. A null argument throws and a
                        // subclass will not match a supertype parameter; both cases end in the
                        // catch.
                        parameterTypes[i] = args[i].getClass();
                    }
                }
                Constructor<T> constructor = clazz.getConstructor(parameterTypes);
                task = constructor.newInstance(args);
            }
        } catch (Exception e) {
            Log.d(KCTask.TAG, String.valueOf(e.getMessage()));
        }
        return (T) task;
    }
}
