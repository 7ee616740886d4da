/*
 * Tests drive Steps, a controllable operation, through start, run, pause, resume, cancel and
 * suspend, and check the state, progress, throwable and owner calls that each path is expected to
 * leave. Steps signals that doWork has begun and then blocks on a latch, so a test can act on a
 * running operation before letting it go on. awaitDone then waits on the work-done signal. The
 * last test checks that Signal handlers added or removed during a dispatch take effect only from
 * the next dispatch.
 */
package pl.evdedex.szpilki.smartfon.utils.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import pl.evdedex.szpilki.smartfon.signal.Signal;
import pl.evdedex.szpilki.smartfon.utils.ModificationKey;
import pl.evdedex.szpilki.smartfon.utils.concurrent.BackgroundExecutor;

/**
 * The rules of Operation that the jobs rest on, and Signal's add/remove during dispatch.
 */
public class OperationTest {

    /** Counts its passes; each pass checks for interruption and then waits for the test. */
    private static class Steps extends Operation<Integer> {
        /**
         * Lets the test know doWork has begun, so that pause, suspend or cancel reach an operation
         * that is actually running.
         */
        final CountDownLatch entered = new CountDownLatch(1);
        /**
         * Holds doWork until the test releases it; the wait is capped at five seconds, so a test
         * that never releases it still ends.
         */
        final CountDownLatch release = new CountDownLatch(1);
        final List<Operation<?>> ownerCurrent = new ArrayList<Operation<?>>();
        Throwable toThrow;

        Steps(boolean stateChanging) {
            super(stateChanging);
            // Set so that pause() can succeed; the pause test expects true from its first call.
            _isPausable = true;
        }

        @Override
        protected void doWork() throws Throwable {
            entered.countDown();
            release.await(5, TimeUnit.SECONDS);
            // The check comes after the release, so a pause, cancel or suspend requested during
            // the wait is acted on here. Per the tests, a pause holds here until resume, and a
            // cancel or suspend ends the work.
            checkForInterruption(true);
            if (toThrow != null) {
                throw toThrow;
            }
            // Progress 1 marks the single pass; the first test expects getProgress() to be 1 on
            // completion.
            updateProgress(1);
        }
    }

    private static class Owner implements OperationOwner {
        final List<Operation<?>> seen = new ArrayList<Operation<?>>();

        @Override
        public void setCurrentStateChangingOperation(ModificationKey key, Operation<?> operation) {
            // Accepts only the model key, so the operation must pass ModificationKey.modelKey() to
            // its owner.
            ModificationKey.check(key);
            seen.add(operation);
        }
    }

