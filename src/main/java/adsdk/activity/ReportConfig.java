package adsdk.activity;

public final class ReportConfig {
    public final boolean cpuEnabled;

    public final boolean debug;

    public ReportConfig(Builder builder) {
        this.debug = Builder.getDebug(builder);
        Builder.getNetworkEnabled(builder);
        Builder.getCrashEnabled(builder);
        Builder.getSessionEnabled(builder);
        Builder.getEventsEnabled(builder);
        this.cpuEnabled = Builder.getCpuEnabled(builder);
    }

    public boolean isDebug() {
        return this.debug;
    }

    public boolean isCpuEnabled() {
        return this.cpuEnabled;
    }

    public static final class Builder {
        public boolean cpuEnabled = true;

        public boolean debug = false;

        public boolean eventsEnabled = true;

        public boolean networkEnabled = true;

        public boolean crashEnabled = true;

        public boolean sessionEnabled = true;

        public static boolean getNetworkEnabled(Builder builder) {
            return builder.networkEnabled;
        }

        public static boolean getCpuEnabled(Builder builder) {
            return builder.cpuEnabled;
        }

        public static boolean getEventsEnabled(Builder builder) {
            return builder.eventsEnabled;
        }

        public static boolean getDebug(Builder builder) {
            return builder.debug;
        }

        public static boolean getSessionEnabled(Builder builder) {
            return builder.sessionEnabled;
        }

        public static boolean getCrashEnabled(Builder builder) {
            return builder.crashEnabled;
        }

        public Builder disableEvents() {
            this.eventsEnabled = false;
            return this;
        }

        public Builder disableNetwork() {
            this.networkEnabled = false;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public ReportConfig build() {
            return new ReportConfig(this);
        }
    }
}
