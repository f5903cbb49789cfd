package com.bralerix.plugin.ads;

public class AdConstants {
    /**
     * Ad placements. Callers pass ordinals around, so new placements go at the end.
     */
    public enum AdPlacement {
        /**
         * Renaming a constant changes its config key, "ad_unit_" plus the lowercased name.
         * Reordering changes the ordinals callers pass.
         */
        Ins_splash,
        Native_Boosting,
        Native_Boosting_Default,
        Native_Boost_done,
        Native_Boost_done_Default,
        Native_Battery_Boosting,
        Native_Battery_Boosting_Default,
        Native_Battery_Boost_done,
        Native_Battery_Boost_done_Default,
        Native_Guide_Exit,
        Native_Guide_Exit_Default,
        Native_Store_Splash,
        Native_Store_Detail,
        Native_Store_Detail_Default
    }
}
