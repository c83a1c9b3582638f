/*
 * Two callbacks that report whether a requested permission was granted or denied.
 */
package com.belnerex.pirateship.interfaces;

public interface PermissionResponseInterface {
    public void permissionGranted();

    public void permissionDenied();
}
