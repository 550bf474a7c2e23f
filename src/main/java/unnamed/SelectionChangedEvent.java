package unnamed;

/**
 * Posted on the event bus when a gallery selection list has changed.
 */
public class SelectionChangedEvent extends Event {
}
