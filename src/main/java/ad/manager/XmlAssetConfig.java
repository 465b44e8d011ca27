package ad.manager;

import android.content.Context;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import ad.bridge.AdBridge;

/**
 * The app's ad config, an XML asset (ASSET): the mediation app id and the ad positions
 * (name, ad type, mediation slot id), plus the game's ad places that point at a position.
 * <pre>
 * &lt;adconfig appId="..." appName="..."&gt;
 *   &lt;position name="banner" type="banner" slot="..." bannerType="1" /&gt;
 *   &lt;adposition name="home" ad="banner" param="{...}" /&gt;
 * &lt;/adconfig&gt;
 * </pre>
 * Ad types: banner, plaque, plaqueVideo, video, splash, yuans (template), msg, natBanner, natPlaque, natSplash.
 */
public class XmlAssetConfig {
    public static final String ASSET = "ad_config.xml";
    public static XmlAssetConfig sInstance;

    public static class Position {
        public String name = "";
        public String type = "";
        public String slot = "";
        public String ad = "";
        public String param = "";
        /** banner size: 1-4 a taller banner (SdkBridge.getBannerHeight), 0 the standard one */
        public int bannerType;
    }

    public boolean loaded;
    public String appId = "";
    public String appName = "";
    public final Map<String, Position> positions = new LinkedHashMap<>();
    public final Map<String, Position> adPositions = new LinkedHashMap<>();

    public static synchronized XmlAssetConfig instance() {
        if (sInstance == null) {
            sInstance = new XmlAssetConfig();
        }
        return sInstance;
    }

    /** Loads the config if not yet loaded; true when it holds a splash position to show at start. */
    public boolean tryActivate() {
        load(AdBridge.sharedInstance().getContext());
        for (Position p : positions.values()) {
            if ("splash".equals(p.type)) {
                return true;
            }
        }
        return false;
    }

    public synchronized void load(Context context) {
        if (loaded || context == null) {
            return;
        }
        try (InputStream in = context.getAssets().open(ASSET)) {
            parse(in);
            loaded = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Reads the config again (Unity's updateADCfg). */
    public synchronized void reload(Context context) {
        loaded = false;
        positions.clear();
        adPositions.clear();
        load(context);
    }

    public void parse(InputStream in) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, "UTF-8");
        for (int ev = parser.getEventType(); ev != XmlPullParser.END_DOCUMENT; ev = parser.next()) {
            if (ev != XmlPullParser.START_TAG) {
                continue;
            }
            String tag = parser.getName();
            if ("adconfig".equals(tag)) {
                appId = attr(parser, "appId");
                appName = attr(parser, "appName");
            } else if ("position".equals(tag) || "adposition".equals(tag)) {
                Position p = new Position();
                p.name = attr(parser, "name");
                p.type = attr(parser, "type");
                p.slot = attr(parser, "slot");
                p.ad = attr(parser, "ad");
                p.param = attr(parser, "param");
                p.bannerType = attr(parser, "bannerType").isEmpty() ? 0 : Integer.parseInt(attr(parser, "bannerType"));
                ("position".equals(tag) ? positions : adPositions).put(p.name, p);
            }
        }
    }

    private static String attr(XmlPullParser parser, String name) {
        String v = parser.getAttributeValue(null, name);
        return v == null ? "" : v;
    }

    public Position getPosition(String name) {
        return name == null ? null : positions.get(name);
    }
}
