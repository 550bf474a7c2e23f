/*
 * Holds named int constants and nothing else: no methods, no instance state. Each field is static
 * final with a literal initializer, which makes it a compile-time constant. Java therefore copies
 * the number into every class that uses the name. A changed value reaches those classes only after
 * they are recompiled.
 */
package unnamed;

/**
 * Being final, the class cannot be subclassed. No constructor is declared, so Java supplies the
 * default public one, but no field needs an instance.
 */
public final class ResourceIds2 {
    /**
     * Field order does not follow value order. camera_delete is 2131623945, while
     * adjust_icon_saturation on the next line is 2131623940. Code that needs these numbers in
     * order must sort them itself.
     */
    public static final int camera_delete = 2131623945;
    public static final int adjust_icon_saturation = 2131623940;
    public static final int ic_launcher_round = 2131624126;
    public static final int camera_rotate = 2131623947;
    public static final int clip_photoalbum_complete = 2131624065;
    public static final int camera_scaling = 2131623948;
    public static final int clip_editor_music_vol = 2131624031;
    public static final int proportion_douyin_selected = 2131624150;
    public static final int clip_editor_cut = 2131624004;
    public static final int music_edit_icon_split = 2131624144;
    public static final int proportion_taobao_selected = 2131624154;
    public static final int genie_edit_icon_sound = 2131624121;
    public static final int clip_editor_delete = 2131624005;
    public static final int proportion_youtube_selected = 2131624156;
    public static final int title_bg2 = 2131624178;
    public static final int edit_icon_suspend = 2131624094;
    public static final int clip_text_off = 2131624083;
    public static final int clip_editor_repeat = 2131624043;
    public static final int edit_icon_copy = 2131624086;
    public static final int music_edit_icon_delete = 2131624139;
    public static final int edit_icon_intercept = 2131624087;
    public static final int logo_round = 2131624137;
    public static final int clip_edit_subtitle_logotype = 2131623976;
    public static final int genie_clip_photoalbum_complete = 2131624118;
    public static final int clip_text_confirm = 2131624082;
    public static final int genie_edit_icon_mute = 2131624120;
    public static final int clip_editor_shifting = 2131624048;
    public static final int edit_icon_play = 2131624088;
    public static final int subtitle_bg1 = 2131624165;
    /**
     * Sorted by value, the adjust_icon_ names run in alphabetical order one apart: brightness
     * 2131623936, colortemperature 2131623937, contrastratio 2131623938, darkangle 2131623939,
     * saturation 2131623940, sharpness 2131623941. Next come app_back_normal at 2131623942 and
     * arrow at 2131623943.
     */
    public static final int adjust_icon_brightness = 2131623936;
    public static final int clip_edit_effects_logoeffects = 2131623952;
    public static final int edit_icon_proportion = 2131624089;
    public static final int clip_editor_passage = 2131624042;
    public static final int clip_filter_adjust_clip_filter_adjust_saturability = 2131624055;
    public static final int subtitle_bg3 = 2131624167;
    public static final int clip_photoalbum_delete = 2131624066;
    public static final int music_edit_icon_save = 2131624142;
    public static final int editor_img_def_video = 2131624099;
    public static final int logo_bg = 2131624136;

    public static final int gallery_clip_select = 2131624102;


    public static final int edit_icon_transitions_selected = 2131624097;

    /**
     * The music_edit_icon_ names follow the same one-apart alphabetical run: close 2131624138,
     * delete 2131624139, mute 2131624140, replace 2131624141, save 2131624142, sound 2131624143,
     * split 2131624144, volume 2131624145.
     */
    public static final int music_edit_icon_close = 2131624138;
    public static final int adjust_icon_darkangle = 2131623939;

    public static final int clip_showreel_more_delete = 2131624079;
    public static final int adjust_icon_contrastratio = 2131623938;
    public static final int clip_set_watermark_2 = 2131624072;
    public static final int clip_showreel_editor = 2131624075;
    public static final int clip_music_download = 2131624063;
    public static final int gallery_cancle_select = 2131624101;

    public static final int tab_effect_selected = 2131624171;
    public static final int tab_edit_normal = 2131624168;
    /**
     * Each tab_ name pair has _normal directly below _selected: tab_edit_normal is 2131624168 and
     * tab_edit_selected is 2131624169. The same holds for effect at 2131624170 and 2131624171,
     * filter at 2131624172 and 2131624173, music at 2131624174 and 2131624175, and text at
     * 2131624176 and 2131624177.
     */
    public static final int tab_edit_selected = 2131624169;
    public static final int gallery_cancle_normal = 2131624100;
    public static final int clip_showreel_export = 2131624076;

    public static final int edit_icon_variablespeed = 2131624098;