    /**
     * The handler is added before isDone is checked, so a dispatch between the two cannot be
     * missed. A suspended operation is not waited for, since the suspend test expects it to count
     * as not done.
     */
    private static void awaitDone(Operation<?> op) throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        op.getWorkDoneSignal().add(new Signal.Handler() {
            @Override
            public void onDispatch(Object value) {
                done.countDown();
            }
        });
        if (!op.isDone() && op.getState() != OperationState.SUSPENDED) {
            assertTrue(done.await(5, TimeUnit.SECONDS));
        }
    }

    @Test
    public void startRunsOnExecutorAndOwnerSeesStateChangingOperation() throws Exception {
        Steps op = new Steps(true);
        Owner owner = new Owner();
        op.setOwner(owner);
        op.start(new BackgroundExecutor());
        assertTrue(op.entered.await(5, TimeUnit.SECONDS));
        assertTrue(op.isActive());
        // Before the release, the owner has been told of the operation exactly once.
        assertEquals(1, owner.seen.size());
        assertSame(op, owner.seen.get(0));
        op.release.countDown();
        awaitDone(op);
        assertEquals(OperationState.COMPLETED, op.getState());
        assertEquals(Integer.valueOf(1), op.getProgress());
        // When the work ends, the owner is told a second time, with null.
        assertNull(owner.seen.get(1));

        try {
            // A finished operation must refuse a second start with DoubleStartException.
            op.start(new BackgroundExecutor());
            fail("second start");
        } catch (Operation.DoubleStartException expected) {
        }
    }

    @Test
    public void runKeepsThrowableOnCallingThread() {
        Steps op = new Steps(false);
        op.toThrow = new IllegalStateException("bad");
        op.release.countDown();
        // run() works on the calling thread; the thrown exception is kept rather than rethrown,
        // and the state becomes FAILED.
        op.run();
        assertEquals(OperationState.FAILED, op.getState());
        assertSame(op.toThrow, op.getThrowable());
        assertTrue(op.isDone());
    }

    @Test
    public void pauseBlocksUntilResumeAndCancelEndsTheWork() throws Exception {
        Steps op = new Steps(false);
        op.start(new BackgroundExecutor());
        assertTrue(op.entered.await(5, TimeUnit.SECONDS));
        assertTrue(op.pause());
        // A second pause on an operation that is already paused returns false.
        assertFalse(op.pause());
        op.release.countDown();
        // The sleep gives the worker time to reach checkForInterruption, where the pause holds it.
        Thread.sleep(100);
        assertTrue(op.isPaused());
        assertTrue(op.resume());
        awaitDone(op);
        assertEquals(OperationState.COMPLETED, op.getState());
        // Cancelling a completed operation returns false.
        assertFalse(op.cancel());

        Steps cancelled = new Steps(false);
        cancelled.start(new BackgroundExecutor());
        assertTrue(cancelled.entered.await(5, TimeUnit.SECONDS));
        assertTrue(cancelled.pause());
        // A paused operation can be cancelled; after the release, its work ends cancelled with no
        // throwable.
        assertTrue(cancelled.cancel());
        cancelled.release.countDown();
        awaitDone(cancelled);
        assertTrue(cancelled.isCancelled());
        assertNull(cancelled.getThrowable());
    }

    @Test
    public void suspendEndsTheWorkSuspended() throws Exception {
        Steps op = new Steps(false);
        final List<OperationState> states = new ArrayList<OperationState>();
        op.getStateChangeSignal().add(new Signal.Handler<Operation<Integer>>() {
            @Override
            public void onDispatch(Operation<Integer> value) {
                states.add(value.getState());
            }
        });
        final CountDownLatch done = new CountDownLatch(1);
        op.getWorkDoneSignal().add(new Signal.Handler<Operation<Integer>>() {
            @Override
            public void onDispatch(Operation<Integer> value) {
                done.countDown();
            }
        });
        op.start(new BackgroundExecutor());
        assertTrue(op.entered.await(5, TimeUnit.SECONDS));
        assertTrue(op.suspend());
        op.release.countDown();
        // The work-done signal fires on suspend, even though isDone stays false.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(OperationState.SUSPENDED, op.getState());
        assertFalse(op.isDone());
        // The state signal's first dispatch carries ACTIVE and its last carries SUSPENDED.
        assertEquals(OperationState.ACTIVE, states.get(0));
        assertEquals(OperationState.SUSPENDED, states.get(states.size() - 1));
    }

    @Test
    public void signalHandlersAddedOrRemovedDuringDispatch() {
        final Signal<String> signal = new Signal<String>();
        final List<String> calls = new ArrayList<String>();
        final Signal.Handler<String> late = new Signal.Handler<String>() {
            @Override
            public void onDispatch(String value) {
                calls.add("late:" + value);
            }
        };
        final Signal.Handler<String> removed = new Signal.Handler<String>() {
            @Override
            public void onDispatch(String value) {
                calls.add("removed:" + value);
            }
        };
        signal.add(new Signal.Handler<String>() {
            @Override
            public void onDispatch(String value) {
                calls.add("first:" + value);
                signal.remove(this);
                signal.remove(removed);
                signal.add(late);
            }
        });
        signal.add(removed);
        signal.addOnce(new Signal.Handler<String>() {
            @Override
            public void onDispatch(String value) {
                calls.add("once:" + value);
            }
        });
        // On "a", the snapshot holds first, removed and the once handler, so all three run, even
        // though first removes removed and adds late. On "b", only late remains, because first
        // removed itself and the once list was cleared.
        signal.dispatch("a");
        signal.dispatch("b");
        assertEquals("[first:a, removed:a, once:a, late:b]", calls.toString());
    }
}
