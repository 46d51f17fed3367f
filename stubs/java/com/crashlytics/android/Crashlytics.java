// Stand-in for the crash reporting kit (not served by the registries): see io.fabric.sdk.android.Fabric.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
