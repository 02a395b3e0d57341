// Stand-in for RxPermissions' Permission (the answer for one runtime permission).
package com.tbruyelle.rxpermissions3;

public class Permission {
    public final boolean granted;
    /** Denied, but may be asked again (not "never ask again"). */
    public final boolean shouldShowRequestPermissionRationale;

    public Permission(boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }
}
