/*
 * Routes a finished DispatchedTask to its continuation: dispatch either hands the task to the
 * continuation's dispatcher, runs it on the thread's unconfined event loop, or calls resume
 * directly. resume turns the task's taken state into a Result. The Int extensions sort resume
 * modes by cancellability.
 */
package unnamed

import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext

fun <T> DispatchedTask<T>.dispatch(mode: Int) {
    // Mode -1 is not a valid mode to dispatch with
    if (ASSERTIONS_ENABLED && mode == -1) {
        throw AssertionError()
    }
    val delegate = delegate
    // Mode 4 resumes directly in the calling thread
    val undispatched = mode == 4
    // The dispatcher is used only for a DispatchedContinuation whose mode agrees with resumeMode
    // on cancellability; e.g. mode 1 with resumeMode 2 is dispatched, while mode 0 with resumeMode
    // 1 resumes directly.
    if (!undispatched && delegate is DispatchedContinuation<*> && mode.isCancellableMode == resumeMode.isCancellableMode) {
        val dispatcher = delegate.dispatcher
        val context = delegate.context
        if (dispatcher.isDispatchNeeded(context)) {
            dispatcher.dispatch(context, this@dispatch)
        } else {
            runUnconfinedEventLoop()
        }
    } else {
        resume(delegate, undispatched)
    }
}

fun <T> DispatchedTask<T>.resume(delegate: Continuation<T>, undispatched: Boolean) {
    // takeState is read once, and that same state feeds both the exception check and the success
    // value.
    val state = takeState()
    val exception = getExceptionalResult(state)
    val result = if (exception != null) Result.failure(exception) else Result.success(getSuccessfulResult(state))
    if (undispatched) {
        // When undispatched is true the delegate must be a DispatchedContinuation, or this cast
        // throws.
        val dispatched = delegate as DispatchedContinuation<T>
        val context = dispatched.context
        // Runs the wrapped continuation under its own thread context, then restores the previous one
        val oldValue = updateThreadContext(context, dispatched.countOrElement)
        try {
            dispatched.continuation.resumeWith(result)
        } finally {
            restoreThreadContext(context, oldValue)
        }
    } else {
        delegate.resumeWith(result)
    }
}

fun DispatchedTask<*>.runUnconfinedEventLoop() {
    val eventLoop = ThreadLocalEventLoop.eventLoop
    if (eventLoop.isUnconfinedLoopActive) {
        // An unconfined loop is already running on this thread: queue the task there
        eventLoop.dispatchUnconfined(this)
        return
    }
    eventLoop.incrementUseCount(unconfined = true)
    try {
        resume(delegate, true)
        // Drains tasks queued onto this loop by nested dispatches until processUnconfinedEvent
        // reports none left.
        while (true) {
            if (!eventLoop.processUnconfinedEvent()) break
        }
    } catch (e: Throwable) {
        handleFatalException(e, null)
    } finally {
        // Released in finally so the use count stays balanced even when resume throws.
        eventLoop.decrementUseCount(unconfined = true)
    }
}

val Int.isCancellableMode: Boolean
    get() = this == 1 || this == 2

val Int.isSecondCancellableMode: Boolean
    get() = this == 2
