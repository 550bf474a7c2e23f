package unnamed;

/**
 * Told by OperatingQueue whether an undo (previous) or a redo (next) step is possible.
 */
public interface QueueListener {

    void onPreviousAvailable(boolean available);

    void onNextAvailable(boolean available);
}
