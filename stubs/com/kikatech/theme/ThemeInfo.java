// Replacement for the theme-core library: what a theme is (its type decides where it is shown).
package com.kikatech.theme;

public class ThemeInfo {
    private final int type;

    public ThemeInfo(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
