/*
 * Holds one process-wide splash-screen configuration. It is loaded from an XML asset and then used
 * to build the splash view and set up the activity window. loadConfig picks its XML source from a
 * name supplied by SecureConfig and copies each direct child element of the root into extraMap. It
 * then moves chosen entries into typed fields through the parse helpers, and keeps the field
 * defaults for entries that are absent or empty. buildView reads those fields through
 * getInstance() to choose the image, margins, text lines and colors. resolveDelay and resolveText
 * take further values from RemoteConfig and ConfigManager for the badge and its dialog. init runs
 * loadConfig before applyFullscreen, so the window flags see the loaded values.
 */
package app.config.remote;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.ArrayMap;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.config.RemoteConfig;
import com.device.DeviceInfo;
import com.ss.jlycj.mi.R;

import app.debug.tools.ErrorReporter;
import app.sdk.core.util.display.DimensionUtils;
import app.util.AssetReader;
import app.cache.util.Base64Codec;
import app.cache.util.DeviceInfo2;
import app.cache.util.LogUtils;
import ad.bridge.AdBridge;
import app.config.SecureConfig;
import app.crash.report.ConfigManager;
import ii1111Ii.iI1iI1iI.i11III11.i11III11.widget.AutoSizeTextView;
import app.text.codec.strings.decode.StringDecoder;
import app.text.codec.strings.decode.StringDecoder2;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Every field is public and mutable, and buildView reads them through getInstance() rather than
 * this. When this object is the singleton, both routes reach the same state.
 */
public class SplashAdManager {

    public String imagePath;
    public String targetUrl;
    public String bannerUrl;
    /**
     * These boolean initial values act as fallbacks. loadConfig passes each field's current value
     * to parseBoolOr, so a missing or empty XML entry leaves the field unchanged.
     */
    public boolean showClose = true;
    public boolean clickable = true;
    public boolean fullScreen = true;
    public boolean skipEnabled = false;
    public boolean hideStatus = false;
    public boolean showAds = true;
    public boolean fastMode = false;
    public boolean autoClose = true;
    public boolean onlineOnly = false;
    public boolean showSplash = true;
    /**
     * Has no initializer. After a load that gets this far, loadConfig sets it to 3000 when the
     * entry is missing or empty.
     */
    public int timeout;
    public String assetPath = "";
    public boolean landscape = false;
    public String subtitle = "";
    public boolean previewMode = false;
    public boolean showToast = false;
    public boolean autoRefresh = false;
    public boolean showHint = false;
    public String hint = "";

    /**
     * Maps each direct child element of the XML root, by tag name, to its text content. A repeated
     * tag keeps the last value because put overwrites. Nothing in this class clears the map.
     */
    public ArrayMap<String, String> extraMap = new ArrayMap<>();
    public boolean cacheEnabled = false;
    public boolean preloadEnabled;
    public int displayDuration;
    /**
     * Set by loadConfig to 0 or 1 only. getScreenOrientation and its aliases return it.
     */
    public int splashType;
    public String fallbackUrl;
    public String appVersion;
    public String appKey;
    /**
     * buildView uses this as the text color of all six lines in the info block. loadConfig falls
     * back to opaque black 0xFF000000.
     */
    public int bgColor;
    public int retryCount;
    /**
     * loadConfig sets -1 when the entry is absent. buildView treats any other value as the bottom
     * margin of the info container, in pixels.
     */
    public int sleepSeconds;
    /**
     * Falls back to -1 when the entry is absent. getCloseMode returns it unchanged.
     */
    public int closeDelay;
    /**
     * Stays null until loadConfig reaches its last step. It becomes an empty array when the marker
     * entry is missing. getPages and getTags return this array itself.
     */
    public String[] blockedApps;
    public String splashTitle;
    /**
     * Set before any parsing, so a load that throws part way is never retried and keeps whatever
     * fields it had already set.
     */
    public boolean loadStarted = false;

    public static SplashAdManager instance;

    /**
     * Creates the instance lazily on the first call. Later calls return the same object.
     */
    public static SplashAdManager getInstance() {
        if (instance == null) {
            instance = new SplashAdManager();
        }
        return instance;
    }

