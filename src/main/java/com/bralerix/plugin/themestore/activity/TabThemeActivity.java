package com.bralerix.plugin.themestore.activity;

import android.os.Bundle;

import com.bralerix.plugin.activity.BaseActivity;
import com.bralerix.plugin.guide.GuideDialog;
import com.bralerix.plugin.manager.ThemeManager;
import com.bralerix.plugin.ratedialog.RateDialogManager;
import com.bralerix.plugin.themestore.fragment.ThemeStoreFragment;
import com.common.utils.DialogHelper;
import com.common.utils.InstallChecker;
import com.ikeyboard.theme.cartoon.yellow.me.R;

/**
 * The main screen: the store's theme list. Back offers the keyboard guide while the keyboard is
 * not active, then the rate prompt once per install, and then leaves.
 */
@BaseActivity.PageTrack(page = "page_main")
public class TabThemeActivity extends BaseActivity {
    private GuideDialog guideDialog;

    @Override
    protected int getContainerId() {
        return R.id.fragment_content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_store);
        if (savedInstanceState == null) {
            addFragment(ThemeStoreFragment.newInstance());
        }
    }

    /**
     * How the screen was entered; 1 is the first tab.
     */
    public int getEntryType() {
        return getIntent().getIntExtra("entry_type", 1);
    }

    @Override
    public void onBackPressed() {
        final String keyboard = ThemeManager.INSTANCE.getKeyboardPackageName(this);
        if (!InstallChecker.isKeyboardActive(this, keyboard)) {
            guideDialog = new GuideDialog(new GuideDialog.GuideListener() {
                @Override
                public void onOkClicked() {
                    guideDialog.dismiss();
                    DialogHelper.openKeyboardInstall(keyboard, TabThemeActivity.this);
                }

                @Override
                public void onNotClicked() {
                    guideDialog.dismiss();
                    finish();
                }

                @Override
                public void onShown() {
                }

                @Override
                public void onDeleteClicked() {
                    guideDialog.dismiss();
                }
            });
            guideDialog.show(this, null);
            return;
        }
        if (new RateDialogManager(this).tryShowRateDialog(this, null)) {
            return;
        }
        super.onBackPressed();
    }
}
