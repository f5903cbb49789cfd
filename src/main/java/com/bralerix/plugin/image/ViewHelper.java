package com.bralerix.plugin.image;

import android.view.View;

public class ViewHelper {
    /**
     * Enables or disables a view and shows the state through its alpha.
     */
    public static void setViewState(View view, boolean enabled) {
        // A null view is ignored. Disabled views are drawn at half opacity.
        if (view != null) {
            view.setEnabled(enabled);
            view.setAlpha(enabled ? 1f : 0.5f);
        }
    }
}
