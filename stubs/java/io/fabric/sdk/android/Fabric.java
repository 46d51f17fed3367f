// Stand-in for the crash reporting SDK's Fabric (not served by the registries): it only keeps the
// kits it was started with and logs the start; no report is ever sent.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;
import java.util.List;

public class Fabric {
    private static Fabric instance;
    private final List<Kit> kits;

    private Fabric(List<Kit> kits) {
        this.kits = kits;
    }

    public static synchronized Fabric with(Context context, Kit... kits) {
        instance = new Fabric(Arrays.asList(kits));
        Log.i("Fabric", "Started " + instance.kits.size() + " kit(s) for " + context.getPackageName());
        return instance;
    }
}
