package app.ad.report;

import java.util.HashMap;

/** The info of the last ad shown (id, type, package), which AdReporter fills and reports. */
public class AdInfoHolder {
    public static HashMap<String, String> adInfoMap = new HashMap<>();
}
