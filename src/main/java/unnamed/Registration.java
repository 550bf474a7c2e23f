/*
 * Holds one subscription: the subscriber object paired with its method info, plus a volatile
 * active flag that starts true and whose changes other threads see at once.
 */
package unnamed;

/**
 * 订阅者的注册信息
 *
 */
public final class Registration {

    public final Object key;//订阅者（订阅者的对象修饰）
    public final SubscriberMethod target;//订阅者的【订阅方法信息】（订阅者的方法修饰）
    public volatile boolean active;//开启订阅

    //初始化订阅者的注册信息
    public Registration(Object key, SubscriberMethod target) {
        this.key = key;
        this.target = target;
        active = true;
    }

    //比较两个Registration（是否相等）的规则是【订阅者的对象】和【该订阅者的方法信息】都相同
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Registration))
            return false;

        Registration that = (Registration) obj;
        // The subscriber is compared by identity, not by equals.
        return this.key == that.key && this.target.equals(that.target);
    }

    @Override
    public int hashCode() {
        return this.key.hashCode() + this.target.methodString.hashCode();
    }
}
