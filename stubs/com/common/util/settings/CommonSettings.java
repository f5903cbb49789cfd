// Replacement for the maker's shared library: the shared settings switch, kept for the process.
package com.common.util.settings;

public class CommonSettings {
    private static boolean enabled = true;

    public void setEnabled(boolean enabled) {
        CommonSettings.enabled = enabled;
    }
}
