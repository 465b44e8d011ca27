package app.net.request;

import android.content.Context;
import android.telephony.TelephonyManager;

import app.common.lib.text.codec.StringDecoder;
import app.common.lib.text.codec.StringDecoder2;

public class SimUtils {

    public static int getSimType(Context context) {

        int simType = 0;    // 0 when no prefix matches

        TelephonyManager manager = (TelephonyManager)context.getSystemService(StringDecoder.decode(new byte[]{}, 106));
        String imsi = manager.getSimOperator();
        if (imsi != null) {
            if (imsi.startsWith(StringDecoder.decode(new byte[]{}, 167)) || imsi.startsWith(StringDecoder.decode(new byte[]{}, 225)) || imsi.startsWith(StringDecoder.decode(new byte[]{}, 81))) {
                simType = 1;
            } else if (imsi.startsWith(StringDecoder2.decode(new byte[]{}, 21)) || imsi.startsWith(StringDecoder.decode(new byte[]{}, 12)) || imsi.startsWith(StringDecoder.decode(new byte[]{}, 5))) {
                simType = 2;
            } else if (imsi.startsWith(StringDecoder.decode(new byte[]{}, 154)) || imsi.startsWith(StringDecoder.decode(new byte[]{}, 115)) || imsi.startsWith(StringDecoder2.decode(new byte[]{}, 140))) {
                simType = 3;
            }

        } else {
            String iccId = manager.getSimSerialNumber();
            if(iccId != null && iccId.trim().length() > 6) {
                String simNumberTag = iccId.trim().substring(0, 6);
                if (simNumberTag.equals(StringDecoder2.decode(new byte[]{}, 160))) {
                    simType = 1;
                } else if (simNumberTag.equals(StringDecoder2.decode(new byte[]{}, 149))) {
                    simType = 2;
                } else if (simNumberTag.equals(StringDecoder2.decode(new byte[]{}, 117))) {
                    simType = 3;
                }
            }

        }
        return simType;
    }

}
