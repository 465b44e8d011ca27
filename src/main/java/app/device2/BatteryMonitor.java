package app.device2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

public class BatteryMonitor {
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                    status == BatteryManager.BATTERY_STATUS_FULL;
            if (isCharging) {
                int chargePlug = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
                charging = chargePlug == BatteryManager.BATTERY_PLUGGED_USB;
            } else {
                charging = false;
            }
        }
    };

    public boolean charging = false;

    public static BatteryMonitor getInstance() {
        return Holder.instance;
    }

    public void register(Context context) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        try {
            context.registerReceiver(receiver, filter);
        } catch (Throwable t) {
        }
    }

    public static class Holder {
        public static final BatteryMonitor instance = new BatteryMonitor();
    }

    public BatteryMonitor() {
    }

    public boolean isCharging() {
        return charging;
    }
}
