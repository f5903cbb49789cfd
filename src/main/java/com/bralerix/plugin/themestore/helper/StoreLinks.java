/*
 * Holds five fixed, percent-encoded strings and picks one of them by a numeric source code. Each
 * getter returns a constant, so repeated calls give equal strings.
 */
package com.bralerix.plugin.themestore.helper;

public class StoreLinks {

    public static String backLauncherUrl() {
        return "nokika_back_launcher%40com.ikeyboard.theme.cartoon.yellow.me%26utm_content%3Dcom.ikeyboard.theme.cartoon.yellow.me";
    }

    public static String launcherTabUrl() {
        return "kbtheme_launcher_tab%40com.ikeyboard.theme.cartoon.yellow.me%26utm_content%3Dcom.ikeyboard.theme.cartoon.yellow.me";
    }

    public static String applyLauncherUrl() {
        return "theme_apply_launcher_guess%40com.ikeyboard.theme.cartoon.yellow.me%26utm_content%3Dcom.ikeyboard.theme.cartoon.yellow.me";
    }

    public static String shortcutPicUrl() {
        return "shortcut_launcher_tab_pic%40com.ikeyboard.theme.cartoon.yellow.me%26utm_content%3Dcom.ikeyboard.theme.cartoon.yellow.me";
    }

    public static String recommendUrl() {
        return "recommend%40com.ikeyboard.theme.cartoon.yellow.me%26utm_content%3Dcom.ikeyboard.theme.cartoon.yellow.me";
    }

    /**
     * Maps source 1 to the launcher tab string, 2 to the shortcut picture string, 3 to the apply
     * string and 4 to the back string. Any other value, including 0, returns null, and no case
     * returns recommendUrl.
     */
    public static String getUrlForSource(int source) {
        String url = null;
        switch (source) {
            case 1:
                url = launcherTabUrl();
                break;
            case 2:
                url = shortcutPicUrl();
                break;
            case 3:
                url = applyLauncherUrl();
                break;
            case 4:
                url = backLauncherUrl();
                break;
        }
        return url;
    }
}
