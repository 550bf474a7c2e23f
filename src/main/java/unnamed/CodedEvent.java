/*
 * Event subtype carrying one public, mutable int value, also readable through getValue.
 */
package unnamed;

public class CodedEvent extends Event {
    public int value;

    public CodedEvent(final int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
