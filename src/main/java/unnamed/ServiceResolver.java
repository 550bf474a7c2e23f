/*
 * Contract that maps a requested service Class to a TypeNode.
 */
package unnamed;

public interface ServiceResolver {
    TypeNode resolve(Class<?> service);
}
