/*
 * Holds integer ids under drawable-style names as compile-time constants, declared in ascending
 * order of value with no value repeated. javac copies such constants into every class that reads
 * them, so callers keep an old value until they are recompiled.
 */
package unnamed;

public final class ResourceIds3 {
    /**
     * Values rise from 2131230727, but not every step is used: 2131230731 is skipped between
     * abc_btn_check_material and abc_btn_check_to_on_mtrl_000, and 2131230737 between
     * abc_btn_radio_material and abc_btn_radio_to_on_mtrl_000.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230727;
    public static final int abc_action_bar_item_background_material = 2131230728;
    public static final int abc_btn_borderless_material = 2131230729;
    public static final int abc_btn_check_material = 2131230730;
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230732;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230733;
    public static final int abc_btn_colored_material = 2131230734;
    public static final int abc_btn_default_mtrl_shape = 2131230735;
    public static final int abc_btn_radio_material = 2131230736;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230738;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230739;
    /**
     * Names and values ascend together, so alphabetical neighbours such as these two switch names
     * differ by exactly one, 2131230740 and 2131230741.
     */
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230740;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230741;
    public static final int abc_cab_background_internal_bg = 2131230742;
    public static final int abc_cab_background_top_material = 2131230743;
    public static final int abc_cab_background_top_mtrl_alpha = 2131230744;
    public static final int abc_control_background_material = 2131230745;
    public static final int abc_dialog_material_background = 2131230746;
    public static final int abc_edit_text_material = 2131230747;
    public static final int abc_ic_ab_back_material = 2131230748;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230749;
    public static final int abc_ic_clear_material = 2131230750;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230751;
    public static final int abc_ic_go_search_api_material = 2131230752;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230753;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230754;
    public static final int abc_ic_menu_overflow_material = 2131230755;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230756;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230757;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131230758;
    public static final int abc_ic_search_api_material = 2131230759;
    public static final int abc_ic_voice_search_api_material = 2131230760;
    /**
     * From abc_item_background_holo_dark to abc_list_selector_holo_light the values 2131230761 to
     * 2131230774 are consecutive: fourteen names, fourteen ids.
     */
    public static final int abc_item_background_holo_dark = 2131230761;
    public static final int abc_item_background_holo_light = 2131230762;
    public static final int abc_list_divider_material = 2131230763;
    public static final int abc_list_divider_mtrl_alpha = 2131230764;
    public static final int abc_list_focused_holo = 2131230765;
    public static final int abc_list_longpressed_holo = 2131230766;
    public static final int abc_list_pressed_holo_dark = 2131230767;
    public static final int abc_list_pressed_holo_light = 2131230768;
    public static final int abc_list_selector_background_transition_holo_dark = 2131230769;
    public static final int abc_list_selector_background_transition_holo_light = 2131230770;
    public static final int abc_list_selector_disabled_holo_dark = 2131230771;
    public static final int abc_list_selector_disabled_holo_light = 2131230772;
    public static final int abc_list_selector_holo_dark = 2131230773;
    public static final int abc_list_selector_holo_light = 2131230774;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230775;
    public static final int abc_popup_background_mtrl_mult = 2131230776;
    public static final int abc_ratingbar_indicator_material = 2131230777;
    public static final int abc_ratingbar_material = 2131230778;
    public static final int abc_ratingbar_small_material = 2131230779;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230780;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230781;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230782;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131230783;
    public static final int abc_scrubber_track_mtrl_alpha = 2131230784;
    public static final int abc_seekbar_thumb_material = 2131230785;
    public static final int abc_seekbar_tick_mark_material = 2131230786;
    public static final int abc_seekbar_track_material = 2131230787;
    public static final int abc_spinner_mtrl_am_alpha = 2131230788;
    public static final int abc_spinner_textfield_background_material = 2131230789;
    /**
     * Values jump from 2131230789 to 2131230792 here and from 2131230796 to 2131230800 after
     * abc_text_cursor_material, so a new entry cannot be assumed to be the previous value plus
     * one.
     */
    public static final int abc_switch_thumb_material = 2131230792;
    public static final int abc_switch_track_mtrl_alpha = 2131230793;
    public static final int abc_tab_indicator_material = 2131230794;
    public static final int abc_tab_indicator_mtrl_alpha = 2131230795;
    public static final int abc_text_cursor_material = 2131230796;
    public static final int abc_textfield_activated_mtrl_alpha = 2131230800;
    public static final int abc_textfield_default_mtrl_alpha = 2131230801;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230802;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131230803;
    public static final int abc_textfield_search_material = 2131230804;
    public static final int abc_vector_test = 2131230805;
    /**
     * After abc_vector_test at 2131230805, the remaining names drop the abc_ prefix and are spaced
     * more widely, starting with bkgnd_normal at 2131230815.
     */
    public static final int bkgnd_normal = 2131230815;
    public static final int bkgnd_pressed = 2131230816;
    public static final int button_options_bkgnd = 2131230834;
    /**
     * content_save at 2131230893 lies far from button_options_bkgnd at 2131230834; only the order,
     * not the spacing, can be read from this table.
     */
    public static final int content_save = 2131230893;
    public static final int ic_action_microphone = 2131230987;
    public static final int ic_action_search = 2131230988;
    public static final int ic_launcher_background = 2131230994;
    public static final int ic_launcher_foreground = 2131230995;
    /**
     * marker_left and its three longer variants take 2131231034 to 2131231037, and marker_right
     * with its three take 2131231038 to 2131231041, giving eight consecutive values.
     */
    public static final int marker_left = 2131231034;
    public static final int marker_left_focused = 2131231035;
    public static final int marker_left_normal = 2131231036;
    public static final int marker_left_pressed = 2131231037;
    public static final int marker_right = 2131231038;
    public static final int marker_right_focused = 2131231039;
    public static final int marker_right_normal = 2131231040;
    public static final int marker_right_pressed = 2131231041;
    public static final int navigation_expand = 2131231054;
    /**
     * notification_action_background through notify_panel_notification_icon_bg occupy 2131231056
     * to 2131231067 with no gap, twelve names in all.
     */
    public static final int notification_action_background = 2131231056;
    public static final int notification_bg = 2131231057;
    public static final int notification_bg_low = 2131231058;
    public static final int notification_bg_low_normal = 2131231059;
    public static final int notification_bg_low_pressed = 2131231060;
    public static final int notification_bg_normal = 2131231061;
    public static final int notification_bg_normal_pressed = 2131231062;
    public static final int notification_icon_background = 2131231063;
    public static final int notification_template_icon_bg = 2131231064;
    public static final int notification_template_icon_low_bg = 2131231065;
    public static final int notification_tile_bg = 2131231066;
    public static final int notify_panel_notification_icon_bg = 2131231067;
    /**
     * The two tooltip names take 2131231108 and 2131231109, keeping alphabetical order matched by
     * ascending values after the notification block.
     */
    public static final int tooltip_frame_dark = 2131231108;
    public static final int tooltip_frame_light = 2131231109;
    /**
     * The four type_ constants end the table at 2131231115; being constants, they can serve as
     * switch case labels in callers.
     */
    public static final int type_alarm = 2131231112;
    public static final int type_music = 2131231113;
    public static final int type_notification = 2131231114;
    public static final int type_ringtone = 2131231115;
}
