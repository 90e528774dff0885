// Plain stand-in for Fabric (io.fabric.sdk.android), which no registry serves: a crash-reporting
// service that is not rebuilt here. A kit is only something Fabric.with() is given.
package io.fabric.sdk.android;

public abstract class Kit {
}
