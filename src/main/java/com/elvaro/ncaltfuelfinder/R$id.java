/*
 * Maps names used by the app's layouts and menus to the int ids that Android view lookups such as
 * findViewById take. Nothing here is computed or shared at run time. Each static final int is a
 * compile-time constant, so every class that uses one has the number copied into it when compiled.
 * A changed value therefore reaches other classes only after they are recompiled. The number must
 * also keep matching the resource table the app is packaged with.
 */
package com.elvaro.ncaltfuelfinder;

/**
 * Java supplies a public no-argument constructor because none is declared, but every field is
 * static, so callers read the constants through the class name and never need an instance.
 */
public final class R$id {
   /**
    * Values do not follow declaration order: RelativeLayout01 is 2131034227 while the next field,
    * ScrollView01, is 2131034226. Code must therefore refer to these by name, never by position or
    * by arithmetic on a neighbour's value.
    */
   public static final int RelativeLayout01 = 2131034227;
   public static final int ScrollView01 = 2131034226;
   public static final int TextView01 = 2131034224;
   public static final int TextView02 = 2131034166;
   /**
    * The abs__ entries span 2131034125 to 2131034165 in mixed order; for example abs__action_bar
    * is 2131034149, yet the field after it, abs__action_bar_container, is 2131034148.
    */
   public static final int abs__action_bar = 2131034149;
   public static final int abs__action_bar_container = 2131034148;
   public static final int abs__action_bar_subtitle = 2131034132;
   public static final int abs__action_bar_title = 2131034131;
   public static final int abs__action_context_bar = 2131034150;
   public static final int abs__action_menu_divider = 2131034127;
   public static final int abs__action_menu_presenter = 2131034128;
   public static final int abs__action_mode_bar = 2131034153;
   public static final int abs__action_mode_bar_stub = 2131034152;
   public static final int abs__action_mode_close_button = 2131034135;
   public static final int abs__activity_chooser_view_content = 2131034136;
   public static final int abs__expand_activities_button = 2131034137;
   public static final int abs__home = 2131034125;
   public static final int abs__image = 2131034138;
   public static final int abs__imageButton = 2131034133;
   public static final int abs__textButton = 2131034134;
   public static final int abs__default_activity_button = 2131034139;
   public static final int abs__list_item = 2131034140;
   public static final int abs__icon = 2131034141;
   public static final int abs__title = 2131034142;
   public static final int abs__titleDivider = 2131034143;
   public static final int abs__content = 2131034144;
   public static final int abs__checkbox = 2131034145;
   public static final int abs__shortcut = 2131034146;
   public static final int abs__radio = 2131034147;
   public static final int abs__up = 2131034126;
   public static final int abs__progress_circular = 2131034129;
   public static final int abs__progress_horizontal = 2131034130;
   public static final int abs__split_action_bar = 2131034151;
   public static final int abs__search_badge = 2131034156;
   public static final int abs__search_bar = 2131034155;
   public static final int abs__search_button = 2131034157;
   public static final int abs__search_close_btn = 2131034162;
   public static final int abs__search_edit_frame = 2131034158;
   public static final int abs__search_go_btn = 2131034164;
   public static final int abs__search_mag_icon = 2131034159;
   public static final int abs__search_plate = 2131034160;
   public static final int abs__search_src_text = 2131034161;
   public static final int abs__search_voice_btn = 2131034165;
   public static final int abs__submit_area = 2131034163;
   public static final int access = 2131034233;
   public static final int address = 2131034231;
   public static final int badge = 2131034181;
   /**
    * The bubble_ ids form a run from 2131034175 to 2131034180, but bubble_delete sits outside it
    * at 2131034188, so the group cannot be walked as a numeric range.
    */
   public static final int bubble_delete = 2131034188;
   public static final int bubble_description = 2131034177;
   public static final int bubble_go = 2131034180;
   public static final int bubble_image = 2131034175;
   public static final int bubble_moreinfo = 2131034179;
   public static final int bubble_subdescription = 2131034178;
   public static final int bubble_title = 2131034176;
   public static final int btn_back = 2131034168;
   public static final int btn_back2 = 2131034198;
   public static final int btn_back_iten = 2131034186;
   public static final int btn_back_routing = 2131034214;
   public static final int btn_backOffline = 2131034208;
   public static final int btn_commit = 2131034222;
   public static final int btn_go = 2131034229;
   /**
    * btn_las1 to btn_las3 are consecutive (2131034218 to 2131034220), and so are btn_lgs1 to
    * btn_lgs3 (2131034215 to 2131034217). The lgs fields are declared after the las fields yet
    * hold smaller numbers.
    */
   public static final int btn_las1 = 2131034218;
   public static final int btn_las2 = 2131034219;
   public static final int btn_las3 = 2131034220;
   public static final int btn_lgs1 = 2131034215;
   public static final int btn_lgs2 = 2131034216;
   public static final int btn_lgs3 = 2131034217;
   public static final int btn_nav = 2131034228;
   public static final int btn_show_map = 2131034167;
   public static final int buttonSearch = 2131034194;
   public static final int button_AdvancedSearch = 2131034172;
   public static final int button_ListSearch = 2131034173;
   public static final int button_MapSearch = 2131034170;
   public static final int button_Preferences = 2131034171;
   public static final int details = 2131034184;
   public static final int distance = 2131034191;
   public static final int edit_query = 2131034154;
   public static final int editDestination = 2131034193;
   public static final int favorite1 = 2131034230;
   public static final int frameLayoutOffline = 2131034206;
   public static final int frameLayoutOnline = 2131034200;
   public static final int frameLayout_routing = 2131034212;
   public static final int fuel_type_details = 2131034237;
   public static final int fuelType = 2131034236;
   public static final int homeAsUp = 2131034121;
   public static final int hours = 2131034234;
   public static final int isOpen = 2131034241;
   public static final int items = 2131034187;
   public static final int legend_large = 2131034203;
   public static final int legend_large2 = 2131034197;
   public static final int legend_largeOffline = 2131034210;
   public static final int legend_sm = 2131034202;
   public static final int legend_small = 2131034196;
   public static final int legend_smOffline = 2131034209;
   public static final int linearOffline = 2131034204;
   public static final int linearOnline = 2131034199;
   public static final int list = 2131034169;
   public static final int location = 2131034238;
   public static final int map = 2131034174;
   public static final int mapOffline = 2131034207;
   public static final int mapOnline = 2131034201;
   public static final int map_routing = 2131034213;
   public static final int mapView = 2131034223;
   public static final int maplayout = 2131034225;
   /**
    * The menu_ ids here run from 2131034243 to 2131034253. Several share names with R$string
    * constants but not values, for example menu_settings is 2131034243 here and 2131099758 there.
    * Both are plain ints, so passing the wrong one still compiles.
    */
   public static final int menu_departure = 2131034244;
   public static final int menu_destination = 2131034245;
   public static final int menu_itinerary = 2131034251;
   public static final int menu_none = 2131034247;
   public static final int menu_refresh_myloc = 2131034248;
   public static final int menu_refresh_mylocback = 2131034249;
   public static final int menu_refresh_settings = 2131034250;
   public static final int menu_settings = 2131034243;
   public static final int menu_show_points = 2131034252;
   public static final int menu_show_route = 2131034253;
   public static final int menu_viapoint = 2131034246;
   public static final int name = 2131034190;
   /**
    * none, at 2131034112, is the smallest value in the class. R$string also declares normal, at
    * 2131099715, so the same name yields a different int depending on the class it is read from.
    */
   public static final int none = 2131034112;
   public static final int normal = 2131034113;
   public static final int payment = 2131034235;
   public static final int phone = 2131034232;
   public static final int recLastConfirmed = 2131034239;
   public static final int recLastUpdated = 2131034240;
   public static final int reference = 2131034189;
   public static final int routeInfo = 2131034195;
   public static final int routeInfo_routing = 2131034211;
   public static final int routeInfoOffline = 2131034205;
   /**
    * satellite and terrain likewise appear in R$string with other numbers: 2131034114 and
    * 2131034115 here, 2131099733 and 2131099738 there.
    */
   public static final int satellite = 2131034114;
   public static final int searchDest = 2131034185;
   public static final int showCustom = 2131034123;
   public static final int showHome = 2131034120;
   public static final int showTitle = 2131034122;
   public static final int snippet = 2131034183;
   public static final int tabMode = 2131034118;
   public static final int terrain = 2131034115;
   /**
    * text, 2131034242, shares its name with R$layout.text, 2130903087, and the compiler cannot
    * flag one used in place of the other.
    */
   public static final int text = 2131034242;
   public static final int title = 2131034182;
   public static final int txtName = 2131034221;
   public static final int useLogo = 2131034119;
   public static final int vicinity = 2131034192;
   public static final int wrap_content = 2131034116;
   /**
    * disableHome and listMode are declared last yet hold low values, 2131034124 and 2131034117,
    * among the other low entries such as tabMode and showHome.
    */
   public static final int disableHome = 2131034124;
   public static final int listMode = 2131034117;
}