    public static final int soundrecording_selected = 2131624159;

    public static final int clip_set_watermark_1 = 2131624071;
    public static final int clip_nav_set = 2131624064;
    public static final int clip_select_left = 2131624068;

    public static final int tab_music_normal = 2131624174;
    public static final int tab_filter_selected = 2131624173;

    public static final int music_edit_icon_mute = 2131624140;
    public static final int clip_edit_adjustvideolength_left = 2131623950;
    public static final int clip_set_more_normal = 2131624070;
    public static final int tab_filter_normal = 2131624172;

    public static final int ic_launcher = 2131624123;

    public static final int nav_icon_question = 2131624147;

    public static final int clip_showreel_more_arrow = 2131624077;

    public static final int tab_music_selected = 2131624175;

    public static final int clip_editor_revocation_left_selected = 2131624045;
    public static final int clip_editor_padding_fullscreen_normal = 2131624037;
    public static final int clip_select_right = 2131624069;
    public static final int clip_tutorial_unfold = 2131624084;
    public static final int clip_editor_padding_black = 2131624034;
    public static final int logo = 2131624135;
    public static final int clip_edit_subtitle_textbg_1_1 = 2131623978;
    public static final int adjust_icon_sharpness = 2131623941;
    public static final int clip_editor_full_frame_selected = 2131624022;
    public static final int clip_editor_full_frame = 2131624021;
    public static final int clip_editor_full_screen = 2131624023;
    public static final int clip_set_watermark_4 = 2131624074;
    public static final int clip_filter_adjust_clip_filter_adjust_colortemperature = 2131624052;
    public static final int icon_choice_selected = 2131624128;
    public static final int clip_set_watermark_3 = 2131624073;
    public static final int clip_showrel_more = 2131624081;
    public static final int proportion_douyin_normal = 2131624149;

    public static final int edit_icon_add = 2131624085;
    public static final int clip_editor_add = 2131624000;
    public static final int clip_music_add_audio = 2131624058;

    public static final int clip_music_add_music = 2131624059;
    public static final int c_cameraset_picture_empty = 2131623944;
    public static final int clip_showreel_nothing = 2131624080;
    public static final int camera_photo_icon_more = 2131623946;
    public static final int gallery_close = 2131624103;
    public static final int clip_edit_subtitle_textbg_3_3 = 2131623980;

    public static final int clip_editor_adjust = 2131624001;
    /**
     * clip_editor_frame at 2131624006 sits just below its suffixed names, which start at
     * clip_editor_frame_16b9 with 2131624007.
     */
    public static final int clip_editor_frame = 2131624006;
    public static final int app_back_normal = 2131623942;
    public static final int arrow = 2131623943;

    public static final int clip_edit_subtitle_textbg_5_5 = 2131623984;
    public static final int clip_edit_subtitle_textbg_1 = 2131623977;
    public static final int clip_edit_subtitle_elliotbg_1_1 = 2131623969;
    public static final int clip_edit_subtitle_textbg_5 = 2131623983;
    public static final int clip_edit_add_normal = 2131623949;
    public static final int clip_edit_subtitle_elliotbg_2_2 = 2131623971;
    public static final int clip_edit_subtitle_textbg_4 = 2131623981;
    public static final int clip_edit_subtitle_textbg_4_4 = 2131623982;
    public static final int adjust_icon_colortemperature = 2131623937;
    public static final int edit_icon_revokeleft_selected = 2131624091;
    public static final int clip_editor_frame_1b1_selected = 2131624010;
    public static final int clip_editor_frame_3b4 = 2131624013;
    public static final int clip_edit_subtitle_textbg_3 = 2131623979;

    public static final int clip_edit_subtitle_elliotbg_2 = 2131623970;
    public static final int clip_editor_frame_1b1 = 2131624009;
    public static final int clip_editor_frame_3b4_selected = 2131624014;
    public static final int subtitle_bg2 = 2131624166;
    public static final int clip_edit_subtitle_elliotbg_4 = 2131623974;
    public static final int clip_edit_subtitle_elliotbg_3_3 = 2131623973;

    public static final int edit_icon_revokeright_selected = 2131624093;
    public static final int tab_effect_normal = 2131624170;

