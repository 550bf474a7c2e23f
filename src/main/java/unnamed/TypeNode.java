package unnamed;

/**
 * Links a raw class to its SubscriberMethod children and to another TypeNode returned by getOwner.
 */
public interface TypeNode {
    SubscriberMethod[] getChildren();

    Class<?> getRawType();

    TypeNode getOwner();
}
