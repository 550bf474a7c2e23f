/*
 * Holds a flat table of public static final int constants, one per drawable name, with no methods,
 * no mutable state and no lookup by string. Every initializer is an int literal, so each field is
 * a compile-time constant that Java inlines into any class that reads it; a value changed here
 * reaches other classes only after they are recompiled. Values rise strictly from 2131230727 at
 * the top to 2131231122 at the bottom, so no two names share a value and any of them can serve as
 * a switch case label. Names are listed in character-code order, and the runs of consecutive
 * values are broken by a few gaps noted below.
 */
package unnamed;

/** @noinspection unused*/
public final class DrawableIds {
    /**
     * Smallest value in the table; from here through abc_spinner_textfield_background_material
     * each constant is exactly one above the one before it, 63 names covering 2131230727 to
     * 2131230789 with nothing skipped.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230727;

    public static final int abc_action_bar_item_background_material = 2131230728;

    public static final int abc_btn_borderless_material = 2131230729;

    public static final int abc_btn_check_material = 2131230730;

    public static final int abc_btn_check_material_anim = 2131230731;

    /**
     * The _000 and _015 endings are only parts of the names: the two constants are adjacent,
     * 2131230732 and 2131230733, so the digits in a name tell nothing about its value or its
     * distance from its neighbours.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230732;

    public static final int abc_btn_check_to_on_mtrl_015 = 2131230733;

    public static final int abc_btn_colored_material = 2131230734;

    public static final int abc_btn_default_mtrl_shape = 2131230735;

    public static final int abc_btn_radio_material = 2131230736;

    public static final int abc_btn_radio_material_anim = 2131230737;

    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230738;

    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230739;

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
     * First gap: this value, 2131230792, is three above the previous 2131230789, so no name here
     * maps to 2131230790 or 2131230791, and code must not compute one constant from another by
     * adding an offset.
     */
    public static final int abc_switch_thumb_material = 2131230792;

    public static final int abc_switch_track_mtrl_alpha = 2131230793;

    public static final int abc_tab_indicator_material = 2131230794;

    public static final int abc_tab_indicator_mtrl_alpha = 2131230795;

    public static final int abc_text_cursor_material = 2131230796;

    /**
     * Second gap: 2131230800 follows 2131230796, so 2131230797 through 2131230799 belong to no
     * name in this table.
     */
    public static final int abc_textfield_activated_mtrl_alpha = 2131230800;

    public static final int abc_textfield_default_mtrl_alpha = 2131230801;

    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230802;

    public static final int abc_textfield_search_default_mtrl_alpha = 2131230803;

    public static final int abc_textfield_search_material = 2131230804;

    public static final int abc_vector_test = 2131230805;

    /**
     * adjust_text_color_selector at 2131230806 directly follows abc_vector_test at 2131230805, so
     * the move from abc_ names to the rest of the list leaves no gap; a numeric range cannot tell
     * the abc_ group from the others.
     */
    public static final int adjust_text_color_selector = 2131230806;

    public static final int amaro_map = 2131230807;

    public static final int audio_item_bg = 2131230808;

    public static final int audio_item_bg_stoke = 2131230809;

    public static final int audio_item_stoke = 2131230810;

    public static final int audio_recorder_selector = 2131230811;

    public static final int avd_hide_password = 2131230812;

    public static final int avd_show_password = 2131230813;

    public static final int bg_btn_stroke_selector = 2131230814;

    public static final int bkgnd_normal = 2131230815;

    public static final int bkgnd_pressed = 2131230816;

    public static final int blackboard_1024 = 2131230817;

    public static final int blowout_1977 = 2131230818;

    public static final int bottom_text_color_selector = 2131230819;

    public static final int brannan_blowout = 2131230820;

    public static final int brannan_contrast = 2131230821;

    public static final int brannan_luma = 2131230822;

    public static final int brannan_process = 2131230823;

    public static final int brannan_screen = 2131230824;

    public static final int bt_red_bg = 2131230825;

    public static final int btn_checkbox_checked_mtrl = 2131230826;

    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230827;

    public static final int btn_checkbox_unchecked_mtrl = 2131230828;

    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230829;

    public static final int btn_radio_off_mtrl = 2131230830;

    public static final int btn_radio_off_to_on_mtrl_animation = 2131230831;

