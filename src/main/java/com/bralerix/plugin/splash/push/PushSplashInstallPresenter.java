/*
 * Runs the install splash that opens from a push message. show fills the view with the push image,
 * a push description and a default logo, logs an impression, and wires the install button to run
 * the push action and log a click. A download-list request started first can later replace the
 * logo and description, using the same theme-name rules as the local splash. The push message
 * supplies the image URL, id and title for the view and events, so it must be non-null.
 */
package com.bralerix.plugin.splash.push;

import android.content.Context;
import android.view.View;

import com.common.analytics.Analytics;
import com.common.ui.splash.presenter.InstallPresenter;
import com.ikeyboard.theme.cartoon.yellow.me.R;
import com.kikatech.theme.DownloadListManager;
import com.kikatech.theme.core.config.KeyboardConfig;
import com.kikatech.theme.core.config.model.DownloadList;
import com.bralerix.stats.EventTracker;
import com.bralerix.plugin.api.ThemeApiClient;
import com.bralerix.plugin.manager.ThemeManager;
import com.bralerix.plugin.request.callback.RequestClient;
import com.bralerix.plugin.request.model.ResultData;
import com.bralerix.plugin.view.SplashInstallView;
import com.smartcross.app.PushActionHandler;
import com.smartcross.app.model.PushMsgContentSmartCrossList;

import retrofit2.Response;

public class PushSplashInstallPresenter implements InstallPresenter {

    private Context context;
    private SplashInstallView installView;
    private PushMsgContentSmartCrossList pushMessage;

    public PushSplashInstallPresenter(Context context, SplashInstallView installView, PushMsgContentSmartCrossList msgContent) {
        this.context = context;
        this.installView = installView;
        this.pushMessage = msgContent;
    }

    @Override
    public void show() {
        // Started before the push defaults are set, so a usable response that arrives later
        // replaces the push description and logo.
        updateDescriptionFromServer();
        installView.setLogo(R.drawable.ic_logo_pro);
        installView.setRoundImageUrl(pushMessage.getImpression_url());
        installView.setInstallDescription(context.getText(R.string.splash_install_theme_description_push));
        installView.setOnInstallListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The push action runs before the click is logged.
                PushActionHandler.handle(context, pushMessage, "keyboard_not_install_push");
                logClick();
            }
        });
        logImpression();
    }

    private void updateDescriptionFromServer() {

        ThemeApiClient.INSTANCE.fetchDownloadList(new RequestClient.ApiCallback<ResultData<DownloadList>>() {
            @Override
            public void onSuccess(Response<ResultData<DownloadList>> response, ResultData<DownloadList> data) {
                // If any level of the response is missing, the push defaults stay as they are.
                if (data == null || data.getData() == null || data.getData().downloadList == null){
                    return;
                }

                DownloadListManager.getInstance().saveDownloadList(context, data.getData().downloadList);
                String themeName = ThemeManager.INSTANCE.getThemeName(context);
                String text = context.getString(R.string.splash_install_theme_description_theme);
                int logoRes;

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

    @Override
    public void hide() {
        installView.hide();
    }

    @Override
    public void onResume() {
        installView.onResume();
    }

    @Override
    public void onDestroy() {
    }

    /**
     * Logged on every call to show, so showing the same presenter twice records two impressions.
     */
    private void logImpression() {
        EventTracker.EventParams params = new EventTracker.EventParams();
        params.put("scenario", "keyboard_install");
        params.put("push_id", String.valueOf(pushMessage.getSmart_cross_id()));
        Analytics.logEvent(context, "push", "show", "tech", params);
    }

    private void logClick() {
        EventTracker.EventParams params = new EventTracker.EventParams();
        params.put("push_id", String.valueOf(pushMessage.getSmart_cross_id()));
        // String.valueOf turns a null title into the text "null" instead of failing.
        params.put("app", String.valueOf(pushMessage.getTitle()));
        params.put("scenario", "keyboard_install");
        Analytics.logEvent(context, "push", "click", "tech", params);
    }
}
