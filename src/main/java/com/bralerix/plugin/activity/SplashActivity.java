package com.bralerix.plugin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.bralerix.plugin.fragment.SplashFragment;
import com.bralerix.plugin.fragment.SplashInstallFragment;
import com.bralerix.plugin.manager.ThemeManager;
import com.common.utils.InstallChecker;

/**
 * Launcher screen: the splash while the keyboard this theme is for is installed and active, else
 * the keyboard-install screen.
 */
public class SplashActivity extends BaseActivity {
    /**
     * Request code of the native exit guide. Any result for it ends this screen, whatever the
     * result code.
     */
    public static final int REQUEST_CODE_NATIVE_GUIDE = 103;

    private SplashInstallFragment installFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a restore the fragment manager already holds the fragment, so nothing is added
        // again.
        if (savedInstanceState != null) {
            // The restored install screen keeps answering back.
            Fragment restored = getSupportFragmentManager().findFragmentById(getContainerId());
            if (restored instanceof SplashInstallFragment) {
                installFragment = (SplashInstallFragment) restored;
            }
            return;
        }
        if (InstallChecker.isKeyboardActive(this, ThemeManager.INSTANCE.getKeyboardPackageName(this))) {
            addFragment(SplashFragment.newInstance());
        } else {
            installFragment = SplashInstallFragment.newInstance();
            addFragment(installFragment);
        }
    }

    /**
     * On the install screen back first offers the install dialog (or the native exit guide), then
     * the exit dialog, and only then leaves.
     */
    @Override
    public void onBackPressed() {
        // Each dialog check returns true when it showed something, and that consumes this back
        // press. The install dialog is tried before the exit dialog.
        if (installFragment != null && installFragment.isAdded()
                && (installFragment.showInstallDialogIfNeeded() || installFragment.showExitDialog())) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The native exit guide was shown in place of leaving; leave once it closes.
        if (requestCode == REQUEST_CODE_NATIVE_GUIDE) {
            finish();
        }
    }
}
