/*
 * Shows a theme list in this activity's fl_content container, picking the list variant and an
 * extra tips banner from the "use_type" intent extra. The same value decides on back press whether
 * to set a result code or report an exit event before finishing.
 */
package com.bralerix.plugin.themestore.activity;

import android.os.Bundle;
import android.view.View;

import com.ikeyboard.theme.cartoon.yellow.me.R;
import com.bralerix.plugin.activity.BaseActivity;
import com.bralerix.plugin.themestore.analytics.ThemeStoreAnalytics;
import com.bralerix.plugin.themestore.animation.TipsAnimator;
import com.bralerix.plugin.themestore.fragment.ThemeListFragment;

public class LauncherThemeStoreActivity extends BaseActivity {
    private int useType;

    @Override
    protected int getContainerId() {
        return R.id.fl_content;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher_theme_store);
        // Without the extra, useType is 29, so the plain list branch runs and back press reports a
        // launcher store exit.
        useType = getIntent().getIntExtra("use_type", 29);

        // init views
        findViewById(R.id.back_to_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // setup fragments by useType
        View enableTips = findViewById(R.id.ll_tips_theme_enabled);
        // Any value other than 30 or 29 adds no fragment and leaves the tips view as the layout
        // defines it.
        switch (useType) {
            case 30:
                // Show enable tips view and setup theme fragment.
                ThemeListFragment enableFragment = ThemeListFragment.newInstance(3);
                enableTips.setVisibility(View.VISIBLE);
                TipsAnimator.showEnabledTips(enableTips);
                // In the tips flow the toolbar back button is hidden, so leaving goes through
                // system back, which sets result 2 before finishing.
                findViewById(R.id.back_to_home).setVisibility(View.GONE);
                addFragment(enableFragment);
                break;
            case 29:
                ThemeListFragment homeFragment = ThemeListFragment.newInstance(4);
                enableTips.setVisibility(View.GONE);
                addFragment(homeFragment);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        switch (useType) {
            case 30:
                setResult(2);
                break;
            case 29:
                ThemeStoreAnalytics.reportLauncherStoreExit();
                break;
            default:
                break;
        }
        finish();
    }
}
