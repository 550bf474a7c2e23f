/*
 * Immutable pair of a label and an icon resource id; getTitle and getDesc return the same string.
 */
package unnamed;

/**
 * One entry of an icon-and-text function list.
 */
public class SegmentationItem {
    private final String desc;
    private final int iconRes;

    public SegmentationItem(String desc, int iconRes) {
        this.desc = desc;
        this.iconRes = iconRes;
    }

    public String getDesc() {
        return desc;
    }

    public String getTitle() {
        return desc;
    }

    public int getIconRes() {
        return iconRes;
    }
}
