/*
 * Runs KCTask dependency chains under Robolectric. In each test a main task depends for its result
 * on a first task, linked through obtainTaskShip with SUCCESS. Main receives the first task's
 * status and result intent in onDependencyTaskResult. The chain listener's onTaskChainComplete
 * counts down a latch that the test waits on. Tasks run off the test thread, so the shared lists
 * are copy-on-write.
 */
package com.task.kertask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The dependency chain that LoginTask and FastApplyActivity rest on. */
@RunWith(RobolectricTestRunner.class)
public class TaskChainTest {

    private final List<String> ran = new CopyOnWriteArrayList<>();

    /** A task that finishes with the given status, handing on an intent naming it. */
    private KCTask finishing(final String name, final KCTaskStatus status) {
        return new KCTask(name) {
            @Override
            public void run() {
                ran.add(name);
                // The result intent's action is the task's name, so got records entries such as
                // SUCCESS:login.
                getTaskController().setCurrentTaskResult(status, new Intent(name));
            }
        };
    }

    private KCTask dependent(final KCTask first, final CountDownLatch done, final List<String> got) {
        KCTask main = new KCTask("main") {
            @Override
            public void run() {
                ran.add("main");
            }

            @Override
            public boolean onDependencyTaskResult(KCTaskStatus status, KCTaskResult result) {
                // A missing result is recorded with an empty action after the colon.
                got.add(status + ":" + (result.getResult() == null ? "" : result.getResult().getAction()));
                return false;
            }
        };
        // Main depends on the first task with SUCCESS. When the first task fails, main never runs,
        // but the chain still completes and main still receives the FAILED result.
        main.dependsOnForResult(KCTask.obtainTaskShip(first, KCTaskStatus.SUCCESS));
        main.getTaskController().setTaskChainListener(new ITaskChainListener() {
            @Override
            public void onTaskChainComplete(boolean hasCanceledTask) {
                done.countDown();
            }
        });
        return main;
    }

    @Test
    public void dependentRunsAfterItsDependencyAndReceivesItsResult() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        List<String> got = new CopyOnWriteArrayList<>();
        // Only the dependent is started, and the order [login, main] shows that its dependency
        // runs first.
        dependent(finishing("login", KCTaskStatus.SUCCESS), done, got).start();

        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals("[login, main]", ran.toString());
        assertEquals("[SUCCESS:login]", got.toString());
    }

    @Test
    public void failedDependencyStopsTheChain() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        List<String> got = new CopyOnWriteArrayList<>();
        dependent(finishing("login", KCTaskStatus.FAILED), done, got).start();

        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals("[login]", ran.toString());
        assertEquals("[FAILED:login]", got.toString());
    }

    @Test
    public void cancelledChainNeverRunsTheDependent() throws Exception {
        final CountDownLatch started = new CountDownLatch(1);
        // This task never sets a result, so main stays waiting until the chain is stopped.
        KCTask waiting = new KCTask("login") {
            @Override
            public void run() {
                ran.add("login");
                started.countDown();
            }
        };
        CountDownLatch done = new CountDownLatch(1);
        List<String> got = new CopyOnWriteArrayList<>();
        KCTask main = dependent(waiting, done, got);
        main.start();
        assertTrue(started.await(5, TimeUnit.SECONDS));
        // Stopping main ends the chain, and the completion listener still fires.
        main.stop();

        assertTrue(done.await(5, TimeUnit.SECONDS));
        // The 200 ms pause gives a late run of main time to show up before the assertion.
        Thread.sleep(200);
        assertFalse(ran.contains("main"));
    }
}
