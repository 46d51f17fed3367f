// Stand-in for the crash reporting SDK's Fabric (not served by the registries): starting it only
// logs the kits it was given; no report is ever sent.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {

    public static Fabric with(Context context, Kit... kits) {
        Log.i("Fabric", "Started " + kits.length + " kit(s) for " + context.getPackageName());
        return new Fabric();
    }
}
