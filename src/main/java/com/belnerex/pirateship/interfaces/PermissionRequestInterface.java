/*
 * Single callback a component calls to ask its host for a permission.
 */
package com.belnerex.pirateship.interfaces;

public interface PermissionRequestInterface {
    public void getPermission();
}
