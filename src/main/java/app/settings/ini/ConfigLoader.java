package app.settings.ini;

import android.content.Context;
import android.text.TextUtils;

import com.device.DeviceInfo;

import app.common.base.text.codec.StringDecoder;
import app.common.base.text.codec.StringDecoder2;
import ad.bridge.AdBridge;
import ad.bridge.ConfigSnapshot;
import app.cache.util.LogUtils;
import app.cache.core.common.log.LogDispatcher;

import java.io.File;

public class ConfigLoader {
    public int mode = -1;
    public static ConfigLoader instance;

    public static ConfigLoader getInstance() {
        if (instance == null) {
            instance = new ConfigLoader();
            instance.loadConfig();
        }
        return instance;
    }

    public int getMode() {
        return mode;
    }

    // Reads the config file from the external files directory and applies its values.
    public final void loadConfig() {
        Context context;
        String internalDir = "";
        if ((context = AdBridge.sharedInstance().getContext()) != null) {
            if (AdBridge.sharedInstance().getContext().getExternalFilesDir(null) != null) {
                internalDir = AdBridge.sharedInstance().getContext().getExternalFilesDir(null).getAbsolutePath();
            } else {
                LogUtils.logDebug(StringDecoder.decode(new byte[]{}, 199), StringDecoder2.decode(new byte[]{}, 175));
            }
        } else {
            LogUtils.logDebug(StringDecoder2.decode(new byte[]{}, 237), StringDecoder2.decode(new byte[]{}, 51));
        }
        LogUtils.logDebug(StringDecoder2.decode(new byte[]{}, 17), StringDecoder2.decode(new byte[]{}, 131) + internalDir);
        File mFile = new File(internalDir, StringDecoder2.decode(new byte[]{}, 202));

        if (mFile.exists()) {
            try {
                IniParser.load(mFile);
            } catch (Exception e) {
                e.printStackTrace();
            }
            LogUtils.logDebug(StringDecoder2.decode(new byte[]{}, 217), StringDecoder.decode(new byte[]{}, 1) + mFile.getPath());
            Boolean.parseBoolean(IniParser.getValue(StringDecoder2.decode(new byte[]{}, 236), StringDecoder.decode(new byte[]{}, 235)));
            String value = IniParser.getValue(StringDecoder.decode(new byte[]{}, 67), StringDecoder.decode(new byte[]{}, 151));
            if (!TextUtils.isEmpty(value)) {
                mode = Integer.valueOf(value);
                DeviceInfo.setStoredCount(mode);
            }
            if (mode == 1) {
                ConfigSnapshot.Builder builder = new ConfigSnapshot.Builder();
                builder.disableRetry();
                builder.setDebugMode(true);
                builder.disableReport();
                ConfigSnapshot config = builder.build();
                if (config != null)
                    LogDispatcher.getInstance().setDebugEnabled(config.getDebugMode());
                AdBridge.sharedInstance().setVerbose(config.getDebugMode());
            }

            configValue2 = IniParser.getValue(StringDecoder.decode(new byte[]{}, 128), StringDecoder2.decode(new byte[]{}, 96));
            if (!TextUtils.isEmpty(configValue2)) {
                DeviceInfo.setStoredValueT(configValue2);
            }
            configValue9 = IniParser.getValue(StringDecoder.decode(new byte[]{}, 168), StringDecoder.decode(new byte[]{}, 252));
            if (!TextUtils.isEmpty(configValue9)) {
                DeviceInfo.setStoredValueA(configValue9);
            }
            configValue5 = IniParser.getValue(StringDecoder2.decode(new byte[]{}, 248), StringDecoder.decode(new byte[]{}, 250));
            if (!TextUtils.isEmpty(configValue5)) {
                DeviceInfo.setStoredValueB(configValue5);
            }
            configValue10 = IniParser.getValue(StringDecoder.decode(new byte[]{}, 192), StringDecoder.decode(new byte[]{}, 59));
            if (!TextUtils.isEmpty(configValue10)) {
                DeviceInfo.setStoredSerial(configValue10);
            }
            configValue4 = IniParser.getValue(StringDecoder2.decode(new byte[]{}, 215), StringDecoder.decode(new byte[]{}, 48));
            if (!TextUtils.isEmpty(configValue4)) {
                DeviceInfo.setStoredValueD(configValue4);
            }
            configValue7 = IniParser.getValue(StringDecoder.decode(new byte[]{}, 180), StringDecoder.decode(new byte[]{}, 8));
            if (!TextUtils.isEmpty(configValue7)) {
                DeviceInfo.setStoredValueN(configValue7);
            }
            configValue8 = IniParser.getValue(StringDecoder2.decode(new byte[]{}, 232), StringDecoder.decode(new byte[]{}, 75));
            if (!TextUtils.isEmpty(configValue8)) {
                DeviceInfo.setStoredValueQ(configValue8);
            }
            configValue1 = IniParser.getValue(StringDecoder.decode(new byte[]{}, 87), StringDecoder.decode(new byte[]{}, 226));
            if (!TextUtils.isEmpty(configValue1)) {
                DeviceInfo.setStoredValueO(configValue1);
            }
            configValue6 = IniParser.getValue(StringDecoder.decode(new byte[]{}, 134), StringDecoder2.decode(new byte[]{}, 21));
            if (!TextUtils.isEmpty(configValue6)) {
                DeviceInfo.setStoredValueK(configValue6);
            }
            configValue3 = IniParser.getValue(StringDecoder2.decode(new byte[]{}, 242), StringDecoder2.decode(new byte[]{}, 202));
            if (!TextUtils.isEmpty(configValue3)) {
                DeviceInfo.setStoredValueL(configValue3);
            }
        } else {
            LogUtils.logDebug(StringDecoder2.decode(new byte[]{}, 58), StringDecoder.decode(new byte[]{}, 36));
        }
    }

    public String configValue1;
    public String configValue2;
    public String configValue3;
    public String configValue4;
    public String configValue5;
    public String configValue6;
    public String configValue7;
    public String configValue8;
    public String configValue9;
    public String configValue10;
}
