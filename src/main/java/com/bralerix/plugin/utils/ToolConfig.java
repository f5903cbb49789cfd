package com.bralerix.plugin.utils;

import com.bralerix.plugin.manager.GsonManager;

import java.util.List;

/**
 * The resident notification tool's config shared by the theme apps: the packages that took part.
 */
public class ToolConfig {
    /**
     * Null when the JSON has no packages field; ToolConfigStore treats null and an empty list
     * alike.
     */
    public List<String> packages;

    public static ToolConfig parse(String json) {
        return GsonManager.getInstance().getGson().fromJson(json, ToolConfig.class);
    }

    public String toJson() {
        return GsonManager.getInstance().getGson().toJson(this);
    }
}
