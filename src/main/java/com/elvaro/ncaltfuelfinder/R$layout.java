/*
 * Maps each layout name to the int id that Android layout calls such as setContentView take.
 * Unlike the id and string tables, these constants rise by exactly one per line with no gaps, 48
 * entries from 2130903040 to 2130903087. As compile-time constants they are copied into callers
 * when those callers compile.
 */
package com.elvaro.ncaltfuelfinder;

/**
 * Every field is static; Java's implicit public constructor exists, but no instance is ever needed
 * to read a layout id.
 */
public final class R$layout {
   public static final int abs__action_bar_home = 2130903040;
   public static final int abs__action_bar_tab = 2130903041;
   public static final int abs__action_bar_tab_bar_view = 2130903042;
   public static final int abs__action_bar_title_item = 2130903043;
   public static final int abs__action_menu_item_layout = 2130903044;
   public static final int abs__action_menu_layout = 2130903045;
   public static final int abs__action_mode_bar = 2130903046;
   public static final int abs__action_mode_close_item = 2130903047;
   public static final int abs__activity_chooser_view = 2130903048;
   public static final int abs__activity_chooser_view_list_item = 2130903049;
   public static final int abs__dialog_title_holo = 2130903050;
   public static final int abs__list_menu_item_checkbox = 2130903051;
   public static final int abs__list_menu_item_icon = 2130903052;
   public static final int abs__list_menu_item_layout = 2130903053;
   public static final int abs__list_menu_item_radio = 2130903054;
   public static final int abs__popup_menu_item_layout = 2130903055;
   public static final int abs__screen_action_bar = 2130903056;
   public static final int abs__screen_action_bar_overlay = 2130903057;
   public static final int abs__screen_simple = 2130903058;
   public static final int abs__screen_simple_overlay_action_mode = 2130903059;
   public static final int abs__search_dropdown_item_icons_2line = 2130903060;
   public static final int abs__search_view = 2130903061;
   public static final int abs__simple_dropdown_hint = 2130903062;
   /**
    * activity_main, 2130903063, shares its name with R$menu.activity_main, 2131558400. The class
    * qualifier decides which is meant, and a mix-up still compiles because both are ints.
    */
   public static final int activity_main = 2130903063;
   public static final int activity_main2 = 2130903064;
   public static final int activity_main_preferences = 2130903065;
   public static final int basic_demo = 2130903066;
   public static final int bonuspack_bubble = 2130903067;
   public static final int bonuspack_bubble_black = 2130903068;
   public static final int collapsible_edittext = 2130903069;
   /**
    * custom_info_contents and custom_info_window also name strings in R$string, where they are
    * 2131099682 and 2131099683.
    */
   public static final int custom_info_contents = 2130903070;
   public static final int custom_info_window = 2130903071;
   public static final int item_layout = 2130903072;
   public static final int items_list = 2130903073;
   public static final int itinerary_bubble = 2130903074;
   public static final int list_item = 2130903075;
   public static final int main = 2130903076;
   public static final int main2 = 2130903077;
   public static final int main_offline = 2130903078;
   public static final int main_routing = 2130903079;
   public static final int map_places = 2130903080;
   public static final int map_popup = 2130903081;
   /**
    * marker_demo is also a string name, at 2131099703 in R$string.
    */
   public static final int marker_demo = 2130903082;
   public static final int osm = 2130903083;
   public static final int sherlock_spinner_dropdown_item = 2130903084;
   public static final int sherlock_spinner_item = 2130903085;
   public static final int single_place = 2130903086;
   /**
    * text, the last and highest layout id, also names a view id in R$id, at 2131034242.
    */
   public static final int text = 2130903087;
}
