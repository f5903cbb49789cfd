package com.bralerix.plugin;

import android.app.Activity;
import android.content.Intent;

import com.bralerix.plugin.activity.SplashActivity;
import com.bralerix.plugin.themestore.activity.TabThemeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import themeserver.ThemeServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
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

    @Test
    public void launcherReachesTheMainScreen() throws Exception {
        final Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        final Intent[] next = new Intent[1];
        Device.runUntil(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        assertEquals(TabThemeActivity.class.getName(), next[0].getComponent().getClassName());
    }
}
