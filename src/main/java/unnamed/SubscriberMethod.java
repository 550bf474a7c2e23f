/*
 * Describes one event subscriber method: the reflected Method, its event type, thread mode,
 * priority and sticky flag. Equality compares a text key built lazily from those names.
 */
package unnamed;

import java.lang.reflect.Method;

import org.greenrobot.eventbus.ThreadMode;

public class SubscriberMethod {

    public final Method method;

    public final ThreadMode threadMode;

    public final Class<?> eventType;

    public final int priority;

    public final boolean sticky;

    /**
     * Null until ensureMethodString runs.
     */
    public String methodString;

    public SubscriberMethod(Method method, Class<?> eventType, ThreadMode threadMode, int priority, boolean sticky) {
        this.method = method;
        this.threadMode = threadMode;
        this.eventType = eventType;
        this.priority = priority;
        this.sticky = sticky;
    }

    /**
     * Synchronized so the key is built only once; a method onEvent of class a.B taking a.Msg gives
     * a.B#onEvent(a.Msg.
     */
    public final synchronized void ensureMethodString() {
        if (methodString == null) {
            StringBuilder builder = new StringBuilder(64);
            builder.append(method.getDeclaringClass().getName());
            builder.append('#').append(method.getName());
            builder.append('(').append(eventType.getName());
            methodString = builder.toString();
        }
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (other instanceof SubscriberMethod) {
            // Both keys must exist before they are compared, so each side is built first.
            ensureMethodString();
            SubscriberMethod otherSubscriberMethod = (SubscriberMethod) other;
            otherSubscriberMethod.ensureMethodString();
            return methodString.equals(otherSubscriberMethod.methodString);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return method.hashCode();
    }
}
