/*
 * Runnable that reacts to a received Intent. When the action matches either of two fixed action
 * strings, it logs, asks UploadManager to dispatch a request and then asks UploadScheduler for an
 * upload. Any other action does nothing.
 */
package com.xiaomi.onetrack.event2;

import android.content.Intent;

import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;

import com.xiaomi.onetrack.scheduler.UploadScheduler;
import com.xiaomi.onetrack.util.Logger2;

/**
 * 处理Intent动作的Runnable
 */
public class IntentActionTask implements Runnable {
    public final EventSink sink;
    public final Intent intent;

    public IntentActionTask(EventSink sender, Intent intent) {
        this.sink = sender;
        this.intent = intent;
    }

    @Override
    public void run() {
        // equals is called on the returned action, so the Intent passed in must carry one.
        String action = intent.getAction();
        if (action.equals(XorCipher.xorDecode(new byte[] {}, 82))
                || action.equals(XorCipher.xorDecode(new byte[] {}, 76))) {
            Logger2.debug(
                    StringDecryptor.decrypt2(new byte[] {}, 27),
                    StringDecryptor.decrypt2(new byte[] {}, 68));
            // The request type is 0 when the action equals a third string and 2 otherwise. The
            // dispatch is made before the scheduler call.
            int type = action.equals(StringDecryptor.decrypt2(new byte[] {}, 104))
                            ? 0
                            : 2;
            UploadManager.getInstance().dispatchRequest(type, false);
            UploadScheduler.getInstance().requestUpload();
        }
    }
}
