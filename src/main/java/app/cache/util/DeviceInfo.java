/*
 * Static helpers that read device identifiers, screen size and local network addresses from
 * Android system services and Java networking. The telephony readers act only on API level 28 (P)
 * and lower, and only after a runtime permission check. They catch exceptions, so a failure gives
 * the caller an empty list, an empty string or a partial value instead of an error. getMacAddress
 * uses getLocalInetAddress to pick the interface whose hardware address it formats. Service names,
 * permission names and setting keys come from StringDecoder and StringDecoder2 calls rather than
 * literals.
 */
package app.cache.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import app.text.StringDecoder;
import app.text.StringDecoder2;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;

public final class DeviceInfo {
  @SuppressLint("HardwareIds")
  public static String getAndroidId(Context context) {
    // Reads the secure setting whose key StringDecoder2 supplies; Settings.Secure.getString
    // returns null when that key has no value.
    return Settings.Secure.getString(
        context.getContentResolver(),
        StringDecoder2.decode(new byte[]{}, 110));
  }

  @SuppressLint("HardwareIds")
  public static ArrayList<String> getImeiList(Context context) {
    ArrayList<String> imeiList = new ArrayList<>();
    // On releases newer than API 28 this gate is skipped and the list comes back empty.
    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
      if (ContextCompat.checkSelfPermission(
              context, StringDecoder.decode(new byte[]{}, 0)) ==
              PackageManager.PERMISSION_GRANTED) {
        // An exception, such as one from a null manager, ends collection and keeps whatever
        // entries were already added.
        try {
          TelephonyManager manager =
              (TelephonyManager) context.getSystemService(StringDecoder.decode(new byte[]{}, 47));
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On API 26 and later, two slots are probed, preferring the IMEI and falling back to
            // the MEID, so an entry is null when a slot has neither; with no exception the list
            // holds exactly two entries.
            for (int slot = 0; slot < 2; slot++) {
              String imei = manager.getImei(slot);
              imeiList.add(imei != null ? imei : manager.getMeid(slot));
            }
          } else {
            // Before API 26 only the single device ID is read, and it is added only when non-null.
            if (manager.getDeviceId() != null) {
              imeiList.add(manager.getDeviceId());
            }
          }
        } catch (Exception ignored) {
        }
      }
    }
    return imeiList;
  }

  public static IntPair getScreenSize(Context context) {
    // Starts at 0x0, so a non-Activity context with no window manager service yields a zero size.
    IntPair size = new IntPair(0, 0);
    if (context instanceof Activity) {
      // For an Activity the size is the window's visible display frame, which can be smaller than
      // the display when system bars or an input method cover part of it.
      Rect crop = new Rect();
      ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(crop);
      size = new IntPair(crop.width(), crop.height());
    } else {
      WindowManager wm = (WindowManager) context.getSystemService(StringDecoder.decode(new byte[]{}, 248));
      if (wm != null) {
        DisplayMetrics metrics = new DisplayMetrics();
        // Other contexts use the default display's metrics in pixels.
        wm.getDefaultDisplay().getMetrics(metrics);
        size = new IntPair(metrics.widthPixels, metrics.heightPixels);
      }
    }
    return size;
  }

    @SuppressLint("HardwareIds")
    public static String getSubscriberId(Context context) {
        // The ID is returned only on API 28 and lower with the permission granted; a null ID, a
        // thrown exception or a failed gate all end in the empty string.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P && ContextCompat.checkSelfPermission(context,
                StringDecoder.decode(new byte[]{}, 30)) ==
                PackageManager.PERMISSION_GRANTED) {
            try {
                TelephonyManager manager = (TelephonyManager) context.getSystemService(StringDecoder2.decode(new byte[]{}, 203));
                if (manager.getSubscriberId() != null) {
                    return manager.getSubscriberId();
                }
            } catch (Exception e) {
                System.out.println(e.toString());
            }
        }
        return "";
    }

  public static String getMacAddress() {
    // This decoded default is returned whenever any step below throws.
    String address =
        StringDecoder2.decode(new byte[]{}, 245);
    try {
      byte[] macBytes = NetworkInterface.getByInetAddress(getLocalInetAddress()).getHardwareAddress();
      StringBuilder res1 = new StringBuilder();
      // Bytes are joined with colons, two hex digits each; 0 + hex is string concatenation that
      // left-pads a single digit, so bytes {0x0A, 0xFF} become "0a:ff" and then "0A:FF".
      for (int i = 0; i < macBytes.length; i++) {
        if (i != 0) {
          res1.append(':');
        }
        String hex = Integer.toHexString(macBytes[i] & 0xFF);
        res1.append(hex.length() == 1 ? 0 + hex : hex);
      }
      address = res1.toString().toUpperCase();
    } catch (Exception e) {
    }
    return address;
  }

  public static String getNetworkType(Context context) {
    // Chooses one of two decoded strings from the DeviceInfo2.isLargeScreen result alone; nothing
    // here queries the network.
    return DeviceInfo2.isLargeScreen(context) ? StringDecoder2.decode(new byte[]{}, 143)
            : StringDecoder.decode(new byte[]{}, 89);
  }

  public static InetAddress getLocalInetAddress() {
    InetAddress ip = null;
    try {
      // Interfaces are scanned in enumeration order for the first address that is not loopback and
      // whose host-address text lacks a decoded substring; the labeled break leaves both loops at
      // once.
      Enumeration<NetworkInterface> en_netInterface = NetworkInterface.getNetworkInterfaces();
      outer:
      while (en_netInterface.hasMoreElements()) {
        NetworkInterface ni = en_netInterface.nextElement();
        Enumeration<InetAddress> en_ip = ni.getInetAddresses();
        while (en_ip.hasMoreElements()) {
          ip = en_ip.nextElement();
          if (!ip.isLoopbackAddress() && !ip
                  .getHostAddress()
                  .contains(StringDecoder2.decode(new byte[]{}, 145))) break outer;
          // The reset means that running out of candidates returns null, not the last rejected
          // address.
          ip = null;
        }
      }
    } catch (SocketException e) {
      // A SocketException while listing interfaces is printed, and null is returned.
      e.printStackTrace();
    }
    return ip;
  }

  @SuppressLint("HardwareIds")
  public static String getDeviceId(Context context) {
    String imei = "";
    // This uses the same API-level and permission gate as the other telephony readers; without it
    // the empty string is returned.
    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
      if (ContextCompat.checkSelfPermission(
              context, StringDecoder2.decode(new byte[]{}, 220)) ==
              PackageManager.PERMISSION_GRANTED) {
        try {
          TelephonyManager manager =
              (TelephonyManager) context.getSystemService(StringDecoder2.decode(new byte[]{}, 245));
          // The next assignment replaces this one whenever it runs, so the result is the IMEI,
          // else the MEID, on API 26 and later, and the device ID before that; on API 26 and later
          // it is null when both IMEI and MEID are null.
          imei = manager.getDeviceId() != null ? manager.getDeviceId() : imei;
          imei =
              Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                  ? (manager.getImei() != null ? manager.getImei() : manager.getMeid())
                  : (manager.getDeviceId() != null ? manager.getDeviceId() : imei);
        } catch (Exception ignored) {
        }
      }
    }
    return imei;
  }
}
