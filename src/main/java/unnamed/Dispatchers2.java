package unnamed;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;

/**
 * The coroutine contexts the screens run on: the main thread and background IO.
 */
public final class Dispatchers2 {

    private Dispatchers2() {
    }

    public static CoroutineContext main() {
        return Dispatchers.getMain();
    }

    public static CoroutineContext background() {
        return Dispatchers.getIO();
    }

    /**
     * A context for a presenter's background work: IO threads under one supervisor job, so
     * cancelling the context cancels everything launched in it.
     */
    public static CoroutineContext getDisPatcherContext() {
        return SupervisorKt.SupervisorJob(null).plus(Dispatchers.getIO());
    }
}
