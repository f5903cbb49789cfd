/*
 * Holds one Gson instance, built eagerly with the class and shared by every caller of
 * getInstance().getGson().
 */
package com.bralerix.plugin.manager;

import com.google.gson.Gson;

public class GsonManager {
    private static final GsonManager INSTANCE = new GsonManager();
    private final Gson gson = new Gson();

    public static GsonManager getInstance() {
        return INSTANCE;
    }

    public Gson getGson() {
        return gson;
    }
}
