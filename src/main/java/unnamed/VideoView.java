package unnamed;

/**
 * The editor screen as its presenter sees it: told when the item at index has new data (its
 * timeline thumbnails).
 */
public interface VideoView {

    void notifyItemChanged(int index, Object start, Object end);
}
