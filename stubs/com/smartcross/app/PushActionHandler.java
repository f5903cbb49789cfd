// Stand-in for the cross-promotion push SDK: acting on a message opens its link.
package com.smartcross.app;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.smartcross.app.model.PushMsgContentSmartCrossList;

public class PushActionHandler {
    public static void handle(Context context, PushMsgContentSmartCrossList message, String scenario) {
        if (message == null || TextUtils.isEmpty(message.getLink())) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(message.getLink()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("scenario", scenario);
        context.startActivity(intent);
    }
}
