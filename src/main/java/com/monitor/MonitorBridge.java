package com.monitor;

/** Listener types of the server monitor logs that SdkBridge registers with the host core (AdBridge). */
public class MonitorBridge {
    public interface LogListener {
        void onLog(int code, String message, String extra);
    }
}
