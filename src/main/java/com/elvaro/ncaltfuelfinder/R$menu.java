/*
 * Maps seven menu names to consecutive int ids, 2131558400 to 2131558406, in declaration order.
 * activity_main also names a layout, with a different value.
 */
package com.elvaro.ncaltfuelfinder;

public final class R$menu {
   public static final int activity_main = 2131558400;
   public static final int map_menu = 2131558401;
   public static final int mapzoom_main = 2131558402;
   public static final int mapzoomback_main = 2131558403;
   public static final int option_menu = 2131558404;
   public static final int refresh_main = 2131558405;
   public static final int settings = 2131558406;
}