    public static final int btn_radio_on_mtrl = 2131230832;

    public static final int btn_radio_on_to_off_mtrl_animation = 2131230833;

    public static final int button_options_bkgnd = 2131230834;

    public static final int circle_shape = 2131230835;

    public static final int clip_edit_frame_16b9_selector = 2131230836;

    public static final int clip_edit_frame_1b1_selector = 2131230837;

    public static final int clip_edit_frame_21b9_selector = 2131230838;

    public static final int clip_edit_frame_3b4_selector = 2131230839;

    public static final int clip_edit_frame_4b3_selector = 2131230840;

    public static final int clip_edit_frame_9b16_selector = 2131230841;

    public static final int clip_edit_frame_9b21_selector = 2131230842;

    public static final int clip_edit_left_revocation_selector = 2131230843;

    public static final int clip_edit_padding_black_selector = 2131230844;

    public static final int clip_edit_padding_full_selector = 2131230845;

    public static final int clip_edit_padding_fuzzy_selector = 2131230846;

    public static final int clip_edit_padding_white_selector = 2131230847;

    public static final int clip_edit_right_revocation_selector = 2131230848;

    /**
     * Each name ending in _en sits exactly one above its unsuffixed partner, here 2131230849 and
     * 2131230850; that holds only because the pair sorts next to each other, so a name that sorts
     * between them would break it, and callers should refer to the _en constant by name rather
     * than add 1.
     */
    public static final int clip_edit_subtitle_elliotbg_1 = 2131230849;

    public static final int clip_edit_subtitle_elliotbg_1_en = 2131230850;

    public static final int clip_edit_subtitle_elliotbg_2 = 2131230851;

    public static final int clip_edit_subtitle_elliotbg_2_en = 2131230852;

    public static final int clip_edit_subtitle_elliotbg_3 = 2131230853;

    public static final int clip_edit_subtitle_elliotbg_3_en = 2131230854;

    public static final int clip_edit_subtitle_elliotbg_4 = 2131230855;

    public static final int clip_edit_subtitle_elliotbg_4_en = 2131230856;

    /**
     * The textbg series has _1, _3, _4 and _5 with their _en partners but no _2, so a loop that
     * builds or indexes these by number must skip 2 or fail to find it.
     */
    public static final int clip_edit_subtitle_textbg_1 = 2131230857;

    public static final int clip_edit_subtitle_textbg_1_en = 2131230858;

    public static final int clip_edit_subtitle_textbg_3 = 2131230859;

    public static final int clip_edit_subtitle_textbg_3_en = 2131230860;

    public static final int clip_edit_subtitle_textbg_4 = 2131230861;

    public static final int clip_edit_subtitle_textbg_4_en = 2131230862;

    public static final int clip_edit_subtitle_textbg_5 = 2131230863;

    public static final int clip_edit_subtitle_textbg_5_en = 2131230864;

    public static final int clip_edit_tab_filter_selector = 2131230865;

    public static final int clip_edit_tab_music_selector = 2131230866;

    public static final int clip_edit_tab_sectioneditor_selector = 2131230867;

    public static final int clip_edit_tab_set_selector = 2131230868;

    public static final int clip_edit_tab_specialeffects_selector = 2131230869;

    public static final int clip_edit_transitions_selector = 2131230870;

    public static final int clip_editor_full_frame_selector = 2131230871;

    public static final int color_efefef_radius_100_bg = 2131230872;

    public static final int color_fc4253_radius_7_bg = 2131230873;

    /**
     * Widest gap in the table: content_save is 2131230893, twenty above the previous 2131230873,
     * so the 19 values 2131230874 to 2131230892 match no name here.
     */
    public static final int content_save = 2131230893;

    public static final int design_bottom_navigation_item_background = 2131230894;

    public static final int design_fab_background = 2131230895;

    public static final int design_ic_visibility = 2131230896;

    public static final int design_ic_visibility_off = 2131230897;

    public static final int design_password_eye = 2131230898;

    public static final int design_snackbar_background = 2131230899;

    public static final int download_layer = 2131230900;

    public static final int early_bird_curves = 2131230901;

    public static final int earlybird_blowout = 2131230902;

    public static final int earlybird_map = 2131230903;

    public static final int earlybird_overlay_map = 2131230904;

    public static final int edge_burn = 2131230905;

