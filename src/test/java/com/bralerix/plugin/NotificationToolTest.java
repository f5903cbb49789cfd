/*
 * Checks the resident notification end to end: starting SplashActivity starts GuardService,
 * GuardService posts the notification, and its content view is inflated so each button can be
 * clicked and the started activity or service checked. ResidentNotificationManager keeps static
 * state, which setUp clears before each test so every test sees a fresh app. Toggle actions are
 * sent to ToolService directly, and the view is inflated again afterwards to read the icons it now
 * shows. State also moves between apps by a broadcast, and through preferences that the manager
 * watches.
 */
package com.bralerix.plugin;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bralerix.plugin.activity.SplashActivity;
import com.bralerix.plugin.cleaner.BatteryResultActivity;
import com.bralerix.plugin.cleaner.BoostResultActivity;
import com.bralerix.plugin.keeplive.GuardService;
import com.bralerix.plugin.manager.ResidentNotificationManager;
import com.bralerix.plugin.tools.ToolService;
import com.bralerix.plugin.utils.ToolConfigStore;
import com.ikeyboard.theme.cartoon.yellow.me.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The resident notification tool, posted by GuardService once the app has started.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationToolTest {
    /**
     * Comes from Device and is shared by the helpers, so system services and preferences all
     * belong to the same application.
     */
    private Context context;
    private NotificationManager notificationManager;

    @Before
    public void setUp() throws Exception {
        context = Device.context();
        // Robolectric's shadow of this manager records every posted notification, which is how the
        // tests see what was shown or cancelled.
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The manager is one per process; each test here starts a new app.
        for (String name : new String[]{"instance", "channel"}) {
            // getDeclaredField throws if either field is missing, so setUp fails rather than
            // running on leftover state.
            java.lang.reflect.Field field = ResidentNotificationManager.class.getDeclaredField(name);
            field.setAccessible(true);
            // Passing null as the target only works for static fields, so both fields must stay
            // static for this reset to work.
            field.set(null, null);
        }
    }

    /**
     * Starts the app's launcher screen and runs the GuardService it starts.
     */
    private View startAppAndShowNotification() {
        // The keyboard is installed before the splash runs, as in the other tests that start the
        // app.
        Device.installKeyboard();
        Robolectric.buildActivity(SplashActivity.class).setup();
        // getNextStartedService removes the intent from the queue, so the first service started
        // after setup must be GuardService or the assertion fails.
        Intent guard = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(GuardService.class.getName(), guard.getComponent().getClassName());
        // Runs onCreate and then onStartCommand with flags 0 and start id 1; the notification read
        // by shown() exists only after these calls.
        Robolectric.buildService(GuardService.class, guard).create().startCommand(0, 1);
        return shown();
    }

    private View shown() {
        // Takes the first posted notification and throws IndexOutOfBoundsException if none has
        // been posted.
        Notification notification = shadowOf(notificationManager).getAllNotifications().get(0);
        // Each call inflates a new view from the RemoteViews, so it reflects whatever was posted
        // most recently; clicks on it fire the pending intents that were set on the views.
        return notification.contentView.apply(context, new FrameLayout(context));
    }

    /**
     * Clicks the view with the given id and returns the class of the next started activity, which
     * this call consumes, so calls in sequence match clicks in sequence.
     */
    private String clickOpens(View notification, int id) {
        notification.findViewById(id).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void notificationButtonsOpenTheirScreens() {
        View notification = startAppAndShowNotification();
        assertEquals(BoostResultActivity.class.getName(), clickOpens(notification, R.id.notification_boost_container));
        assertEquals(BatteryResultActivity.class.getName(), clickOpens(notification, R.id.notification_battery_container));
        assertEquals(SplashActivity.class.getName(), clickOpens(notification, R.id.notification_theme_container));
        // The wifi button starts a service instead of an activity; with wifi on its initial state
        // here, the action it sends is WIFI_ON.
        notification.findViewById(R.id.notification_wifi_container).performClick();
        Intent toggle = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ToolService.class.getName(), toggle.getComponent().getClassName());
        assertEquals("WIFI_ON", toggle.getAction());
    }

    @Test
    public void wifiToggleChangesDeviceAndNotificationAndRefusedMobileDataChangesNothing() {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // Wifi is switched off first, so turning it on is a visible change in both the device
        // state and the icon.
        wifi.setWifiEnabled(false);
        startAppAndShowNotification();
        // Sends ToolService the same intent the wifi button sends, with no click needed.
        Robolectric.buildService(ToolService.class, new Intent(context, ToolService.class).setAction("WIFI_ON"))
                .create().startCommand(0, 1);
        assertTrue(wifi.isWifiEnabled());
        ImageView wifiImage = (ImageView) shown().findViewById(R.id.notification_wifi_image);
        // getCreatedFromResId identifies which drawable resource the icon was built from, here the
        // selected wifi icon.
        assertEquals(R.drawable.ic_wifi_selected, shadowOf(wifiImage.getDrawable()).getCreatedFromResId());

        // SDK 35 has no setMobileDataEnabled, so the device and the icon stay as they were.
        Robolectric.buildService(ToolService.class, new Intent(context, ToolService.class).setAction("MOBILE_DATA_ON"))
                .create().startCommand(0, 1);
        ImageView dataImage = (ImageView) shown().findViewById(R.id.notification_mobile_data_image);
        assertEquals(R.drawable.ic_mobile_data, shadowOf(dataImage.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void stateSurvivesEncodeAndApply() {
        // setUp cleared the instance, so this call builds a new manager.
        ResidentNotificationManager manager = ResidentNotificationManager.getInstance();
        // The encoded state names the owning package and carries a JSON list of two packages.
        String state = manager.encodeState(context, "com.other.theme", "{\"packages\":[\"com.other.theme\",\"com.third\"]}");
        // As another theme app broadcasts it.
        context.sendBroadcast(new Intent(BaseNotificationTool.ACTION_STATE).putExtra("state", state)
                .putExtra("from", "com.other.theme"));
        // The broadcast is delivered on the main looper, so the receiver runs only once the looper
        // is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.other.theme", ResidentNotificationManager.getCurrentPackageName());
        // The receiver stored the sender as the current package, switched the show preference on,
        // and saved the package list from the state.
        assertTrue(context.getSharedPreferences("NEW_SHARED_PREFERENCES", Context.MODE_PRIVATE)
                .getBoolean("pref_key_show_notification_tool_show", false));
        assertEquals(Arrays.asList("com.other.theme", "com.third"), ToolConfigStore.load(context).packages);
        // Another app owns the notification, so this one posts none.
        assertTrue(shadowOf(notificationManager).getAllNotifications().isEmpty());
    }

    @Test
    public void hidingByPreferenceCancelsNotification() {
        startAppAndShowNotification();
        SharedPreferences prefs = context.getSharedPreferences("NEW_SHARED_PREFERENCES", Context.MODE_PRIVATE);
        // commit writes synchronously; idling the looper then lets the preference listener cancel
        // the notification.
        prefs.edit().putBoolean("pref_key_show_notification_tool_show", false).commit();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(notificationManager).getAllNotifications().isEmpty());
        // The current owner stays this app's package; the default of an empty string would make
        // this assertion fail.
        assertEquals(context.getPackageName(), PreferenceManager.getDefaultSharedPreferences(context)
                .getString("pref_key_cur_notification_tool_pkg", ""));
    }
}
