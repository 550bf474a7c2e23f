/*
 * Exposes view id resources under the ViewIds name: each field copies the int of the R.id entry
 * with the same name, with no logic, state or call order involved. Callers use these ints wherever
 * Android expects an id resource, for example findViewById or comparisons against getId. The names
 * range from action bar, search, dialog and notification parts to filter, marker, audio row and
 * progress views.
 */
package unnamed;

/**
 * R is used without an import, so it resolves to the R class in this package; moving ViewIds
 * elsewhere needs an explicit import of that R. The class is final and holds only static members,
 * so callers write ViewIds.name.
 */
public final class ViewIds {
	/**
	 * Every entry must exist in the generated R.id, so deleting an id from the resources shows up
	 * as a build error here.
	 */
	public static final int action_bar = R.id.action_bar;
	public static final int action_bar_activity_content = R.id.action_bar_activity_content;
	public static final int action_bar_container = R.id.action_bar_container;
	public static final int action_bar_root = R.id.action_bar_root;
	public static final int action_bar_spinner = R.id.action_bar_spinner;
	public static final int action_bar_subtitle = R.id.action_bar_subtitle;
	public static final int action_bar_title = R.id.action_bar_title;
	public static final int action_container = R.id.action_container;
	public static final int action_context_bar = R.id.action_context_bar;
	public static final int action_divider = R.id.action_divider;
	public static final int action_image = R.id.action_image;
	public static final int action_menu_divider = R.id.action_menu_divider;
	public static final int action_menu_presenter = R.id.action_menu_presenter;
	public static final int action_mode_bar = R.id.action_mode_bar;
	public static final int action_mode_bar_stub = R.id.action_mode_bar_stub;
	public static final int action_mode_close_button = R.id.action_mode_close_button;
	public static final int action_text = R.id.action_text;
	public static final int actions = R.id.actions;
	public static final int activity_chooser_view_content = R.id.activity_chooser_view_content;
	public static final int add = R.id.add;
	public static final int alertTitle = R.id.alertTitle;
	public static final int async = R.id.async;
	public static final int blocking = R.id.blocking;
	public static final int bottom = R.id.bottom;
	public static final int buttonPanel = R.id.buttonPanel;
	public static final int button_choose_contact = R.id.button_choose_contact;
	public static final int button_do_nothing = R.id.button_do_nothing;
	public static final int button_make_default = R.id.button_make_default;
	public static final int cancel = R.id.cancel;
	public static final int checkbox = R.id.checkbox;
	public static final int chronometer = R.id.chronometer;
	public static final int content = R.id.content;
	public static final int contentPanel = R.id.contentPanel;
	public static final int custom = R.id.custom;
	public static final int customPanel = R.id.customPanel;
	public static final int decor_content_parent = R.id.decor_content_parent;
	public static final int default_activity_button = R.id.default_activity_button;
	public static final int edit_query = R.id.edit_query;
	public static final int end = R.id.end;
	/**
	 * endmarker and startmarker, all lower case, are distinct fields from endMarker and
	 * startMarker further down, since Java names are case-sensitive; each copies a different R.id
	 * entry, so use the spelling that matches the layout.
	 */
	public static final int endmarker = R.id.endmarker;
	public static final int endtext = R.id.endtext;
	public static final int expand_activities_button = R.id.expand_activities_button;
	public static final int expanded_menu = R.id.expanded_menu;
	public static final int filename = R.id.filename;
	public static final int forever = R.id.forever;
	/**
	 * Names like gone, invisible, none or wrap are ordinary id fields holding R.id values; they
	 * are not View visibility constants and must not be passed to setVisibility.
	 */
	public static final int gone = R.id.gone;
	public static final int group_divider = R.id.group_divider;
	public static final int home = R.id.home;
	public static final int icon = R.id.icon;
	public static final int icon_group = R.id.icon_group;
	public static final int image = R.id.image;
	public static final int invisible = R.id.invisible;
	public static final int italic = R.id.italic;
	public static final int left = R.id.left;
	public static final int line1 = R.id.line1;
	public static final int line3 = R.id.line3;
	public static final int list = R.id.list;
	public static final int listMode = R.id.listMode;
	public static final int list_item = R.id.list_item;
	public static final int message = R.id.message;
	public static final int multiply = R.id.multiply;
	public static final int none = R.id.none;
	public static final int normal = R.id.normal;
	public static final int notification_background = R.id.notification_background;
	public static final int notification_main_column = R.id.notification_main_column;
	public static final int notification_main_column_container = R.id.notification_main_column_container;
	public static final int packed = R.id.packed;
	public static final int parent = R.id.parent;
	public static final int parentPanel = R.id.parentPanel;
	public static final int percent = R.id.percent;
	/**
	 * progress_circular and progress_horizontal are separate from progress_bar and tv_progress at
	 * the end of the class; choosing the wrong name finds a different view, or null if that id is
	 * absent.
	 */
	public static final int progress_circular = R.id.progress_circular;
	public static final int progress_horizontal = R.id.progress_horizontal;
	public static final int radio = R.id.radio;
	public static final int right = R.id.right;
	public static final int right_icon = R.id.right_icon;
	public static final int right_side = R.id.right_side;
	public static final int ringtone_type = R.id.ringtone_type;
	public static final int save = R.id.save;
	public static final int screen = R.id.screen;
	public static final int scrollIndicatorDown = R.id.scrollIndicatorDown;
	public static final int scrollIndicatorUp = R.id.scrollIndicatorUp;
	public static final int scrollView = R.id.scrollView;
	public static final int search_badge = R.id.search_badge;
	public static final int search_bar = R.id.search_bar;
	public static final int search_button = R.id.search_button;
	public static final int search_close_btn = R.id.search_close_btn;
	public static final int search_edit_frame = R.id.search_edit_frame;
	public static final int search_go_btn = R.id.search_go_btn;
	public static final int search_mag_icon = R.id.search_mag_icon;
	public static final int search_plate = R.id.search_plate;
	public static final int search_src_text = R.id.search_src_text;
	public static final int search_voice_btn = R.id.search_voice_btn;
	public static final int select_dialog_listview = R.id.select_dialog_listview;
	public static final int shortcut = R.id.shortcut;
	public static final int spacer = R.id.spacer;
	public static final int split_action_bar = R.id.split_action_bar;
	public static final int spread = R.id.spread;
	public static final int spread_inside = R.id.spread_inside;
	/**
	 * src_atop, src_in, src_over, multiply and screen hold R.id ints, not PorterDuff modes,
	 * despite sharing those names.
	 */
	public static final int src_atop = R.id.src_atop;
	public static final int src_in = R.id.src_in;
	public static final int src_over = R.id.src_over;
	public static final int start = R.id.start;
	public static final int startmarker = R.id.startmarker;
	public static final int starttext = R.id.starttext;
	public static final int submenuarrow = R.id.submenuarrow;
	public static final int submit_area = R.id.submit_area;
	public static final int tabMode = R.id.tabMode;
	/**
	 * Being R.id values, the tag_ entries qualify as keys for View.setTag(int, Object), which
	 * rejects keys that are not resource ids.
	 */
	public static final int tag_transition_group = R.id.tag_transition_group;
	public static final int tag_unhandled_key_event_manager = R.id.tag_unhandled_key_event_manager;
	public static final int tag_unhandled_key_listeners = R.id.tag_unhandled_key_listeners;
	public static final int text = R.id.text;
	public static final int text2 = R.id.text2;
	public static final int textSpacerNoButtons = R.id.textSpacerNoButtons;
	public static final int textSpacerNoTitle = R.id.textSpacerNoTitle;
	public static final int time = R.id.time;
	public static final int title = R.id.title;
	public static final int titleDividerNoCustom = R.id.titleDividerNoCustom;
	public static final int title_template = R.id.title_template;
	public static final int top = R.id.top;
	public static final int topPanel = R.id.topPanel;
	public static final int uniform = R.id.uniform;
	public static final int up = R.id.up;
	public static final int wrap = R.id.wrap;
	public static final int wrap_content = R.id.wrap_content;
    /**
     * From here the entries leave the alphabetical order above; order has no effect, but each name
     * must stay unique, because a duplicate field name does not compile.
     */
    public static final int rew = R.id.rew;
    public static final int ffwd = R.id.ffwd;
    public static final int info = R.id.info;
    public static final int play = R.id.play;
    public static final int waveform = R.id.waveform;

