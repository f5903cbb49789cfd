/*
 * Shows the keyboard-install screen and the dialogs that push the user to install or activate the
 * keyboard. The presenter is chosen from the launch intent: a "data" extra that parses as a push
 * list yields a push presenter, and anything else yields a local one. The fragment forwards show,
 * resume, hide and destroy to that presenter. The host calls showInstallDialogIfNeeded and
 * showExitDialog, and both track one dialog at a time through a weak reference. Dismissing a
 * dialog starts a 10-second cooldown before the install dialog may appear again, and the exit
 * dialog appears at most once per fragment instance.
 */
package com.bralerix.plugin.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.common.analytics.Analytics;
import com.common.ui.splash.presenter.InstallPresenter;
import com.common.utils.DialogHelper;
import com.common.utils.InstallChecker;
import com.ikeyboard.theme.cartoon.yellow.me.R;
import com.bralerix.plugin.activity.SplashActivity;
import com.bralerix.plugin.manager.GsonManager;
import com.bralerix.plugin.manager.GuideDialogManager;
import com.bralerix.plugin.manager.ThemeManager;
import com.bralerix.plugin.service.KeyboardInstallNotificationService;
import com.bralerix.plugin.splash.local.LocalSplashInstallPresenter;
import com.bralerix.plugin.splash.push.PushSplashInstallPresenter;
import com.bralerix.plugin.view.SplashInstallView;
import com.google.gson.JsonSyntaxException;
import com.smartcross.app.model.PushMsgContentSmartCrossList;

import java.lang.ref.WeakReference;

import net.afpro.prmotion.SettingsActivity;

public class SplashInstallFragment extends Fragment {

    private InstallPresenter installPresenter;
    private SplashInstallView installView;
    private boolean serviceRunning;
    /**
     * Weak so that the fragment never keeps a closed dialog alive. Null means no dialog is
     * tracked; dismiss listeners reset it.
     */
    private WeakReference<Dialog> dialogRef = null;
    private CountDownTimer cooldownTimer;
    /**
     * True from the moment the install dialog is requested until the cooldown timer finishes, 10 s
     * after a dialog is dismissed.
     */
    private boolean installDialogCooldown;
    /**
     * Set before the exit dialog is built, so even a failed attempt uses up its single showing.
     */
    private boolean exitDialogShown = false;