    /**
     * Runs at most once per instance. Every Exception is swallowed by the outer catch, so a
     * missing asset, bad Base64 or malformed XML stops the load where it failed. Fields that were
     * not reached keep their current values.
     */
    public void loadConfig(Context context) {
        if (loadStarted) {
            return;
        }
        loadStarted = true;

        InputStream inputStream;
        try {
            // Chooses the XML source in three ways. If AssetReader returns text for the name from
            // SecureConfig, that text is used. Otherwise, if the name is usable, the asset with
            // that name is opened. In every other case a fixed asset is opened.
            String assetName = SecureConfig.getSharedInstance().getValue(StringDecoder.decode(new byte[]{}, 193));
            String raw = AssetReader.read(assetName, context);
            if (!TextUtils.isEmpty(raw)) {
                try {
                    // The text is Base64-decoded twice. If either pass or the charset lookup
                    // throws, the catch falls back to treating the raw text itself as XML.
                    String inner1 = new String(Base64Codec.decode(raw));
                    String inner2 = new String(Base64Codec.decode(inner1));
                    inputStream = new ByteArrayInputStream(inner2.getBytes(StringDecoder2.decode(new byte[]{}, 227)));
                } catch (Throwable t) {
                    inputStream = new ByteArrayInputStream(raw.getBytes(StringDecoder.decode(new byte[]{}, 184)));
                }
            } else if (!TextUtils.isEmpty(assetName) && !assetName.equals(StringDecoder.decode(new byte[]{}, 128))) {
                AssetManager assetManager = context.getAssets();
                InputStream is = assetManager.open(assetName);
                InputStreamReader reader = new InputStreamReader(is);
                BufferedReader br = new BufferedReader(reader);
                StringBuffer sb = new StringBuffer();
                String line;
                // readLine drops the line breaks, so the lines are joined into one string before
                // Base64 decoding.
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
                br.close();
                // Performs the same two Base64 passes as the first branch. Here a failure has no
                // local fallback and ends the whole load through the outer catch.
                String decoded1 = new String(Base64Codec.decode(sb.toString()));
                String decoded2 = new String(Base64Codec.decode(decoded1));
                String logTag = StringDecoder.decode(new byte[]{}, 77);
                LogUtils.logTrace(logTag, StringDecoder2.decode(new byte[]{}, 227) + decoded2);
                inputStream = new ByteArrayInputStream(decoded2.getBytes(StringDecoder2.decode(new byte[]{}, 98)));
            } else {
                AssetManager assetManager = context.getAssets();
                // This fixed asset is parsed as-is, with no Base64 step.
                inputStream = assetManager.open(StringDecoder2.decode(new byte[]{}, 251));
            }

            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            // A parse error throws to the outer catch, so no typed field is changed.
            Document doc = builder.parse(inputStream);
            Element root = doc.getDocumentElement();
            if (root == null) {
                return;
            }
            // Only direct children of the root are read. For a child with nested elements,
            // getTextContent joins the text of all its descendants.
            NodeList nodeList = root.getChildNodes();
            if (nodeList != null) {
                for (int i = 0; i < nodeList.getLength(); i++) {
                    // Skips text, whitespace and comment nodes, so only element tags become keys.
                    if (nodeList.item(i).getNodeType() == Node.ELEMENT_NODE) {
                        getExtraMap().put(nodeList.item(i).getNodeName(), nodeList.item(i).getTextContent());
                    }
                }
            }

            // The type defaults to 1. A case-insensitive match of one entry against a fixed word
            // switches it to 0, and any other value keeps 1.
            int type = 1;
            if (getExtraOrDefault(StringDecoder2.decode(new byte[]{}, 8), "").equalsIgnoreCase(StringDecoder2.decode(new byte[]{}, 144))) {
                type = 0;
            }
            setSplashType(type);

            // From here each setter gets the parsed entry or its fallback. getIntOr and parseHex
            // throw NumberFormatException on non-numeric text. That exits the try, and every
            // assignment after the failing one is skipped.
            setCacheEnabled(parseBoolOr(getExtraOrDefault(StringDecoder2.decode(new byte[]{}, 27), ""), cacheEnabled));

            setTargetUrl(getExtraOrDefault(StringDecoder.decode(new byte[]{}, 28), ""));
            setImagePath(getExtraOrDefault(StringDecoder.decode(new byte[]{}, 114), ""));
            setPlaceholderUrl(getExtraOrDefault(StringDecoder.decode(new byte[]{}, 113), ""));
            setShowClose(parseBoolOr(getExtraOrDefault(StringDecoder2.decode(new byte[]{}, 110), ""), showClose));
            setClickable(parseBoolOr(getExtraOrDefault(StringDecoder2.decode(new byte[]{}, 56), ""), clickable));
            setFullScreen(parseBoolOr(getExtraOrDefault(StringDecoder2.decode(new byte[]{}, 79), ""), fullScreen));
            setSkipEnabled(parseBoolOr(getExtraOrDefault(StringDecoder.decode(new byte[]{}, 182), ""), skipEnabled));
            setHideStatus(parseBoolOr(getExtraOrDefault(StringDecoder.decode(new byte[]{}, 243), ""), hideStatus));
            setShowAds(parseBoolOr(getExtraOrDefault(StringDecoder.decode(new byte[]{}, 152), ""), showAds));
            setFastMode(parseBoolOr(getExtraOrDefault(StringDecoder.decode(new byte[]{}, 152), ""), fastMode));
            setAutoClose(parseBoolOr(getExtraOrDefault(StringDecoder.decode(new byte[]{}, 167), ""), autoClose));
            // An absent or empty entry gives a timeout of 3000.
            setTimeout(getIntOr(getExtraOrDefault(StringDecoder.decode(new byte[]{}, 109), ""), 3000));
            // Falls back to the current displayDuration read through the singleton. That is this
            // object's own value when this is the singleton.
            setDisplayDuration(getIntOr(getExtraOrDefault(StringDecoder.decode(new byte[]{}, 195), ""), getInstance().getDisplayDuration()));
            setPlaceholderInt(getIntOr(getExtraOrDefault(StringDecoder2.decode(new byte[]{}, 108), ""), 0));
            setRetryCount(getIntOr(getExtraOrDefault(StringDecoder2.decode(new byte[]{}, 245), ""), 0));
            // An absent entry gives -1, which getCloseMode passes on unchanged.
            setCloseDelay(getIntOr(getExtraOrDefault(StringDecoder2.decode(new byte[]{}, 171), ""), -1));
            setPreloadEnabled(parseBoolOr(getExtraOrDefault(StringDecoder.decode(new byte[]{}, 100), ""), false));
            setOnlineOnly(parseBoolOr(getExtraOrDefault(StringDecoder2.decode(new byte[]{}, 147), ""), onlineOnly));
            setShowSplash(parseBoolOr(getExtraOrDefault(StringDecoder.decode(new byte[]{}, 52), ""), showSplash));
            setSplashTitle(getExtraOrDefault(StringDecoder.decode(new byte[]{}, 204), ""));
            setFallbackUrl(getExtraOrDefault(StringDecoder.decode(new byte[]{}, 85), ""));
            setAppVersion(getExtraOrDefault(StringDecoder2.decode(new byte[]{}, 200), ""));
            setAppKey(getExtraOrDefault(StringDecoder.decode(new byte[]{}, 17), ""));
            setBannerUrl(getExtraOrDefault(StringDecoder.decode(new byte[]{}, 106), ""));
            // Reads the color as hex digits through parseHex. With no entry the color is opaque
            // black.
            setBgColor(parseHex(getExtraOrDefault(StringDecoder.decode(new byte[]{}, 31), ""), 0xFF000000));
            setSleepSeconds(getIntOr(getExtraOrDefault(StringDecoder.decode(new byte[]{}, 137), ""), -1));
            setLandscape(parseBoolOr(getExtraOrDefault(StringDecoder.decode(new byte[]{}, 166), ""), landscape));
            setPreviewMode(parseBoolOr(getExtraOrDefault(StringDecoder.decode(new byte[]{}, 114), ""), previewMode));
            setShowToast(parseBoolOr(getExtraOrDefault(StringDecoder2.decode(new byte[]{}, 192), ""), showToast));
            setAutoRefresh(parseBoolOr(getExtraOrDefault(StringDecoder2.decode(new byte[]{}, 58), ""), autoRefresh));
            setAssetPath(getExtraOrDefault(StringDecoder.decode(new byte[]{}, 24), ""));
            setSubtitle(getExtraOrDefault(StringDecoder.decode(new byte[]{}, 179), ""));
            setPlaceholderCount(getIntOr(getExtraOrDefault(StringDecoder.decode(new byte[]{}, 196), ""), 0));
            setPlaceholderText(getExtraOrDefault(StringDecoder.decode(new byte[]{}, 174), ""));
            setHint(getExtraOrDefault(StringDecoder.decode(new byte[]{}, 227), ""));
            // The presence of one key, whatever its value, turns on splitting of another key's
            // value. If that value is empty, blockedApps keeps its previous value, which is null
            // on a first load. If the marker key is absent, blockedApps becomes an empty array.
            if (getExtraOrDefault(StringDecoder2.decode(new byte[]{}, 50), null) != null) {
                String apps = getExtraOrDefault(StringDecoder2.decode(new byte[]{}, 14), "");
                if (!TextUtils.isEmpty(apps)) {
                    setBlockedApps(apps.split(StringDecoder.decode(new byte[]{}, 51)));
                }
            } else {
                setBlockedApps(new String[]{});
            }

        } catch (Exception e) {
        }
    }

