/*
 * Computes device and build flags once, when the class is first loaded. It does this by comparing
 * strings returned by ReflectiveInvoker, or read from Build.VERSION.INCREMENTAL and Build.TYPE,
 * against decoded constants. Static fields and static blocks run in source order, so each flag is
 * fixed for the life of the process. isReleaseBuild can read isDevBuild only because isDevBuild is
 * declared above it; moving it below would make it read the default false. Extending Build gives
 * the class Build's constants directly.
 */
package app.ad.util;

import android.os.Build;
import android.text.TextUtils;

import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;
import app.device.info.ReflectiveInvoker;

/**
 * 设备信息工具类
 */
public class DeviceInfo extends Build {
    /** 任一系统属性以指定后缀结尾 */
    public static final boolean isCustomRom =
            ReflectiveInvoker.callStaticWithArgs(StringDecryptor.decrypt2(new byte[]{}, 214), "")
                    .endsWith(XorCipher.xorDecode(new byte[]{}, 120))
                    || ReflectiveInvoker.callStaticWithArgs(
                    XorCipher.xorDecode(new byte[]{}, 26), "")
                    .endsWith(XorCipher.xorDecode(new byte[]{}, 88));

    static {
        // 比较结果未被使用
        String value = ReflectiveInvoker.callStaticSingle(XorCipher.xorDecode(new byte[]{}, 197));
        StringDecryptor.decrypt2(new byte[]{}, 106).equals(value);
    }

    /** 系统属性是否包含指定内容 */
    public static final boolean isEmulator =
            ReflectiveInvoker.callStaticWithArgs(StringDecryptor.decrypt2(new byte[]{}, 2), "")
                    .contains(XorCipher.xorDecode(new byte[]{}, 121));
    /** Build.VERSION.INCREMENTAL是否匹配指定格式 */
    public static final boolean isDevBuild = !TextUtils.isEmpty(Build.VERSION.INCREMENTAL)
            && Build.VERSION.INCREMENTAL.matches(StringDecryptor.decrypt2(new byte[]{}, 94));
    /** Build.TYPE是否为指定类型且不是开发版本 */
    public static final boolean isReleaseBuild = XorCipher.xorDecode(new byte[]{}, 34).equals(Build.TYPE)
            && !isDevBuild;

    static {
        // 结果未被使用
        isMiuiRom();
    }

    /**
     * 系统属性是否包含指定内容
     */
    public static boolean isMiuiRom() {
        // Unlike the static flags, this repeats the lookup and comparison on every call instead of
        // caching the result.
        return ReflectiveInvoker.callStaticSingle(XorCipher.xorDecode(new byte[]{}, 175))
                .contains(StringDecryptor.decrypt2(new byte[]{}, 36));
    }
}
