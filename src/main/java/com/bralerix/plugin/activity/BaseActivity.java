package com.bralerix.plugin.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.common.analytics.Analytics;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Base of the app's screens: fragments go into getContainerId(), delayed tasks run on the main
 * thread until cancelled or the screen is destroyed, and a @PageTrack page is logged on each show.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Runtime retention is required because onResume reads the annotation by reflection.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface PageTrack {
        String page();
    }

    private final Handler handler = new Handler();

    protected int getContainerId() {
        return android.R.id.content;
    }

    @Override
    protected void onResume() {
        super.onResume();
        PageTrack track = getClass().getAnnotation(PageTrack.class);
        if (track != null) {
            Analytics.logEvent(this, "page_show", track.page(), null);
        }
    }

    protected void addFragment(Fragment fragment) {
        // Allowing state loss lets a fragment be added after the state is saved, but such a
        // fragment may then be missing after a restore.
        getSupportFragmentManager().beginTransaction().add(getContainerId(), fragment).commitAllowingStateLoss();
    }

    protected void postDelayedTask(Runnable task, long delayMillis) {
        handler.postDelayed(task, delayMillis);
    }

    protected void cancelTask(Runnable task) {
        handler.removeCallbacks(task);
    }

    @Override
    protected void onDestroy() {
        // Drops every pending task, so none runs against a destroyed screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
