package com.bralerix.plugin.request.model;

/**
 * One recommended app: its package, title and icon.
 */
public class Recommend {
    /**
     * Field names mirror the JSON keys. Gson fills them directly, and there are no setters.
     */
    private String pkg_name;
    private String title;
    private String icon;

    public String getPkg_name() {
        return pkg_name;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }
}
