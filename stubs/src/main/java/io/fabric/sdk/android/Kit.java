// Stand-in for the Fabric SDK (io.fabric.sdk.android), which no registry serves: only what this
// app uses.
package io.fabric.sdk.android;

/**
 * A component started through Fabric.with.
 */
public abstract class Kit {
}
