// Stand-in for Fabric's Kit base class (Fabric/Crashlytics is not served here).
// A kit is something Fabric.with starts; the stand-in kits do no work.
package io.fabric.sdk.android;

public abstract class Kit {
}
