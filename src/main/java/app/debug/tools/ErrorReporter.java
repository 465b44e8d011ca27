package app.debug.tools;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.util.Map;

import app.config.remote.SplashAdManager;
import com.device.DeviceInfo;

/** Debug dump behind three taps on the splash: writes the device id and the splash config to a file. */
public class ErrorReporter {

    public static File saveCidLayer(Context context) throws Exception {
        File dir = context.getExternalFilesDir(null);
        File file = new File(dir != null ? dir : context.getFilesDir(), "cid_layer.txt");
        FileWriter writer = new FileWriter(file);
        try {
            writer.write("device=" + DeviceInfo.getHashedDeviceId() + "\n");
            for (Map.Entry<String, String> entry : SplashAdManager.getInstance().getExtraMap().entrySet()) {
                writer.write(entry.getKey() + "=" + entry.getValue() + "\n");
            }
        } finally {
            writer.close();
        }
        return file;
    }
}
