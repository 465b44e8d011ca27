/*
 * Answers permission questions for the running app: whether one permission or a whole set is
 * granted (ContextCompat from API 23, PackageManager before that) and whether the manifest
 * requests it. It also starts a runtime request from an Activity.
 */
package app.cache.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionUtils {

  /**
   * True on API 23 and above.
   */
  public static boolean isMarshmallowOrLater() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
  }

  /**
   * 检查是否拥有某权限
   *
   * @return true：具备，false：不具备
   */
  public static boolean hasPermission(Context context, String permission) {

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      return ContextCompat.checkSelfPermission(context, permission)
          == PackageManager.PERMISSION_GRANTED;
    } else {
      return context.getPackageManager().checkPermission(permission, context.getPackageName())
          == PackageManager.PERMISSION_GRANTED;
    }
  }

  /**
   * 检查是否申请过某权限
   *
   * @return true：申请过， false：没申请过
   */
  public static boolean isPermissionRequested(Context context, String permission) {
    try {
      String packageName = context.getPackageName();
      PackageInfo packageInfo =
          context
              .getPackageManager()
              .getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
      String[] permissions = packageInfo.requestedPermissions; // May be null.
      if (permissions != null) {
        for (String p : permissions) {
          // Matching uses contains, so a partial name matches any requested permission containing
          // it.
          if (p.contains(permission)) return true;
        }
      }
    } catch (PackageManager.NameNotFoundException e) {
    }
    return false;
  }

  /** 检查多个授权是否都具备 */
  public static boolean hasAllPermissions(Context context, String... permissions) {
    // Stops at the first missing permission; an empty argument list gives true.
    for (String permission : permissions) {
      if (!hasPermission(context, permission)) {
        return false;
      }
    }
    return true;
  }

  /** android 6.0 请求系统授权 */
  public static void requestPermissions(Activity activity, String... permissions) {
    if (permissions != null && permissions.length > 0) {
      try {
        // Uses the fixed request code 1, which the result callback must look for; exceptions are
        // swallowed.
        ActivityCompat.requestPermissions(activity, permissions, 1);
      } catch (Exception e) {
      }
    }
  }
}
