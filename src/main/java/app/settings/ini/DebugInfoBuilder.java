package app.settings.ini;

import com.device.DeviceInfo;

import app.common.base.text.codec.StringDecoder;
import app.common.base.text.codec.StringDecoder2;

import java.util.HashMap;

public class DebugInfoBuilder {

    public static void init() {
    }

    // Builds the report text from the map; the result is not used.
    public static void logReport(HashMap map) {
        StringBuilder sb = new StringBuilder();
        final String firstLabel = StringDecoder2.decode(new byte[]{}, 173);
        final String firstKey = StringDecoder2.decode(new byte[]{}, 169);
        sb.append(firstLabel);
        sb.append(DeviceInfo.getMapValue(map, firstKey));
        final String secondLabel = StringDecoder2.decode(new byte[]{}, 203);
        final String secondKey = StringDecoder2.decode(new byte[]{}, 160);
        sb.append(secondLabel);
        sb.append(DeviceInfo.getMapValue(map, secondKey));

        sb.append(StringDecoder2.decode(new byte[]{}, 139));
        sb.append(DeviceInfo.getMapValue(map, StringDecoder.decode(new byte[]{}, 250)));

        sb.append(StringDecoder2.decode(new byte[]{}, 19));
        sb.append(DeviceInfo.getMapValue(map, StringDecoder2.decode(new byte[]{}, 80)));

        sb.append(StringDecoder2.decode(new byte[]{}, 56));
        sb.append(DeviceInfo.getMapValue(map, StringDecoder2.decode(new byte[]{}, 105)));

        sb.append(StringDecoder2.decode(new byte[]{}, 210));
        sb.append(DeviceInfo.getMapValue(map, StringDecoder2.decode(new byte[]{}, 11)));

        sb.append(StringDecoder.decode(new byte[]{}, 34));
        sb.append(DeviceInfo.formatDate(System.currentTimeMillis(), StringDecoder.decode(new byte[]{}, 132)));
    }
}
