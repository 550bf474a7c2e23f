package unnamed;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.Dispatchers;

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
}
