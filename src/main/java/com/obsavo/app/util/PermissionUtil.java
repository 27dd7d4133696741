/*
 * Reports whether a permission is granted, asking the context only on API 23 and above, where
 * runtime permissions exist.
 */
package com.obsavo.app.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * 权限工具
 *
 */

public class PermissionUtil {

    /**
     * 是否具有指定权限
     * @param ctx
     * @param permission
     * @return boolean
     */
    public static boolean hasPermission(Context ctx, String permission){
        if (Build.VERSION.SDK_INT >= 23) {
            int ret = ctx.checkSelfPermission(permission);
            if (ret == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                return false;
            }
        }else{
            // Below API 23 permissions are granted at install time, so true is returned.
            return true;
        }
    }
}
