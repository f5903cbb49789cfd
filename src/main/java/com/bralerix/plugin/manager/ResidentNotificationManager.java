/*
 * Shows an ongoing notification with Wi‑Fi and mobile‑data toggles, a boost gauge, a battery gauge
 * and a theme shortcut, and keeps it current as device state changes. A single shared instance
 * registers battery and Wi‑Fi receivers plus a preference listener, caches their values in fields,
 * and calls refreshNotification whenever a cached value actually changes. Two preference stores
 * are involved: the private "NEW_SHARED_PREFERENCES" file holds the show flag, and the default
 * preferences hold the package that currently owns the tool. encodeState and applyState turn that
 * owner, the show flag and the ToolConfig JSON into one "pkg;show;json" string and back.
 */
package com.bralerix.plugin.manager;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.ikeyboard.theme.cartoon.yellow.me.R;
import com.bralerix.plugin.activity.SplashActivity;
import com.bralerix.plugin.AppConfig;
import com.bralerix.plugin.BaseNotificationTool;
import com.bralerix.plugin.cleaner.BatteryResultActivity;
import com.bralerix.plugin.cleaner.BoostResultActivity;
import com.bralerix.plugin.tools.ToolService;
import com.bralerix.plugin.tools.ToolService.ToolAction;
import com.bralerix.plugin.utils.NetworkUtils;
import com.bralerix.plugin.utils.ToolConfig;
import com.bralerix.plugin.utils.ToolConfigStore;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Random;

/**
 * Lifecycle hooks come from BaseNotificationTool; this class also listens for show‑flag edits so
 * it can redraw or hide the notification.
 */
