/*
 * Reacts to a broadcast Intent on a handler thread. When its action equals either of two decoded
 * constants, it logs, asks ReportManager to send a message at a chosen priority, then has
 * ReportScheduler send a report. Any other action does nothing.
 */
package com.xiaomi.onetrack.cache;

import android.content.Intent;

import com.xiaomi.onetrack.report.ReportScheduler;
import com.xiaomi.onetrack.util.Logger2;

import stringguard.runtime.core.text.codec.StringDecoder;
import stringguard.runtime.core.text.codec.StringDecoder2;

/**
 * 监听对应的action进行响应的Action处理
 *
 * 此为Action的事件响应执行体
 */
public class ActionTask implements Runnable {

    //所属的ActionDispatcher
    public final ActionDispatcher owner;
    //存放携带的信息
    public final Intent intent;


    public ActionTask(ActionDispatcher dispatcher, Intent intent) {
        this.owner = dispatcher;
        this.intent = intent;
    }

    @Override
    public void run() {
        String action = this.intent.getAction();
        // With no catch around this check, a null action makes equals throw out of run.
        if (action.equals(StringDecoder.decode(new byte[]{}, 183)) || action.equals(StringDecoder2.decode(new byte[]{}, 165))) {
            Logger2.log(StringDecoder.decode(new byte[]{}, 127), StringDecoder2.decode(new byte[]{}, 230));
            // Priority starts at 2 and becomes 0 only when the action equals a third decoded
            // constant.
            int priority = 2;
            if (action.equals(StringDecoder.decode(new byte[]{}, 32))) priority = 0;
            ReportManager.getInstance().sendMessage(priority, false);

            ReportScheduler.getInstance().sendReport();
        }
    }
}
