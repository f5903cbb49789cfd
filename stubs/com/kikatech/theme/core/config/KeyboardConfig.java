// Replacement for the theme-core library: the packages of the keyboards a theme can be for.
package com.kikatech.theme.core.config;

public class KeyboardConfig {
    public static final String PRIMARY_KEYBOARD = "com.lumo.keyboard";
    public static final String PRIMARY_KEYBOARD_VARIANT = "com.lumo.keyboard.pro";
    public static final String SECONDARY_KEYBOARD = "com.vexa.keyboard";
}
