package unnamed;

/**
 * One entry of the subtitle font list: the typeface name and whether it is picked.
 */
public class FontOption {
    private final String name;
    private boolean isSelected;

    public FontOption(String name, Boolean isSelected) {
        this.name = name;
        this.isSelected = isSelected;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
