/*
 * Robolectric tests of SplashActivity's install screen while the keyboard is not installed. They
 * cover the local presenter filling text and logo from the theme server, a push payload choosing
 * the push presenter, the back-press dialogs, the install dialog's ten-second wait and the exit
 * dialog shown once. They also cover the reminder service that runs until the keyboard is
 * installed. A theme server is started before each test and stopped after it.
 */
package com.bralerix.plugin;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralerix.plugin.activity.SplashActivity;
import com.bralerix.plugin.fragment.SplashInstallFragment;
import com.bralerix.plugin.service.KeyboardInstallNotificationService;
import com.ikeyboard.theme.cartoon.yellow.me.R;
import com.kikatech.theme.core.config.KeyboardConfig;

import net.afpro.prmotion.SettingsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import themeserver.ThemeServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The keyboard-install screen, shown while the keyboard this theme is for is missing.
 */
@RunWith(RobolectricTestRunner.class)
public class InstallScreenTest {
    private ThemeServer server;

    @Before
    public void setUp() throws Exception {
        // Also points the app's theme base URL at this server.
        server = Device.serveThemes();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polled through runUntil because the server's answer reaches the view asynchronously.
     */
    private static CharSequence description(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tv_description)).getText();
    }

    @Test
    public void localPresenterTakesDescriptionAndLogoFromServer() throws Exception {
        final Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The server's list starts with the secondary keyboard, whose name replaces "Emoji ".
        Device.runUntil(() -> description(activity).toString().equals("Install Vexa Keyboard to use this theme"));
        // The shadow records which drawable resource created the logo's image.
        ImageView logo = (ImageView) activity.findViewById(R.id.iv_logo);
        assertEquals(R.drawable.ic_logo_ikey, shadowOf(logo.getDrawable()).getCreatedFromResId());

        // Clicking install logs the click and opens the store page for the secondary keyboard,
        // with splash_install as the referrer source.
        activity.findViewById(R.id.btn_install).performClick();
        assertTrue(Device.logged("splash_install_click button_click"));
        Uri market = shadowOf(activity.getApplication()).getNextStartedActivity().getData();
        assertEquals("market://details?id=" + KeyboardConfig.SECONDARY_KEYBOARD + "&referrer=utm_source%3Dsplash_install",
                market.toString());
        // The settings screen is started from the activity itself, so its intent is read from the
        // activity's shadow.
        activity.findViewById(R.id.btn_setting).performClick();
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pushDataChoosesPushPresenter() {
        // A data extra holding a JSON push payload makes the activity pick the push presenter,
        // which logs its show event.
        Intent launch = new Intent(Device.context(), SplashActivity.class).putExtra("data",
                "{\"smart_cross_id\":7,\"title\":\"Lumo\",\"impression_url\":\"\",\"link\":\"https://example.com/lumo\"}");
        Activity activity = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        assertTrue(Device.logged("push show tech"));
        // Resumed, the install view shows.
        assertEquals(View.VISIBLE, ((View) activity.findViewById(R.id.btn_install).getParent()).getVisibility());

        // Install then opens the payload's link instead of a store page, and logs the click.
        activity.findViewById(R.id.btn_install).performClick();
        Intent opened = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Uri.parse("https://example.com/lumo"), opened.getData());
        assertTrue(Device.logged("push click tech"));
    }

    @Test
    public void backOffersInstallDialogThenExitDialogThenLeavesAfterRecreation() {
        // A recreation, as on a rotation, keeps the install screen's way of answering back.
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().recreate().get();
        // The first back press offers the install dialog, and closing it leaves the screen open.
        activity.onBackPressed();
        Dialog install = ShadowDialog.getLatestDialog();
        assertNotNull(install.findViewById(R.id.btn_get));
        install.findViewById(R.id.btn_close).performClick();
        assertFalse(install.isShowing());

        // The second press offers the exit dialog. After it is cancelled, the third press finishes
        // the activity.
        activity.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertNotNull(exit.findViewById(R.id.btn_exit));
        exit.findViewById(R.id.btn_cancel).performClick();

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void installDialogWaitsTenSecondsAfterDismiss() {
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The install fragment is the first fragment in the activity's fragment manager.
        SplashInstallFragment fragment = (SplashInstallFragment) ((SplashActivity) activity)
                .getSupportFragmentManager().getFragments().get(0);
        assertTrue(fragment.showInstallDialogIfNeeded());
        Dialog install = ShadowDialog.getLatestDialog();
        // Get dismisses the dialog and opens a market link.
        install.findViewById(R.id.btn_get).performClick();
        assertFalse(install.isShowing());
        assertEquals("market", shadowOf(activity).getNextStartedActivity().getData().getScheme());

        // At 9 s after the dismiss the dialog is still held back; 2 s more, 11 s in all, passes
        // the ten-second wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertFalse(fragment.showInstallDialogIfNeeded());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(fragment.showInstallDialogIfNeeded());
    }

    @Test
    public void exitDialogShowsOncePerScreen() {
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        SplashInstallFragment fragment = (SplashInstallFragment) ((SplashActivity) activity)
                .getSupportFragmentManager().getFragments().get(0);
        // After one exit dialog is cancelled, a second call shows nothing and the activity stays
        // open.
        assertTrue(fragment.showExitDialog());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        assertFalse(fragment.showExitDialog());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void reminderRunsWhileKeyboardIsMissingAndStopsOnInstall() throws Exception {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        final Activity activity = controller.get();
        // Waits for the server's data to reach the view before the screen is torn down.
        Device.runUntil(() -> description(activity).toString().contains("Vexa"));
        controller.pause().stop().destroy();
        Intent started;
        // Drains started services until the reminder service's intent appears. If it never does,
        // started becomes null and the getComponent call fails the test.
        do {
            started = shadowOf(activity.getApplication()).getNextStartedService();
        } while (!KeyboardInstallNotificationService.class.getName().equals(started.getComponent().getClassName()));

        ServiceController<KeyboardInstallNotificationService> service =
                Robolectric.buildService(KeyboardInstallNotificationService.class, started).create().startCommand(0, 1);
        assertTrue(KeyboardInstallNotificationService.isRunning(activity));
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification reminder = shadowOf(nm).getAllNotifications().get(0);
        // The reminder's tap intent leads back to SplashActivity.
        assertEquals(SplashActivity.class.getName(),
                shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());

        // Installing the keyboard and broadcasting PACKAGE_ADDED makes the running service ask to
        // stop itself, which shows up as a stop request for its class.
        Device.installPackage(KeyboardConfig.SECONDARY_KEYBOARD);
        activity.getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED,
                Uri.parse("package:" + KeyboardConfig.SECONDARY_KEYBOARD)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(KeyboardInstallNotificationService.class.getName(),
                shadowOf(activity.getApplication()).getNextStoppedService().getComponent().getClassName());
        // isRunning turns false once the service is destroyed.
        service.destroy();
        assertFalse(KeyboardInstallNotificationService.isRunning(activity));
    }
}