    public static SplashInstallFragment newInstance() {
        return new SplashInstallFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Create presenter
        installView = (SplashInstallView) inflater.inflate(R.layout.splash_install_view, null);
        // installView must be assigned first, because both presenter types are constructed with
        // it.
        installPresenter = createPresenter();
        // Settings button
        View setting = installView.findViewById(R.id.btn_setting);
        setting.setVisibility(View.VISIBLE);
        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SettingsActivity.class));
            }
        });
        return installView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        installPresenter.show();
        // Built once and reused. Every dismiss listener starts this timer.
        createCooldownTimer();
        // When the notification service is already running, the native guide is shown right away.
        if (KeyboardInstallNotificationService.isRunning(getContext())) {
            GuideDialogManager.getInstance().showNativeGuide(getContext());
        }
    }

    private InstallPresenter createPresenter() {
        final Activity activity = getActivity();
        // Without an activity there is no launch intent to read, so the local presenter is used.
        if (activity == null) {
            return new LocalSplashInstallPresenter(installView, getContext());
        }
        Intent launchIntent = activity.getIntent();
        String data = launchIntent.getStringExtra("data");
        if (!TextUtils.isEmpty(data)) {
            PushMsgContentSmartCrossList list;
            try {
                // Malformed JSON falls back to the local presenter, and so does a parse result of
                // null.
                list = GsonManager.getInstance().getGson().fromJson(data, PushMsgContentSmartCrossList.class);
            } catch (JsonSyntaxException e) {
                list = null;
            }
            if (list != null) {
                // The payload is blanked and the intent stored back. Creating the fragment again
                // from this activity's intent therefore yields the local presenter instead of
                // replaying the push.
                launchIntent.putExtra("data", "");
                activity.setIntent(launchIntent);
                return new PushSplashInstallPresenter(activity.getApplicationContext(),
                        installView, list);
            }
        }
        return new LocalSplashInstallPresenter(installView, activity.getApplicationContext());
    }

    public boolean showInstallDialogIfNeeded() {
        // Returns true when a dialog or guide was requested; true does not prove that a dialog is
        // showing.
        serviceRunning = KeyboardInstallNotificationService.isRunning(getContext());
        boolean showDialog = false;
        // Service not running: show the install dialog unless the keyboard check passes or a cooldown is active
        if (!serviceRunning) {
            // The install dialog needs all three conditions: the service is not running, the
            // keyboard is not active and no cooldown is in force.
            if (!InstallChecker.isKeyboardActive(getContext(), ThemeManager.
                    INSTANCE.getKeyboardPackageName(getContext())) && !installDialogCooldown) {
                // Raised before showing so that a repeat call cannot stack dialogs. For example,
                // after a dialog is dismissed at time t, the next one can appear from t + 10000
                // ms.
                installDialogCooldown = true;
                installView.onDialogShow();
                showDialog = showInstallDialog();
                if (dialogRef == null) {
                    // No dialog came up, so no dismiss will end the cooldown.
                    installDialogCooldown = false;
                    installView.onDialogDismiss();
                }
            }
        } else if (GuideDialogManager.getInstance().shouldShowNativeGuide()) {
            showDialog = true;
            GuideDialogManager.getInstance().showNativeGuideIfAvailable(getActivity(),
                    SplashActivity.REQUEST_CODE_NATIVE_GUIDE);
        }
        return showDialog;
    }

    private void createCooldownTimer() {
        if (cooldownTimer == null) {
            // The total and the interval are both 10000 ms, so onTick does no useful work and only
            // onFinish matters. Calling start() again restarts the full 10 s.
            cooldownTimer = new CountDownTimer(10000, 10000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    installDialogCooldown = false;
                }
            };
        }
    }

    public boolean showInstallDialog() {
        // If a dialog is still tracked, closing it fires its dismiss listener, which clears
        // dialogRef and starts the cooldown.
        dismissDialog();
        final Activity activity = getActivity();
        // When detached from its activity, nothing is shown and false is returned.
        if (activity == null) {
            return false;
        }
        try {
            // The same end state applies however the dialog closes: the view is restored, the
            // cooldown starts and the reference is cleared.
            DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    installView.onDialogDismiss();
                    cooldownTimer.start();
                    dialogRef = null;
                }
            };
            View.OnClickListener installListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogHelper.openKeyboardInstall(ThemeManager.INSTANCE.getKeyboardPackageName(activity),
                            activity);
                    dismissDialog();
                    // The install action can be bound to the image or to a button. Only the
                    // analytics event differs, chosen by view id.
                    if (v.getId() == R.id.guide_install_img) {
                        Analytics.trackEvent(activity, "splash_install_dialog_click_img");
                    } else {
                        Analytics.trackEvent(activity, "splash_install_dialog_click");
                    }
                }
            };

            View.OnClickListener closeListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Acts only for the btn_close id, so any other view given this listener does
                    // nothing.
                    if (v.getId() == R.id.btn_close) {
                        dismissDialog();
                        Analytics.trackEvent(activity, "splash_install_dialog_close");
                    }
                }
            };
            // Unlike installListener, this opens the install page without dismissing the dialog.
            View.OnClickListener imgClick = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DialogHelper.openKeyboardInstall(ThemeManager.
                            INSTANCE.getKeyboardPackageName(activity), activity);
                    Analytics.trackEvent(activity, "splash_install_dialog_click_img");
                }
            };
            Dialog dialog = GuideDialogManager.getInstance().showInstallDialog(activity,
                    null,
                    dismissListener, imgClick, installListener, closeListener,
                    -1);
            // Stored only after the manager returns. The showing is then recorded through
            // KeyboardInstallNotificationService.setDialogShown.
            dialogRef = new WeakReference<>(dialog);
            Analytics.trackEvent(activity, "splash_install_dialog_show");
            KeyboardInstallNotificationService.setDialogShown(activity, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public boolean showExitDialog() {
        // A tracked install dialog is closed first, which starts the install cooldown through its
        // dismiss listener.
        dismissDialog();
        final Activity activity = getActivity();
        // At most one exit dialog per fragment instance; a detached fragment gets false.
        if (exitDialogShown || activity == null) {
            return false;
        }
        exitDialogShown = true;
        try {
            DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    installView.onDialogDismiss();
                    cooldownTimer.start();
                    dialogRef = null;
                }
            };
            View.OnClickListener confirmListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the host finishes. Its dismiss listener still
                    // runs and starts the cooldown.
                    dismissDialog();
                    Analytics.trackEvent(activity, "splash_install_exit_dialog_click_exit");
                    activity.finish();
                }
            };

            View.OnClickListener cancelListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissDialog();
                    Analytics.trackEvent(activity, "splash_install_exit_dialog_click_cancel");
                }
            };
            Dialog dialog = GuideDialogManager.getInstance().showExitDialog(activity,
                    null,
                    dismissListener, confirmListener, cancelListener);
            // The manager may return null. In that case nothing is stored or tracked, but true is
            // still returned because the single showing is already used up.
            if (dialog != null) {
                dialogRef = new WeakReference<>(dialog);
                Analytics.trackEvent(activity, "splash_install_exit_dialog_show");
                KeyboardInstallNotificationService.setDialogShown(activity, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    private void dismissDialog() {
        // Does nothing when no dialog is tracked or the weak reference has been cleared. Calling
        // dismiss also triggers the dialog's own dismiss listener.
        if (dialogRef != null && dialogRef.get() != null) {
            dialogRef.get().dismiss();
            dialogRef = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The presenter follows the fragment's lifecycle: onResume here, hide on pause and
        // onDestroy on destroy.
        installPresenter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        installPresenter.hide();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops onFinish from firing after destroy. An open dialog loses its dismiss
        // listener before it is closed, so closing it restarts neither the timer nor the view.
        if (cooldownTimer != null) {
            cooldownTimer.cancel();
        }
        installPresenter.onDestroy();
        if (dialogRef != null && dialogRef.get() != null) {
            dialogRef.get().setOnDismissListener(null);
        }
        dismissDialog();
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
