/*
 * Holds the single int handle for the abs__max_action_buttons integer resource.
 */
package com.elvaro.ncaltfuelfinder;

public final class R$integer {
   public static final int abs__max_action_buttons = 2131361792;
}
