package app.bridge;

import java.util.HashMap;

public class SdkConfig {

    public String getSource() {
        throw null;
    }

    public int getVersion() {
        throw null;
    }

    public void applyExtras(HashMap<String, String> extra) {
        throw null;
    }
}
