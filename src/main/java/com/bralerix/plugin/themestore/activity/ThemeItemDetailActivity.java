/*
 * Shows one store Item. createIntent carries the item as JSON in the item extra, and onCreate
 * parses it back, sets the title, and binds the title, image and package name through the base
 * class. The download button opens the item's market page and reports the click. The ad and event
 * hooks give the base class its placement ordinals and event name.
 */
package com.bralerix.plugin.themestore.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bralerix.plugin.ads.AdConstants;
import com.bralerix.plugin.manager.GsonManager;
import com.bralerix.plugin.request.model.Item;
import com.common.utils.InstallChecker;
import com.ikeyboard.theme.cartoon.yellow.me.R;

/**
 * The detail screen of one store item.
 */
public class ThemeItemDetailActivity extends ThemeStoreDetailActivity<Item> {

    public static Intent createIntent(Context context, Item item) {
        return new Intent(context, ThemeItemDetailActivity.class)
                .putExtra("item", GsonManager.getInstance().getGson().toJson(item));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onItemIdReady, which reads the parsed item's title and image.
        item = GsonManager.getInstance().getGson().fromJson(getIntent().getStringExtra("item"), Item.class);
        ((TextView) findViewById(R.id.tv_title)).setText(item.title);
        // The package name serves as the item id.
        onItemIdReady(item.pkg_name);
    }

    @Override
    protected void onItemIdReady(String itemId) {
        bindItem(this, item.title, item.image, itemId);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_download) {
            InstallChecker.openMarket(this, item.pkg_name, "theme_store_detail");
            reportDownloadClick();
        }
    }

    @Override
    protected int getAdId() {
        return AdConstants.AdPlacement.Native_Store_Detail.ordinal();
    }

    @Override
    protected int getFallbackAdId() {
        return AdConstants.AdPlacement.Native_Store_Detail_Default.ordinal();
    }

    @Override
    protected String getEventName() {
        return "theme_store_theme_detail";
    }
}
