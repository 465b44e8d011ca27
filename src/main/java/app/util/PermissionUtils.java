/*
 * Checks, declares and requests Android permissions, using runtime grant state from API 23 (M)
 * upward and the package manager below it.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * 权限检测适配工具类
 */

public class PermissionUtils {

    /**
     * 多个权限检验
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        // An empty list passes; the first missing permission ends the loop with false.
        for (String permission : permissions) {
            if (!hasPermission(context, permission))
                return false;
        }
        return true;
    }
    /**
     * 单个权限检测
     */
    public static boolean hasPermission(Context context, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        }
        // Below M, permissions are granted at install, so the package manager's record is the
        // answer.
        return context.getPackageManager().checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
    }
    /**
     * 是否声明权限
     */
    public static boolean isPermissionDeclared(Context context, String permission) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_PERMISSIONS);
            String[] requestedPermissions = packageInfo.requestedPermissions;
            for (String each : requestedPermissions) {
                // A substring match, so "CAMERA" matches "android.permission.CAMERA".
                if (each.contains(permission)) {
                    return true;
                }
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return false;
    }
    /**
     * 请求权限
     */
    public static void requestPermissions(Activity activity, String... permissions) {
        // Nothing to request for a null or empty list.
        if (permissions == null || permissions.length <= 0)
            return;
        try {
            // Request code is always 1, so the activity's result callback sees 1; any exception is
            // swallowed.
            ActivityCompat.requestPermissions(activity, permissions, 1);
        } catch (Exception ignored) {
        }
    }
    /**
     * 判断系统是否存在危险权限(动态权限)，即android sdk版本低于23即不需要申请危险权限
     */
    public static boolean isRuntimePermissionSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

}
