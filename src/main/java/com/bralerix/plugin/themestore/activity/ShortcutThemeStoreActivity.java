/*
 * Hosts a two-tab pager of theme store pages, builds custom tab views whose title colour follows
 * the selected state, and reports analytics when a tab is shown or clicked. The page change
 * listener is registered in onCreate and removed in onDestroy. Back press opens the activity class
 * returned by ThemeStoreUtils.getTabActivityClass() and finishes, rather than returning to the
 * previous screen.
 */
package com.bralerix.plugin.themestore.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ikeyboard.theme.cartoon.yellow.me.R;
import com.bralerix.plugin.activity.BaseActivity;
import com.bralerix.plugin.manager.App;
import com.bralerix.plugin.themestore.adapter.ThemeStorePagerAdapter;
import com.bralerix.plugin.themestore.analytics.ThemeStoreAnalytics;
import com.bralerix.plugin.themestore.helper.ThemeStoreUtils;

public class ShortcutThemeStoreActivity extends BaseActivity {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ThemeStorePagerAdapter pagerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_short_theme_store);

        // init toolbar
        findViewById(R.id.back_to_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.app_name);

        // init tabs & pager
        tabLayout = (TabLayout) findViewById(R.id.tl_tab);
        viewPager = (ViewPager) findViewById(R.id.vp_content);

        pagerAdapter = new ThemeStorePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // setupWithViewPager builds the tabs from the adapter, so getTabAt(0) and getTabAt(1)
        // below exist only if the adapter reports at least two pages.
        tabLayout.setupWithViewPager(viewPager);

        tabLayout.getTabAt(0).setCustomView(createTabView(0));
        tabLayout.getTabAt(1).setCustomView(createTabView(1));
        viewPager.addOnPageChangeListener(pageChangeListener);
        // Reports the show event for page 0, the page on display when the pager first appears.
        ThemeStoreAnalytics.reportThemeTabShow();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        viewPager.removeOnPageChangeListener(pageChangeListener);
    }

    @Override
    public void onBackPressed() {
        // finish() after starting the tab activity removes this screen, so the back stack does not
        // return here.
        Intent intent = new Intent(App.getAppContext(), ThemeStoreUtils.getTabActivityClass());
        startActivity(intent);
        finish();
    }

    private View createTabView(final int position) {
        // State lists are matched in order: a selected tab matches the first entry and gets
        // colorAccent, and any other state matches the negated entry and gets white.
        int[][] status = new int[][] {
            new int[] { android.R.attr.state_selected, }, new int[] { -android.R.attr.state_selected, },
        };

        int[] colors = new int[] {
            ContextCompat.getColor(this, R.color.colorAccent), ContextCompat.getColor(this, R.color.white),
        };
        View viewTab = getLayoutInflater().inflate(R.layout.tab_shortcut, null);
        TextView tvTabTitle = (TextView) viewTab.findViewById(R.id.tv_tab_title);
        tvTabTitle.setTextColor(new ColorStateList(status, colors));

        ImageView ivTabIcon = (ImageView) viewTab.findViewById(R.id.iv_tab_icon);

        // Only position 0 is special-cased; any other position gets the Launcher title and the hot
        // icon.
        tvTabTitle.setText(position == 0 ? "Theme" : "Launcher");
        ivTabIcon.setImageResource(position == 0 ? R.drawable.ic_artboard : R.drawable.ic_hot);

        // Clicks are taken on the v_click_event view, which logs the tab-specific event and then
        // switches the pager itself.
        viewTab.findViewById(R.id.v_click_event).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (position == 0) {
                    ThemeStoreAnalytics.reportThemeTabClick();
                } else {
                    ThemeStoreAnalytics.reportLauncherTabClick();
                }
                viewPager.setCurrentItem(position);
            }
        });
        return viewTab;
    }

    /**
     * Also fires when a tab click changes the page, so such a click produces both a click event
     * and a show event.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            if (position == 0) {
                ThemeStoreAnalytics.reportThemeTabShow();
            } else {
                ThemeStoreAnalytics.reportLauncherTabShow();
            }
            // Marks the newly selected page's fragment as visible to the user.
            pagerAdapter.getItem(position).setUserVisibleHint(true);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
}
