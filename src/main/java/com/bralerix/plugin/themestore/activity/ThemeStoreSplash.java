/*
 * Entry screen of the theme store: it closes at once when AppConfig.themeStoreEnabled is false,
 * and otherwise shows ThemeStoreListFragment and listens for its splash-ad result. A ready ad is
 * shown with request code 101, and the result for that code opens ShortcutThemeStoreActivity; with
 * no ad, the store opens immediately. Either way, this screen finishes.
 */
package com.bralerix.plugin.themestore.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;
import android.view.WindowManager;

import com.common.analytics.Analytics;
import com.ikeyboard.theme.cartoon.yellow.me.R;
import com.bralerix.plugin.AppConfig;
import com.bralerix.plugin.activity.BaseActivity;
import com.bralerix.plugin.manager.AdManager;
import com.bralerix.plugin.manager.App;
import com.bralerix.plugin.themestore.fragment.ThemeStoreListFragment;
import com.bralerix.plugin.themestore.helper.ThemeStoreUtils;

@BaseActivity.PageTrack(page = "page_theme_store_splash")
public class ThemeStoreSplash extends BaseActivity implements ThemeStoreListFragment.ThemeStoreListener {
    /**
     * themeFragment is the only fragment switchFragment ever hides; currentFragment stops the same
     * fragment from being switched to twice.
     */
    private Fragment themeFragment = null;
    private Fragment currentFragment = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);

        // When the store is disabled, onCreate finishes without setting any content view.
        if (!AppConfig.themeStoreEnabled) {
            finish();
        } else {
            setupContentView();
            setupFragment();
        }
    }

    @Override
    public void onSplashAdResult(boolean adResult, final int adId) {
        if (adResult) {
            AdManager.getInstance().showAd(adId, this, null, 101);
            Analytics.logEvent(App.getAppContext(), "theme_store_splash_ad_ready");
        } else {
            startActivity(new Intent(this, ShortcutThemeStoreActivity.class));
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code for request 101 leads into the store, whatever the ad screen returned.
        if (requestCode == 101) {
            startActivity(new Intent(this, ShortcutThemeStoreActivity.class));
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        // finish only schedules the close, so starting the tab activity afterwards still works.
        startActivity(new Intent(App.getAppContext(), ThemeStoreUtils.getTabActivityClass()));
    }

    private void setupContentView() {
        setContentView(R.layout.activity_theme_store);
    }

    private void setupFragment() {
        // Add theme list fragment
        ThemeStoreListFragment themeListFragment = ThemeStoreListFragment.newInstance();
        themeListFragment.setListener(this);
        switchFragment(themeListFragment);
        themeFragment = themeListFragment;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    private void switchFragment(Fragment to) {
        // On the first call from setupFragment, themeFragment is still null, so nothing is hidden
        // and the list fragment is added under its class name as tag. executePendingTransactions
        // attaches it before this method returns.
        if (currentFragment != to) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (themeFragment != null) {
                transaction.hide(themeFragment);
            }

            currentFragment = to;
            if (to.isAdded()) {
                transaction.show(to).commitAllowingStateLoss();
            } else {
                transaction.add(R.id.fragment_content, to, to.getClass().getName()).show(to).commitAllowingStateLoss();
            }
            fragmentManager.executePendingTransactions();
            // The splash event is logged only when the fragment actually changes.
            Analytics.logEvent(App.getAppContext(), "theme_store_splash");
        }
    }
}
