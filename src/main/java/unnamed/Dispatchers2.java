package unnamed;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;

public final class Dispatchers2 {

    private Dispatchers2() {
    }

    /**
     * A context for a presenter's background work: IO threads under one supervisor job, so
     * cancelling the context cancels everything launched in it.
     */
    public static CoroutineContext getDisPatcherContext() {
        return SupervisorKt.SupervisorJob(null).plus(Dispatchers.getIO());
    }
}
