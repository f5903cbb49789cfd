/*
 * Lazy singleton that throttles and shows the guide dialogs and the native exit-guide ads.
 * Install-guide history lives in shared preferences under one key as "count|firstShownMillis";
 * recordInstallPageShown writes it, shouldShowInstallGuide and isCooldownOver read it through
 * parseInstallHistory, and clearInstallHistory resets it. Exit ads are fetched by showNativeGuide,
 * checked by shouldShowNativeGuide and displayed by showNativeGuideIfAvailable, each preferring
 * the primary placement over the default one. AppConfig master switches gate the install guide,
 * the exit dialog and the exit ads.
 */
package com.bralerix.plugin.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.common.utils.PreferenceUtils;
import com.ikeyboard.theme.cartoon.yellow.me.R;
import com.bralerix.plugin.AppConfig;
import com.bralerix.plugin.ads.AdCallback;
import com.bralerix.plugin.ads.AdConstants;

public class GuideDialogManager {

    private static GuideDialogManager instance = null;

    /**
     * Placement ids are enum ordinals, so reordering AdConstants.AdPlacement changes which ids
     * AdManager receives.
     */
    private final int nativeExitGuideId = AdConstants.AdPlacement.Native_Guide_Exit.ordinal();
    private final int nativeExitDefaultGuideId = AdConstants.AdPlacement.Native_Guide_Exit_Default.ordinal();

    // 窗口开关
    private boolean enabled = false;


    private GuideDialogManager() {
    }

    /**
     * Synchronized so only one instance is ever created; it is kept for the process lifetime.
     */
    public static synchronized GuideDialogManager getInstance() {
        if (instance == null) {
            instance = new GuideDialogManager();
        }
        return instance;
    }

    // 只有在未过频率限制,并且未达到最大显示次数,才返回true
    public boolean shouldShowInstallGuide(Context context) {
        if (!AppConfig.installGuideEnabled) {
            // 主开关
            return false;
        }
        String dataStr = readInstallHistory(context);
        String[] strArr = parseInstallHistory(dataStr);
        // A missing, empty, cleared or unparsable record counts as never shown, so the guide may
        // show.
        if (TextUtils.isEmpty(strArr[0]) || TextUtils.isEmpty(strArr[1])) {
            return true;
        }
        int count = -1;
        try {
            count = Integer.parseInt(strArr[0]);
        } catch (Exception e) {
            return true;
        }
        long timeNow = System.currentTimeMillis();
        // Blocks once the stored count reaches 2: count 1 gives 2 > 2, false, still allowed; count
        // 2 gives 3 > 2, true. The one-day cooldown must also have passed.
        boolean overCount = count + 1 > 2;
        boolean inCooling = !isCooldownOver(context, timeNow);
        return !((overCount) || (inCooling));
    }

    // 距记录的显示时间是否已超过一天, 无有效记录时也返回true
    public boolean isCooldownOver(Context context, long timeNow) {
        String dataStr = readInstallHistory(context);
        String[] strArr = parseInstallHistory(dataStr);
        if (TextUtils.isEmpty(strArr[0]) || TextUtils.isEmpty(strArr[1])) {
            return true;
        }
        long shownTime = -1L;
        try {
            shownTime = Long.parseLong(strArr[1]);
        } catch (Exception e) {
            return true;
        }
        // 86400000 ms is 24 hours, measured from the stored time: a record written at t allows
        // another show only after t + 86400000.
        return timeNow - shownTime > 86400000L;
    }

    // 读取历史记录
    private String readInstallHistory(Context context) {
        SharedPreferences sp = PreferenceUtils.getPreferences(context);
        // Returns null when no preferences are available, which callers treat as no record.
        return sp != null ? sp.getString("key_install_page_show_history", null) : null;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        // The master switch overrides the in-memory flag, which starts false and is not persisted.
        return AppConfig.installGuideEnabled ? enabled : false;
    }

    // 记录一次弹窗显示, 更新记录
    public void recordInstallPageShown(Context context) {
        SharedPreferences sp = PreferenceUtils.getPreferences(context);
        if (sp != null) {
            long timePrev = System.currentTimeMillis();
            String dataPrev = sp.getString("key_install_page_show_history", null);
            if (!TextUtils.isEmpty(dataPrev)) {
                try {
                    String[] strArr = parseInstallHistory(dataPrev);
                    int count = Integer.parseInt(strArr[0]);
                    // Only the count grows; the stored time keeps the first show, so "1|t" becomes
                    // "2|t" and the cooldown runs from that first show, not the latest.
                    dataPrev = formatInstallHistory(count + 1, strArr[1]);
                } catch (Exception e) {
                    // A malformed record, including one without a separator, is replaced by a
                    // fresh "1|now" entry below.
                    dataPrev = null;
                }
            }
            if (TextUtils.isEmpty(dataPrev)) {
                dataPrev = formatInstallHistory(1, Long.toString(timePrev));
            }
            sp.edit().putString("key_install_page_show_history", dataPrev).apply();
        }
    }

    // 清空安装页历史
    public void clearInstallHistory(Context context) {
        SharedPreferences sp = PreferenceUtils.getPreferences(context);
        if (sp != null) {
            // Writes an empty string rather than removing the key; parseInstallHistory reads it as
            // no record.
            sp.edit().putString("key_install_page_show_history", "").apply();
        }
    }

    // 分割
    private String[] parseInstallHistory(String dataStr) {
        String[] strArr = new String[]{null, null};
        if (!TextUtils.isEmpty(dataStr)) {
            int pos = -1;
            try {
                pos = dataStr.indexOf("|");
                // pos > 0 requires a non-empty count before the first separator; "|123" or a
                // string with no separator yields two nulls. Everything after the first separator
                // becomes the time field.
                if (pos > 0) {
                    strArr[0] = dataStr.substring(0, pos);
                    strArr[1] = dataStr.substring(pos + 1);
                }
            } catch (Exception e) {
                strArr[0] = null;
                strArr[1] = null;
            }
        }
        return strArr;
    }

