package unnamed;

import java.util.List;

/**
 * The template categories shown as tabs: an id that the template query takes, and a title.
 */
public class TemplateTypeList {
    public List<Item> data;

    public static class Item {
        public int id;
        public String title;
    }
}
