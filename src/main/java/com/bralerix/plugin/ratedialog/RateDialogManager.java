/*
 * Shows a one-time rating prompt. tryShowRateDialog checks a stored flag and the network state,
 * shows the dialog, then sets the flag so later checks fail. One click listener serves all three
 * buttons and reads the dialog field at click time, so it dismisses whichever dialog is currently
 * held. It then logs an event and opens the store listing, starts a feedback email, or just
 * closes. The static isRateNeeded reads the same preference flag as shouldShowRate.
 */
package com.bralerix.plugin.ratedialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.common.analytics.Analytics;
import com.common.utils.ContextUtils;
import com.common.utils.InstallChecker;
import com.common.utils.PreferenceUtils;
import com.ikeyboard.theme.cartoon.yellow.me.R;
import com.bralerix.plugin.manager.App;

public class RateDialogManager {

    private static final String RATE_TAG = "com.kikatech.theme.shared.preference.key.RATE";

    private SharedPreferences prefs;
    private Dialog dialog;

    public RateDialogManager(Context ctx) {
        prefs = PreferenceUtils.getPreferences(ctx);
    }

    /**
     * Assigns the dialog field as well as returning it. All three buttons route through one
     * listener that dispatches on the clicked view's id.
     */
    private Dialog createDialog(Context ctx) {
        dialog = new Dialog(ctx,R.style.MyDialog);
        View contentView = LayoutInflater.from(ctx).inflate(R.layout.dialog_guide_install,null);
        dialog.setContentView(contentView);

        View okBtn = contentView.findViewById(R.id.btn_ok);
        TextView tvTitle = (TextView) contentView.findViewById(R.id.rate_title) ;
        TextView tvOk = (TextView) contentView.findViewById(R.id.btn_ok_text) ;
        TextView tvNot = (TextView) contentView.findViewById(R.id.btn_not);
        View icDelete = contentView.findViewById(R.id.ic_delete);
        tvTitle.setText(R.string.rate_title_1);
        tvOk.setText(R.string.rate_ok_1);
        tvNot.setText(R.string.rate_not_1);

        View.OnClickListener listener = createButtonListener();
        okBtn.setOnClickListener(listener);
        tvNot.setOnClickListener(listener);
        icDelete.setOnClickListener(listener);
        return dialog;
    }

    private void showDialog(Context ctx, DialogInterface.OnDismissListener onDismissListener) {
        // Dismissing any dialog still held first keeps repeated calls from stacking prompts on
        // screen.
        if (dialog != null){
            dialog.dismiss();
        }
        dialog = createDialog(ctx);
        // Outside touches are ignored, but the back key can still cancel, and that is the only
        // path that logs rate_cancel. Button clicks dismiss rather than cancel, so they reach only
        // the dismiss listener.
        dialog.setCanceledOnTouchOutside(false);
        if (onDismissListener != null) {
            dialog.setOnDismissListener(onDismissListener);
        }
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Analytics.logEvent(App.getAppContext(),"rate_cancel");
            }
        });
        dialog.show();
    }

    /**
     * Returns whether the prompt was shown. The flag is written on a worker thread, so it may not
     * be stored yet when this returns.
     */
    public boolean tryShowRateDialog(Context ctx,DialogInterface.OnDismissListener onDismissListener) {
        boolean shouldShow = shouldShowRate();
        if (shouldShow) {
            showDialog(ctx,onDismissListener);
            markRated();
            Analytics.logEvent(ctx, "rate_show");
        }
        return shouldShow;
    }

    private View.OnClickListener createButtonListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_ok:
                        if (null != dialog) {
                            dialog.dismiss();
                        }
                        Analytics.logEvent(App.getAppContext(),"rate_ok");
                        InstallChecker.openMarket(App.getAppContext(),App.getAppContext().getPackageName(),"theme_rate");
                        break;
                    case R.id.ic_delete:
                        if (null != dialog) {
                            dialog.dismiss();
                        }
                        Analytics.logEvent(App.getAppContext(),"rate_close");
                        break;
                    case R.id.btn_not:
                        if (null != dialog) {
                            dialog.dismiss();
                        }
                        Analytics.logEvent(App.getAppContext(),"rate_not");
                        sendFeedbackEmail();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * True only when the flag is unset and the network is available. With no network the prompt is
     * not consumed and can appear on a later attempt.
     */
    public boolean shouldShowRate() {
        return !prefs.getBoolean(RATE_TAG, false) && ContextUtils.isNetworkAvailable(App.getAppContext());
    }


    public static boolean isRateNeeded(Context context) {
        return !PreferenceUtils.getPreferences(context).getBoolean(RATE_TAG, false)
                && ContextUtils.isNetworkAvailable(App.getAppContext());
    }

    /**
     * commit blocks until the write finishes, so the write runs on the worker instead of the
     * calling thread.
     */
    private void markRated() {
        App.runOnWorker(new Runnable() {
            @Override
            public void run() {
                prefs.edit().putBoolean(RATE_TAG, true).commit();
            }
        });
    }

    /**
     * ACTION_SENDTO with a mailto URI limits matches to mail apps. NEW_TASK is needed because the
     * application context starts the activity. If nothing can handle the intent, the exception is
     * caught and a toast is shown.
     */
    private void sendFeedbackEmail() {
        try {
            Uri emailUri = Uri.parse("mailto:support@feedback.example");
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
            emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            emailIntent.setData(emailUri);
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback");
            emailIntent.putExtra(Intent.EXTRA_TEXT, "");
            App.getAppContext().startActivity(emailIntent);
        } catch (Exception e) {
            Toast.makeText(App.getAppContext(), "There is no email client in your app!", Toast.LENGTH_SHORT).show();
        }
    }

}
