package unnamed;

/**
 * Base of the payloads posted on the event bus.
 */
public class Event {
}