    // 生成
    private String formatInstallHistory(int count, String timePrev) {
        return Integer.toString(count) + "|" + timePrev;
    }

    /**
     * Builds and shows the install dialog at once and returns it so the caller can dismiss it;
     * each listener is attached only if its view exists in the layout.
     */
    public Dialog showInstallDialog(Context context, DialogInterface.OnShowListener onShowListener, DialogInterface.OnDismissListener onDismissListener, View.OnClickListener onFillClick, View.OnClickListener onEnableClick, View.OnClickListener onCloseClick, int addGuideStringId) {
        View tipsContentView = View.inflate(context, R.layout.dialog_guide_install_ime_splash, null);
        AlertDialog.Builder adBuilder = new AlertDialog.Builder(context, R.style.InstallDialog);
        View btnGet = tipsContentView.findViewById(R.id.btn_get);
        View btnClose = tipsContentView.findViewById(R.id.btn_close);
        View fillAddGuideImage = tipsContentView.findViewById(R.id.guide_install_img);
        TextView addGuideText = (TextView) tipsContentView.findViewById(R.id.guide_install_text);
        if (btnGet != null) {
            btnGet.setOnClickListener(onEnableClick);
        }

        if (fillAddGuideImage != null) {
            fillAddGuideImage.setOnClickListener(onFillClick);
        }

        if (btnClose != null) {
            btnClose.setOnClickListener(onCloseClick);
        }

        // A non-positive id keeps the text from the layout.
        if (addGuideText != null && addGuideStringId > 0) {
            addGuideText.setText(addGuideStringId);
        }

        adBuilder.setView(tipsContentView);
        Dialog adDialog = adBuilder.create();
        adDialog.setCanceledOnTouchOutside(true);
        adDialog.setCancelable(false);
        adDialog.setOnDismissListener(onDismissListener);
        // Listeners are set before show() so the show listener fires for this display.
        adDialog.setOnShowListener(onShowListener);
        adDialog.show();
        return adDialog;
    }


    public Dialog showExitDialog(Context context, DialogInterface.OnShowListener onShowListener, DialogInterface.OnDismissListener onDismissListener, View.OnClickListener onExitClickListener, View.OnClickListener onCancelClickListener) {
        Dialog adDialog = null;
        // Returns null without building anything when the exit guide is switched off.
        if (AppConfig.exitGuideEnabled) {
            View tipsContentView = View.inflate(context, R.layout.dialog_guide_install_exit_splash, null);
            AlertDialog.Builder adBuilder = new AlertDialog.Builder(context, R.style.InstallDialog);
            View btnExit = tipsContentView.findViewById(R.id.btn_exit);
            View btnCancel = tipsContentView.findViewById(R.id.btn_cancel);
            if (btnExit != null) {
                btnExit.setOnClickListener(onExitClickListener);
            }
            if (btnCancel != null) {
                btnCancel.setOnClickListener(onCancelClickListener);
            }
            adBuilder.setView(tipsContentView);
            adDialog = adBuilder.create();
            adDialog.setCanceledOnTouchOutside(true);
            adDialog.setCancelable(false);
            adDialog.setOnDismissListener(onDismissListener);
            adDialog.setOnShowListener(onShowListener);
            adDialog.show();
        }
        return adDialog;
    }

    public void showNativeGuide(Context context) {
        if (AppConfig.exitGuideEnabled && context != null) {
            // Results are not used here; callers later ask AdManager through shouldShowNativeGuide
            // whether either placement loaded.
            AdManager.getInstance().loadAd(context, nativeExitGuideId, new AdCallback() {
                @Override
                public void onAdLoaded() {

                }

                @Override
                public void onAdFailedToLoad() {
                    // 主广告位失败时加载默认广告位
                    AdManager.getInstance().loadAd(context, nativeExitDefaultGuideId, new AdCallback() {
                        @Override
                        public void onAdLoaded() {
                        }

                        @Override
                        public void onAdFailedToLoad() {
                        }

                        @Override
                        public void onAdOpened() {
                        }

                        @Override
                        public void onAdClicked() {
                        }

                        @Override
                        public void onAdClosed() {

                        }

                        @Override
                        public void onCompleted() {
                        }
                    });
                }

                @Override
                public void onAdOpened() {

                }

                @Override
                public void onAdClicked() {

                }

                @Override
                public void onAdClosed() {

                }

                @Override
                public void onCompleted() {

                }
            });
        }
    }

    public boolean shouldShowNativeGuide() {
        // True if either placement has a loaded ad while the exit guide is on.
        return AppConfig.exitGuideEnabled && (hasNativeExitGuide() || hasNativeDefaultExitGuide());
    }

    private boolean hasNativeExitGuide() {
        return AdManager.getInstance().isLoaded(nativeExitGuideId);
    }

    private boolean hasNativeDefaultExitGuide() {
        return AdManager.getInstance().isLoaded(nativeExitDefaultGuideId);
    }

    public void showNativeGuideIfAvailable(Activity activity, int requestCode) {
        if (AppConfig.exitGuideEnabled && activity != null) {
            // The primary placement wins when both are loaded; if neither is, nothing is shown.
            if (hasNativeExitGuide()) {
                AdManager.getInstance().showAd(nativeExitGuideId, activity, null, requestCode);
            } else if (hasNativeDefaultExitGuide()) {
                AdManager.getInstance().showAd(nativeExitDefaultGuideId, activity, null, requestCode);
            }
        }
    }

}
