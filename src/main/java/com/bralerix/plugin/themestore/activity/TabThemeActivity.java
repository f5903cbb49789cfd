package com.bralerix.plugin.themestore.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.bralerix.plugin.activity.BaseActivity;
import com.bralerix.plugin.ads.AdConstants;
import com.bralerix.plugin.guide.GuideDialog;
import com.bralerix.plugin.manager.AdManager;
import com.bralerix.plugin.manager.GsonManager;
import com.bralerix.plugin.manager.GuideDialogManager;
import com.bralerix.plugin.manager.ThemeManager;
import com.bralerix.plugin.ratedialog.RateDialogManager;
import com.bralerix.plugin.themestore.fragment.ThemeStoreFragment;
import com.common.utils.DialogHelper;
import com.common.utils.InstallChecker;
import com.google.gson.JsonSyntaxException;
import com.ikeyboard.theme.cartoon.yellow.me.R;
import com.smartcross.app.PushActionHandler;
import com.smartcross.app.model.PushMsgContentSmartCrossList;

/**
 * The main screen: the store's theme list. Opened by the splash, it shows the splash ad unless
 * skip_splash is set, and acts on a push the splash forwards. Back offers the keyboard guide while
 * the keyboard is not active and the install-guide rule allows it, then the rate prompt once per
 * install, and then leaves.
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
        // Only on a fresh start. After recreation the system restores the fragment, and the ad and
        // push must not run twice.
        if (savedInstanceState == null) {
            addFragment(ThemeStoreFragment.newInstance());
            // skip_splash defaults to false, so the splash ad shows unless the caller opts out.
            if (!getIntent().getBooleanExtra("skip_splash", false)) {
                // A negative request code asks for no result.
                AdManager.getInstance().showAd(AdConstants.AdPlacement.Ins_splash.ordinal(), this, null, -1);
            }
            handlePush();
        }
    }

    /**
     * Acts on push data that the splash forwards, read as the install screen reads it.
     */
    private void handlePush() {
        String data = getIntent().getStringExtra("data");
        // No data extra means a plain launch with nothing to act on.
        if (!TextUtils.isEmpty(data)) {
            PushMsgContentSmartCrossList list;
            // Malformed JSON is dropped instead of crashing the launch. A JSON null also ends up
            // as null here.
            try {
                list = GsonManager.getInstance().getGson().fromJson(data, PushMsgContentSmartCrossList.class);
            } catch (JsonSyntaxException e) {
                list = null;
            }
            if (list != null) {
                PushActionHandler.handle(this, list, getIntent().getStringExtra("openType"));
            }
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
        // Final so the dialog listener opens the install page for the same keyboard that was
        // checked.
        final String keyboard = ThemeManager.INSTANCE.getKeyboardPackageName(this);
        if (!InstallChecker.isKeyboardActive(this, keyboard)
                && GuideDialogManager.getInstance().shouldShowInstallGuide(this)) {
            // Kept in a field so the listener callbacks can dismiss it.
            guideDialog = new GuideDialog(new GuideDialog.GuideListener() {
                @Override
                public void onOkClicked() {
                    guideDialog.dismiss();
                    DialogHelper.openKeyboardInstall(keyboard, TabThemeActivity.this);
                }

                @Override
                public void onNotClicked() {
                    guideDialog.dismiss();
                    // Only this button leaves the screen. The delete button just closes the dialog
                    // and stays.
                    finish();
                }

                @Override
                public void onShown() {
                    // Recorded when the dialog is shown, not when clicked, so the install-guide
                    // rule counts displays.
                    GuideDialogManager.getInstance().recordInstallPageShown(TabThemeActivity.this);
                }

                @Override
                public void onDeleteClicked() {
                    guideDialog.dismiss();
                }
            });
            guideDialog.show(this, null);
            // The guide takes this press; the rate prompt is not tried as well.
            return;
        }
        // True means a prompt was shown, so this press does not leave the screen.
        if (new RateDialogManager(this).tryShowRateDialog(this, null)) {
            return;
        }
        super.onBackPressed();
    }
}
