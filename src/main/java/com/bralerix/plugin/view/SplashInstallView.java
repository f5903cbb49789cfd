/*
 * Wraps an inflated layout that holds a logo, a description, a preview image and an install
 * button, and gives callers a setter for each, plus visibility and dimming hooks. The children are
 * looked up once in onFinishInflate, so every setter works only after inflation has finished;
 * before that the fields are null.
 */
package com.bralerix.plugin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralerix.plugin.image.ImageLoader;
import com.ikeyboard.theme.cartoon.yellow.me.R;

/**
 * The keyboard-install screen: logo, description, preview image and install button.
 */
public class SplashInstallView extends LinearLayout {
    private ImageView logoView;
    private TextView descriptionView;
    private ImageView roundImageView;
    private View installButton;

    public SplashInstallView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        logoView = (ImageView) findViewById(R.id.iv_logo);
        descriptionView = (TextView) findViewById(R.id.tv_description);
        roundImageView = (ImageView) findViewById(R.id.iv_round_image);
        installButton = findViewById(R.id.btn_install);
    }

    public void setLogo(int resId) {
        logoView.setImageResource(resId);
    }

    public void setInstallDescription(CharSequence text) {
        descriptionView.setText(text);
    }

    public void setRoundImageResource(int resId) {
        roundImageView.setImageResource(resId);
    }

    /**
     * The preview comes either from a URL, loaded by ImageLoader with this view's context, or from
     * a drawable resource through setRoundImageResource.
     */
    public void setRoundImageUrl(String url) {
        ImageLoader.loadImage(getContext(), url, roundImageView);
    }

    public void setOnInstallListener(OnClickListener listener) {
        installButton.setOnClickListener(listener);
    }

    public void hide() {
        // INVISIBLE rather than GONE keeps the view's space in the layout while it is hidden, and
        // onResume makes it visible again.
        setVisibility(INVISIBLE);
    }

    public void onResume() {
        setVisibility(VISIBLE);
    }

    /**
     * Dims the screen behind a dialog.
     */
    public void onDialogShow() {
        // The alpha applies to the whole view and its children. onDialogDismiss restores full
        // opacity.
        setAlpha(0.3f);
    }

    public void onDialogDismiss() {
        setAlpha(1f);
    }
}
