package com.obsavo.app.interfaces;

import java.util.List;

/**
 * Reports the three outcomes of a permission request to the caller.
 */
public interface PermissionListener {
    /**
     * permission granted
     */
    void onGranted();

    /**
     * permission denied
     * @param permissionIds 未同意权限的集合
     */
    void onDenied(List<Integer> permissionIds);

    /**
     * has all permission
     */
    void hasPermission();
}
