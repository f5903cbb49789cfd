package com.bralerix.plugin.request.model;

/**
 * One store item: a theme with its preview image and the package it installs.
 */
public class Item {
    public String key;
    public String title;
    public String image;
    /**
     * Snake-case names mirror the JSON keys. Renaming a field breaks Gson mapping and the JSON
     * passed between screens.
     */
    public String pkg_name;
}