    public static final int f_hai_daoguo = 2131230906;

    public static final int f_hai_denghou = 2131230907;

    public static final int f_hai_fengling = 2131230908;

    public static final int f_hai_haifeng = 2131230909;

    public static final int f_hai_riji = 2131230910;

    public static final int f_hai_wuyu = 2131230911;

    public static final int f_hai_xingfu = 2131230912;

    public static final int f_hai_zhufu = 2131230913;

    public static final int f_rixi_abaose = 2131230914;

    public static final int f_rixi_fenneng = 2131230915;

    public static final int f_rixi_naicha = 2131230916;

    public static final int f_rixi_richu = 2131230917;

    public static final int f_rixi_roumei = 2131230918;

    public static final int f_rixi_senlin = 2131230919;

    public static final int f_rixi_tianmei = 2131230920;

    public static final int f_rixi_yidou = 2131230921;

    public static final int f_rixi_yincai = 2131230922;

    public static final int f_rixi_yinghua = 2131230923;

    public static final int f_rixi_ziran = 2131230924;

    public static final int frame_back_10circle_bg = 2131230925;

    public static final int frame_back_2circle_bg = 2131230926;

    public static final int frame_back_5circle_bg = 2131230927;

    public static final int frame_bg = 2131230928;

    public static final int frame_black_2radius_bg = 2131230929;

    public static final int frame_gray_2radius_bg = 2131230930;

    public static final int frame_gray_3radius_bg = 2131230931;

    public static final int frame_gray_5radius_bg = 2131230932;

    public static final int gallery_cancle_selector = 2131230933;

    public static final int genie_audio_item_bg = 2131230934;

    public static final int genie_audio_item_bg_gray = 2131230935;

    public static final int genie_audio_item_bg_layer = 2131230936;

    /**
     * genie_audio_item_bg_stoke at 2131230937 and genie_audio_item_bg_stroke at 2131230938 are two
     * separate constants with distinct values, as are audio_item_bg_stoke and audio_item_stoke
     * above; changing one spelling to the other would switch callers to a different id, not merge
     * them.
     */
    public static final int genie_audio_item_bg_stoke = 2131230937;

    public static final int genie_audio_item_bg_stroke = 2131230938;

    public static final int genie_audio_item_stoke = 2131230939;

    public static final int genie_clip_edit_left_revocation_selector = 2131230940;

    public static final int genie_clip_edit_right_revocation_selector = 2131230941;

    /**
     * In the genie_clip_edit_subtitle_elliotbg run the numbers start at 2; no
     * genie_clip_edit_subtitle_elliotbg_1 exists, and the _1 pair is spelled
     * genieclip_edit_subtitle_elliotbg_1 further down.
     */
    public static final int genie_clip_edit_subtitle_elliotbg_2 = 2131230942;

    public static final int genie_clip_edit_subtitle_elliotbg_2_en = 2131230943;

    public static final int genie_clip_edit_subtitle_elliotbg_3 = 2131230944;

    public static final int genie_clip_edit_subtitle_elliotbg_3_en = 2131230945;

    public static final int genie_clip_edit_subtitle_elliotbg_4 = 2131230946;

    public static final int genie_clip_edit_subtitle_elliotbg_4_en = 2131230947;

    public static final int genie_clip_edit_subtitle_textbg_1 = 2131230948;

    public static final int genie_clip_edit_subtitle_textbg_1_en = 2131230949;

    public static final int genie_clip_edit_subtitle_textbg_3 = 2131230950;

    public static final int genie_clip_edit_subtitle_textbg_3_en = 2131230951;

    public static final int genie_clip_edit_subtitle_textbg_4 = 2131230952;

    public static final int genie_clip_edit_subtitle_textbg_4_en = 2131230953;

    public static final int genie_clip_edit_subtitle_textbg_5 = 2131230954;

    public static final int genie_clip_edit_subtitle_textbg_5_en = 2131230955;

    public static final int genie_clip_edit_tab_filter_selector = 2131230956;

    public static final int genie_clip_edit_tab_music_selector = 2131230957;

    public static final int genie_clip_edit_tab_sectioneditor_selector = 2131230958;

    public static final int genie_clip_edit_tab_set_selector = 2131230959;

    public static final int genie_clip_edit_tab_specialeffects_selector = 2131230960;

