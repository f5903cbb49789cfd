/*
 * Builds a floating guide panel for a type code, which applyType turns into an analytics name. For
 * the battery codes 4 to 6, it also sets battery artwork and text, a flashing Optimize button and
 * an Intent for BatteryOptimizeActivity. Constructor order matters: the layout is inflated before
 * its views are looked up, and the views are bound before applyType writes into them. Both the
 * close icon and the try button dismiss the guide through GuideManager and log a "battery_window"
 * event labelled with the type name; only the try button also starts the optimize screen, and only
 * when an intent was built.
 */
package com.bralerix.plugin.cleaner;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.analytics.Analytics;
import com.ikeyboard.theme.cartoon.yellow.me.R;

import java.util.Random;

public class GuideWindow extends FrameLayout {

    private int type;
    private Context context;
    private LayoutInflater inflater;
    private TextView titleView;
    private ImageView contentImage;
    private TextView contentText;
    private FlashButton tryButton;
    private String typeName;
    private Random random = new Random();
    private Intent optimizeIntent;

    public GuideWindow(Context context, int type) {
        super(context);
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.type = type;
        inflateLayout();
        bindViews();
        applyType();
        setupClickListeners();
    }

    private void inflateLayout() {
        inflater.inflate(R.layout.layout_guide_window, this);
    }

    private void bindViews() {
        titleView = (TextView) findViewById(R.id.titleTV);
        contentImage = (ImageView) findViewById(R.id.contentIV);
        contentText = (TextView) findViewById(R.id.contentTV);
        tryButton = (FlashButton) findViewById(R.id.tryBtn);
    }

    /**
     * Stores and returns "UNKNOW" when typeName is null or empty.
     */
    public String getTypeName() {
        if (TextUtils.isEmpty(typeName)) {
            typeName = "UNKNOW";
        }
        return typeName;
    }

    /**
     * Each battery case assigns typeName before calling setupBatteryContent, which copies that
     * name into the intent extra.
     */
    private void applyType() {
        switch (type) {
            case 0:
                typeName = "type_cooler";
                break;
            case 1:
                typeName = "type_booster";
                break;
            case 2:
                typeName = "type_cleaner";
                break;
            case 3:
                typeName = "type_install";
                break;
            case 4:
                typeName = "type_battert_low";
                setupBatteryContent();
                break;
            case 5:
                typeName = "type_battert_full";
                setupBatteryContent();
                break;
            case 6:
                typeName = "type_usb_disconnected";
                setupBatteryContent();
                break;
            default:
                typeName = "UNKNOW";
                break;
        }
    }

    private void setupClickListeners() {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.closeIV:
                        GuideManager.getInstance().dismissGuide(context);
                        Analytics.logEvent(context, "battery_window"
                                , getTypeName(), "close", null);
                        break;
                    case R.id.tryBtn:
                        // The guide is dismissed before the activity starts, so it closes even
                        // when codes 0 to 3 left no intent or the launch throws.
                        GuideManager.getInstance().dismissGuide(context);
                        startOptimizeActivity();
                        Analytics.logEvent(context, "battery_window"
                                , getTypeName(), "optimize", null);
                        break;
                }
            }
        };
        findViewById(R.id.closeIV).setOnClickListener(onClickListener);
        findViewById(R.id.tryBtn).setOnClickListener(onClickListener);
    }

    private void setupBatteryContent() {
        View topContainer = findViewById(R.id.topContainer);
        if (type == 5) {
            topContainer.setBackgroundResource(R.drawable.battery_full);
            contentText.setText(context.getString(R.string.battery_full));
        } else if (type == 4) {
            topContainer.setBackgroundResource(R.drawable.battery_low);
            contentText.setText(context.getString(R.string.battery_low));
        } else if (type == 6) {
            // Code 6 reuses the full-battery background with the power-disconnected text.
            topContainer.setBackgroundResource(R.drawable.battery_full);
            contentText.setText(context.getString(R.string.power_disconnected));
        }
        titleView.setText(R.string.app_name);
        contentImage.setVisibility(GONE);
        tryButton.setText(R.string.optimize);
        // Set before startFlash because FlashButton reads the repeat count only when the sweep
        // starts.
        tryButton.setRepeatCount(ValueAnimator.INFINITE);
        tryButton.startFlash();
        optimizeIntent = new Intent(context, BatteryOptimizeActivity.class);
        optimizeIntent.putExtra("extra_source_from", getTypeName());
    }

    private void startOptimizeActivity() {
        if (context != null && optimizeIntent != null) {
            try {
                // NEW_TASK is needed when context is not an Activity; CLEAR_TOP closes any
                // activities above an existing BatteryOptimizeActivity in the task; addFlags ORs
                // bits, so repeated clicks leave the flags unchanged.
                optimizeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(optimizeIntent);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }
}
