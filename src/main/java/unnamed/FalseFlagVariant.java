/*
 * Subclass of eo1 whose q override always returns false.
 */
package unnamed;

public class FalseFlagVariant extends eo1 {
    @Override
    public boolean q() {
        return false;
    }
}
