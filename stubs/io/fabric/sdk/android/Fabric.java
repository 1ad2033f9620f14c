// Stand-in for Fabric's entry point (Fabric/Crashlytics is not served here).
// with() only logs which kits the app asked for; nothing is sent anywhere.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {
	public static void with(Context context, Kit... kits) {
		for (Kit kit : kits) {
			Log.i("Fabric", "Kit " + kit.getClass().getSimpleName() + " started (stand-in, reports nothing).");
		}
	}
}
