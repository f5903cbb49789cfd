/*
 * Gathers small helpers for the theme store: building a keyboard-preview item and placing it in a
 * banner list, checking which tab the activity was opened on, and opening the launcher store for
 * one theme type. The preview item is marked by its key so it can be told apart from server
 * banners. addPreviewBanner changes the response's own list rather than a copy.
 */
package com.bralerix.plugin.themestore.helper;

import android.app.Activity;
import android.content.Intent;
import android.util.Pair;

import com.ikeyboard.theme.cartoon.yellow.me.R;
import com.kikatech.theme.ThemeInfo;
import com.bralerix.plugin.activity.BaseActivity;
import com.bralerix.plugin.request.model.Item;
import com.bralerix.plugin.request.model.ResourceList;
import com.bralerix.plugin.request.model.ResultData;
import com.bralerix.plugin.themestore.activity.LauncherThemeStoreActivity;
import com.bralerix.plugin.themestore.activity.TabThemeActivity;
import com.bralerix.plugin.themestore.analytics.ThemeStoreAnalytics;

import java.util.ArrayList;
import java.util.List;

public class ThemeStoreUtils {

    public static ThemeStoreHelper getInstance() {
        return ThemeStoreHelper.getInstance();
    }

    public static Class<? extends BaseActivity> getTabActivityClass() {
        return TabThemeActivity.class;
    }

    public static Pair<List<Item>, Integer> addPreviewBanner(ResultData<ResourceList> result) {
        Item item = new Item();
        // Points at a drawable inside the app's own package through an android.resource URI built
        // from its resource id.
        item.image = "android.resource://com.ikeyboard.theme.cartoon.yellow.me/" + R.drawable.keyboard_preview;
        item.key = "VIEW_TYPE_ACTIVE_PREVIEW";
        int addPos;
        List<Item> list = result.getData().banner_resource_list;
        int size = list.size();
        // size is read before the first remove, and the add at 0 restores the count, so size - 1
        // is the last index both times; for example, A,B,C,D,E becomes D,E,A,B,C and then
        // D,E,P,A,B,C, with P at 2.
        if (size > 3) {
            // Move the last two banners to the front and put the preview at index 2
            list.add(0, list.remove(size - 1));
            list.add(0, list.remove(size - 1));
            addPos = 2;
            list.add(addPos, item);
        } else {
            list.add(item);
            // With three or fewer banners the preview goes last, and an empty list gives position
            // 0.
            addPos = list.size() - 1;
        }
        return new Pair<>(list, addPos);
    }

    public static List<Item> createPreviewList() {
        Item item = new Item();
        item.image = "android.resource://com.ikeyboard.theme.cartoon.yellow.me/" + R.drawable.keyboard_preview;
        item.key = "VIEW_TYPE_ACTIVE_PREVIEW";
        List<Item> list = new ArrayList<>();
        list.add(item);
        return list;
    }

    public static boolean isTabThemeFirstTab(Activity activity) {
        boolean isFirstTab = false;
        if (activity instanceof TabThemeActivity) {
            isFirstTab = ((TabThemeActivity) activity).getEntryType() == 1;
        }
        return isFirstTab;
    }

    public static boolean launchStoreIfNeeded(ThemeInfo theme, Activity activity) {
        boolean launched;
        // Only type 4 opens the store, and its result comes back with request code 102.
        if (theme.getType() == 4) {
            launched = true;
            ThemeStoreAnalytics.reportLauncherStoreOpened();
            Intent intent = new Intent(activity, LauncherThemeStoreActivity.class);
            intent.putExtra("use_type", 30);
            activity.startActivityForResult(intent, 102);
        } else {
            launched = false;
        }
        return launched;
    }
}
