/*
 * Runs BaseProcessable tasks on the TaskBuilder singleton and uses latches to wait for its worker
 * thread. The first test checks that process runs off the main thread, and that a result posted to
 * the main looper arrives once that looper is idled. The second blocks a running task, cancels it
 * and then releases it. It checks that onComplete listeners still fire while onResult never
 * receives the value.
 */
package lanronia.execute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import lanronia.execute.process.BaseProcessable;
import lanronia.execute.process.ProcessParam;
import lanronia.execute.process.Processable;
import lanronia.execute.process.Processable$ProcessableListener;

/** The shared executer runs a task on its own thread; a cancelled task delivers no result. */
@RunWith(RobolectricTestRunner.class)
public class TaskBuilderTest {
    @Test
    public void runsOffTheMainThreadAndTheResultReachesTheMainLooper() throws Exception {
        final AtomicReference<Thread> worker = new AtomicReference<>();
        final AtomicReference<Thread> deliveredOn = new AtomicReference<>();
        final AtomicReference<String> delivered = new AtomicReference<>();
        // Counted down right after posting, so the test can wait for onResult without running the
        // main looper.
        final CountDownLatch posted = new CountDownLatch(1);
        final Handler main = new Handler(Looper.getMainLooper());
        TaskBuilder.getInstance().execute(new BaseProcessable<String>() {
            @Override
            protected String process(ProcessParam param) {
                worker.set(Thread.currentThread());
                // The param built with ("size", 42) makes this "size 42".
                return "size " + param.get("size");
            }

            @Override
            protected void onResult(ProcessParam param, final String result) {
                // as the app's tasks do: the result goes to the UI through the main looper
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        deliveredOn.set(Thread.currentThread());
                        delivered.set(result);
                    }
                });
                posted.countDown();
            }
        }.withParam(new ProcessParam("size", 42)));

        assertTrue(posted.await(5, TimeUnit.SECONDS));
        assertNotSame(Looper.getMainLooper().getThread(), worker.get());
        // Robolectric's main looper runs posted work only when idled; this runs the posted
        // runnable on the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("size 42", delivered.get());
        assertSame(Looper.getMainLooper().getThread(), deliveredOn.get());
    }

    @Test
    public void aTaskCancelledWhileRunningDeliversNoResult() throws Exception {
        final CountDownLatch started = new CountDownLatch(1);
        final CountDownLatch release = new CountDownLatch(1);
        final CountDownLatch finished = new CountDownLatch(1);
        final AtomicReference<Object> result = new AtomicReference<>();
        // Atomic holders, because the anonymous task and listener can only capture effectively
        // final locals.
        final AtomicReference<Boolean> cancelled = new AtomicReference<>(false);
        BaseProcessable<String> task = new BaseProcessable<String>() {
            @Override
            protected String process(ProcessParam param) {
                started.countDown();
                try {
                    // Blocks until the test releases it, capped at 5 s, so the cancel lands while
                    // process is still running.
                    release.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    // Interruption is rethrown unchecked because process declares no checked
                    // exception.
                    throw new IllegalStateException(e);
                }
                return "late";
            }

            @Override
            protected void onResult(ProcessParam param, String value) {
                result.set(value);
            }
        };
        task.addListener(new Processable$ProcessableListener<Processable>() {
            @Override
            public void onStart(Processable processable, ProcessParam param) {
            }

            @Override
            public void onComplete(Processable processable, ProcessParam param, Object value) {
                finished.countDown();
            }

            @Override
            public void onCancel(Processable processable, ProcessParam param) {
                cancelled.set(true);
            }
        });
        TaskBuilder.getInstance().execute(task);
        // Cancel only after process has started, so this checks cancelling a running task rather
        // than a queued one.
        assertTrue(started.await(5, TimeUnit.SECONDS));

        assertTrue(TaskBuilder.getInstance().cancel(task.getId()));
        // Lets process return "late"; the cancelled task must still not hand that value to
        // onResult.
        release.countDown();
        assertTrue(finished.await(5, TimeUnit.SECONDS));
        assertTrue(cancelled.get());
        assertEquals(null, result.get());
        // Once the task has finished, cancelling its id again is expected to return false.
        assertFalse(TaskBuilder.getInstance().cancel(task.getId()));
    }
}
