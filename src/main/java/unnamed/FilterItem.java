package unnamed;

/**
 * One colour filter of the filter list: the filter's name, its label and whether it is picked.
 */
public class FilterItem {
    private final String filterId;
    private final String description;
    private boolean selected;

    public FilterItem(String filterId, String description, boolean selected) {
        this.filterId = filterId;
        this.description = description;
        this.selected = selected;
    }

    public String getFilterId() {
        return filterId;
    }

    public String getDescription() {
        return description;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