public class ResidentNotificationManager extends BaseNotificationTool implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Created lazily by either getInstance overload under the class lock, so whichever overload
     * runs first decides which context registers the receivers.
     */
    private static ResidentNotificationManager instance;
    /**
     * Static so the channel is created at most once per process; it stays null below Android O,
     * which is why refreshNotification reads it only on O and later.
     */
    private static NotificationChannel channel;
    private NotificationManager notificationManager;

    /**
     * Read once in the constructor; afterwards only setMobileDataEnabled changes it.
     */
    private boolean mobileDataEnabled;
    private boolean wifiEnabled;
    /**
     * Starts at 100 and is replaced by the first battery broadcast.
     */
    private int batteryLevel = 100;
    /**
     * -1 means no boost value chosen yet; refreshNotification picks one on first draw.
     */
    private int boostLevel = -1;

    private ResidentNotificationManager() {
        this(App.getAppContext());
    }

    /**
     * With a null context nothing is registered, so no broadcast ever updates the cached state and
     * the Wi‑Fi flag stays false.
     */
    private ResidentNotificationManager(Context context) {
        if (null != context) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
            // Battery-changed is a sticky broadcast, so the receiver gets the latest battery state
            // soon after registering.
            context.registerReceiver(batteryReceiver, intentFilter);

            IntentFilter filter = new IntentFilter();
            filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            context.registerReceiver(wifiReceiver, filter);

            mobileDataEnabled = isMobileDataEnabled();

            // The listener is attached to the same file that encodeState, applyState and
            // refreshNotification read the show flag from.
            SharedPreferences preferences = context.getSharedPreferences("NEW_SHARED_PREFERENCES", Context.MODE_PRIVATE);
            if (null != preferences) {
                preferences.registerOnSharedPreferenceChangeListener(this);
            }
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only the show flag matters; other keys in that file are ignored.
        if ("pref_key_show_notification_tool_show".equals(key)) {
            notifyStateChanged(App.getAppContext());
            refreshNotification(App.getAppContext());
        }
    }

    public static synchronized ResidentNotificationManager getInstance() {
        if (null == instance) {
            instance = new ResidentNotificationManager();
        }

        return instance;
    }

    public static synchronized ResidentNotificationManager getInstance(Context context) {
        if (null == instance) {
            instance = new ResidentNotificationManager(context);
        }

        return instance;
    }

    public void setMobileDataEnabled(boolean enable) {
        // Redraws only on a real change, so repeated broadcasts with the same value do not repost
        // the notification.
        if (mobileDataEnabled != enable) {
            mobileDataEnabled = enable;
            refreshNotification(App.getAppContext());
        }
    }

    public void setWifiEnabled(boolean enabled) {
        if (wifiEnabled != enabled) {
            wifiEnabled = enabled;
            refreshNotification(App.getAppContext());
        }
    }

    public void setBatteryLevel(int level) {
        if (batteryLevel != level) {
            batteryLevel = level;
            refreshNotification(App.getAppContext());
        }
    }

    /**
     * nextInt(100) gives 0 to 99, then the value is clamped to 30..80: a draw of 12 becomes 30, 95
     * becomes 80, and 55 stays 55.
     */
    public void randomizeBoostLevel() {
        Random random = new Random(System.currentTimeMillis());
        boostLevel = random.nextInt(100);
        if (boostLevel < 30) {
            boostLevel = 30;
        }
        if (boostLevel > 80) {
            boostLevel = 80;
        }

        refreshNotification(App.getAppContext());
    }

    /**
     * Calls the hidden getMobileDataEnabled through reflection; any failure, including a missing
     * method, leaves the result false.
     */
    private boolean isMobileDataEnabled() {
        boolean mobileDataEnabled = false; // Assume disabled
        Context context = App.getAppContext();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        try {
            Method method = ConnectivityManager.class.getDeclaredMethod("getMobileDataEnabled");
            method.setAccessible(true); // Make the method callable
            // get the setting for "mobile data"
            mobileDataEnabled = (Boolean) method.invoke(cm);
        } catch (Exception e) {
            // Some problem accessing private API
        }

        return mobileDataEnabled;
    }

    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int level = intent.getIntExtra("level", -1);
            int scale = intent.getIntExtra("scale", -1);
            int preBatteryLevel = batteryLevel;
            // Converts to a percentage: level 45 with scale 100 gives 45, level 3 with scale 4
            // gives 75.
            batteryLevel = (int) (100.0f * level / scale);

            if (preBatteryLevel != batteryLevel) {
                refreshNotification(App.getAppContext());
            }
        }
    };

    private BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (null != intent && WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                // Delegates to setWifiEnabled, which redraws only when the value differs from the
                // cached one.
                setWifiEnabled(NetworkUtils.isWifiEnabled(context));
            }
        }
    };

    /**
     * True when the recorded owner package equals this app's package.
     */
    public static boolean isCurrentToolPackage(Context context) {
        String packageName = context.getPackageName();
        return TextUtils.equals(getCurrentPackageName(), packageName);
    }

    /**
     * True as soon as any owner package is recorded; the context argument is not used.
     */
    private static boolean hasToolPackage(Context context) {
        return !TextUtils.equals(getCurrentPackageName(), "");
    }

    @Override
    protected boolean isFeatureEnabled() {
        return AppConfig.notificationToolEnabled;
    }

    @Override
    protected ToolConfig loadConfig(Context context) {
        return ToolConfigStore.load(context);
    }

    @Override
    protected void saveConfig(Context context, ToolConfig config) {
        ToolConfigStore.save(context, config);
    }

    @Override
    protected String loadCurrentPackage(Context context) {
        return getCurrentPackageName();
    }

    @Override
    protected int getNotificationId() {
        return 101;
    }

    /**
     * Example: pkg "a.b", show true and json "{}" give "a.b;true;{}"; empty pkg and json give
     * ";true;". The show flag defaults to true when it was never written.
     */
    @Override
    public String encodeState(Context context, String pkg, String configJson) {
        boolean show = false;
        SharedPreferences sharedPreferences = context.getSharedPreferences("NEW_SHARED_PREFERENCES", Context.MODE_PRIVATE);
        if (null != sharedPreferences) {
            show = sharedPreferences.getBoolean("pref_key_show_notification_tool_show", true);
        }

        String encodedState = "";
        if (!TextUtils.isEmpty(pkg)) {
            encodedState += pkg;
        }
        encodedState += (";" + Boolean.toString(show) + ";");

        if (!TextUtils.isEmpty(configJson)) {
            encodedState += configJson;
        }

        return encodedState;
    }

    /**
     * Returns "" when there is no app context, no preferences, or no recorded package.
     */
    public static String getCurrentPackageName() {
        Context context = App.getAppContext();
        if (null == context) {
            return "";
        }

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (null == sharedPreferences) {
            return "";
        }

        return sharedPreferences.getString("pref_key_cur_notification_tool_pkg", "");
    }

    /**
     * Inverse of encodeState; any part that cannot be read keeps its default ("", false, "").
     */
    public static void applyState(String state) {
        String pkg = "";
        boolean show = false;
        String configJson = "";

        Context context = App.getAppContext();
        SharedPreferences userSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = null;
        if (null != userSharedPreferences) {
            editor = userSharedPreferences.edit();
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("NEW_SHARED_PREFERENCES", Context.MODE_PRIVATE);

        if (!TextUtils.isEmpty(state)) {
            try {
                // String.split drops trailing empty strings, so "a.b;true;" yields two values;
                // reading values[2] then throws, leaving pkg "a.b", show true and configJson "".
                String []values = state.split(";");
                pkg = values[0];
                show = Boolean.valueOf(values[1]);
                configJson = values[2];
            } catch (Exception e) {
            }
        }

        // Save state
        if (null != editor) {
            // Only staged here; the editor is applied at the end, so a later put at the claim step
            // below overrides this value in the same commit.
            editor.putString("pref_key_cur_notification_tool_pkg", pkg);
        }
        // Written at once; if the singleton's listener is registered and the value changes, this
        // also triggers onSharedPreferenceChanged.
        sharedPreferences.edit().putBoolean("pref_key_show_notification_tool_show", show).apply();

        try {
            ToolConfig config = ToolConfig.parse(configJson);
            ToolConfigStore.save(context, config);
        } catch (Exception e) {
        }

        // When no owner was supplied, this app claims ownership if ToolConfigStore says its
        // package is eligible.
        if (TextUtils.isEmpty(pkg)) {
            String currentThemePackageName = context.getPackageName();
            if (ToolConfigStore.isPackageEligible(context, currentThemePackageName)) {
                pkg = currentThemePackageName;
                if (null != editor) {
                    editor.putString("pref_key_cur_notification_tool_pkg", pkg);
                }

                getInstance().notifyStateChanged(context);
            }
        }

        if (null != editor) {
            editor.apply();
        }

        if (show) {
            getInstance().refreshNotification(context);
        }
    }

    /**
     * Draws the notification only when the show flag is on and this app may own the tool;
     * otherwise it cancels this app's notifications. In both cases an allowed owner is recorded
     * and added to the config's package list.
     */
    public void refreshNotification(Context context) {
        if (!AppConfig.notificationToolEnabled) {
            return;
        }

        if (null == context) {
            return;
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences("NEW_SHARED_PREFERENCES", Context.MODE_PRIVATE);
        SharedPreferences userSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        boolean show = false;
        if (null != sharedPreferences) {
            // A missing show flag counts as true.
            show = sharedPreferences.getBoolean("pref_key_show_notification_tool_show", true);
        }

        String pkg = "";
        boolean hasToolPkg = hasToolPackage(context);
        boolean isCurrentToolPkg = isCurrentToolPackage(context);

        // With no owner recorded any app may show; with an owner recorded only that owner may.
        // Example: owner "x.y" and this app "a.b" gives false.
        final boolean canShow = (hasToolPkg ? isCurrentToolPkg : true);
        if (show && canShow) {
            ensureChannel(context);

            try {
                final RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.resident_notification_layout);
                int wifiResId = wifiEnabled ? R.drawable.ic_wifi_selected : R.drawable.ic_wifi;
                // Each toggle sends the opposite of the current state: with Wi‑Fi on, a tap sends
                // WIFI_OFF.
                ToolAction toolAction = wifiEnabled ? ToolAction.WIFI_OFF : ToolAction.WIFI_ON;
                bindToggle(context, remoteViews, R.id.notification_wifi_container, R.id.notification_wifi_image, wifiResId, ToolService.class, toolAction);

                int mobileDataResId = mobileDataEnabled ? R.drawable.ic_mobile_data_selected : R.drawable.ic_mobile_data;
                ToolAction mobileAction = mobileDataEnabled ? ToolAction.MOBILE_DATA_OFF : ToolAction.MOBILE_DATA_ON;
                bindToggle(context, remoteViews, R.id.notification_mobile_data_container, R.id.notification_mobile_data_image, mobileDataResId, ToolService.class, mobileAction);

                Random random = new Random(System.currentTimeMillis());
                // Uses the same 30..80 clamp as randomizeBoostLevel, and only when no value has
                // been chosen yet, so redraws keep the shown value stable.
                if (-1 == boostLevel) {
                    boostLevel = random.nextInt(100);
                    if (boostLevel < 30) {
                        boostLevel = 30;
                    }
                    if (boostLevel > 80) {
                        boostLevel = 80;
                    }
                }

                // Boost
                PendingIntent pendingIntent;
                Intent intent = BoostResultActivity.createIntent(context);
                pendingIntent = createActivityIntent(context, intent);

                int greenBoostLevel = 0;
                int yellowBoostLevel = 0;
                // Exactly one bar is filled: 65 fills the yellow bar with 65 and leaves green at
                // 0, while 50 fills green.
                if (boostLevel > 50) {
                    yellowBoostLevel = boostLevel;
                } else {
                    greenBoostLevel = boostLevel;
                }
                remoteViews.setProgressBar(R.id.notification_boost_image_pb_yellow, 100, yellowBoostLevel, false);
                remoteViews.setProgressBar(R.id.notification_boost_image_pb_green, 100, greenBoostLevel, false);
                setButton(remoteViews, R.id.notification_boost_container, R.id.notification_boost_image, R.drawable.ic_boost, pendingIntent);

                // Battery
                String notifyText = context.getResources().getString(R.string.notification_bar_battery);
                intent = BatteryResultActivity.getStartIntent(context);
                pendingIntent = createActivityIntent(context, intent);
                remoteViews.setTextViewText(R.id.notification_battery_text, notifyText);
                remoteViews.setProgressBar(R.id.notification_battery_pb, 100, batteryLevel, false);
                setButton(remoteViews, R.id.notification_battery_container, R.id.notification_battery_image, R.drawable.ic_battery, pendingIntent);

                // Theme
                intent = new Intent(context, SplashActivity.class);
                pendingIntent = createActivityIntent(context, intent);
                setButton(remoteViews, R.id.notification_theme_container, R.id.notification_theme_image, R.drawable.ic_theme, pendingIntent);

                NotificationCompat.Builder builder =
                        new NotificationCompat.Builder(context)
                                .setPriority(NotificationCompat.PRIORITY_MAX)
                                .setSmallIcon(R.drawable.ic_status_icon)
                                .setContentTitle("")
                                .setContentText("")
                                .setContent(remoteViews);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // channel was set by ensureChannel at the top of this branch.
                    builder.setChannelId(channel.getId());
                }

                if (null == notificationManager) {
                    notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                }
                Notification notification = builder.build();
                // Assigning rather than OR-ing replaces any flags the builder set, leaving only
                // the ongoing flag.
                notification.flags = Notification.FLAG_ONGOING_EVENT;
                notificationManager.notify(0, notification);

                // A successful post records this app as the owner below.
                pkg = context.getPackageName();
            } catch (Exception e) {
            }
        } else {
            // Cancels every notification posted by this app, not only the tool's.
            if (null == notificationManager) {
                notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            }

            if (null != notificationManager) {
                notificationManager.cancelAll();
            }

            if (null != userSharedPreferences) {
                // Keeps the existing owner, so the write below leaves it unchanged.
                pkg = userSharedPreferences.getString("pref_key_cur_notification_tool_pkg", "");
            }
        }

        if (canShow) {
            if (null != userSharedPreferences) {
                userSharedPreferences.edit().putString("pref_key_cur_notification_tool_pkg", pkg).apply();
            }

            ToolConfig config = ToolConfigStore.load(context);

            // A missing config or package list is replaced with an empty one before adding.
            if (null == config || null == config.packages) {
                config = new ToolConfig();
                config.packages = new ArrayList<>();
            }

            // Adds the owner at most once; the config is saved only when the list grows.
            if (!config.packages.contains(pkg)) {
                config.packages.add(pkg);
                ToolConfigStore.save(context, config);
            }

            notifyStateChanged(context);
        }
    }

    private PendingIntent createActivityIntent(Context context, Intent intent) {
        // A time-based request code makes each PendingIntent distinct; FLAG_UPDATE_CURRENT
        // refreshes the extras of any matching one.
        return PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private PendingIntent createServiceIntent(Context context, Intent intent) {
        return PendingIntent.getService(context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private Intent createIntent(Context context, Class<?> toolServiceClass) {
        Intent intent = new Intent();
        intent.setClass(context, toolServiceClass);
        return intent;
    }

    private void bindToggle(Context context, RemoteViews remoteViews, int id, int imageId, int resId,
                            Class<?> toolServiceClass, ToolAction toolAction) {
        Intent toolIntent = createIntent(context, toolServiceClass);
        // ToolService receives the enum constant's name as the intent action, for example
        // "WIFI_OFF".
        toolIntent.setAction(toolAction.name());
        PendingIntent pendingIntent = createServiceIntent(context, toolIntent);
        setButton(remoteViews, id, imageId, resId, pendingIntent);
    }

    private void setButton(RemoteViews remoteViews, int id, int imageId, int resId, PendingIntent pendingIntent) {
        // Sets the icon on the image view and the click target on its container view.
        remoteViews.setImageViewResource(imageId, resId);
        remoteViews.setOnClickPendingIntent(id, pendingIntent);
    }

    @TargetApi(Build.VERSION_CODES.O)
    private static NotificationChannel createChannel(Context context, String id, String name, String description, int importance) {
        NotificationChannel channel = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channel = new NotificationChannel(id, name, importance);
            channel.setDescription(description);
            context.getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }

        return channel;
    }

    /**
     * Creates the channel only on first use on O and later, with high importance.
     */
    private static void ensureChannel(Context context) {
        if (null != context && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && null == channel) {
            channel = createChannel(context, "ToolManager", "Notification", "",
                    NotificationManager.IMPORTANCE_HIGH);
        }
    }
}
