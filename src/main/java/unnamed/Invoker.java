/*
 * Single-method callback; implementers run their action in call().
 */
package unnamed;

public interface Invoker {
    void call();
}
