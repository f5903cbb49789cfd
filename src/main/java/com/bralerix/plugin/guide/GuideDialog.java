/*
 * Shows a guide dialog with ok, not and delete controls and reports each tap to a GuideListener.
 * show dismisses any earlier dialog and builds a fresh one from the layout each time, so the
 * dialog field holds only the latest one. The click handler only forwards taps and does not close
 * the dialog. Closing is left to dismiss() or to a cancel by back press or outside touch.
 */
package com.bralerix.plugin.guide;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.common.analytics.Analytics;
import com.bralerix.plugin.image.ImageLoader;
import com.ikeyboard.theme.cartoon.yellow.me.R;
import com.bralerix.plugin.manager.App;

public class GuideDialog {

    public interface GuideListener {
        void onOkClicked();

        void onNotClicked();

        void onShown();

        void onDeleteClicked();
    }

    private GuideListener listener;
    private Dialog dialog;
    /**
     * ImageLoader loads background images into these when the dialog is built.
     */
    private View backBackground, backTop;

    public GuideDialog(GuideListener listener) {
        this.listener = listener;
    }

    /**
     * A null listener makes every tap do nothing.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_not:
                    if (listener != null) {
                        listener.onNotClicked();
                    }
                    break;
                case R.id.btn_ok:
                    if (listener != null) {
                        listener.onOkClicked();
                    }
                    break;
                case R.id.ic_delete:
                    if (listener != null) {
                        listener.onDeleteClicked();
                    }
                    break;
            }
        }
    };


    private Dialog createDialog(Context context) {
        dialog = new Dialog(context, R.style.MyDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_guide_to_keyboard, null);
        dialog.setContentView(view);
        backBackground = view.findViewById(R.id.back_background);
        backTop = view.findViewById(R.id.back_top);
        ImageLoader.loadBackground(context, R.drawable.back_background, backBackground);
        ImageLoader.loadBackground(context, R.drawable.back_top, backTop);
        View okButton = view.findViewById(R.id.btn_ok);
        TextView notButton = (TextView) view.findViewById(R.id.btn_not);
        View deleteButton = view.findViewById(R.id.ic_delete);
        if (clickListener != null) {
            okButton.setOnClickListener(clickListener);
            notButton.setOnClickListener(clickListener);
            deleteButton.setOnClickListener(clickListener);
        }
        return dialog;
    }

    /**
     * Always returns true. The dismiss listener, if given, runs for cancels and for dismiss()
     * alike, while the cancel listener only logs back_dialog_cancel.
     */
    public boolean show(Context context, DialogInterface.OnDismissListener onDismissListener) {
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = createDialog(context);
        dialog.setCanceledOnTouchOutside(true);

        if (onDismissListener != null) {
            dialog.setOnDismissListener(onDismissListener);
        }

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Analytics.logEvent(App.getAppContext(), "back_dialog_cancel");
            }
        });

        dialog.show();

        if (listener != null) {
            // Called after dialog.show, so the listener sees the dialog on screen.
            listener.onShown();
        }

        return true;
    }

    /**
     * Does nothing if show has never been called.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

}
