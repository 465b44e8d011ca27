package app.analytics2;

import android.content.Intent;

import app.util.AppContext;
import codec.strings.StringDecoder;
import codec.strings.StringDecoder2;

public class BroadcastSender {

    /**
     * Sends one of two broadcasts, chosen by the flag.
     */
    public static void sendStateBroadcast(boolean enable) {
        AppContext.getApplication().sendBroadcast(
            new Intent(enable ?
                StringDecoder2.decode(new byte[]{}, 195) :
                StringDecoder2.decode(new byte[]{}, 97)));
    }

    /**
     * Sends one of two broadcasts, chosen by the flag.
     */
    public static void sendModeBroadcast(boolean on) {
        AppContext.getApplication().sendBroadcast(
            new Intent(on ?
                StringDecoder2.decode(new byte[]{}, 9) :
                StringDecoder.decode(new byte[]{}, 209)));
    }
}
