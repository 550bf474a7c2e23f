/*
 * Holds fixed integer resource identifiers; the three set in the static block are not compile-time
 * constants, so uses are not inlined.
 */
package unnamed;

public final class ResourceIds {

    public static final int abc_action_bar_embed_tabs = 2131034112;
    public static final int abc_config_actionMenuItemAllCaps = 2131034113;

    public static final int isAddTemple;

    public static final int isGenieOpen;

    public static final int isUseExo;

    public static final int mtrl_btn_textappearance_all_caps = 2131034117;

    static {
        isAddTemple = 2131034114;
        isGenieOpen = 2131034115;
        isUseExo = 2131034116;
    }
}
