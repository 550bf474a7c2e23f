package unnamed;

/**
 * A filter waiting to be put into the drawing, sized with the canvas meanwhile.
 */
public interface PendingFilter extends Filter {
}
