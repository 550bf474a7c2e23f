/*
 * Holds a table of named int constants, one per string, that other code reads by field name, with
 * no methods and no state beyond these values. The values rise by one down the list from
 * 2131820544 to 2131820854, with one run of eighteen skipped values, so no two fields hold the
 * same number. Every field but magic_save_failed is a compile-time constant, and that one is set
 * in the static initializer at the end of the class.
 */
package unnamed;

/**
 * Being final, the class cannot be subclassed, and since every member is static, callers read the
 * values as StringResourceIds.name without creating an instance.
 */
public final class StringResourceIds {
	/**
	 * Each field with a literal initializer is a static final constant, so javac copies its number
	 * into every class that reads it; after changing a value here, recompile those readers or they
	 * keep the old number.
	 */
	public static final int abc_action_bar_home_description = 2131820544;
	public static final int abc_action_bar_up_description = 2131820545;
	public static final int abc_action_menu_overflow_description = 2131820546;
	public static final int abc_action_mode_done = 2131820547;
	public static final int abc_activity_chooser_view_see_all = 2131820548;
	public static final int abc_activitychooserview_choose_application = 2131820549;
	public static final int abc_capital_off = 2131820550;
	public static final int abc_capital_on = 2131820551;
	public static final int abc_menu_alt_shortcut_label = 2131820552;
	public static final int abc_menu_ctrl_shortcut_label = 2131820553;
	public static final int abc_menu_delete_shortcut_label = 2131820554;
	public static final int abc_menu_enter_shortcut_label = 2131820555;
	public static final int abc_menu_function_shortcut_label = 2131820556;
	public static final int abc_menu_meta_shortcut_label = 2131820557;
	public static final int abc_menu_shift_shortcut_label = 2131820558;
	public static final int abc_menu_space_shortcut_label = 2131820559;
	public static final int abc_menu_sym_shortcut_label = 2131820560;
	public static final int abc_prepend_shortcut_label = 2131820561;
	public static final int abc_search_hint = 2131820562;
	public static final int abc_searchview_description_clear = 2131820563;
	public static final int abc_searchview_description_query = 2131820564;
	public static final int abc_searchview_description_search = 2131820565;
	public static final int abc_searchview_description_submit = 2131820566;
	public static final int abc_searchview_description_voice = 2131820567;
	public static final int abc_shareactionprovider_share_with = 2131820568;
	public static final int abc_shareactionprovider_share_with_application = 2131820569;
	public static final int abc_toolbar_collapse_description = 2131820570;
	public static final int about_text = 2131820571;
	public static final int about_title = 2131820572;
	/**
	 * The list follows the names' character-code order, in which uppercase letters sort before the
	 * underscore: addWaterMarker (2131820573) comes before add_music (2131820574), and applyAll
	 * follows apply for the same reason.
	 */
	public static final int addWaterMarker = 2131820573;
	public static final int add_music = 2131820574;
	public static final int adjustment = 2131820575;
	public static final int alert_no_button = 2131820576;
	public static final int alert_ok_button = 2131820577;
	public static final int alert_title_failure = 2131820578;
	public static final int alert_title_success = 2131820579;
	public static final int alert_yes_button = 2131820580;
	public static final int app_name = 2131820581;
	public static final int appbar_scrolling_view_behavior = 2131820582;
	public static final int apply = 2131820583;
	public static final int applyAll = 2131820584;
	public static final int art = 2131820585;
	public static final int artist_name = 2131820586;
	public static final int audioTrack = 2131820587;
	public static final int audio_file_delete = 2131820588;
	public static final int audio_origin_mute = 2131820589;
	public static final int audio_origin_mute_restore = 2131820590;
	public static final int bad_extension_error = 2131820591;
	public static final int black = 2131820592;
	public static final int blurry = 2131820593;
	public static final int bottom_sheet_behavior = 2131820594;
	public static final int button_options = 2131820595;
	public static final int button_start_record_activity = 2131820596;
	public static final int cancel = 2131820597;
	public static final int character_counter_content_description = 2131820598;
	public static final int character_counter_overflowed_content_description = 2131820599;
	public static final int character_counter_pattern = 2131820600;
	public static final int chip_text = 2131820601;
	public static final int choose_contact_ringtone_button = 2131820602;
	public static final int choose_contact_title = 2131820603;
	public static final int cleanCache = 2131820604;
	public static final int clear_text_end_icon_content_description = 2131820605;
	public static final int click_edit = 2131820606;
	/**
	 * clip_error, at 2131820607, ends the first unbroken run, which holds 2131820607 - 2131820544
	 * + 1 = 64 values, one per field from the top of the list.
	 */
	public static final int clip_error = 2131820607;
	/**
	 * complete jumps to 2131820626, so the eighteen values 2131820608 through 2131820625 belong to
	 * no field in this class, and a field given one of them would not collide with any value here.
	 */
	public static final int complete = 2131820626;
	public static final int confirm = 2131820627;
	public static final int confirm_delete_non_ringdroid = 2131820628;
	public static final int confirm_delete_ringdroid = 2131820629;
	public static final int context_menu_contact = 2131820630;
	public static final int context_menu_default_notification = 2131820631;
	public static final int context_menu_default_ringtone = 2131820632;
	public static final int context_menu_delete = 2131820633;
	public static final int context_menu_edit = 2131820634;
	public static final int copy = 2131820635;
	public static final int course_title = 2131820636;
	public static final int cutting = 2131820637;
	public static final int default_notification_success_message = 2131820638;
	public static final int default_ringtone_success_message = 2131820639;
	public static final int delete = 2131820640;
	public static final int delete_alarm = 2131820641;
	public static final int delete_audio = 2131820642;
	public static final int delete_cancel_button = 2131820643;
	public static final int delete_failed = 2131820644;
	public static final int delete_music = 2131820645;
	public static final int delete_notification = 2131820646;
	public static final int delete_ok_button = 2131820647;
	public static final int delete_ringtone = 2131820648;
	public static final int dissolve_text = 2131820649;
	public static final int distortion_text = 2131820650;
	public static final int do_nothing_with_ringtone_button = 2131820651;
	public static final int download = 2131820652;
	public static final int draft_video_delete = 2131820653;
	public static final int edit_intent = 2131820654;
	public static final int end = 2131820655;
	public static final int endTime = 2131820656;
	public static final int end_label = 2131820657;
	public static final int end_marker = 2131820658;
	public static final int error_icon_content_description = 2131820659;
	public static final int exit_text = 2131820660;
	public static final int export_success = 2131820661;
	public static final int exposed_dropdown_menu_content_description = 2131820662;
	public static final int fab_transformation_scrim_behavior = 2131820663;
	public static final int fab_transformation_sheet_behavior = 2131820664;
	public static final int fast = 2131820665;
	public static final int feedback = 2131820666;
	public static final int ffwd = 2131820667;
	public static final int file_not_found_tip = 2131820668;
	public static final int file_save_button_cancel = 2131820669;
	public static final int file_save_button_save = 2131820670;
	public static final int file_save_title = 2131820671;
	public static final int filling = 2131820672;
	public static final int filter = 2131820673;
	public static final int food = 2131820674;
	public static final int frame = 2131820675;
	public static final int full_screen = 2131820676;
	public static final int gallery_all_resource = 2131820677;
	public static final int gallery_all_text = 2131820678;
	public static final int gallery_clear = 2131820679;
	public static final int gallery_draft_manage_text = 2131820680;
	public static final int gallery_picture_text = 2131820681;
	public static final int gallery_video_text = 2131820682;
	public static final int gallery_works = 2131820683;
	public static final int hide_bottom_view_on_scroll_behavior = 2131820684;
	public static final int icon_content_description = 2131820685;
	public static final int intercept_limit = 2131820686;
	public static final int load_end = 2131820687;
	public static final int load_failed = 2131820688;
	public static final int loading = 2131820689;
	public static final int magic_back = 2131820690;
	public static final int magic_finish = 2131820691;
	public static final int magic_save = 2131820692;
	/**
	 * magic_save_failed has no initializer, so as a blank static final it must be assigned exactly
	 * once, which the static block below does with 2131820693, the slot between magic_save
	 * (2131820692) and magic_save_to_album (2131820694). Because it is not a constant expression,
	 * it is read at run time after class initialization rather than copied into other classes, and
	 * it cannot be used as a case label in a switch.
	 */
	public static final int magic_save_failed;
	public static final int magic_save_to_album = 2131820694;
	public static final int main_activity_label = 2131820695;
	public static final int make_default_ringtone_button = 2131820696;
	public static final int menu_about = 2131820697;
	public static final int menu_reset = 2131820698;
	public static final int menu_save = 2131820699;
	public static final int menu_show_all_audio = 2131820700;
	public static final int mirror = 2131820701;
	public static final int movie = 2131820702;
	public static final int mtrl_badge_numberless_content_description = 2131820703;
	public static final int mtrl_chip_close_icon_content_description = 2131820704;
	public static final int mtrl_exceed_max_badge_number_suffix = 2131820705;
	/**
	 * The mtrl_picker_ names run without a break from 2131820706 to 2131820736, which is 31
	 * consecutive values for 31 fields.
	 */
	public static final int mtrl_picker_a11y_next_month = 2131820706;
	public static final int mtrl_picker_a11y_prev_month = 2131820707;
	public static final int mtrl_picker_announce_current_selection = 2131820708;
	public static final int mtrl_picker_cancel = 2131820709;
	public static final int mtrl_picker_confirm = 2131820710;
	public static final int mtrl_picker_date_header_selected = 2131820711;
	public static final int mtrl_picker_date_header_title = 2131820712;
	public static final int mtrl_picker_date_header_unselected = 2131820713;
	public static final int mtrl_picker_day_of_week_column_header = 2131820714;
	public static final int mtrl_picker_invalid_format = 2131820715;
	public static final int mtrl_picker_invalid_format_example = 2131820716;
	public static final int mtrl_picker_invalid_format_use = 2131820717;
	public static final int mtrl_picker_invalid_range = 2131820718;
	public static final int mtrl_picker_navigate_to_year_description = 2131820719;
	public static final int mtrl_picker_out_of_range = 2131820720;
	public static final int mtrl_picker_range_header_only_end_selected = 2131820721;
	public static final int mtrl_picker_range_header_only_start_selected = 2131820722;
	public static final int mtrl_picker_range_header_selected = 2131820723;
	public static final int mtrl_picker_range_header_title = 2131820724;
	public static final int mtrl_picker_range_header_unselected = 2131820725;
	public static final int mtrl_picker_save = 2131820726;
	public static final int mtrl_picker_text_input_date_hint = 2131820727;
	public static final int mtrl_picker_text_input_date_range_end_hint = 2131820728;
	public static final int mtrl_picker_text_input_date_range_start_hint = 2131820729;
	public static final int mtrl_picker_text_input_day_abbr = 2131820730;
	public static final int mtrl_picker_text_input_month_abbr = 2131820731;
	public static final int mtrl_picker_text_input_year_abbr = 2131820732;
	public static final int mtrl_picker_toggle_to_calendar_input_mode = 2131820733;
	public static final int mtrl_picker_toggle_to_day_selection = 2131820734;
	public static final int mtrl_picker_toggle_to_text_input_mode = 2131820735;
	public static final int mtrl_picker_toggle_to_year_selection = 2131820736;
	public static final int music = 2131820737;
	public static final int music_delete = 2131820738;
	public static final int music_volume = 2131820739;
	public static final int no_draft_text = 2131820740;
	public static final int no_extension_error = 2131820741;
	public static final int no_sdcard = 2131820742;
	public static final int no_space_error = 2131820743;
	public static final int no_unique_filename = 2131820744;
	public static final int none = 2131820745;
	public static final int normal = 2131820746;
	public static final int not_support_pic = 2131820747;
	public static final int nothing_text = 2131820748;
	public static final int only_one_can_not_be_deleted = 2131820749;
	public static final int original_sound = 2131820750;
	public static final int password_toggle_content_description = 2131820751;
	public static final int path_password_eye = 2131820752;
	public static final int path_password_eye_mask_strike_through = 2131820753;
	public static final int path_password_eye_mask_visible = 2131820754;
	public static final int path_password_strike_through = 2131820755;
	public static final int pinwheel_text = 2131820756;
	public static final int play = 2131820757;
	public static final int playBack = 2131820758;
	public static final int play_error = 2131820759;
	public static final int please_select_first = 2131820760;
	public static final int please_select_resources = 2131820761;
	public static final int portrait = 2131820762;
	public static final int pre_record_text = 2131820763;
	public static final int progress_dialog_cancel = 2131820764;
	public static final int progress_dialog_loading = 2131820765;
	public static final int progress_dialog_recording = 2131820766;
	public static final int progress_dialog_saving = 2131820767;
	public static final int progress_dialog_stop = 2131820768;
	public static final int proportion = 2131820769;
	public static final int quick = 2131820770;
	public static final int rate = 2131820771;
	public static final int rationale_ask = 2131820772;
	public static final int rationale_ask_again = 2131820773;
	public static final int read_error = 2131820774;
	public static final int record = 2131820775;
	public static final int record_error = 2131820776;
	public static final int recording_text = 2131820777;
	public static final int request_read = 2131820778;
	public static final int request_record = 2131820779;
	public static final int request_resources_failed = 2131820780;
	public static final int request_write = 2131820781;
	public static final int rewind = 2131820782;
	public static final int ringdroid_app_name = 2131820783;
	public static final int ringtone_name_label = 2131820784;
	public static final int ringtone_type_label = 2131820785;
	public static final int save = 2131820786;
	public static final int save_button = 2131820787;
	public static final int save_draft_text = 2131820788;
	public static final int save_prepare = 2131820789;
	public static final int save_success_message = 2131820790;
	public static final int sdcard_readonly = 2131820791;
	public static final int sdcard_shared = 2131820792;
	public static final int search_edit_box = 2131820793;
	public static final int search_menu_title = 2131820794;
	public static final int segment_edit = 2131820795;
	public static final int select_all_text = 2131820796;
	public static final int set_default_notification = 2131820797;
	public static final int set_end = 2131820798;
	public static final int set_start = 2131820799;
	public static final int setting = 2131820800;
	public static final int shareTo = 2131820801;
	public static final int slow = 2131820802;
	public static final int specialEffectEdit = 2131820803;
	public static final int special_effects = 2131820804;
	public static final int special_flash_white = 2131820805;
	public static final int special_glitch = 2131820806;
	public static final int special_quarter = 2131820807;
	public static final int special_shake = 2131820808;
	public static final int special_trembling_soul = 2131820809;
	public static final int special_zoom = 2131820810;
	public static final int spot = 2131820811;
	public static final int start = 2131820812;
	public static final int startTime = 2131820813;
	public static final int start_export = 2131820814;
	public static final int start_label = 2131820815;
	public static final int start_marker = 2131820816;
	public static final int start_record = 2131820817;
	public static final int status_bar_notification_info_overflow = 2131820818;
	public static final int steady = 2131820819;
	public static final int stop = 2131820820;
	public static final int stop_record = 2131820821;
	public static final int style = 2131820822;
	public static final int subtitle = 2131820823;
	public static final int success_contact_ringtone = 2131820824;
	public static final int supportUs = 2131820825;
	public static final int text_size_text = 2131820826;
	public static final int thickness = 2131820827;
	public static final int time_seconds = 2131820828;
	public static final int title_settings_dialog = 2131820829;
	public static final int today = 2131820830;
	public static final int too_small_error = 2131820831;
	public static final int transparent = 2131820832;
	public static final int trim = 2131820833;
	public static final int type_alarm = 2131820834;
	public static final int type_music = 2131820835;
	public static final int type_notification = 2131820836;
	public static final int type_ringtone = 2131820837;
	public static final int use = 2131820838;
	public static final int variableSpeed = 2131820839;
	public static final int vibration = 2131820840;
	public static final int video_clip = 2131820841;
	public static final int video_intercept_fast_select_text = 2131820842;
	public static final int video_intercept_original_length_text = 2131820843;
	public static final int vlog = 2131820844;
	public static final int volume = 2131820845;
	public static final int waterMarkerName = 2131820846;
	public static final int watermark = 2131820847;
	public static final int what_to_do_with_ringtone = 2131820848;
	public static final int white = 2131820849;
	public static final int wind_text = 2131820850;
	public static final int write_error = 2131820851;
	public static final int yestoday = 2131820852;
	public static final int zoom_in = 2131820853;
	/**
	 * zoom_out closes the list at 2131820854, and from complete at 2131820626 that is 229 values,
	 * one per field from complete onward, counting magic_save_failed.
	 */
	public static final int zoom_out = 2131820854;

	static {
		// Runs once when the class is initialized, before any code can read magic_save_failed, and
		// the compiler rejects both a second assignment and a missing one, so this is the only
		// place its value is set.
		magic_save_failed = 2131820693;
	}
}