    public static final int clip_filter_adjust_clip_filter_adjust_contrast = 2131624053;
    /**
     * The clip_filter_adjust_ values run from 2131624050 to 2131624056 in name order. brightness
     * comes first because "brightness" sorts before "clip_filter_adjust_..."; the longer names
     * follow as acutance 2131624051, colortemperature 2131624052, contrast 2131624053, darkcorner
     * 2131624054, saturability 2131624055, vignetting 2131624056.
     */
    public static final int clip_filter_adjust_brightness = 2131624050;
    public static final int edit_icon_transitions_select = 2131624096;
    public static final int clip_editor_frame_4b3_selected = 2131624016;
    public static final int clip_editor_frame_9b16_selected = 2131624018;
    public static final int clip_editor_padding_black_selected = 2131624035;
    public static final int clip_editor_cornermark = 2131624003;
    public static final int specialeffects_icon_dissolve = 2131624160;
    public static final int clip_editor_backwards = 2131624002;
    public static final int edit_icon_transitions_normal = 2131624095;
    public static final int specialeffects_icon_distortion = 2131624161;

    public static final int proportion_taobao_normal = 2131624153;
    public static final int specialeffects_icon_pinwheel = 2131624163;
    public static final int proportion_ins_selected = 2131624152;
    public static final int clip_edit_music_logosound = 2131623959;
    public static final int clip_edit_tab_set_selected = 2131623993;
    public static final int clip_edit_subtitle_editor_start_selected = 2131623967;
    public static final int clip_editor_frame_21b9 = 2131624011;
    public static final int clip_edit_tab_specialeffects_selected = 2131623996;
    public static final int clip_filter_adjust_clip_filter_adjust_acutance = 2131624051;
    public static final int proportion_youtube_normal = 2131624155;
    public static final int clip_editor_frame_16b9_selected = 2131624008;
    public static final int clip_edit_tab_filter_selected = 2131623986;
    public static final int edit_icon_revokeleft_normal = 2131624090;
    public static final int clip_editor_nav_close = 2131624032;
    public static final int clip_music_choose_editagain = 2131624061;
    public static final int clip_editor_music_delete = 2131624026;
    public static final int clip_editor_revocation_right_selected = 2131624047;
    public static final int clip_edit_music_logovoice = 2131623960;
    public static final int soundrecording_normal = 2131624158;
    public static final int clip_edit_music_logomusic_1 = 2131623957;
    public static final int proportion_ins_normal = 2131624151;
    public static final int clip_editor_sports_lens = 2131624049;
    /**
     * The frame names sort by character, not by number. "16b9" precedes "1b1" because '6' sorts
     * before 'b'. That gives 16b9 2131624007, 16b9_selected 2131624008, 1b1 2131624009,
     * 1b1_selected 2131624010, 21b9 2131624011, then 3b4, 4b3, 9b16 and 9b21, each pair one apart,
     * ending at 9b21_selected 2131624020.
     */
    public static final int clip_editor_frame_16b9 = 2131624007;
    public static final int gallery_selectphoto_normal = 2131624105;
    public static final int gallery_nophotos_img = 2131624104;
    public static final int clip_edit_setend_normal = 2131623962;
    public static final int clip_edit_setend_disable = 2131623961;
    public static final int clip_edit_filter_confirm = 2131623954;
    public static final int clip_edit_tab_sectioneditor_normal = 2131623989;
    public static final int clip_edit_tab_specialeffects = 2131623994;
    public static final int clip_editor_openoriginalsound_normal = 2131624033;
    public static final int edit_icon_revokeright_normal = 2131624092;
    public static final int clip_edit_setstart_disable = 2131623963;
    public static final int clip_editor_padding_white_selected = 2131624041;
    public static final int clip_editor_frame_9b16 = 2131624017;
    public static final int clip_editor_frame_21b9_selected = 2131624012;
    public static final int specialeffects_icon_wind = 2131624164;
    public static final int specialeffects_icon_none = 2131624162;
    public static final int clip_edit_transitions_normal = 2131623997;

    public static final int clip_editor_frame_9b21_nomal = 2131624019;
    /**
     * With its double underscore, this name sorts before clip_edit_tab_set_normal because '_'
     * comes before 'n'. The values match that order: set__selected 2131623991, set_normal
     * 2131623992, set_selected 2131623993.
     */
    public static final int clip_edit_tab_set__selected = 2131623991;
    /**
     * The elliotbg names alternate single and doubled suffixes in one-apart steps: _1 2131623968,
     * _1_1 2131623969, _2 2131623970, _2_2 2131623971, _3 2131623972, _3_3 2131623973, _4
     * 2131623974, _4_4 2131623975. The textbg names follow the same pattern from 2131623977 to
     * 2131623984.
     */
    public static final int clip_edit_subtitle_elliotbg_1 = 2131623968;
    /**
     * The revocation values run left_nomal 2131624044, left_selected 2131624045, right_nomal
     * 2131624046, right_selected 2131624047. The spelling nomal is part of the name, and code must
     * refer to it exactly so.
     */
    public static final int clip_editor_revocation_left_nomal = 2131624044;

