/*
 * Runs the theme store against a local ThemeServer, which is started before each test and stopped
 * after it, and watches what the store screens show and start. It covers paging in the theme list,
 * recommendations that leave out installed packages, the requests the recommendation fragment
 * makes as it is shown, detached and reattached, and the launcher store's result code. It also
 * covers the detail screen's download button and ways to close it, the store splash with and
 * without its ad, the shortcut store's tabs, and where ThemeStoreUtils puts the preview banner.
 * Asynchronous answers are awaited by polling through Device.runUntil, or by settle when nothing
 * visible changes.
 */
package com.bralerix.plugin;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bralerix.plugin.activity.AdmobInterstitialActivity;
import com.bralerix.plugin.manager.GsonManager;
import com.bralerix.plugin.request.model.Item;
import com.bralerix.plugin.request.model.ResourceList;
import com.bralerix.plugin.request.model.ResultData;
import com.bralerix.plugin.themestore.activity.LauncherThemeStoreActivity;
import com.bralerix.plugin.themestore.activity.ShortcutThemeStoreActivity;
import com.bralerix.plugin.themestore.activity.TabThemeActivity;
import com.bralerix.plugin.themestore.activity.ThemeItemDetailActivity;
import com.bralerix.plugin.themestore.activity.ThemeStoreSplash;
import com.bralerix.plugin.themestore.fragment.ThemeListFragment;
import com.bralerix.plugin.themestore.helper.StoreLinks;
import com.bralerix.plugin.themestore.helper.ThemeStoreUtils;
import com.google.gson.reflect.TypeToken;
import com.ikeyboard.theme.cartoon.yellow.me.R;
import com.kikatech.theme.ThemeInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import themeserver.ThemeServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The theme store against the theme server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {
    /**
     * Each test gets its own server, which tearDown stops so the next test can start another.
     */
    private ThemeServer server;

    @Before
    public void setUp() throws Exception {
        server = Device.serveThemes();
        Device.installKeyboard();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns the class of the next started activity and throws NullPointerException if none was
     * started.
     */
    private static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void storeLoadsPagesAsTheListEnds() throws Exception {
        Activity activity = Robolectric.buildActivity(TabThemeActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_content_themes);
        // The first page holds ten items; each scroll to the last item loads one more page, giving
        // 20 and then 25.
        Device.runUntil(() -> list.getAdapter().getItemCount() == 10);
        for (final int expected : new int[]{20, 25}) {
            list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
            Device.runUntil(() -> list.getAdapter().getItemCount() == expected);
        }
        // Scrolling back and idling binds a view holder at position 0; without a bound holder,
        // findViewHolderForAdapterPosition returns null.
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ThemeItemDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The item is passed to the detail screen as a string extra that includes its title.
        assertTrue(detail.getStringExtra("item").contains("Sunny Duck"));
    }

    @Test
    public void recommendationsLeaveOutInstalledApps() throws Exception {
        // Installing r2 means the store must leave it out of the recommendations.
        Device.installPackage("com.themes.sample.r2");
        Activity activity = Robolectric.buildActivity(LauncherThemeStoreActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_content_themes);
        // Seven on the server, this app left out by the server and one installed here.
        Device.runUntil(() -> list.getAdapter().getItemCount() == 5);
        list.measure(0, 0);
        // Laying the list out at a fixed 320 by 470 size makes it bind view holders so the first
        // one can be clicked.
        list.layout(0, 0, 320, 470);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent market = shadowOf(activity.getApplication()).getNextStartedActivity();
        // The first remaining item, r1, opens a market link whose referrer comes from
        // StoreLinks.backLauncherUrl().
        assertTrue(market.getData().toString().contains("id=com.themes.sample.r1&referrer=utm_source%3D" + StoreLinks.backLauncherUrl()));
    }

    private static int recommendsShown(Fragment fragment) {
        // Reads the adapter count, which includes any rows the fragment adds to the list.
        return ((RecyclerView) fragment.getView().findViewById(R.id.rv_content_themes)).getAdapter().getItemCount();
    }

    /**
     * Lets the answers already asked for arrive.
     */
    private static void settle() throws InterruptedException {
        // Twenty rounds of 25 ms, or about half a second of real time, each followed by idling the
        // main looper, so answers from other threads arrive and are handled.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void recommendationsLoadOnceAndAgainAfterADetachedAnswer() throws Exception {
        // A store with no page of its own hosts the lists.
        FragmentActivity host = (FragmentActivity) Robolectric.buildActivity(LauncherThemeStoreActivity.class,
                new Intent().putExtra("use_type", 0)).setup().get();
        final FragmentManager fm = host.getSupportFragmentManager();
        // Shown before its view is built, as a pager does: one request, not two.
        final ThemeListFragment home = ThemeListFragment.newInstance(4);
        // The visible hint is set before the fragment is added, the way a pager does it.
        home.setUserVisibleHint(true);
        fm.beginTransaction().add(R.id.fl_content, home).commitNow();
        Device.runUntil(() -> recommendsShown(home) >= 6);
        settle();
        // Exactly six after settling, so a second request would show up as a count above six.
        assertEquals(6, recommendsShown(home));

        // An answer that comes while the list is detached leaves it free to ask again.
        final ThemeListFragment launcher = ThemeListFragment.newInstance(1);
        fm.beginTransaction().add(R.id.fl_content, launcher).commitNow();
        // The request goes out while the fragment is visible; the fragment is then detached, and
        // settle delivers the answer while it is detached.
        launcher.setUserVisibleHint(true);
        fm.beginTransaction().detach(launcher).commitNow();
        settle();
        fm.beginTransaction().attach(launcher).commitNow();
        // Once the fragment is attached and made visible again, it asks again and fills in its six
        // items.
        launcher.setUserVisibleHint(true);
        Device.runUntil(() -> recommendsShown(launcher) == 6);
    }

    @Test
    public void launcherStoreReturnsTwoForEnabledTheme() {
        Activity tabs = Robolectric.buildActivity(TabThemeActivity.class).setup().get();
        // A ThemeInfo built with 1 starts nothing; one built with 4 starts the launcher store for
        // result with request code 102.
        assertFalse(ThemeStoreUtils.launchStoreIfNeeded(new ThemeInfo(1), tabs));
        assertTrue(ThemeStoreUtils.launchStoreIfNeeded(new ThemeInfo(4), tabs));
        ShadowActivity.IntentForResult request = shadowOf(tabs).getNextStartedActivityForResult();
        assertEquals(102, request.requestCode);

        Activity store = Robolectric.buildActivity(LauncherThemeStoreActivity.class, request.intent).setup().get();
        // The tip title ends with " enabled!", and back finishes the screen with result code 2.
        assertTrue(((TextView) store.findViewById(R.id.tv_tips_title)).getText().toString().endsWith(" enabled!"));
        store.onBackPressed();
        assertEquals(2, shadowOf(store).getResultCode());
        assertTrue(store.isFinishing());
    }

    @Test
    public void detailDownloadButtonFollowsInstallState() {
        Item item = GsonManager.getInstance().getGson().fromJson(
                "{\"key\":\"k\",\"title\":\"Lemon Pop\",\"image\":\"\",\"pkg_name\":\"com.themes.sample.t2\"}", Item.class);
        Activity detail = Robolectric.buildActivity(ThemeItemDetailActivity.class,
                ThemeItemDetailActivity.createIntent(Device.context(), item)).setup().get();
        Button download = (Button) detail.findViewById(R.id.button_download);
        // The package is not installed, so download is enabled; clicking it opens a market: link
        // and logs the detail click.
        assertTrue(download.isEnabled());
        download.performClick();
        assertEquals("market", shadowOf(detail).getNextStartedActivity().getData().getScheme());
        assertTrue(Device.logged("theme_store_theme_detail click"));

        Device.installPackage(item.pkg_name);
        // A new detail screen is built after the install, since the existing one does not change;
        // this one shows a disabled button with the downloaded background.
        detail = Robolectric.buildActivity(ThemeItemDetailActivity.class,
                ThemeItemDetailActivity.createIntent(Device.context(), item)).setup().get();
        download = (Button) detail.findViewById(R.id.button_download);
        assertFalse(download.isEnabled());
        assertEquals(R.drawable.sticker_downloaded_button_bg, shadowOf(download.getBackground()).getCreatedFromResId());
    }

    private static Activity detailOf(String json) {
        Item item = GsonManager.getInstance().getGson().fromJson(json, Item.class);
        return Robolectric.buildActivity(ThemeItemDetailActivity.class,
                ThemeItemDetailActivity.createIntent(Device.context(), item)).setup().get();
    }

    @Test
    public void detailShowsAdAndClosesOnBackOrDragFromTop() throws Exception {
        // This item has no key, and the detail screen still loads it and its ad.
        String json = "{\"title\":\"Honey Bee\",\"image\":\"\",\"pkg_name\":\"com.themes.sample.t3\"}";
        final Activity detail = detailOf(json);
        final ViewGroup ads = (ViewGroup) detail.findViewById(R.id.ad_container);
        // Waits until the ad container holds exactly one view.
        Device.runUntil(() -> ads.getChildCount() == 1);
        detail.onBackPressed();
        // Polls, because back may finish the screen only after a delay.
        Device.runUntil(detail::isFinishing);

        Activity dragged = detailOf(json);
        View layout = dragged.findViewById(R.id.layout_main);
        // MotionEvent.obtain takes downTime, eventTime, action, x, y and metaState: a touch starts
        // at y 10 near the top and is dragged down to y 400, 390 px in all, before being released.
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 10, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 60, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 100, 400, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 100, 400, 0));
        assertTrue(dragged.isFinishing());
    }

    @Test
    public void storeSplashLauncherEntryShowsAdBeforeStore() throws Exception {
        PackageManager pm = Device.context().getPackageManager();
        // Looks through the package's launcher activities for ThemeStoreSplash and checks that its
        // label is "Theme Store".
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(Device.context().getPackageName());
        Intent entry = null;
        for (ResolveInfo info : pm.queryIntentActivities(home, 0)) {
            if (ThemeStoreSplash.class.getName().equals(info.activityInfo.name)) {
                assertEquals("Theme Store", info.loadLabel(pm).toString());
                entry = new Intent(home).setClassName(info.activityInfo.packageName, info.activityInfo.name);
            }
        }
        assertNotNull(entry);
        final Activity splash = Robolectric.buildActivity(ThemeStoreSplash.class, entry).setup().get();
        // A one-element array, because the lambda cannot assign a local variable.
        final ShadowActivity.IntentForResult[] ad = new ShadowActivity.IntentForResult[1];
        Device.runUntil(() -> (ad[0] = shadowOf(splash).getNextStartedActivityForResult()) != null);
        assertEquals(AdmobInterstitialActivity.class.getName(), ad[0].intent.getComponent().getClassName());
        // Passes RESULT_OK back as the ad's result; the splash then opens the shortcut store.
        shadowOf(splash).receiveResult(ad[0].intent, Activity.RESULT_OK, null);
        assertEquals(ShortcutThemeStoreActivity.class.getName(), started(splash));
    }

    @Test
    public void storeSplashWithoutAdGoesToStore() throws Exception {
        // With the store splash's ad unit set to "none", the splash finishes and goes straight to
        // the store.
        Device.setConfig("ad_unit_native_store_splash", "none");
        final Activity splash = Robolectric.buildActivity(ThemeStoreSplash.class).setup().get();
        Device.runUntil(splash::isFinishing);
        assertEquals(ShortcutThemeStoreActivity.class.getName(), started(splash));
    }

    @Test
    public void shortcutStoreHasThemeAndLauncherTabs() {
        Activity store = Robolectric.buildActivity(ShortcutThemeStoreActivity.class).setup().get();
        TabLayout tabs = (TabLayout) store.findViewById(R.id.tl_tab);
        assertEquals(2, tabs.getTabCount());
        // The second of the two tabs is labelled Launcher; back from this store opens
        // TabThemeActivity.
        assertEquals("Launcher", ((TextView) tabs.getTabAt(1).getCustomView().findViewById(R.id.tv_tab_title)).getText());
        store.onBackPressed();
        assertEquals(TabThemeActivity.class.getName(), started(store));
    }

    private static List<Item> bannersAfterPreview(int count) {
        StringBuilder banners = new StringBuilder();
        for (int i = 0; i < count; i++) {
            // Builds keys b0 to b(count-1), with a comma before every entry but the first.
            banners.append(i == 0 ? "" : ",").append("{\"key\":\"b").append(i).append("\"}");
        }
        ResultData<ResourceList> result = GsonManager.getInstance().getGson().fromJson(
                "{\"data\":{\"banner_resource_list\":[" + banners + "]}}",
                new TypeToken<ResultData<ResourceList>>() { }.getType());
        // addPreviewBanner returns the list together with the index of the inserted preview item,
        // which is checked by its key.
        Pair<List<Item>, Integer> pair = ThemeStoreUtils.addPreviewBanner(result);
        assertEquals("VIEW_TYPE_ACTIVE_PREVIEW", pair.first.get(pair.second).key);
        return pair.first;
    }

    @Test
    public void previewBannerGoesThirdAfterRotatingOrLast() {
        List<Item> many = bannersAfterPreview(5);
        // With five banners the list is rotated so b3 and b4 lead and b0 sits at index 3.
        assertEquals("b3", many.get(0).key);
        assertEquals("b4", many.get(1).key);
        assertEquals("b0", many.get(3).key);
        List<Item> few = bannersAfterPreview(2);
        // With two banners the order stays b0, b1, and the preview is added last, for three items.
        assertEquals(3, few.size());
        assertEquals("b1", few.get(1).key);
    }
}
