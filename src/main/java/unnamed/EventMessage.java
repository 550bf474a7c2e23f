package unnamed;

/**
 * The event posted on the EventBus by the editor's views and fragments and handled by the editor
 * activity: a type code and an optional payload.
 */
public class EventMessage {
    private final int type;
    private final Object data;

    public EventMessage(int type) {
        this(type, null);
    }

    public EventMessage(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public Object getData() {
        return data;
    }
}
