/*
 * Runs the local install splash. show sets a default logo and description from build flags, wires
 * click logging, and starts a download-list request whose success callback can later replace the
 * logo and text. Two preference counters tie the lifecycle together: onResume counts page views on
 * a worker thread, and each click reads that count and increments a click count. themeName is read
 * at construction, refreshed by the callback, and used by the click handlers and by onDestroy.
 * onDestroy starts the install notification service if that keyboard is still not installed.
 */
package com.bralerix.plugin.splash.local;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.common.analytics.Analytics;
import com.common.ui.splash.presenter.InstallPresenter;
import com.common.utils.DialogHelper;
import com.common.utils.InstallChecker;
import com.common.utils.PreferenceUtils;
import com.ikeyboard.theme.cartoon.yellow.me.R;
import com.kikatech.theme.DownloadListManager;
import com.kikatech.theme.core.config.KeyboardConfig;
import com.kikatech.theme.core.config.model.DownloadList;
import com.bralerix.stats.EventTracker;
import com.bralerix.plugin.AppConfig;
import com.bralerix.plugin.api.ThemeApiClient;
import com.bralerix.plugin.manager.App;
import com.bralerix.plugin.manager.ThemeManager;
import com.bralerix.plugin.request.callback.RequestClient;
import com.bralerix.plugin.request.model.ResultData;
import com.bralerix.plugin.service.KeyboardInstallNotificationService;
import com.bralerix.plugin.view.SplashInstallView;

import retrofit2.Response;

public class LocalSplashInstallPresenter implements InstallPresenter {


    SplashInstallView installView;
    private Context context;
    private String themeName;

    public LocalSplashInstallPresenter(SplashInstallView installView, Context context) {
        this.installView = installView;
        this.context = context;
        themeName = ThemeManager.INSTANCE.getThemeName(context);
    }

    @Override
    public void show() {
        // The request starts before the defaults below are set. When a usable response arrives, it
        // overwrites the description and logo those defaults chose.
        updateDescriptionFromServer();

        if (AppConfig.emojiEnabled){
            installView.setInstallDescription(context.getString(R.string.splash_install_theme_description_emoji));
        }

        // This check runs after the emoji check, so when both flags apply, this description wins.
        if(!AppConfig.defaultBrandEnabled){
            installView.setLogo(R.drawable.ic_logo_ikey);
            installView.setInstallDescription(context.getString(R.string.splash_install_theme_description_theme_ikey));
        }
        installView.setRoundImageResource(R.drawable.keyboard_preview);
        // A tap on the page only logs. The install button also opens the keyboard install flow.
        installView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.logEvent(context, "splash_install_click", "page_click",
                        buildInstallClickParams());
            }
        });
        installView.setOnInstallListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.logEvent(context, "splash_install_click", "button_click",
                        buildInstallClickParams());
                DialogHelper.openKeyboardInstall(ThemeManager.INSTANCE.getKeyboardPackageName(context), context);
            }
        });
    }

    private void updateDescriptionFromServer() {

        ThemeApiClient.INSTANCE.fetchDownloadList(new RequestClient.ApiCallback<ResultData<DownloadList>>() {
            @Override
            public void onSuccess(Response<ResultData<DownloadList>> response, ResultData<DownloadList> data) {
                // If any level of the response is missing, the defaults set by show stay in place.
                if (data == null || data.getData() == null || data.getData().downloadList == null){
                    return;
                }
                DownloadListManager.getInstance().saveDownloadList(context, data.getData().downloadList);
                // Re-read after saving, so later clicks and onDestroy use the current name.
                themeName = ThemeManager.INSTANCE.getThemeName(context);
                String text = context.getString(R.string.splash_install_theme_description_theme);
                int logoRes;
                // Chooses logo and wording by theme name. The primary names and the secondary name
                // each replace every "Emoji " in the template with their own keyboard name. Any
                // other name keeps the template text and the pro logo.
                if (KeyboardConfig.PRIMARY_KEYBOARD.equals(themeName) || KeyboardConfig.PRIMARY_KEYBOARD_VARIANT.equals(themeName)){
                    logoRes = R.drawable.ic_logo_kika_without_word;
                    text = text.replace("Emoji ", "Lumo ");
                    installView.setInstallDescription(text);
                }else if (KeyboardConfig.SECONDARY_KEYBOARD.equals(themeName)){
                    logoRes = R.drawable.ic_logo_ikey;
                    text = text.replace("Emoji ", "Vexa ");
                    installView.setInstallDescription(text);
                }else{
                    logoRes = R.drawable.ic_logo_pro;
                    installView.setInstallDescription(text);
                }
                installView.setLogo(logoRes);
            }
        });

    }

    /**
     * Has side effects: it refreshes the theme and saves the new click count. For example, with a
     * stored page count of 5 and a click count of 2, it sends 5 and 3 and stores 3.
     */
    private EventTracker.EventParams buildInstallClickParams() {
        DialogHelper.refreshTheme(themeName,context);
        EventTracker.EventParams params = new EventTracker.EventParams();
        SharedPreferences preferences = PreferenceUtils.getPreferences(App.getAppContext());
        int resumeCount = preferences.getInt("install_page_count", 0);
        int clickCount = preferences.getInt("install_page_click_install_count", 0) + 1;
        params.put("splash_install_resume_count", "" + resumeCount);
        params.put("splash_install_click_count", "" + clickCount);
        preferences.edit().putInt("install_page_click_install_count", clickCount).apply();
        return params;
    }

    @Override
    public void hide() {
        installView.hide();
    }

    @Override
    public void onResume() {
        installView.onResume();
        // commit blocks, so the read, increment and write run on the worker handler. The update is
        // skipped when the app context or the preferences are unavailable.
        App.getWorkerHandler().post(new Runnable() {
            @Override
            public void run() {
                if (App.getAppContext() == null) {
                    return;
                }
                SharedPreferences preferences = PreferenceUtils.getPreferences(App.getAppContext());
                if (preferences != null) {
                    int count = preferences.getInt("install_page_count", 0);
                    preferences.edit().putInt("install_page_count", ++count).commit();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        if (!InstallChecker.isInstalled(context,themeName)){
            KeyboardInstallNotificationService.start();
        }
    }
}
