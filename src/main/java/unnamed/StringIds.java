/*
 * Holds 249 public int constants whose values all begin 0x7F11 and rise strictly as the names
 * follow case-sensitive character-code order, so no two share a value and list position also
 * orders value. The values are not contiguous: ten gaps leave 62 numbers between 0x7F110000 and
 * 0x7F110136 unused, and for any constant, its value minus 0x7F110000 minus its zero-based
 * position gives how many values were skipped before it. Each is a compile-time constant that Java
 * copies into every class reading it, so a changed value reaches callers only once they are
 * recompiled.
 */
package unnamed;

/**
 * Because every field is a compile-time constant, each can serve as a case label in a switch
 * statement.
 */
public final class StringIds {

    /**
     * From here through character_counter_content_description the values run without a gap, so
     * value minus 0x7F110000 equals position: this is position 0, and that entry is position 54
     * with 0x36.
     */
    public static final int abc_action_bar_home_description = 0x7F110000;
    public static final int abc_action_bar_up_description = 0x7F110001;
    public static final int abc_action_menu_overflow_description = 0x7F110002;
    public static final int abc_action_mode_done = 0x7F110003;
    public static final int abc_activity_chooser_view_see_all = 0x7F110004;
    public static final int abc_activitychooserview_choose_application = 0x7F110005;
    public static final int abc_capital_off = 0x7F110006;
    public static final int abc_capital_on = 0x7F110007;
    public static final int abc_menu_alt_shortcut_label = 0x7F110008;
    public static final int abc_menu_ctrl_shortcut_label = 0x7F110009;
    public static final int abc_menu_delete_shortcut_label = 0x7F11000A;
    public static final int abc_menu_enter_shortcut_label = 0x7F11000B;
    public static final int abc_menu_function_shortcut_label = 0x7F11000C;
    public static final int abc_menu_meta_shortcut_label = 0x7F11000D;
    public static final int abc_menu_shift_shortcut_label = 0x7F11000E;
    public static final int abc_menu_space_shortcut_label = 0x7F11000F;
    public static final int abc_menu_sym_shortcut_label = 0x7F110010;
    public static final int abc_prepend_shortcut_label = 0x7F110011;
    public static final int abc_search_hint = 0x7F110012;
    public static final int abc_searchview_description_clear = 0x7F110013;
    public static final int abc_searchview_description_query = 0x7F110014;
    public static final int abc_searchview_description_search = 0x7F110015;
    public static final int abc_searchview_description_submit = 0x7F110016;
    public static final int abc_searchview_description_voice = 0x7F110017;
    public static final int abc_shareactionprovider_share_with = 0x7F110018;
    public static final int abc_shareactionprovider_share_with_application = 0x7F110019;
    public static final int abc_toolbar_collapse_description = 0x7F11001A;
    public static final int about_text = 0x7F11001B;
    public static final int about_title = 0x7F11001C;
    /**
     * addWaterMarker precedes add_music because 'W' (code 87) sorts before '_' (code 95); the
     * order compares character codes, not case-folded text.
     */
    public static final int addWaterMarker = 0x7F11001D;
    public static final int add_music = 0x7F11001E;
    public static final int adjustment = 0x7F11001F;
    public static final int alert_no_button = 0x7F110020;
    public static final int alert_ok_button = 0x7F110021;
    public static final int alert_title_failure = 0x7F110022;
    public static final int alert_title_success = 0x7F110023;
    public static final int alert_yes_button = 0x7F110024;
    public static final int app_name = 0x7F110025;
    public static final int appbar_scrolling_view_behavior = 0x7F110026;
    public static final int apply = 0x7F110027;
    /**
     * A name that is a prefix of another sorts first, so apply takes 0x7F110027 and applyAll the
     * next value, 0x7F110028.
     */
    public static final int applyAll = 0x7F110028;
    public static final int art = 0x7F110029;
    public static final int artist_name = 0x7F11002A;
    public static final int audioTrack = 0x7F11002B;
    public static final int audio_file_delete = 0x7F11002C;
    public static final int audio_origin_mute = 0x7F11002D;
    public static final int audio_origin_mute_restore = 0x7F11002E;
    public static final int bad_extension_error = 0x7F11002F;
    public static final int black = 0x7F110030;
    public static final int blurry = 0x7F110031;
    public static final int bottom_sheet_behavior = 0x7F110032;
    public static final int button_options = 0x7F110033;
    public static final int button_start_record_activity = 0x7F110034;
    public static final int cancel = 0x7F110035;
    public static final int character_counter_content_description = 0x7F110036;
    /**
     * First gap: 0x7F110037 is unused, so at position 55 this value is 0x38 = 56, one ahead of its
     * position.
     */
    public static final int character_counter_pattern = 0x7F110038;
    /**
     * 0x7F110039 is also unused; at position 56 this is 0x3A = 58, two values skipped so far.
     */
    public static final int choose_contact_ringtone_button = 0x7F11003A;
    public static final int choose_contact_title = 0x7F11003B;
    public static final int cleanCache = 0x7F11003C;
    /**
     * 0x7F11003D is unused, so cleanCache and click_edit differ by two; position 59 against 0x3E =
     * 62 gives three skipped.
     */
    public static final int click_edit = 0x7F11003E;
    public static final int clip_error = 0x7F11003F;
    /**
     * Eighteen values, 0x7F110040 through 0x7F110051, are unused after clip_error; at position 61
     * this is 0x52 = 82, so 21 skipped so far.
     */
    public static final int complete = 0x7F110052;
    public static final int confirm = 0x7F110053;
    public static final int confirm_delete_non_ringdroid = 0x7F110054;
    public static final int confirm_delete_ringdroid = 0x7F110055;
    public static final int context_menu_contact = 0x7F110056;
    public static final int context_menu_default_notification = 0x7F110057;
    public static final int context_menu_default_ringtone = 0x7F110058;
    public static final int context_menu_delete = 0x7F110059;
    public static final int context_menu_edit = 0x7F11005A;
    public static final int copy = 0x7F11005B;
    public static final int course_title = 0x7F11005C;
    public static final int cutting = 0x7F11005D;
    public static final int default_notification_success_message = 0x7F11005E;
    public static final int default_ringtone_success_message = 0x7F11005F;
    public static final int delete = 0x7F110060;
    public static final int delete_alarm = 0x7F110061;
    public static final int delete_audio = 0x7F110062;
    public static final int delete_cancel_button = 0x7F110063;
    public static final int delete_failed = 0x7F110064;
    public static final int delete_music = 0x7F110065;
    public static final int delete_notification = 0x7F110066;
    public static final int delete_ok_button = 0x7F110067;
    public static final int delete_ringtone = 0x7F110068;
    public static final int dissolve_text = 0x7F110069;
    public static final int distortion_text = 0x7F11006A;
    public static final int do_nothing_with_ringtone_button = 0x7F11006B;
    public static final int download = 0x7F11006C;
    public static final int draft_video_delete = 0x7F11006D;
    public static final int edit_intent = 0x7F11006E;
    public static final int end = 0x7F11006F;
    public static final int endTime = 0x7F110070;
    public static final int end_label = 0x7F110071;
    public static final int end_marker = 0x7F110072;
    /**
     * 0x7F110073 is unused; position 94 against 0x74 = 116 gives 22 skipped.
     */
    public static final int exit_text = 0x7F110074;
    public static final int export_success = 0x7F110075;
    /**
     * 0x7F110076 is unused; position 96 against 0x77 = 119 gives 23 skipped.
     */
    public static final int fab_transformation_scrim_behavior = 0x7F110077;
    public static final int fab_transformation_sheet_behavior = 0x7F110078;
    public static final int fast = 0x7F110079;
    public static final int feedback = 0x7F11007A;
    public static final int ffwd = 0x7F11007B;
    public static final int file_not_found_tip = 0x7F11007C;
    public static final int file_save_button_cancel = 0x7F11007D;
    public static final int file_save_button_save = 0x7F11007E;
    public static final int file_save_title = 0x7F11007F;
    public static final int filling = 0x7F110080;
    public static final int filter = 0x7F110081;
    public static final int food = 0x7F110082;
    public static final int frame = 0x7F110083;
    public static final int full_screen = 0x7F110084;
    public static final int gallery_all_resource = 0x7F110085;
    public static final int gallery_all_text = 0x7F110086;
    public static final int gallery_clear = 0x7F110087;
    public static final int gallery_draft_manage_text = 0x7F110088;
    public static final int gallery_picture_text = 0x7F110089;
    public static final int gallery_video_text = 0x7F11008A;
    public static final int gallery_works = 0x7F11008B;
    public static final int hide_bottom_view_on_scroll_behavior = 0x7F11008C;
    /**
     * 0x7F11008D is unused; position 118 against 0x8E = 142 gives 24 skipped.
     */
    public static final int intercept_limit = 0x7F11008E;
    public static final int load_end = 0x7F11008F;
    public static final int load_failed = 0x7F110090;
    public static final int loading = 0x7F110091;
    /**
     * Five values, 0x7F110092 through 0x7F110096, are unused after loading; position 122 against
     * 0x97 = 151 gives 29 skipped.
     */
    public static final int main_activity_label = 0x7F110097;
    public static final int make_default_ringtone_button = 0x7F110098;
    public static final int menu_about = 0x7F110099;
    public static final int menu_reset = 0x7F11009A;
    public static final int menu_save = 0x7F11009B;
    public static final int menu_show_all_audio = 0x7F11009C;
    public static final int mirror = 0x7F11009D;
    public static final int movie = 0x7F11009E;
    /**
     * 0x7F11009F is unused; position 130 against 0xA0 = 160 gives 30 skipped.
     */
    public static final int mtrl_chip_close_icon_content_description = 0x7F1100A0;
    /**
     * The widest gap: 32 values, 0x7F1100A1 through 0x7F1100C0, are unused before this one, so at
     * position 131 it is 0xC1 = 193, with all 62 skipped values behind it. From here to the end
     * the remaining 118 constants run without a gap.
     */
    public static final int music = 0x7F1100C1;
    public static final int music_delete = 0x7F1100C2;
    public static final int music_volume = 0x7F1100C3;
    public static final int no_draft_text = 0x7F1100C4;
    public static final int no_extension_error = 0x7F1100C5;
    public static final int no_sdcard = 0x7F1100C6;
    public static final int no_space_error = 0x7F1100C7;
    public static final int no_unique_filename = 0x7F1100C8;
    public static final int none = 0x7F1100C9;
    public static final int normal = 0x7F1100CA;
    public static final int not_support_pic = 0x7F1100CB;
    public static final int nothing_text = 0x7F1100CC;
    public static final int only_one_can_not_be_deleted = 0x7F1100CD;
    public static final int original_sound = 0x7F1100CE;
    public static final int password_toggle_content_description = 0x7F1100CF;
    public static final int path_password_eye = 0x7F1100D0;
    public static final int path_password_eye_mask_strike_through = 0x7F1100D1;
    public static final int path_password_eye_mask_visible = 0x7F1100D2;
    public static final int path_password_strike_through = 0x7F1100D3;
    public static final int pinwheel_text = 0x7F1100D4;
    public static final int play = 0x7F1100D5;
    public static final int playBack = 0x7F1100D6;
    public static final int play_error = 0x7F1100D7;
    public static final int please_select_first = 0x7F1100D8;
    public static final int please_select_resources = 0x7F1100D9;
    public static final int portrait = 0x7F1100DA;
    public static final int pre_record_text = 0x7F1100DB;
    public static final int progress_dialog_cancel = 0x7F1100DC;
    public static final int progress_dialog_loading = 0x7F1100DD;
    public static final int progress_dialog_recording = 0x7F1100DE;
    public static final int progress_dialog_saving = 0x7F1100DF;
    public static final int progress_dialog_stop = 0x7F1100E0;
    public static final int proportion = 0x7F1100E1;
    public static final int quick = 0x7F1100E2;
    public static final int rate = 0x7F1100E3;
    public static final int rationale_ask = 0x7F1100E4;
    public static final int rationale_ask_again = 0x7F1100E5;
    public static final int read_error = 0x7F1100E6;
    public static final int record = 0x7F1100E7;
    public static final int record_error = 0x7F1100E8;
    public static final int recording_text = 0x7F1100E9;
    public static final int request_read = 0x7F1100EA;
    public static final int request_record = 0x7F1100EB;
    public static final int request_resources_failed = 0x7F1100EC;
    public static final int request_write = 0x7F1100ED;
    public static final int rewind = 0x7F1100EE;
    public static final int ringdroid_app_name = 0x7F1100EF;
    public static final int ringtone_name_label = 0x7F1100F0;
    public static final int ringtone_type_label = 0x7F1100F1;
    public static final int save = 0x7F1100F2;
    public static final int save_button = 0x7F1100F3;
    public static final int save_draft_text = 0x7F1100F4;
    public static final int save_prepare = 0x7F1100F5;
    public static final int save_success_message = 0x7F1100F6;
    public static final int sdcard_readonly = 0x7F1100F7;
    public static final int sdcard_shared = 0x7F1100F8;
    public static final int search_edit_box = 0x7F1100F9;
    public static final int search_menu_title = 0x7F1100FA;
    public static final int segment_edit = 0x7F1100FB;
    public static final int select_all_text = 0x7F1100FC;
    public static final int set_default_notification = 0x7F1100FD;
    public static final int set_end = 0x7F1100FE;
    public static final int set_start = 0x7F1100FF;
    public static final int setting = 0x7F110100;
    public static final int shareTo = 0x7F110101;
    public static final int slow = 0x7F110102;
    /**
     * specialEffectEdit comes before special_effects for the same reason as addWaterMarker: 'E'
     * (69) sorts below '_' (95).
     */
    public static final int specialEffectEdit = 0x7F110103;
    public static final int special_effects = 0x7F110104;
    public static final int special_flash_white = 0x7F110105;
    public static final int special_glitch = 0x7F110106;
    public static final int special_quarter = 0x7F110107;
    public static final int special_shake = 0x7F110108;
    public static final int special_trembling_soul = 0x7F110109;
    public static final int special_zoom = 0x7F11010A;
    public static final int spot = 0x7F11010B;
    public static final int start = 0x7F11010C;
    /**
     * startTime sits between start and start_export: start is its prefix, and 'T' (84) sorts below
     * '_' (95).
     */
    public static final int startTime = 0x7F11010D;
    public static final int start_export = 0x7F11010E;
    public static final int start_label = 0x7F11010F;
    public static final int start_marker = 0x7F110110;
    public static final int start_record = 0x7F110111;
    public static final int status_bar_notification_info_overflow = 0x7F110112;
    public static final int steady = 0x7F110113;
    public static final int stop = 0x7F110114;
    public static final int stop_record = 0x7F110115;
    public static final int style = 0x7F110116;
    public static final int subtitle = 0x7F110117;
    public static final int success_contact_ringtone = 0x7F110118;
    public static final int supportUs = 0x7F110119;
    public static final int text_size_text = 0x7F11011A;
    public static final int thickness = 0x7F11011B;
    public static final int time_seconds = 0x7F11011C;
    public static final int title_settings_dialog = 0x7F11011D;
    public static final int today = 0x7F11011E;
    public static final int too_small_error = 0x7F11011F;
    public static final int transparent = 0x7F110120;
    public static final int trim = 0x7F110121;
    public static final int type_alarm = 0x7F110122;
    public static final int type_music = 0x7F110123;
    public static final int type_notification = 0x7F110124;
    public static final int type_ringtone = 0x7F110125;
    public static final int use = 0x7F110126;
    public static final int variableSpeed = 0x7F110127;
    public static final int vibration = 0x7F110128;
    public static final int video_clip = 0x7F110129;
    public static final int video_intercept_fast_select_text = 0x7F11012A;
    public static final int video_intercept_original_length_text = 0x7F11012B;
    public static final int vlog = 0x7F11012C;
    public static final int volume = 0x7F11012D;
    /**
     * waterMarkerName precedes watermark because uppercase 'M' (77) sorts below lowercase 'm'
     * (109).
     */
    public static final int waterMarkerName = 0x7F11012E;
    public static final int watermark = 0x7F11012F;
    public static final int what_to_do_with_ringtone = 0x7F110130;
    public static final int white = 0x7F110131;
    public static final int wind_text = 0x7F110132;
    public static final int write_error = 0x7F110133;
    public static final int yestoday = 0x7F110134;
    public static final int zoom_in = 0x7F110135;
    /**
     * Highest value, 0x7F110136, which is 310 above the base at position 248; the difference of 62
     * matches the unused values in all the gaps above.
     */
    public static final int zoom_out = 0x7F110136;
}
