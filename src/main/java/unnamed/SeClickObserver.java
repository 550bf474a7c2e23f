package unnamed;

/**
 * Told when "set start" (true) or "set end" (false) was tapped under the timeline.
 */
public interface SeClickObserver {

    void updateLogoTime(boolean isStartClick);
}
