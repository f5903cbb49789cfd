/*
 * An eagerly built singleton reached through getInstance; it holds no state.
 */
package com.bralerix.plugin.themestore.helper;

public class ThemeStoreHelper {
    private static final ThemeStoreHelper INSTANCE = new ThemeStoreHelper();

    public static ThemeStoreHelper getInstance() {
        return INSTANCE;
    }
}
