package app.device2;

import android.content.Context;
import android.provider.Settings;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class DeviceSettings {
    public static DeviceSettings getInstance() {
        return Holder.instance;
    }

    public static boolean isCharging() {
        return BatteryMonitor.getInstance().isCharging();
    }

    public static boolean isAdbEnabled(Context context) {
        return Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.ADB_ENABLED, 0) > 0;
    }

    public static boolean isDevelopmentEnabled(Context context) {
        return Settings.Secure.getInt(context.getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) > 0;
    }

    public static boolean hasNetworkInterface() {
        boolean hasNet = false;
        try {
            List<NetworkInterface> nis = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (Iterator<NetworkInterface> it = nis.iterator(); it.hasNext(); ) {
                NetworkInterface ni = it.next();
                if (ni.isUp()) {
                    if (ni.getInterfaceAddresses().size() != 0) {
                        if ("".equals(ni.getName()) || "".equals(ni.getName()))
                            return true;
                    }
                }
            }
        } catch (SocketException e) {

        }
        return hasNet;
    }

    public static class Holder {
        public static DeviceSettings instance = new DeviceSettings();
    }

    public DeviceSettings() {
    }

    public void register(Context context) {
        BatteryMonitor.getInstance().register(context);
    }
}
