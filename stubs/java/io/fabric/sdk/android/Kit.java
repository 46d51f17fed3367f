// Stand-in for the crash reporting SDK's Kit (not served by the registries): a kit Fabric starts.
package io.fabric.sdk.android;

public abstract class Kit {
}
