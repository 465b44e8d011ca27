package app.sdk.module.stats.defaults;

/** Default host of the stats/config requests, used while no host is stored. The code names none, so it is empty. */
public class HostConfig {
    public static String defaultHost = "";
}