    /**
     * Parses through long so that eight-digit ARGB values above Integer.MAX_VALUE still fit before
     * the cast keeps the low 32 bits. Example: "FF336699" parses to 4281558681 and becomes the int
     * -13408615, which is 0xFF336699. Non-hex text, or more than 16 digits, throws
     * NumberFormatException.
     */
    public final int parseHex(String text, int fallback) {
        return !TextUtils.isEmpty(text) ? (int)Long.parseLong(text, 16) : fallback;
    }

    /**
     * Boolean.parseBoolean gives true only for "true" in any letter case. Other non-empty text
     * such as "1" or "yes" gives false, not the fallback.
     */
    public final boolean parseBoolOr(String text, boolean fallback) {
        return !TextUtils.isEmpty(text) ? Boolean.parseBoolean(text) : fallback;
    }

    /**
     * Integer.parseInt throws NumberFormatException for surrounding spaces, non-digits or values
     * outside the int range. Only null or empty text reaches the fallback.
     */
    public final int getIntOr(String text, int fallback) {
        return !TextUtils.isEmpty(text) ? Integer.parseInt(text) : fallback;
    }

    /**
     * Returns the fallback for every key on API levels below 19. It also returns the fallback when
     * a key maps to null. An empty XML element is stored as "", so it comes back as "" rather than
     * the fallback.
     */
    public final String getExtraOrDefault(String key, String fallback) {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && getExtraMap().containsKey(key) && getExtraMap().get(key) != null)
                ? getExtraMap().get(key) : fallback;
    }

    /**
     * Returns one of three results. With metaMode set it returns a plain black full-size
     * ImageView. With skipEnabled false it returns an inflated layout. In the remaining case it
     * returns null, and no touch listener is attached. createView always passes true for
     * showExtra.
     */
    public View buildView(Context context, boolean metaMode, boolean showExtra) {
        LogUtils.logTrace(StringDecoder2.decode(new byte[]{}, 236), StringDecoder.decode(new byte[]{}, 171));
        View root = null;
        if (metaMode) {
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ImageView img = new ImageView(context);
            img.setScaleType(ImageView.ScaleType.FIT_XY);
            img.setLayoutParams(lp);
            img.setBackgroundColor(0xFF000000);
            root = img;
        } else if (!getInstance().isSkipEnabled()) {
            // A meta-data value selects the scale type from three fixed words. Anything else keeps
            // FIT_XY.
            String scaleType = DeviceInfo2.readMetaData(context, StringDecoder2.decode(new byte[]{}, 106));
            ImageView.ScaleType scale = ImageView.ScaleType.FIT_XY;
            if (scaleType.equals(StringDecoder2.decode(new byte[]{}, 200))) {
                scale = ImageView.ScaleType.FIT_CENTER;
            } else if (scaleType.equals(StringDecoder2.decode(new byte[]{}, 0))) {
                scale = ImageView.ScaleType.FIT_XY;
            } else if (scaleType.equals(StringDecoder2.decode(new byte[]{}, 86))) {
                scale = ImageView.ScaleType.CENTER_CROP;
            }

            Resources res = context.getResources();
            String pkg = context.getPackageName();
            // If the app package has a layout with this name, that layout is returned as inflated.
            // All of the image, text and device id setup below is skipped, but the touch listener
            // is still attached.
            int layoutId = res.getIdentifier(StringDecoder.decode(new byte[]{}, 25), StringDecoder.decode(new byte[]{}, 7), pkg);
            if (layoutId > 0) {
                root = View.inflate(context, layoutId, null);
            } else {
                root = View.inflate(context, R.layout.splash_layout, null);
                ImageView bg = root.findViewById(R.id.splash_image);
                bg.setScaleType(scale);
                // FIT_XY stretches the image to the view bounds, so the view is made match_parent
                // in both directions to fill the frame.
                if (scale == ImageView.ScaleType.FIT_XY) {
                    bg.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                }
                // The configured image path is an asset path. On an IOException the trace is
                // printed and the view keeps no bitmap.
                if (!TextUtils.isEmpty(getInstance().getImagePath())) {
                    try {
                        InputStream is = context.getAssets().open(getInstance().getImagePath());
                        Bitmap bmp = BitmapFactory.decodeStream(is);
                        is.close();
                        bg.setImageBitmap(bmp);
                    } catch (IOException io) {
                        io.printStackTrace();
                    }
                } else {
                    int sw = context.getResources().getDisplayMetrics().widthPixels;
                    int sh = context.getResources().getDisplayMetrics().heightPixels;
                    LogUtils.logTrace(StringDecoder2.decode(new byte[]{}, 210), StringDecoder2.decode(new byte[]{}, 50) + sw + StringDecoder.decode(new byte[]{}, 206) + sh);
                    // The smaller screen side is always passed first, so the result does not
                    // depend on the current orientation.
                    double ratio = sw < sh ? DeviceInfo2.divide3(sw, sh, 1) : DeviceInfo2.divide3(sh, sw, 1);
                    LogUtils.logTrace(StringDecoder.decode(new byte[]{}, 209), StringDecoder2.decode(new byte[]{}, 53) + ratio);
                    // A ratio below 0.8 picks splash_tall; otherwise splash_wide is used.
                    // applyCutoutMode uses the same 0.8 threshold.
                    int resId = ratio < 0.8 ? R.drawable.splash_tall : R.drawable.splash_wide;
                    if (resId > 0) {
                        bg.setImageResource(resId);
                    }
                }

                LinearLayout content = root.findViewById(R.id.splash_info_container);
                // Sets a 6 dp side margin and a 30 dp default bottom margin. The line text size is
                // 14 sp in landscape and 12 sp otherwise.
                int marginH = DimensionUtils.dpToPx(context, 6.0f);
                int margin = DimensionUtils.dpToPx(context, 30.0f);
                int orient = context.getResources().getConfiguration().orientation;
                int len = orient == Configuration.ORIENTATION_LANDSCAPE ? 14 : 12;

                // The info block is built only when onlineOnly is true. Otherwise the container
                // keeps its inflated children.
                if (getInstance().isOnlineOnly()) {
                    FrameLayout.LayoutParams cp;
                    if (getInstance().getSleepSeconds() != -1) {
                        // The cast requires splash_info_container to sit directly inside a
                        // FrameLayout in splash_layout. Any other parent would throw
                        // ClassCastException.
                        cp = (FrameLayout.LayoutParams) content.getLayoutParams();
                        // sleepSeconds is applied directly as a pixel margin.
                        cp.setMargins(marginH, 0, marginH, getInstance().getSleepSeconds());
                        content.setLayoutParams(cp);
                    } else {
                        cp = (FrameLayout.LayoutParams) content.getLayoutParams();
                        cp.setMargins(marginH, 0, marginH, margin);
                        content.setLayoutParams(cp);
                    }

                    TextView tv1 = new TextView(context);
                    tv1.setMaxLines(1);
                    tv1.setGravity(Gravity.CENTER);
                    tv1.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    tv1.setTextColor(context.getResources().getColor(android.R.color.black));
                    tv1.setText(context.getResources().getString(R.string.splash_heading));
                    // tv1 is the fixed 16 sp bold heading. Its visibility, set further down from
                    // vis, is what the delayed tasks of tv2 and tv3 copy.
                    tv1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);

                    final AutoSizeTextView tv2 = new AutoSizeTextView(context);
                    tv2.setMaxLines(1);
                    tv2.setGravity(Gravity.CENTER);
                    tv2.setTextColor(context.getResources().getColor(android.R.color.black));
                    tv2.setMaxTextSize(DimensionUtils.dpToPx(context, 14.0f));
                    tv2.setMinTextSize(DimensionUtils.dpToPx(context, 8.0f));
                    tv2.setSidePadding(DimensionUtils.dpToPx(context, 6.0f));
                    // Starts GONE, then 100 ms after posting takes on whatever visibility tv1 has
                    // at that moment.
                    tv2.setVisibility(View.GONE);
                    tv2.setTextSize(TypedValue.COMPLEX_UNIT_SP, len);
                    tv2.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tv2.setVisibility(tv1.getVisibility());
                        }
                    }, 100L);

                    final AutoSizeTextView tv3 = new AutoSizeTextView(context);
                    tv3.setMaxLines(1);
                    tv3.setGravity(Gravity.CENTER);
                    tv3.setTextColor(context.getResources().getColor(android.R.color.black));
                    tv3.setMaxTextSize(DimensionUtils.dpToPx(context, 14.0f));
                    tv3.setMinTextSize(DimensionUtils.dpToPx(context, 8.0f));
                    tv3.setSidePadding(DimensionUtils.dpToPx(context, 6.0f));
                    tv3.setVisibility(View.GONE);
                    tv3.setTextSize(TypedValue.COMPLEX_UNIT_SP, len);
                    tv3.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tv3.setVisibility(tv1.getVisibility());
                        }
                    }, 100L);

                    // tv4, tv5 and tv6 are made visible 100 ms after posting. They are added to
                    // the container only when their source fields are non-empty.
                    final AutoSizeTextView tv4 = new AutoSizeTextView(context);
                    tv4.setMaxLines(1);
                    tv4.setGravity(Gravity.CENTER);
                    tv4.setTextColor(context.getResources().getColor(android.R.color.black));
                    tv4.setMaxTextSize(DimensionUtils.dpToPx(context, 14.0f));
                    tv4.setMinTextSize(DimensionUtils.dpToPx(context, 8.0f));
                    tv4.setSidePadding(DimensionUtils.dpToPx(context, 6.0f));
                    tv4.setTextSize(TypedValue.COMPLEX_UNIT_SP, len);
                    tv4.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tv4.setVisibility(View.VISIBLE);
                        }
                    }, 100L);

                    final AutoSizeTextView tv5 = new AutoSizeTextView(context);
                    tv5.setMaxLines(1);
                    tv5.setGravity(Gravity.CENTER);
                    tv5.setTextColor(context.getResources().getColor(android.R.color.black));
                    tv5.setMaxTextSize(DimensionUtils.dpToPx(context, 14.0f));
                    tv5.setMinTextSize(DimensionUtils.dpToPx(context, 8.0f));
                    tv5.setSidePadding(DimensionUtils.dpToPx(context, 6.0f));
                    tv5.setTextSize(TypedValue.COMPLEX_UNIT_SP, len);
                    tv5.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tv5.setVisibility(View.VISIBLE);
                        }
                    }, 100L);

                    final AutoSizeTextView tv6 = new AutoSizeTextView(context);
                    tv6.setMaxLines(1);
                    tv6.setGravity(Gravity.CENTER);
                    tv6.setTextColor(context.getResources().getColor(android.R.color.black));
                    tv6.setMaxTextSize(DimensionUtils.dpToPx(context, 14.0f));
                    tv6.setMinTextSize(DimensionUtils.dpToPx(context, 8.0f));
                    tv6.setSidePadding(DimensionUtils.dpToPx(context, 6.0f));
                    tv6.setTextSize(TypedValue.COMPLEX_UNIT_SP, len);
                    tv6.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tv6.setVisibility(View.VISIBLE);
                        }
                    }, 100L);

                    // The length of this notice sets the target width used to pad the three
                    // optional lines below.
                    String line2 = context.getResources().getString(R.string.splash_notice);
                    tv2.setText(line2);
                    tv3.setText(R.string.splash_subnotice);

                    // Latin letters and digits count as half width when padding lines to the notice width
                    String v1 = getInstance().getSplashTitle() + StringDecoder.decode(new byte[]{}, 50) + getInstance().getFallbackUrl();
                    if (!TextUtils.isEmpty(v1)) {
                        int width = v1.length();
                        float count = 0.0f;
                        // Only the total counts, so the direction of the loop does not matter.
                        for (int i = width -1; i >= 0; --i) {
                            char ch = v1.charAt(i);
                            if (Character.isDigit(ch) || ch >= 'A' && ch <= 'Z' || ch >= 'a' && ch <= 'z') {
                                count += 0.5f;
                            } else {
                                count += 1.0f;
                            }
                        }
                        if (line2.length() > count) {
                            // Pads with half the width gap plus one. Example: a 20-char notice
                            // against "ABC123", which counts 3.0, gives (20-3)/2+1 = 9.5, so 9
                            // units per side. Whenever this branch runs the result is at least 1,
                            // so the cmp > 0 check always passes.
                            int cmp = (int)((line2.length() - count) / 2.0f + 1.0f);
                            if (cmp > 0) {
                                StringBuffer sb = new StringBuffer();
                                for (int i = 0; i < cmp; ++i) {
                                    // The padding unit from StringDecoder is repeated cmp times
                                    // and placed on both sides.
                                    sb.append(StringDecoder.decode(new byte[]{}, 147));
                                }
                                v1 = sb.toString() + v1 + sb.toString();
                            }
                            tv4.setText(v1);
                        } else {
                            // When the text is at least as wide as the notice it is shown
                            // unpadded.
                            tv4.setText(v1);
                        }
                    }

                    // Builds the second line from version and key, using its own separator and
                    // padding unit. It is measured the same way as the first line.
                    String v2 = getInstance().getAppVersion() + StringDecoder.decode(new byte[]{}, 231) + getInstance().getAppKey();
                    if (!TextUtils.isEmpty(v2)) {
                        int width2 = v2.length();
                        float count2 = 0.0f;
                        for (int i = width2 -1; i >= 0; --i) {
                            char ch = v2.charAt(i);
                            if (Character.isDigit(ch) || ch >= 'A' && ch <= 'Z' || ch >= 'a' && ch <= 'z') {
                                count2 += 0.5f;
                            } else {
                                count2 += 1.0f;
                            }
                        }
                        if (line2.length() > count2) {
                            int cmp2 = (int)((line2.length() - count2) / 2.0f + 1.0f);
                            if (cmp2 > 0) {
                                StringBuffer sb = new StringBuffer();
                                for (int i = 0; i < cmp2; ++i) {
                                    sb.append(StringDecoder2.decode(new byte[]{}, 213));
                                }
                                v2 = sb.toString() + v2 + sb.toString();
                            }
                        }
                        // Unlike the first and third lines, tv5 gets its text from a single place
                        // after the padding check.
                        tv5.setText(v2);
                    }

                    // Builds the third line from bannerUrl, using the same half-width measure. The
                    // computed pad count is also written to the debug log.
                    String v3 = getInstance().getBannerUrl();
                    if (!TextUtils.isEmpty(v3)) {
                        int width3 = v3.length();
                        float count3 = 0.0f;
                        for (int i = width3 -1; i >= 0; --i) {
                            char ch = v3.charAt(i);
                            if (Character.isDigit(ch) || ch >= 'A' && ch <= 'Z' || ch >= 'a' && ch <= 'z') {
                                count3 += 0.5f;
                            } else {
                                count3 += 1.0f;
                            }
                        }
                        if (line2.length() > count3) {
                            int cmp3 = (int)((line2.length() - count3) / 2.0f + 1.0f);
                            String logMsg = StringDecoder.decode(new byte[]{}, 61) + cmp3;
                            LogUtils.logDebug(StringDecoder.decode(new byte[]{}, 10), logMsg);
                            if (cmp3 > 0) {
                                StringBuffer sb = new StringBuffer();
                                for (int i = 0; i < cmp3; ++i) {
                                    sb.append(StringDecoder.decode(new byte[]{}, 220));
                                }
                                v3 = sb.toString() + v3 + sb.toString();
                            }
                            tv6.setText(v3);
                        } else {
                            tv6.setText(v3);
                        }
                    }

                    // Replaces the black set earlier with the configured color on all six lines.
                    tv1.setTextColor(getInstance().getBgColor());
                    tv2.setTextColor(getInstance().getBgColor());
                    tv3.setTextColor(getInstance().getBgColor());
                    tv4.setTextColor(getInstance().getBgColor());
                    tv5.setTextColor(getInstance().getBgColor());
                    tv6.setTextColor(getInstance().getBgColor());

                    // The heading and both notices are shown only when the notice has text and
                    // showSplash is true.
                    int vis = (tv2.getText().length() > 0 && getInstance().isShowSplash()) ? View.VISIBLE : View.GONE;
                    tv1.setVisibility(vis);
                    tv2.setVisibility(vis);
                    tv3.setVisibility(vis);

                    LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // Clears the inflated children, so the addView order below fixes the final
                    // stack: badge, heading, two notices, then the optional lines.
                    content.removeAllViews();
                    // Values 1, 2 and 3 pick one of three badge drawables, and any other value
                    // hides the badge. resolveDelay throws NumberFormatException for non-numeric
                    // remote text, and that propagates out of buildView.
                    final int delay = getInstance().resolveDelay();
                    ImageView arrow = new ImageView(context);
                    switch (delay) {
                        case 1:
                            arrow.setVisibility(View.VISIBLE);
                            arrow.setImageDrawable(context.getResources().getDrawable(R.drawable.badge_type_one));
                            break;
                        case 2:
                            arrow.setVisibility(View.VISIBLE);
                            arrow.setImageDrawable(context.getResources().getDrawable(R.drawable.badge_type_two));
                            break;
                        case 3:
                            arrow.setVisibility(View.VISIBLE);
                            arrow.setImageDrawable(context.getResources().getDrawable(R.drawable.badge_type_three));
                            break;
                        default:
                            arrow.setVisibility(View.GONE);
                    }
                    // A false showExtra hides the badge even when its type is valid.
                    if (!showExtra) {
                        arrow.setVisibility(View.GONE);
                    }
                    // A tap resolves the text for the delay captured at build time and opens the
                    // dialog only if that text is non-empty.
                    arrow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String text = SplashAdManager.this.resolveText(context, delay);
                            if (!TextUtils.isEmpty(text)) {
                                SplashAdManager.this.showDetailDialog(context, text);
                            }
                        }
                    });

                    // The badge is 40 by 50 dp, horizontally centered, with a 20 dp gap below it.
                    int w = DimensionUtils.dpToPx(context, 40.0f);
                    int h = DimensionUtils.dpToPx(context, 50.0f);
                    LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(w, h);
                    lp2.bottomMargin = DimensionUtils.dpToPx(context, 20.0f);
                    lp2.gravity = Gravity.CENTER_HORIZONTAL;
                    content.addView(arrow, lp2);
                    content.addView(tv1, lp1);
                    content.addView(tv2, lp1);
                    content.addView(tv3, lp1);

                    // tv4 is added when either the title or the fallback URL has text.
                    if (TextUtils.isEmpty(getInstance().getSplashTitle()) && TextUtils.isEmpty(getInstance().getFallbackUrl())) {
                        tv4.setVisibility(View.GONE);
                    } else {
                        LogUtils.logDebug(StringDecoder2.decode(new byte[]{}, 189), StringDecoder2.decode(new byte[]{}, 170));
                        content.addView(tv4, lp1);
                    }
                    if (TextUtils.isEmpty(getInstance().getAppVersion()) && TextUtils.isEmpty(getInstance().getAppKey())) {
                        tv5.setVisibility(View.GONE);
                    } else {
                        content.addView(tv5, lp1);
                    }
                    if (!TextUtils.isEmpty(getInstance().getBannerUrl())) {
                        content.addView(tv6, lp1);
                    } else {
                        tv6.setVisibility(View.GONE);
                    }
                }

                // The device_uid_text view must exist in splash_layout, since findViewById is used
                // without a null check.
                String deviceUid = DeviceInfo.getHashedDeviceId();
                TextView uidView = root.findViewById(R.id.device_uid_text);
                if (!TextUtils.isEmpty(deviceUid)) {
                    uidView.setText(deviceUid);
                    uidView.setVisibility(View.VISIBLE);
                } else {
                    uidView.setVisibility(View.GONE);
                }
            }
        }

        if (root != null) {
            // Three taps near the top-left corner trigger the debug action once
            root.setOnTouchListener(new View.OnTouchListener() {
                // Counts ACTION_DOWN events inside a 200 by 200 pixel square at the view's
                // top-left. Taps outside the square leave the count unchanged. After it fires, the
                // reset to -1000 means 1003 more corner taps are needed to fire again.
                public int tapCount = 0;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        float x = event.getX();
                        float y = event.getY();
                        String log = StringDecoder.decode(new byte[]{}, 58) + tapCount;
                        LogUtils.logTrace(StringDecoder2.decode(new byte[]{}, 188), log);
                        if (x < 200.0f && y < 200.0f && ++tapCount >= 3) {
                            tapCount = -1000;
                            try {
                                // A failure here is printed and does not stop the final log line.
                                ErrorReporter.saveCidLayer(AdBridge.sharedInstance().getContext());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            String logFinal = StringDecoder.decode(new byte[]{}, 220) + DeviceInfo.getRunCount();
                            LogUtils.logTrace(StringDecoder.decode(new byte[]{}, 59), logFinal);
                        }
                    }
                    return true;
                }
            });
        }
        return root;
    }

    /**
     * When type is 2 and the current resolveDelay differs, the default badge text is returned at
     * once. Otherwise remote config is tried, then ConfigManager, and type 2 alone falls back to
     * the default string. Example: type 1 with both sources empty returns empty, so no dialog
     * opens.
     */
    public String resolveText(Context context, int type) {
        String typeStr = StringDecoder.decode(new byte[]{}, 230) + type;
        LogUtils.logDebug(StringDecoder.decode(new byte[]{}, 194), typeStr);
        // Calls resolveDelay again, so the result can differ from the value captured when the view
        // was built.
        int delay = getInstance().resolveDelay();
        String text;
        if (type == 2 && delay != type) {
            text = context.getResources().getString(R.string.badge_default_text);
        } else {
            text = RemoteConfig.fetchConfig(StringDecoder.decode(new byte[]{}, 221));
            if (TextUtils.isEmpty(text)) {
                text = getInstance().getConfigExtraText();
            }
            String logText = StringDecoder2.decode(new byte[]{}, 232) + text;
            LogUtils.logDebug(StringDecoder2.decode(new byte[]{}, 214), logText);
            if (type == 2 && TextUtils.isEmpty(text)) {
                text = context.getResources().getString(R.string.badge_default_text);
            }
        }
        return text;
    }


    public void showDetailDialog(final Context context, String content) {
        // Back and outside taps are disabled below, so only the close button dismisses this
        // dialog.
        final Dialog dlg = new Dialog(context, R.style.detail_dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.detail_dialog, null);
        TextView title = view.findViewById(R.id.dialog_title);
        title.setText(context.getResources().getString(R.string.detail_dialog_title));
        TextView body = view.findViewById(R.id.dialog_content);
        body.setScrollbarFadingEnabled(false);
        // Caps the body at half the screen height and makes it scroll beyond that.
        body.setMaxHeight((int)(context.getResources().getDisplayMetrics().heightPixels * 0.5));
        body.setMovementMethod(ScrollingMovementMethod.getInstance());
        body.setText(content);
        TextView closeBtn = view.findViewById(R.id.dialog_close);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ObjectAnimator anim = ObjectAnimator.ofFloat(v, View.ALPHA, new float[]{0.0F, 1.0F, 300.0F});
                anim.start();
                dlg.dismiss();
            }
        });
        dlg.setContentView(view);
        dlg.setCancelable(false);
        dlg.setCanceledOnTouchOutside(false);
        dlg.show();
        // The window size is set after show(). Example: on a 1080-pixel-wide screen the dialog is
        // 864 pixels wide, with its height wrapping the content.
        Window win = dlg.getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        params.width = (int)(context.getResources().getDisplayMetrics().widthPixels * 0.8);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(params);
    }

    /**
     * Does nothing unless autoClose is true, which is its default. The cutout mode is applied only
     * when showAds is also true.
     */
    public void applyFullscreen(Activity activity) {
        if (getInstance().isAutoClose()) {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (getInstance().isShowAds()) {
                applyCutoutMode(activity);
            }
            hideSystemUi(activity);
        }
    }

    /**
     * Needs API 28. Short-edge cutout layout is enabled only on screens whose short-to-long test
     * falls below 0.8, as in buildView.
     */
    public void applyCutoutMode(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            int sw = activity.getResources().getDisplayMetrics().widthPixels;
            int sh = activity.getResources().getDisplayMetrics().heightPixels;
            LogUtils.logTrace(StringDecoder.decode(new byte[]{}, 218), StringDecoder2.decode(new byte[]{}, 191) + sw + StringDecoder2.decode(new byte[]{}, 152) + sh);
            double ratio = sw < sh ? DeviceInfo2.divide3(sw, sh, 1) : DeviceInfo2.divide3(sh, sw, 1);
            LogUtils.logTrace(StringDecoder.decode(new byte[]{}, 204), StringDecoder2.decode(new byte[]{}, 216) + ratio);
            if (ratio < 0.8) {
                WindowManager.LayoutParams wlp = activity.getWindow().getAttributes();
                wlp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                activity.getWindow().setAttributes(wlp);
            }
        }
    }

    public void hideSystemUi(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // IMMERSIVE_STICKY lets a swipe show the bars briefly, after which they hide again.
            // These flags are not set for API levels below 19.
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    public View createView(Context context, boolean showSecondary) {
        // The flag becomes metaMode, so true yields the plain black image view. The badge stays
        // enabled.
        return buildView(context, showSecondary, true);
    }

    public int resolveDelay() {
        // Parses the remote value as an int and falls back to ConfigManager when it is empty.
        // Non-numeric text throws NumberFormatException.
        String cfg = RemoteConfig.fetchConfig(StringDecoder.decode(new byte[]{}, 170));
        return TextUtils.isEmpty(cfg) ? ConfigManager.create().getDelay() : Integer.parseInt(cfg);
    }

    public String getConfigExtraText() {
        return ConfigManager.create().getExtraText();
    }

    public boolean isOnlineOnly() {
        return onlineOnly;
    }

    public void setOnlineOnly(boolean onlineOnly) {
        this.onlineOnly = onlineOnly;
    }

    public void setFastMode(boolean fastMode) {
        this.fastMode = fastMode;
    }

    public boolean isFastMode() {
        return fastMode;
    }

    public void setAutoClose(boolean autoClose) {
        this.autoClose = autoClose;
    }

    public boolean isAutoClose() {
        return autoClose;
    }

    /**
     * Null until loadConfig runs; after a successful load it is "" when the entry is absent.
     */
    public String getTargetUrl() {
        return targetUrl;
    }

    public void setShowClose(boolean showClose) {
        this.showClose = showClose;
    }

    public boolean isShowClose() {
        return showClose;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public void setSkipEnabled(boolean skipEnabled) {
        this.skipEnabled = skipEnabled;
    }

    public boolean isSkipEnabled() {
        return skipEnabled;
    }

    public void setHideStatus(boolean hideStatus) {
        this.hideStatus = hideStatus;
    }

    public boolean isHideStatus() {
        return hideStatus;
    }

    public void setShowAds(boolean showAds) {
        this.showAds = showAds;
    }

    public boolean isShowAds() {
        return showAds;
    }

    public void setShowSplash(boolean showSplash) {
        this.showSplash = showSplash;
    }

    public boolean isShowSplash() {
        return showSplash;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }

    public boolean isLandscape() {
        return landscape;
    }

    public void setPreviewMode(boolean previewMode) {
        this.previewMode = previewMode;
    }

    public boolean isPreviewMode() {
        return previewMode;
    }

    public void setShowToast(boolean showToast) {
        this.showToast = showToast;
    }

    public boolean isShowToast() {
        return showToast;
    }

    public void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
    }

    public boolean isAutoRefresh() {
        return autoRefresh;
    }

    public void setShowHint(boolean showHint) {
        this.showHint = showHint;
    }

    public boolean isShowHint() {
        return showHint;
    }

    public void setAssetPath(String assetPath) {
        this.assetPath = assetPath;
    }

    public String getAssetPath() {
        return assetPath;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setPlaceholderCount(int count) {
    }

    public void setPlaceholderText(String text) {
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getHint() {
        return hint;
    }

    /**
     * Stores the caller's array as given.
     */
    public void setBlockedApps(String[] apps) {
        blockedApps = apps;
    }

    public String[] getBlockedApps() {
        return blockedApps;
    }

    public void setSleepSeconds(int seconds) {
        sleepSeconds = seconds;
    }

    public int getSleepSeconds() {
        return sleepSeconds;
    }

    public void setPlaceholderInt(int value) {
    }

    public void setPlaceholderUrl(String url) {
    }

    public void setImagePath(String path) {
        imagePath = path;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setBannerUrl(String url) {
        bannerUrl = url;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setFallbackUrl(String url) {
        fallbackUrl = url;
    }

    public String getFallbackUrl() {
        return fallbackUrl;
    }

    public void setPreloadEnabled(boolean preload) {
        preloadEnabled = preload;
    }

    public void setCacheEnabled(boolean enabled) {
        cacheEnabled = enabled;
    }

    public boolean isPreloadEnabled() {
        return preloadEnabled;
    }

    public void setDisplayDuration(int duration) {
        displayDuration = duration;
    }

    public int getDisplayDuration() {
        return displayDuration;
    }

    public void setBgColor(int color) {
        bgColor = color;
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setAppKey(String key) {
        appKey = key;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppVersion(String version) {
        appVersion = version;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setRetryCount(int count) {
        retryCount = count;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setCloseDelay(int delay) {
        closeDelay = delay;
    }

    public int getCloseDelay() {
        return closeDelay;
    }

    public void setTargetUrl(String url) {
        targetUrl = url;
    }

    /**
     * Returns the live map, so changes by callers affect later lookups.
     */
    public ArrayMap<String, String> getExtraMap() {
        return extraMap;
    }

    public String getSplashTitle() {
        return splashTitle;
    }

    public void setSplashTitle(String title) {
        splashTitle = title;
    }

    /**
     * Returns "" for a missing key and ignores the API level, unlike getExtraOrDefault.
     */
    public String getExtra(String key) {
        return (extraMap != null && extraMap.containsKey(key)) ? extraMap.get(key) : "";
    }

    public void setSplashType(int type) {
        splashType = type;
    }

    public int getSplashType() {
        return splashType;
    }

    // Names the callers use (some know this class as PromoConfig)

    /** Requested orientation of the screens: 0 landscape, 1 portrait. */
    public int getScreenOrientation() {
        return splashType;
    }

    public int getOrientation() {
        return getScreenOrientation();
    }

    public int getMode() {
        return getScreenOrientation();
    }

    /**
     * Runs loadConfig first so applyFullscreen reads the loaded autoClose and showAds values. A
     * second call only reapplies the window flags.
     */
    public void init(Activity activity) {
        loadConfig(activity);
        applyFullscreen(activity);
    }

    public void prepareActivity(Activity activity) {
        init(activity);
    }

    public View createPromoView(Context context, boolean showSecondary) {
        return createView(context, showSecondary);
    }

    /**
     * Returns splashTitle, the text shown at the start of the first optional line.
     */
    public String getCompanyName() {
        return splashTitle;
    }

    public String getFooter() {
        return getCompanyName();
    }

    /**
     * Returns the blockedApps field itself, so it may be null or empty.
     */
    public String[] getPages() {
        return blockedApps;
    }

    public String[] getTags() {
        return getPages();
    }

    /** The age badge: 1, 2 or 3, else none. */
    public int getAgeType() {
        // Forwards to resolveDelay, so it can throw NumberFormatException.
        return resolveDelay();
    }

    public int getDisplayType() {
        return getAgeType();
    }

    public String getActionUrl(Context context, int type) {
        return resolveText(context, type);
    }

    public String chooseText(Context context, int type) {
        return resolveText(context, type);
    }

    public void openUrl(Context context, String text) {
        showDetailDialog(context, text);
    }

    public void showNoticeDialog(Context context, String text) {
        showDetailDialog(context, text);
    }

    public String getValue(String key) {
        return getExtra(key);
    }

    public String getStringValue(String key) {
        return getExtra(key);
    }

    /**
     * Only reads: returns getExtra(key) and changes nothing.
     */
    public String setStoredValueB(String key) {
        return getExtra(key);
    }

    /**
     * Returns cacheEnabled as loaded from the XML; it defaults to false.
     */
    public boolean isEnabled() {
        return cacheEnabled;
    }

    public boolean isShowTitle() {
        return isEnabled();
    }

    public String getSplashActivityName() {
        // Returns assetPath, which is "" until a successful load sets it.
        return assetPath;
    }

    public String getPageId() {
        return getSplashActivityName();
    }

    public int getCloseMode() {
        // Returns -1 when the close delay was not configured.
        return closeDelay;
    }

    /**
     * Returns the same singleton as getInstance.
     */
    public static SplashAdManager getDeviceInfo() {
        return getInstance();
    }

    public String getHostOverride() {
        // All three host overrides return the same targetUrl.
        return getTargetUrl();
    }

    public String getPrimaryHostOverride() {
        return getTargetUrl();
    }

    public String getBackupHostOverride() {
        return getTargetUrl();
    }
}
