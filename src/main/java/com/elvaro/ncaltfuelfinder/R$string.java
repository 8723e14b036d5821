/*
 * Maps each string resource name to the int id used to fetch its text, for example with
 * Context.getString; only the numbers live here. The constants are copied into callers when those
 * callers compile, so a changed value takes effect elsewhere only after recompiling. Values mostly
 * rise with declaration order, but not everywhere, so nothing should depend on position.
 */
package com.elvaro.ncaltfuelfinder;

/**
 * Every field is static, so callers read the constants through the class name without creating an
 * instance.
 */
public final class R$string {
   /**
    * The abs__ strings run one apart, in declaration order, from 2131099659 to 2131099673, 15
    * entries.
    */
   public static final int abs__action_bar_home_description = 2131099659;
   public static final int abs__action_bar_up_description = 2131099660;
   public static final int abs__action_menu_overflow_description = 2131099661;
   public static final int abs__action_mode_done = 2131099662;
   public static final int abs__activity_chooser_view_see_all = 2131099663;
   public static final int abs__activity_chooser_view_dialog_title_default = 2131099664;
   public static final int abs__share_action_provider_share_with = 2131099665;
   public static final int abs__activitychooserview_choose_application = 2131099666;
   public static final int abs__shareactionprovider_share_with = 2131099667;
   public static final int abs__shareactionprovider_share_with_application = 2131099668;
   public static final int abs__searchview_description_search = 2131099669;
   public static final int abs__searchview_description_query = 2131099670;
   public static final int abs__searchview_description_clear = 2131099671;
   public static final int abs__searchview_description_submit = 2131099672;
   public static final int abs__searchview_description_voice = 2131099673;
   /**
    * From alpha through zoom_out the values climb by exactly one per line, from 2131099674 to
    * 2131099751. In this stretch declaration order and value agree.
    */
   public static final int alpha = 2131099674;
   public static final int animate = 2131099675;
   public static final int basic_map = 2131099676;
   public static final int basic_description = 2131099677;
   public static final int camera_demo = 2131099678;
   public static final int camera_description = 2131099679;
   public static final int clear_map = 2131099680;
   public static final int compass = 2131099681;
   public static final int custom_info_contents = 2131099682;
   public static final int custom_info_window = 2131099683;
   public static final int default_info_window = 2131099684;
   public static final int demo_title = 2131099685;
   public static final int down_arrow = 2131099686;
   public static final int drag_melbourne = 2131099687;
   public static final int hue = 2131099688;
   public static final int events_demo = 2131099689;
   public static final int events_description = 2131099690;
   public static final int fill_alpha = 2131099691;
   public static final int fill_hue = 2131099692;
   public static final int go_to_bondi = 2131099693;
   public static final int go_to_sydney = 2131099694;
   public static final int groundoverlay_demo = 2131099695;
   public static final int groundoverlay_description = 2131099696;
   public static final int hybrid = 2131099697;
   public static final int layers_demo = 2131099698;
   public static final int layers_description = 2131099699;
   public static final int left_arrow = 2131099700;
   public static final int locationsource_demo = 2131099701;
   public static final int locationsource_description = 2131099702;
   public static final int marker_demo = 2131099703;
   public static final int marker_demo_offline = 2131099704;
   public static final int osmdroidmap = 2131099705;
   public static final int marker_description = 2131099706;
   public static final int multi_map_demo = 2131099707;
   public static final int multi_map_description = 2131099708;
   public static final int map_not_ready = 2131099709;
   public static final int move_the_camera = 2131099710;
   public static final int my_location = 2131099711;
   public static final int mylocation_button = 2131099712;
   public static final int mylocation_layer = 2131099713;
   public static final int no_demos = 2131099714;
   /**
    * normal, satellite and terrain here (2131099715, 2131099733, 2131099738) are string ids. R$id
    * declares fields with the same names and other values, so only the class qualifier picks the
    * right one.
    */
   public static final int normal = 2131099715;
   public static final int options_demo = 2131099716;
   public static final int options_description = 2131099717;
   public static final int polygon_demo = 2131099718;
   public static final int polygon_description = 2131099719;
   public static final int polyline_demo = 2131099720;
   public static final int polyline_description = 2131099721;
   public static final int programmatic_demo = 2131099722;
   public static final int programmatic_description = 2131099723;
   public static final int properties_sydney_polyline = 2131099724;
   public static final int properties_sydney_polygon = 2131099725;
   public static final int rotate = 2131099726;
   public static final int raw_mapview_demo = 2131099727;
   public static final int raw_mapview_description = 2131099728;
   public static final int reset_map = 2131099729;
   public static final int retain_map = 2131099730;
   public static final int retain_map_description = 2131099731;
   public static final int right_arrow = 2131099732;
   public static final int satellite = 2131099733;
   public static final int scroll = 2131099734;
   public static final int stop_animation = 2131099735;
   public static final int stroke_width = 2131099736;
   public static final int tap_instructions = 2131099737;
   public static final int terrain = 2131099738;
   public static final int tile_overlay_demo = 2131099739;
   public static final int tile_overlay_description = 2131099740;
   public static final int tilt = 2131099741;
   public static final int traffic = 2131099742;
   public static final int transparency = 2131099743;
   public static final int uisettings_demo = 2131099744;
   public static final int uisettings_description = 2131099745;
   public static final int up_arrow = 2131099746;
   public static final int width = 2131099747;
   public static final int zoom_buttons = 2131099748;
   public static final int zoom_gestures = 2131099749;
   public static final int zoom_in = 2131099750;
   public static final int zoom_out = 2131099751;
   /**
    * app_name continues the run at 2131099752, directly after zoom_out.
    */
   public static final int app_name = 2131099752;
   public static final int app_name2 = 2131099753;
   public static final int hello_world = 2131099754;
   public static final int title_activity_main = 2131099755;
   public static final int title_advanced = 2131099756;
   public static final int title_offline = 2131099757;
   public static final int menu_settings = 2131099758;
   public static final int menu_settings_refresh = 2131099759;
   public static final int menu_refresh_settings2 = 2131099760;
   public static final int menu_settings_myloc = 2131099761;
   public static final int menu_settings_mylocback = 2131099762;
   public static final int title_activity_main_preferences = 2131099763;
   public static final int pref_offline_source_summary = 2131099764;
   public static final int pref_download_offline_source_summary = 2131099765;
   public static final int collapsible_content = 2131099766;
   public static final int search_views_content = 2131099767;
   public static final int pref_search_radius = 2131099768;
   public static final int pref_search_radius_summary = 2131099769;
   public static final int pref_favorite = 2131099770;
   public static final int pref_favorite_summary = 2131099771;
   /**
    * The pref_search_ block breaks the order: pref_search_gen is 2131099772 but its summary is
    * 2131099779, seven apart. The prewired and orientation entries interleave with their
    * summaries, while fuel and fuel_summary happen to be adjacent (2131099775 and 2131099776). A
    * title's summary is therefore not reliably the next number.
    */
   public static final int pref_search_gen = 2131099772;
   public static final int pref_search_gen_summary = 2131099779;
   public static final int pref_search_prewired = 2131099773;
   public static final int pref_search_prewired_summary = 2131099777;
   public static final int pref_search_orientation = 2131099774;
   public static final int pref_search_orientation_summary = 2131099778;
   public static final int pref_search_fuel = 2131099775;
   public static final int pref_search_fuel_summary = 2131099776;
   /**
    * From pref_search_hours at 2131099780, values are back in step with the lines, up to
    * google_maps_api_key at 2131099798.
    */
   public static final int pref_search_hours = 2131099780;
   public static final int pref_search_hours_summary = 2131099781;
   public static final int pref_search_payment = 2131099782;
   public static final int pref_search_payment_summary = 2131099783;
   public static final int pref_search_setting = 2131099784;
   public static final int pref_aditional_search_options = 2131099785;
   /**
    * route1 to route5 are consecutive, 2131099786 to 2131099790. Even so, code wanting the nth
    * route text has to name each field, since nothing in Java ties the numeric suffix to the
    * value.
    */
   public static final int route1 = 2131099786;
   public static final int route2 = 2131099787;
   public static final int route3 = 2131099788;
   public static final int route4 = 2131099789;
   public static final int route5 = 2131099790;
   /**
    * These names echo R$id's menu_departure, menu_destination and menu_viapoint but hold unrelated
    * numbers; for example destination is 2131099792 against menu_destination at 2131034245.
    */
   public static final int departure = 2131099791;
   public static final int destination = 2131099792;
   public static final int viapoint = 2131099793;
   public static final int map_view_google = 2131099794;
   public static final int map_view_osm = 2131099795;
   public static final int enable_my_location = 2131099796;
   public static final int disable_my_location = 2131099797;
   /**
    * This constant is only an int handle to a string resource. The text behind it is obtained by
    * resolving the id against the packaged resources at run time.
    */
   public static final int google_maps_api_key = 2131099798;
   /**
    * The common_google_play_services_ ids are the lowest in the class, 2131099648 to 2131099658,
    * though declared last and not ascending among themselves. The install title, at 2131099648, is
    * listed after the install text and button.
    */
   public static final int common_google_play_services_install_text_phone = 2131099649;
   public static final int common_google_play_services_install_text_tablet = 2131099650;
   public static final int common_google_play_services_install_button = 2131099651;
   public static final int common_google_play_services_install_title = 2131099648;
   /**
    * The enable group runs downward: the button is 2131099654, the text 2131099653 and the title
    * 2131099652.
    */
   public static final int common_google_play_services_enable_button = 2131099654;
   public static final int common_google_play_services_enable_text = 2131099653;
   public static final int common_google_play_services_enable_title = 2131099652;
   public static final int common_google_play_services_update_button = 2131099658;
   public static final int common_google_play_services_update_text = 2131099656;
   public static final int common_google_play_services_update_title = 2131099655;
   /**
    * unknown_issue, 2131099657, falls between the update text (2131099656) and the update button
    * (2131099658).
    */
   public static final int common_google_play_services_unknown_issue = 2131099657;
}