    public static final int genie_clip_edit_transitions_selector = 2131230961;

    public static final int genie_download_layer = 2131230962;

    public static final int genie_location01 = 2131230963;

    public static final int genie_location01_en = 2131230964;

    public static final int genie_location02 = 2131230965;

    public static final int genie_location02_en = 2131230966;

    public static final int genie_main_save_bg_shape = 2131230967;

    public static final int genie_music_bg_stroke = 2131230968;

    public static final int genie_selector_btn_image_choose = 2131230969;

    public static final int genie_set_point_end_drawable_selector = 2131230970;

    public static final int genie_set_point_start_drawable_selector = 2131230971;

    public static final int genie_set_point_text_color_selector = 2131230972;

    public static final int genie_text_item_bg = 2131230973;

    public static final int genie_transition_item_bg_select = 2131230974;

    public static final int genie_video_item_bg = 2131230975;

    public static final int genie_video_item_bg_select = 2131230976;

    /**
     * Because the underscore sorts before the letter c, every genie_ name comes before this
     * genieclip_ name, which is why this pair lands after genie_video_item_bg_select at 2131230977
     * and 2131230978 instead of beside its genie_clip_edit neighbours.
     */
    public static final int genieclip_edit_subtitle_elliotbg_1 = 2131230977;

    public static final int genieclip_edit_subtitle_elliotbg_1_en = 2131230978;

    /**
     * Gap: 2131230981 follows 2131230978, so 2131230979 and 2131230980 belong to no name here.
     */
    public static final int hefe_gradient_map = 2131230981;

    public static final int hefe_map = 2131230982;

    public static final int hefe_metal = 2131230983;

    public static final int hefe_soft_light = 2131230984;

    public static final int hudson_background = 2131230985;

    public static final int hudson_map = 2131230986;

    public static final int ic_action_microphone = 2131230987;

    public static final int ic_action_search = 2131230988;

    /**
     * Gap of six: ic_launcher_background is 2131230994 while ic_action_search is 2131230988,
     * leaving the five values 2131230989 to 2131230993 unused in this table.
     */
    public static final int ic_launcher_background = 2131230994;

    public static final int ic_launcher_foreground = 2131230995;

    /**
     * Gap: 2131230999 follows 2131230995, so 2131230996 to 2131230998 match nothing here.
     */
    public static final int ic_mtrl_chip_checked_black = 2131230999;

    public static final int ic_mtrl_chip_checked_circle = 2131231000;

    public static final int ic_mtrl_chip_close_circle = 2131231001;

    /**
     * Gap of two: 2131231003 follows 2131231001, leaving 2131231002 unused.
     */
    public static final int icf_normal = 2131231003;

    public static final int icon_bg_shape = 2131231004;

    public static final int if_1977 = 2131231005;

    public static final int if_amaro = 2131231006;

    public static final int if_brannan = 2131231007;

    public static final int if_earlybird = 2131231008;

    public static final int if_hefe = 2131231009;

    public static final int if_hudson = 2131231010;

    public static final int if_inkwell = 2131231011;

    public static final int if_lomofi = 2131231012;

    public static final int if_lordkelvin = 2131231013;

    public static final int if_nashville = 2131231014;

    public static final int if_normal = 2131231015;

    public static final int if_rise = 2131231016;

    public static final int if_sierra = 2131231017;

    public static final int if_sutro = 2131231018;

    public static final int if_toaster = 2131231019;

    public static final int if_valencia = 2131231020;

    public static final int if_walden = 2131231021;

    public static final int if_xproii = 2131231022;

    public static final int inkwell_map = 2131231023;

    public static final int item_bg_shape = 2131231024;

    public static final int kelvin_map = 2131231025;

    /**
     * Gap of two: location01 is 2131231027 after kelvin_map at 2131231025, so 2131231026 matches
     * no name.
     */
    public static final int location01 = 2131231027;

    public static final int location01_en = 2131231028;

    public static final int location02 = 2131231029;

    public static final int location02_en = 2131231030;

    public static final int lomo_map = 2131231031;

    public static final int lookup_amatorka = 2131231032;

    public static final int map_1977 = 2131231033;

    public static final int marker_left = 2131231034;

    public static final int marker_left_focused = 2131231035;

    public static final int marker_left_normal = 2131231036;

    public static final int marker_left_pressed = 2131231037;