    public static final int clip_editor_padding_white = 2131624040;
    public static final int clip_edit_music_logoaudio = 2131623955;
    public static final int clip_edit_subtitle_download = 2131623965;
    public static final int nav_icon_back = 2131624146;
    public static final int tab_text_selected = 2131624177;
    public static final int clip_edit_music_logomusic = 2131623956;
    public static final int tab_text_normal = 2131624176;
    public static final int clip_edit_adjustvideolength_right = 2131623951;
    public static final int music_edit_icon_volume = 2131624145;
    public static final int clip_editor_padding_full_screen_selected = 2131624036;

    public static final int clip_edit_filter_applytoall = 2131623953;
    public static final int clip_edit_music_logooriginalmusic = 2131623958;
    public static final int clip_edit_setstart_normal = 2131623964;
    public static final int clip_edit_subtitle_editor_end_selected = 2131623966;
    public static final int clip_edit_subtitle_elliotbg_3 = 2131623972;
    public static final int clip_edit_subtitle_elliotbg_4_4 = 2131623975;
    public static final int clip_edit_tab_filter_normal = 2131623985;
    public static final int clip_edit_tab_music_normal = 2131623987;
    public static final int clip_edit_tab_music_selected = 2131623988;
    public static final int clip_edit_tab_sectioneditor_selected = 2131623990;
    public static final int clip_edit_tab_set_normal = 2131623992;
    public static final int clip_edit_tab_specialeffects_normal = 2131623995;
    public static final int clip_edit_transitions_select = 2131623998;
    public static final int clip_edit_transitions_selected = 2131623999;
    public static final int clip_editor_frame_4b3 = 2131624015;
    public static final int clip_editor_frame_9b21_selected = 2131624020;
    public static final int clip_editor_music_collection_normal = 2131624024;
    public static final int clip_editor_music_collection_selected = 2131624025;
    public static final int clip_editor_music_more = 2131624027;
    public static final int clip_editor_music_record_start = 2131624028;
    public static final int clip_editor_music_record_stop = 2131624029;
    public static final int clip_editor_music_spliting = 2131624030;
    public static final int clip_editor_padding_fuzzy = 2131624038;
    public static final int clip_editor_padding_fuzzy_selected = 2131624039;
    public static final int clip_editor_revocation_right_nomal = 2131624046;
    public static final int clip_filter_adjust_clip_filter_adjust_darkcorner = 2131624054;
    public static final int clip_filter_adjust_clip_filter_adjust_vignetting = 2131624056;
    public static final int clip_home_tab_more = 2131624057;
    public static final int clip_music_add_voice = 2131624060;
    public static final int clip_music_choose_sound = 2131624062;
    public static final int clip_photoalbum_photograph = 2131624067;
    public static final int clip_showreel_more_copy = 2131624078;
    /**
     * The genie_ names form one block from 2131624106 to 2131624122. genie_clip_edit_ names come
     * first, for example setend_normal 2131624112 and setend_selected 2131624113. They are
     * followed by genie_clip_editor_add 2131624117, genie_clip_photoalbum_complete 2131624118, the
     * genie_edit_icon_ names from 2131624119 to 2131624121, and genie_text_icon_edit 2131624122.
     */
    public static final int genie_clip_edit_effects_logoeffects = 2131624106;
    public static final int genie_clip_edit_music_logoaudio = 2131624107;
    public static final int genie_clip_edit_music_logomusic = 2131624108;
    public static final int genie_clip_edit_music_logooriginalmusic = 2131624109;
    public static final int genie_clip_edit_music_logosound = 2131624110;
    public static final int genie_clip_edit_music_logovoice = 2131624111;
    public static final int genie_clip_edit_setend_normal = 2131624112;
    public static final int genie_clip_edit_setend_selected = 2131624113;
    public static final int genie_clip_edit_setstart_normal = 2131624114;
    public static final int genie_clip_edit_setstart_selected = 2131624115;
    public static final int genie_clip_edit_subtitle_logotype = 2131624116;
    public static final int genie_clip_editor_add = 2131624117;
    public static final int genie_edit_icon_all = 2131624119;
    public static final int genie_text_icon_edit = 2131624122;
    public static final int icon_choice_nor = 2131624127;
    /**
     * Digits sort before underscore, so location01 2131624130, location01_1 2131624131, location02
     * 2131624132 and location02_2 2131624133 all come before location_bg at 2131624134. logo,
     * logo_bg and logo_round then follow at 2131624135 to 2131624137.
     */
    public static final int location01 = 2131624130;
    public static final int location01_1 = 2131624131;
    public static final int location02 = 2131624132;
    public static final int location02_2 = 2131624133;
    public static final int location_bg = 2131624134;
    public static final int music_edit_icon_replace = 2131624141;
    public static final int music_edit_icon_sound = 2131624143;
}
