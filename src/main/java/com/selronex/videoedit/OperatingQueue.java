/*
 * Holds an ArrayList with a cursor, takeIndex, that gives undo-style history navigation. enqueue
 * drops every entry after the cursor, appends the new item and moves the cursor onto it. previous
 * and next step the cursor and return the item there through take. notifyIndexChanged clamps the
 * cursor after each move and reports to a QueueListener whether a step back or forward is
 * possible. Companion.getInstance lazily creates one shared queue of Movie objects, and clearAll
 * releases and empties that shared queue.
 */
package com.selronex.videoedit;

import com.selronex.daolib.operating.Movie;

import java.util.ArrayList;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import unnamed.Logger2;
import unnamed.QueueListener;

public final class OperatingQueue<T> extends ArrayList<T> {

    public static final Companion companion = new Companion(null);
    public static OperatingQueue<Movie> shared;
    private final String tag;
    private QueueListener listener;
    /**
     * Index of the current item. It starts at 0 even while the list is empty.
     */
    private int takeIndex;
    /**
     * Steps back and returns the new current item. At index 0 the cursor goes to -1,
     * notifyIndexChanged resets it to 0 and returns false, so the caller gets null and the cursor
     * stays at 0.
     */
    public final T previous() {
        this.takeIndex--;
        return notifyIndexChanged() ? take() : null;
    }

    /**
     * Returns true only when the cursor is inside the list, and only then notifies the listener.
     * Out-of-range values are clamped without notifying. On an empty list, a cursor of 0 is
     * greater than size() - 1 = -1, so it is set to -1 and false is returned.
     */
    public final boolean notifyIndexChanged() {
        int index = this.takeIndex;
        if (index < 0) {
            this.takeIndex = 0;
            return false;
        } else if (index > size() - 1) {
            this.takeIndex = size() - 1;
            return false;
        } else {
            if (this.listener != null) {
                this.listener.onPreviousAvailable(this.takeIndex > 0);
            }
            if (this.listener != null) {
                this.listener.onNextAvailable(this.takeIndex >= 0 && this.takeIndex < size() - 1);
            }
            return true;
        }
    }

    /**
     * Removes the first element equal to the argument. The cursor then moves back by one whatever
     * position the item held, and is clamped.
     */
    public final void removeItem(T movie) {
        if (contains(movie)) {
            remove(movie);
            this.takeIndex--;
            notifyIndexChanged();
        }
    }

    /**
     * Truncates the forward history first. Example: with size 5 and takeIndex 2, indices 4 and 3
     * are removed; adding gives size 4 and takeIndex 3.
     */
    public final boolean enqueue(T movie) {
        if (size() > 0 && this.takeIndex != size() - 1) {
            Logger2.e(tag, "takeIndex:" + this.takeIndex + " , size:" + size());
            // drop the entries after the current position
            for (int index = size() - 1 , i = this.takeIndex; index > i; index--) {
                remove(index);
            }
        }
        // ArrayList.add always returns true, so the cursor always moves onto the newly added last
        // element.
        boolean add = add(movie);
        if (add) {
            takeIndex = size() - 1;
            Logger2.e(tag, "takeIndex2:" + this.takeIndex + " , size2:" + size());
        }
        Logger2.e(tag, "takeIndex1:" + this.takeIndex + " , size1:" + size());
        notifyIndexChanged();
        return add;
    }

    public final T next() {
        this.takeIndex++;
        return notifyIndexChanged() ? take() : null;
    }

    /**
     * Must call super.size(), because the size() override calls count() and would otherwise
     * recurse forever.
     */
    public int count() {
        return super.size();
    }

    /**
     * Works on the static shared queue, not on this instance. It releases every Movie before
     * emptying the list and drops that queue's listener.
     */
    public final void clearAll() {
        if (shared != null) {
            for (Movie movie : shared) {
                movie.release();
            }
        }
        if (shared != null) {
            shared.clear();
        }
        if (shared != null) {
            shared.listener = null;
        }
    }

    public OperatingQueue() {
        this.tag = "OperatingQueue";
    }

    @Override
    public final T remove(int index) {
        return (T) removeAt(index);
    }

    public Object removeAt(int index) {
        return super.remove(index);
    }

    public final void setListener(QueueListener listener) {
        this.listener = listener;
    }

    @Override
    public final int size() {
        return count();
    }

    /**
     * Throws IndexOutOfBoundsException when the queue is empty, so it is only valid once
     * notifyIndexChanged has returned true.
     */
    public final T take() {
        Logger2.e(tag, "takeIndex3:" + this.takeIndex + " , size3:" + size());
        return get(this.takeIndex);
    }


    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        /**
         * Creation happens under the class lock, so concurrent first calls still create a single
         * queue. checkNotNull throws if the field is somehow null.
         */
        public final OperatingQueue<Movie> getInstance() {
            synchronized (OperatingQueue.class) {
                if (getShared() == null) {
                    setShared(new OperatingQueue());
                }
            }
            OperatingQueue queue = getShared();
            Intrinsics.checkNotNull(queue);
            return queue;
        }
    }

    public static OperatingQueue<Movie> getInstance() {
        return companion.getInstance();
    }

    public static final OperatingQueue getShared() {
        return shared;
    }

    public static final void setShared(OperatingQueue item) {
        shared = item;
    }
}
