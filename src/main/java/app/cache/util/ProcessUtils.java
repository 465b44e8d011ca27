/*
 * Works out the current process's name and whether it is the app's main process. getProcessName
 * tries three sources in order and moves to the next whenever one gives an empty string: a static
 * method reached by reflection, a file read byte by byte, and ActivityManager's running-process
 * list. isMainProcess compares the result with the package name. Nothing is cached, so every call
 * repeats the lookup.
 */
package app.cache.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import app.messaging.StringDecoder;
import app.messaging.StringDecoder2;

import java.io.FileInputStream;
import java.lang.reflect.Method;
import java.util.List;

/** 进程工具类 */
public final class ProcessUtils {

  /**
   * 通过反射调用静态方法获取字符串结果
   *
   * @param context Application Context
   * @return 方法返回的字符串，获取失败返回空字符串
   */
  public static String getReflectedId(Context context) {
    // Class and method names come from StringDecoder2. The class is loaded without static
    // initialisation, and the no-argument method is invoked with a null receiver, so it must be
    // static.
    String className = StringDecoder2.decode(new byte[] {}, 79);
    try {
      Class<?> reflectedClass = Class.forName(className, false, Application.class.getClassLoader());
      Method bridgeMethod = reflectedClass.getDeclaredMethod(StringDecoder2.decode(new byte[] {}, 230));
      bridgeMethod.setAccessible(true);
      Object result = bridgeMethod.invoke(null);
      // A null or non-String result falls through to "", sending getProcessName to the next
      // source.
      if (result instanceof String) {
        return (String) result;
      }
    } catch (Throwable ignore) {
      ignore.printStackTrace();
    }
    return "";
  }

  /**
   * 获取当前进程名称
   *
   * @param context Application Context
   * @return 当前进程名称
   */
  public static String getProcessName(Context context) {
    String bridgeId = getReflectedId(context);
    if (bridgeId.isEmpty()) {
      bridgeId = readProcessNameFile();
    }
    if (bridgeId.isEmpty()) {
      // Fallback to ActivityManager
      bridgeId = getCurrentProcessName(context);
    }
    return bridgeId;
  }

  /**
   * 通过 ActivityManager 获取当前进程名称
   *
   * @param context Context
   * @return 当前进程名称
   */
  public static String getCurrentProcessName(Context context) {
    // The system service named by the decoded string is cast to ActivityManager, and this
    // process's pid is then looked up in its running-process list.
    int pid = android.os.Process.myPid();
    ActivityManager activityManager =
        (ActivityManager) context.getSystemService(StringDecoder.decode(new byte[] {}, 104));

    List<ActivityManager.RunningAppProcessInfo> processInfoList = activityManager.getRunningAppProcesses();
    if (processInfoList == null) {
      return "";
    }

    // Stays "" when no entry has this pid.
    String mainProcessName = "";
    for (ActivityManager.RunningAppProcessInfo info : processInfoList) {
      if (info.pid == pid) {
        mainProcessName = info.processName;
        break;
      }
    }

    return mainProcessName;
  }

  /**
   * 读取文件获取当前进程名称
   *
   * @return 当前进程名称
   */
  public static String readProcessNameFile() {
    String filePath = StringDecoder2.decode(new byte[] {}, 94);

    FileInputStream cmdlineFileInputStream = null;
    try {
      cmdlineFileInputStream = new FileInputStream(filePath);
      byte[] cmdlineBytes = new byte[256];
      int currentReadByte;
      int currentCmdlineBytesLength = 0;
      // read() returns -1 at end of file, so the > 0 test stops at end of data or at the first
      // zero byte; the count caps the result at 256 bytes.
      while (((currentReadByte = cmdlineFileInputStream.read()) > 0)
          && currentCmdlineBytesLength < 256) {
        cmdlineBytes[currentCmdlineBytesLength] = (byte) currentReadByte;
        currentCmdlineBytesLength++;
      }
      if (currentCmdlineBytesLength > 0) {
        // The charset name also comes from StringDecoder2.
        return new String(cmdlineBytes, 0, currentCmdlineBytesLength,
            StringDecoder2.decode(new byte[] {}, 92));
      }
    } catch (Throwable ignore) {
      ignore.printStackTrace();
    } finally {
      try {
        cmdlineFileInputStream.close();
      } catch (Exception ignore) {
        ignore.printStackTrace();
      }
    }
    return "";
  }

  /**
   * 判断当前是否为主进程
   *
   * @param context Application Context
   * @return true 为主进程，false 为其他进程
   */
  public static boolean isMainProcess(Context context) {
    String packageName = context.getPackageName();
    String processName = getProcessName(context);
    // The length check keeps an empty name from counting as the main process.
    return packageName.equals(processName) && processName.length() > 0;
  }
}
