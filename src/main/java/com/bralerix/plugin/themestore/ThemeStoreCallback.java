package com.bralerix.plugin.themestore;

/**
 * Handed to the push SDK at start, so its messages can lead into the theme store.
 */
public class ThemeStoreCallback {
}
