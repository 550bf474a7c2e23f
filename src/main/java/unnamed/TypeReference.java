/*
 * Empty abstract generic class whose subclasses supply the type argument T.
 */
package unnamed;

public abstract class TypeReference<T> {
}
