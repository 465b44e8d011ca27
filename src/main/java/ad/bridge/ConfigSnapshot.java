/*
 * Holds the startup settings that a Builder fills in: debug output starts off, and retries and
 * reports start on until their Builder calls turn them off. SdkInitializer passes the debug flag
 * on to AdBridge.
 */
package ad.bridge;

/** The settings the host core starts with (SdkInitializer.initWithConfig): debug mode, retries, reports. */
public class ConfigSnapshot {
    public boolean debugMode;
    public boolean retry = true;
    public boolean report = true;

    public boolean getDebugMode() {
        return debugMode;
    }

    public static class Builder {
        private final ConfigSnapshot config = new ConfigSnapshot();

        public Builder disableRetry() {
            config.retry = false;
            return this;
        }

        public Builder setDebugMode(boolean debug) {
            config.debugMode = debug;
            return this;
        }

        public Builder disableReport() {
            config.report = false;
            return this;
        }

        /**
         * Returns the same instance on every call, so a later Builder call still changes a
         * snapshot that was already built.
         */
        public ConfigSnapshot build() {
            return config;
        }
    }
}
