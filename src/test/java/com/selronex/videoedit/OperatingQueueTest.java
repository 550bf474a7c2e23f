/*
 * Checks the shared edit history that undo and redo step through. Enqueue pushes a state, previous
 * and next move a cursor and return the state there or null past either end, and take returns the
 * current state. A listener hears whether each direction is available. The queue is a singleton,
 * so the shared instance is cleared after every test.
 */
package com.selronex.videoedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.selronex.daolib.operating.Movie;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.QueueListener;

@RunWith(RobolectricTestRunner.class)
public class OperatingQueueTest {
    /**
     * Set by the listener; holds the last availability reported for stepping back and forward.
     */
    private boolean canUndo;
    private boolean canRedo;

    @After
    public void tearDown() {
        // Both tests get the queue through getInstance and count on seeing only their own entries.
        OperatingQueue.setShared(null);
    }

    @Test
    public void stepsBackAndForwardThroughTwoEdits() {
        OperatingQueue<Movie> queue = OperatingQueue.getInstance();
        queue.setListener(new QueueListener() {
            @Override
            public void onPreviousAvailable(boolean available) {
                canUndo = available;
            }

            @Override
            public void onNextAvailable(boolean available) {
                canRedo = available;
            }
        });
        Movie start = new Movie();
        Movie edit1 = new Movie();
        Movie edit2 = new Movie();
        queue.enqueue(start);
        queue.enqueue(edit1);
        queue.enqueue(edit2);
        // With three states and the cursor on the last one, only a step back is possible.
        assertTrue(canUndo);
        assertFalse(canRedo);

        assertSame(edit1, queue.previous());
        assertSame(start, queue.previous());
        assertFalse(canUndo);
        assertTrue(canRedo);
        // The cursor already sits on the oldest state, so no step back remains.
        assertNull(queue.previous());

        assertSame(edit1, queue.next());
        assertSame(edit2, queue.next());
        assertNull(queue.next());
        // After the forward steps, the current state is the newest edit again.
        assertSame(edit2, queue.take());
    }

    @Test
    public void anEditAfterUndoDropsTheRedoBranch() {
        OperatingQueue<Movie> queue = OperatingQueue.getInstance();
        Movie start = new Movie();
        Movie edit1 = new Movie();
        Movie other = new Movie();
        queue.enqueue(start);
        queue.enqueue(edit1);
        queue.previous();
        queue.enqueue(other);

        // The step back left start current, so enqueueing other discards edit1 and keeps only
        // start and other.
        assertEquals(2, queue.size());
        assertSame(other, queue.take());
        assertNull(queue.next());
        assertSame(start, queue.previous());
    }
}