    public static final int marker_right = 2131231038;

    public static final int marker_right_focused = 2131231039;

    public static final int marker_right_normal = 2131231040;

    public static final int marker_right_pressed = 2131231041;

    /**
     * Gap of nine: mtrl_tabs_default_indicator is 2131231050 after marker_right_pressed at
     * 2131231041, so the eight values 2131231042 to 2131231049 are absent.
     */
    public static final int mtrl_tabs_default_indicator = 2131231050;

    public static final int music_collect_selector = 2131231051;

    public static final int nashville_map = 2131231052;

    public static final int navigation_empty_icon = 2131231053;

    public static final int navigation_expand = 2131231054;

    public static final int new_audio_recorder_selector = 2131231055;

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

    public static final int overlay_map = 2131231068;

    public static final int progress_2circle_bg = 2131231069;

    public static final int progress_seekbar_list = 2131231070;

    public static final int progress_seekbar_thumb = 2131231071;

    public static final int proportion_bg_normal = 2131231072;

    public static final int proportion_bg_selected = 2131231073;

    public static final int proportion_douyin_selector = 2131231074;

    public static final int proportion_ins_selector = 2131231075;

    public static final int proportion_item_selector = 2131231076;

    public static final int proportion_taobao_selector = 2131231077;

    public static final int proportion_text_color_selector = 2131231078;

    public static final int proportion_youtube_selector = 2131231079;

    public static final int rise_map = 2131231080;

    /**
     * The digits ending this name are part of the name only; rixirenxiang_471 holds 2131231081,
     * and xiaosenlin_679 below holds 2131231121.
     */
    public static final int rixirenxiang_471 = 2131231081;

    public static final int sample_footer_loading = 2131231082;

    public static final int sample_footer_loading_progress = 2131231083;

    public static final int selector_btn_image_choose = 2131231084;

    public static final int set_point_bg_color_selector = 2131231085;

    public static final int set_point_end_drawable_selector = 2131231086;

    public static final int set_point_start_drawable_selector = 2131231087;

    public static final int set_point_text_color_selector = 2131231088;

    public static final int sierra_map = 2131231089;

    public static final int sierra_vignette = 2131231090;

    public static final int soft_light = 2131231091;

    public static final int specialeffects_shake = 2131231092;

    public static final int specialeffects_skinneedling = 2131231093;

    public static final int specialeffects_white = 2131231094;

    public static final int specialeffects_zoom = 2131231095;

    public static final int subtitle_bg = 2131231096;

    public static final int sutro_curves = 2131231097;

    public static final int sutro_edge_burn = 2131231098;

    public static final int sutro_metal = 2131231099;

    /**
     * Last gap: 2131231102 follows 2131231099, so 2131231100 and 2131231101 match no name.
     */
    public static final int text_color_white_selector = 2131231102;

    public static final int toaster_color_shift = 2131231103;

    public static final int toaster_curves = 2131231104;

    public static final int toaster_metal = 2131231105;

    public static final int toaster_overlay_map_warm = 2131231106;

    public static final int toaster_soft_light = 2131231107;

    public static final int tooltip_frame_dark = 2131231108;

    public static final int tooltip_frame_light = 2131231109;

    public static final int transition_item_bg = 2131231110;

    public static final int trim_time_text_color_selector = 2131231111;

    /**
     * The four type_ constants take the consecutive values 2131231112 to 2131231115; a range test
     * over those bounds picks out exactly these four only while no other name sorts among them.
     */
    public static final int type_alarm = 2131231112;

    public static final int type_music = 2131231113;

    public static final int type_notification = 2131231114;

    public static final int type_ringtone = 2131231115;

    public static final int valencia_gradient_map = 2131231116;

    public static final int valencia_map = 2131231117;

    public static final int video_item_bg = 2131231118;

    public static final int vignette_map = 2131231119;

    public static final int walden_map = 2131231120;

    public static final int xiaosenlin_679 = 2131231121;

    /**
     * Largest value, 2131231122, still well under Integer.MAX_VALUE of 2147483647, so every
     * constant here is positive; zero and negative ints never equal any of them. The span from
     * 2131230727 to 2131231122 covers 396 values, of which these 350 names use 350, and the ten
     * gaps account for the other 46.
     */
    public static final int xpro_map = 2131231122;
}
