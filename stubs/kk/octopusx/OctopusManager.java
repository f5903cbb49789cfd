// Plain stand-in for an SDK started at launch: it only records that it was started.
package kk.octopusx;

import android.content.Context;
import android.util.Log;

public class OctopusManager {
    private static final OctopusManager INSTANCE = new OctopusManager();

    public static OctopusManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        Log.i("OctopusManager", "init " + context.getPackageName());
    }
}
