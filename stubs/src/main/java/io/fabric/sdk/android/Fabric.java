// Stand-in for the Fabric SDK (io.fabric.sdk.android), which no registry serves: only what this
// app uses.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

/**
 * Starts nothing: logs which kits the app asked for.
 */
public class Fabric {

    private Fabric() {
    }

    public static Fabric with(Context context, Kit... kits) {
        for (Kit kit : kits) {
            Log.i("Fabric", "Kit " + kit.getClass().getSimpleName() + " requested (stand-in: not started).");
        }
        return new Fabric();
    }
}
