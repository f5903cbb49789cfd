/*
 * Drives a splash screen that counts a progress bar up while waiting for a splash ad, then opens
 * the tab activity and finishes its host. onViewCreated sets the pace from the network state.
 * Online, progress steps every 70 ms with a 7000 ms timeout, and the ad can arrive through a
 * direct callback, an AdManager load callback or an "ad_loaded" local broadcast. Offline, progress
 * steps every 30 ms with a 3000 ms timeout, and only the timeout moves on. Every way forward goes
 * through startMainActivity, whose finished flag lets only the first caller launch.
 */
package com.bralerix.plugin.fragment;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.common.utils.ContextUtils;
import com.ikeyboard.theme.cartoon.yellow.me.R;
import com.bralerix.plugin.AppConfig;
import com.bralerix.plugin.ads.AdCallback;
import com.bralerix.plugin.manager.AdManager;
import com.bralerix.plugin.manager.App;
import com.bralerix.plugin.manager.ResidentNotificationManager;
import com.bralerix.plugin.themestore.helper.ThemeStoreUtils;
import com.bralerix.plugin.image.ImageLoader;
import com.bralerix.plugin.image.WifiStateChecker;

import java.util.Random;

public class SplashFragment extends Fragment {

    /**
     * Drawn once per class load and shared by every instance. Stage one falls in 20–54 and stage
     * two in 55–79, so the second status text always follows the first.
     */
    private static final int stageOneProgress = new Random().nextInt(35) + 20;
    private static final int stageTwoProgress = new Random().nextInt(25) + 55;
    private int progressStepDelay;
    private int timeoutMillis;
    private AdLoadedReceiver adReceiver;
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Set by the first startMainActivity call or by closeDialogReceiver. Once it is true, no later
     * path starts the main activity.
     */
    private boolean finished;
    private boolean disableGoToMain = false;
    private BroadcastReceiver closeDialogReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // This broadcast arrives when the user leaves with the home or recents key. Setting
            // finished first stops a pending timeout or ad callback from reopening the app
            // afterwards.
            if (intent != null && Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
                finished = true;
                getActivity().finish();
            }
        }
    };
    private ValueAnimator rotateAnimator;
    private int frameIndex = 0;
    /**
     * Cycled by nextFrame every 600 ms. The index wraps, so with five frames it runs 0, 1, 2, 3,
     * 4, 0.
     */
    private int[] loadingFrames = {R.drawable.loading1, R.drawable.loading2,
            R.drawable.loading3, R.drawable.loading4, R.drawable.loading5};
    private ImageView logoView;
    private ImageView loadingView;
    private TextView statusText;
    private ProgressBar progressBar;
    private int progress = 0;
    private TextView progressText;
    private Handler handler = new Handler();
    private Runnable frameRunnable = new Runnable() {
        @Override
        public void run() {
            nextFrame();
        }
    };
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            advanceProgress();
        }
    };
    /**
     * The timeout path passes true, so the launched activity receives the skip_splash extra. The
     * ad paths pass false through goToMain.
     */
    protected Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            startMainActivity(true);
        }
    };

    public static SplashFragment newInstance() {
        return new SplashFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_splash, container, false);
        ImageLoader.loadBackground(this, R.drawable.splash_bg, root);
        logoView = (ImageView) root.findViewById(R.id.iv_keyboard_logo);
        loadingView = (ImageView) root.findViewById(R.id.iv_loading);
        statusText = (TextView) root.findViewById(R.id.tv_status);
        progressBar = (ProgressBar) root.findViewById(R.id.pb_loading);
        progressText = (TextView) root.findViewById(R.id.tv_progress);

        setLogo();
        // Rotation starts here, before onViewCreated, so rotateAnimator already exists whenever
        // stopAnimations runs.
        startRotation();
        localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            disableGoToMain = arguments.getBoolean("ARGUMENT_KEY_DISABLE_GO_TO_MAIN");
        } else {
            disableGoToMain = false;
        }
        // Registered in every case, including the early return below. startMainActivity or
        // onDestroyView unregisters it.
        registerCloseReceiver();
        if (ContextUtils.isNetworkAvailable(getContext())) {
            // Online pacing: 100 steps of 70 ms take about 7000 ms, matching the timeout, so the
            // bar is near 100% when the timeout fires.
            progressStepDelay = 70;
            timeoutMillis = 7000;
            registerAdReceiver();
            // The ad is already ready, so the splash moves on at once. The return skips the frame,
            // progress and timeout timers and the install report, and stopAnimations has already
            // nulled those runnables.
            if (isAdReady()) {
                stopAnimations();
                unregisterAdReceiver();
                goToMain();
                return;
            } else if (isAdLoading()) {
                // A load is already in flight, so the fragment waits for it through AdManager's
                // single callback slot. The slot is cleared after use so that a later load does
                // not call into this fragment. The timers keep running, so the timeout can still
                // win.
                AdManager.getInstance().setAdLoadCallback(new AdManager.AdLoadCallback() {
                    @Override
                    public void onAdLoaded() {
                        goToMain();
                        AdManager.getInstance().setAdLoadCallback(null);
                    }
                });
            } else {
                // Re-checks readiness. If the ad became ready since the first check, no load is
                // started and the timeout drops from 7000 to 4000 ms.
                if (!isAdReady()) {
                    loadAdOrGoToMain();
                } else {
                    timeoutMillis -= 3000;
                }
            }
        } else {
            // Offline pacing: 100 steps of 30 ms match the 3000 ms timeout. No ad receiver is
            // registered, so only the timeout leaves the splash.
            progressStepDelay = 30;
            timeoutMillis = 3000;
            Toast.makeText(getContext(), R.string.out_of_network, Toast.LENGTH_SHORT).show();
        }

        // Each of these reschedules itself through handler until stopAnimations removes it.
        scheduleFrame();
        scheduleProgress();
        scheduleTimeout();
        reportInstall();
    }

    protected boolean isAdReady() {
        return AdManager.getInstance().isAdReady();
    }

    protected boolean isAdLoading() {
        return AdManager.getInstance().isAdLoading();
    }

    protected void loadAdOrGoToMain() {
        // A loaded ad and a finished ad both lead to the main activity. In either case the timers
        // stop first, so the timeout cannot start a second launch attempt.
        AdManager.getInstance().loadSplashAd(new AdCallback() {
                                 @Override
                                 public void onAdLoaded() {
                                     stopAnimations();
                                     unregisterAdReceiver();
                                     goToMain();
                                 }

                                 @Override
                                 public void onAdFinished() {
                                     stopAnimations();
                                     unregisterAdReceiver();
                                     goToMain();
                                 }
                             }
                , false);
    }

    private void reportInstall() {
        if (shouldReportInstall()) {
            ResidentNotificationManager.getInstance().report(WifiStateChecker.getState(App.getAppContext()));
        }
    }

    /**
     * Hook for subclasses. The default reports on every splash that gets past the early return in
     * onViewCreated.
     */
    protected boolean shouldReportInstall() {
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unregisterAdReceiver();
        unregisterCloseReceiver();
        // Stops the timers and the spin together with the view. Afterwards the runnable fields are
        // null.
        stopAnimations();
    }

    private void setLogo() {
        logoView.setImageResource(R.drawable.ic_icon);
    }

    private void startRotation() {
        rotateAnimator = ObjectAnimator.ofFloat(loadingView, "rotationY", 0, 360).setDuration(1200);
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.start();
    }

    private void scheduleFrame() {
        // Removing before posting keeps at most one pending copy of the runnable. scheduleProgress
        // and scheduleTimeout do the same.
        handler.removeCallbacks(frameRunnable);
        handler.postDelayed(frameRunnable, 600);
    }

    private void scheduleProgress() {
        handler.removeCallbacks(progressRunnable);
        handler.postDelayed(progressRunnable, progressStepDelay);
    }

    private void scheduleTimeout() {
        handler.removeCallbacks(timeoutRunnable);
        handler.postDelayed(timeoutRunnable, timeoutMillis);
    }

    private void nextFrame() {
        frameIndex = (frameIndex + 1) % loadingFrames.length;
        loadingView.setImageResource(loadingFrames[frameIndex]);
        scheduleFrame();
    }

    private void advanceProgress() {
        // Rescheduling stops at 100, so a splash that outlasts its timeout stays at 100%. The
        // status text changes only on exact equality with a threshold, which works because
        // progress rises by exactly 1 per step.
        if (progress < 100) {
            progress += 1;
            progressBar.setProgress(progress);
            progressText.setText(progress + "%");
            if (progress == stageOneProgress) {
                statusText.setText(R.string.check_progress_2);
            } else if (progress == stageTwoProgress) {
                statusText.setText(R.string.check_progress_3);
            }
            scheduleProgress();
        }
    }

    protected void goToMain() {
        startMainActivity(false);
    }

    /**
     * skipSplash is true only on the timeout path. If the fragment is detached, the method returns
     * after setting finished, so no later caller launches anything either.
     */
    private void startMainActivity(boolean skipSplash) {
        if (finished) {
            return;
        }
        // The ad callback and the ad_loaded broadcast can both arrive; only the first moves on.
        finished = true;
        unregisterCloseReceiver();
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, ThemeStoreUtils.getTabActivityClass());
        Intent launchIntent = activity.getIntent();
        // Push data is forwarded only when all three extras are present. openType is rewritten to
        // "SmartCross" instead of being copied, and showAlert defaults to true.
        if (launchIntent.hasExtra("data")
                && launchIntent.hasExtra("openType")
                && launchIntent.hasExtra("showAlert")) {
            intent.putExtra("data", launchIntent.getStringExtra("data"));
            intent.putExtra("openType", "SmartCross");
            intent.putExtra("showAlert", launchIntent.getBooleanExtra("showAlert", true));
        }
        if (skipSplash) {
            intent.putExtra("skip_splash", true);
        }
        // NEW_TASK with CLEAR_TOP brings up the tab activity and clears any activities above an
        // existing instance of it. The host is finished afterwards.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // IS_LOCAL_PUSH is copied, defaulting to false, only when local push is enabled in
        // AppConfig.
        if (AppConfig.LOCAL_PUSH_ENABLED) {
            intent.putExtra("IS_LOCAL_PUSH",
                    launchIntent.getBooleanExtra("IS_LOCAL_PUSH", false));
        }
        startActivity(intent);
        activity.finish();
    }

    private void registerAdReceiver() {
        // The receiver instance is reused. unregisterAdReceiver nulls it, so the next registration
        // builds a fresh one.
        if (adReceiver == null) {
            adReceiver = new AdLoadedReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("ad_loaded");
        filter.addAction("ad_failed_to_load");
        // Registered through LocalBroadcastManager, so only broadcasts sent inside this app
        // process reach it.
        localBroadcastManager.registerReceiver(adReceiver, filter);
    }

    protected void unregisterAdReceiver() {
        if (adReceiver != null) {
            // Any exception is swallowed. On success the field is nulled, so a second call does
            // nothing.
            try {
                localBroadcastManager.unregisterReceiver(adReceiver);
                adReceiver = null;
            } catch (Exception ignored) {
            }
        }
    }

    private void unregisterCloseReceiver() {
        if (closeDialogReceiver != null) {
            try {
                // Nulling the field after a successful unregister turns later unregister calls
                // into no-ops. It also stops registerCloseReceiver from registering this receiver
                // again on the same instance.
                getContext().unregisterReceiver(closeDialogReceiver);
                closeDialogReceiver = null;
            } catch (Exception ignored) {
            }
        }
    }

    private void registerCloseReceiver() {
        // Registered with the Context rather than locally, because the close-dialogs broadcast
        // comes from the system.
        if (closeDialogReceiver != null) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            getContext().registerReceiver(closeDialogReceiver, filter);
        }
    }

    protected void stopAnimations() {
        handler.removeCallbacks(frameRunnable);
        handler.removeCallbacks(progressRunnable);
        handler.removeCallbacks(timeoutRunnable);
        frameRunnable = null;
        progressRunnable = null;
        timeoutRunnable = null;
        // cancel() stops the Y-axis spin where it is. clearAnimation clears only view animations,
        // not this property animator.
        rotateAnimator.cancel();
        loadingView.clearAnimation();
    }

    private class AdLoadedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // ad_failed_to_load is received but does nothing, which leaves the timeout to move the
            // splash on.
            switch (intent.getAction()) {
                case "ad_loaded":
                    stopAnimations();
                    goToMain();
                    break;
                case "ad_failed_to_load":
                default:
                    break;
            }
        }
    }
}
