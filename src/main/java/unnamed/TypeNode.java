package unnamed;

/**
 * Links a raw class to its MethodEntry children and to another TypeNode returned by getOwner.
 */
public interface TypeNode {
    MethodEntry[] getChildren();

    Class<?> getRawType();

    TypeNode getOwner();
}