    /**
     * startMarker, endMarker, mark_start and mark_end are four separate R.id entries, each looked
     * up under its own name.
     */
    public static final int startMarker = R.id.startMarker;
    public static final int endMarker = R.id.endMarker;
    public static final int mark_start = R.id.mark_start;
    public static final int mark_end = R.id.mark_end;

    /**
     * wave_view is a different id from waveform above; each mirrors its own R.id entry.
     */
    public static final int wave_view = R.id.wave_view;
    public static final int record_audio_timer = R.id.record_audio_timer;

        /**
         * row_icon through row_options_button share a prefix only by name; nothing here ties them
         * to one layout.
         */
        public static final int row_icon = R.id.row_icon;
        public static final int row_title = R.id.row_title;
        public static final int row_artist = R.id.row_artist;
        public static final int row_album = R.id.row_album;
        public static final int row_options_button = R.id.row_options_button;

        /**
         * These action_ entries are plain ints like the action_ ids at the top, so comparing a
         * view or item id against them works with ==.
         */
        public static final int action_show_all_audio = R.id.action_show_all_audio;
        public static final int action_save = R.id.action_save;
        public static final int action_about = R.id.action_about;
        public static final int action_reset = R.id.action_reset;
        public static final int action_search_filter = R.id.action_search_filter;
        public static final int action_record = R.id.action_record;
	/**
	 * The subtitle row views are looked up through ItemViewIds, not through these filter and
	 * selection ids.
	 */
	public static final int container_item = R.id.container_item;
	public static final int filter_layout_container = R.id.filter_layout_container;
	public static final int filter_recycleView = R.id.filter_recycleView;
	public static final int filter_set_recycleView = R.id.filter_set_recycleView;
	public static final int img_apply_all = R.id.img_apply_all;
	public static final int img_confirm = R.id.img_confirm;
	public static final int img_filter_cancel = R.id.img_filter_cancel;
	public static final int img_filter_icon = R.id.img_filter_icon;
	public static final int tv_filter_desc = R.id.tv_filter_desc;
	public static final int tv_title1 = R.id.tv_title1;
	public static final int tv_title2 = R.id.tv_title2;
	public static final int tv_use = R.id.tv_use;
	public static final int view_bg = R.id.view_bg;
	public static final int view_selected = R.id.view_selected;
	public static final int water_seek_bar = R.id.water_seek_bar;
	public static final int special_effect_recycle_view = R.id.special_effect_recycle_view;
	public static final int tv_progress = R.id.tv_progress;
	/**
	 * Each field reads only its own R.id value, so new ids can go anywhere without initialisation
	 * order mattering.
	 */
	public static final int progress_bar = R.id.progress_bar;
}
