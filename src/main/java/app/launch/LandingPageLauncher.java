/*
 * Opens an ad landing URL by one of three routes chosen from its prefix: an in-app WebView
 * activity, an intent pinned to one fixed package for web URLs, or an intent parsed from the URL
 * and handed to startIntent. startIntent picks a handler package before starting, and retries the
 * caller's unmodified intent if that start fails. isAllowedUrl separately tests a URL's scheme and
 * host suffix against decoded constants. Every start uses the application context from AppState,
 * so that context must be set first.
 */
package app.launch;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;

import com.miui.zeus.landingpage.sdk.activity.WebViewActivity;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class LandingPageLauncher {

    /**
     * Returns true only when the scheme equals one decoded value and the host is non-empty and
     * ends with one of three decoded suffixes; any other scheme gives false.
     */
    public static boolean isAllowedUrl(String url) {
        try {
            Uri uri = Uri.parse(url);
            if (TextUtils.equals(uri.getScheme(), StringDecryptor.decrypt2(new byte[]{}, 130))) {
                String host = uri.getHost();
                return !TextUtils.isEmpty(host) && (host.endsWith(XorCipher.xorDecode(new byte[]{}, 26)) ||
                        host.endsWith(XorCipher.xorDecode(new byte[]{}, 180)) ||
                        host.endsWith(StringDecryptor.decrypt2(new byte[]{}, 187)));
            }
        } catch (Exception e) {
            // Uri.parse throws on a null URL; that exception is logged here and the method falls
            // through to false.
            AppLog.errorWithStack(StringDecryptor.decrypt2(new byte[]{}, 20), XorCipher.xorDecode(new byte[]{}, 49), e);
        }
        return false;
    }

    /**
     * Returns true once an activity start was requested without throwing, and false for a missing
     * context, an empty URL, an unparsable intent or a failed start. hasBackup and
     * backupDeepLinkType are only logged, or passed on in the WebView route.
     */
    public static boolean openLandingPage(String url, boolean hasBackup, int backupDeepLinkType) {
        // Reads the field directly rather than calling getAppContext, so a missing context yields
        // false instead of an exception.
        if (AppState.appContext == null) {
            AppLog.error(XorCipher.xorDecode(new byte[]{}, 224), StringDecryptor.decrypt2(new byte[]{}, 102));
            return false;
        } else if (TextUtils.isEmpty(url)) {
            AppLog.error(StringDecryptor.decrypt2(new byte[]{}, 62), XorCipher.xorDecode(new byte[]{}, 17));
            return false;
        } else {
            String TAG = StringDecryptor.decrypt2(new byte[]{}, 106);

            try {
                AppLog.debugObjects(TAG, XorCipher.xorDecode(new byte[]{}, 225), url, StringDecryptor.decrypt2(new byte[]{}, 240),
                        hasBackup + StringDecryptor.decrypt2(new byte[]{}, 45) + backupDeepLinkType);
                // url is non-empty here, so this branch runs when the URL starts with neither
                // decoded prefix; URLs with either prefix go to the in-app WebView further down.
                if (TextUtils.isEmpty(url)
                        || !url.startsWith(XorCipher.xorDecode(new byte[]{}, 75))
                        && !url.startsWith(StringDecryptor.decrypt2(new byte[]{}, 5))) {
                    // Web URLs, as judged by isWebUrl, go to one fixed package; anything else is
                    // treated as an intent URI.
                    if (isWebUrl(url)) {
                        AppLog.debug(StringDecryptor.decrypt2(new byte[]{}, 239), StringDecryptor.decrypt2(new byte[]{}, 138));
                        Context context = AppState.getAppContext();

                        try {
                            if (!TextUtils.isEmpty(url) && isWebUrl(url)) {
                                Intent intent = new Intent();
                                intent.setData(Uri.parse(url));
                                // Pinned to a single decoded package: if no activity there handles
                                // the URL, startActivity throws and the catch returns false
                                // without trying another app.
                                intent.setPackage(XorCipher.xorDecode(new byte[]{}, 205));
                                // 268435456 is FLAG_ACTIVITY_NEW_TASK, which startActivity needs
                                // because it is called on the application context rather than on
                                // an activity.
                                intent.addFlags(268435456);
                                intent.addFlags(8388608);
                                intent.addFlags(134217728);
                                context.startActivity(intent);
                                return true;
                            }
                            return false;
                        } catch (Exception e) {
                            AppLog.errorWithStack(XorCipher.xorDecode(new byte[]{}, 117), XorCipher.xorDecode(new byte[]{}, 16), e);
                            return false;
                        }
                    } else {
                        AppLog.debug(XorCipher.xorDecode(new byte[]{}, 80), XorCipher.xorDecode(new byte[]{}, 174));
                        Intent intent = null;
                        if (!TextUtils.isEmpty(url)) {
                            try {
                                // If parsing fails, intent stays null and the method returns false
                                // below.
                                intent = Intent.parseUri(url, 0);
                            } catch (Exception e) {
                                AppLog.errorWithStack(StringDecryptor.decrypt2(new byte[]{}, 35),
                                        XorCipher.xorDecode(new byte[]{}, 40), e);
                            }
                        }

                        if (intent != null) {
                            // Limits the parsed intent to browsable activities and drops any
                            // explicit component or selector, so the handler is found only by
                            // matching action, data and category, then chosen in startIntent.
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.setComponent(null);
                            intent.setSelector(null);
                            intent.addFlags(268435456);
                            return startIntent(intent);
                        } else {
                            return false;
                        }
                    }
                } else {
                    AppLog.debug(StringDecryptor.decrypt2(new byte[]{}, 50), XorCipher.xorDecode(new byte[]{}, 140));
                    try {
                        Context context = AppState.getAppContext();
                        // The URL and both backup values travel as extras under decoded keys, and
                        // WebViewActivity starts in a new task.
                        Intent intent = new Intent(context, WebViewActivity.class);
                        intent.setFlags(268435456);
                        Bundle bundle = new Bundle();
                        bundle.putString(XorCipher.xorDecode(new byte[]{}, 202), url);
                        bundle.putBoolean(XorCipher.xorDecode(new byte[]{}, 70), hasBackup);
                        bundle.putInt(XorCipher.xorDecode(new byte[]{}, 241), backupDeepLinkType);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                        return true;
                    } catch (Exception e) {
                        AppLog.errorWithStack(XorCipher.xorDecode(new byte[]{}, 102), StringDecryptor.decrypt2(new byte[]{}, 59), e);
                        return false;
                    }
                }
            } catch (Exception e) {
                // Turns any exception not caught by an inner block, such as getAppContext
                // throwing, into a false return.
                AppLog.errorWithStack(StringDecryptor.decrypt2(new byte[]{}, 174), XorCipher.xorDecode(new byte[]{}, 244), e);
                return false;
            }
        }

    }

    /**
     * Returns true if the package-resolved copy starts, or failing that, the original intent
     * starts. An intent that already names a package skips resolution and is started only by the
     * fallback.
     */
    public static boolean startIntent(Intent intent) {
        Context context = AppState.getAppContext();
        boolean result = false;
        if (context != null && intent != null) {
            boolean handled = false;
            String intentPackage = intent.getPackage();
            if (TextUtils.isEmpty(intentPackage)) {
                // Works on a copy, so the caller's intent stays unchanged for the fallback start.
                Intent targetIntent = new Intent(intent);
                // Without a scheme, no handler lookup is done and the copy is started without a
                // package.
                if (targetIntent.getScheme() != null) {
                    PackageManager pm = context.getPackageManager();
                    // GET_RESOLVED_FILTER fills ResolveInfo.filter, which the host match below
                    // reads.
                    List<ResolveInfo> resolveInfos = pm.queryIntentActivities(targetIntent,
                            PackageManager.GET_RESOLVED_FILTER);
                    ResolveInfo preferInfo = null;
                    if (resolveInfos != null) {
                        if (resolveInfos.size() == 1) {
                            preferInfo = resolveInfos.get(0);
                        } else if (resolveInfos.size() > 1) {
                            // The choice among several handlers runs in this order: a decoded
                            // priority package, then the first handler by display name whose
                            // filter lists the data host, then a decoded fallback package, then
                            // the first handler in sorted order. Example: sorted handlers A, B, C,
                            // with only C declaring the host and neither decoded package present,
                            // gives C.
                            Collections.sort(resolveInfos,
                                    new ResolveInfo.DisplayNameComparator(pm));
                            ResolveInfo priorityInfo = null;
                            ResolveInfo fallbackInfo = null;
                            for (ResolveInfo info : resolveInfos) {
                                if (TextUtils.equals(info.activityInfo.packageName,
                                        XorCipher.xorDecode(new byte[]{}, 41))) {
                                    // The fallback package is skipped for priority but stays in
                                    // the list, so the host match below can still pick it.
                                    fallbackInfo = info;
                                    continue;
                                }
                                if (TextUtils.equals(info.activityInfo.packageName,
                                        XorCipher.xorDecode(new byte[]{}, 250))) {
                                    priorityInfo = info;
                                }
                            }

                            if (priorityInfo != null) {
                                preferInfo = priorityInfo;
                            } else {
                                // Otherwise take the first handler whose filter declares the intent's host
                                for (ResolveInfo info : resolveInfos) {
                                    Uri uri = targetIntent.getData();
                                    boolean isHostContains = false;
                                    // hasDataAuthority passing is not enough: the loop also
                                    // requires an authority entry whose host string equals the URI
                                    // host exactly.
                                    if (uri != null && info.filter.hasDataAuthority(uri)) {
                                        Iterator<IntentFilter.AuthorityEntry> entries = info.filter.authoritiesIterator();
                                        while (entries != null && entries.hasNext()) {
                                            IntentFilter.AuthorityEntry entry = entries.next();
                                            if (TextUtils.equals(entry.getHost(), uri.getHost())) {
                                                isHostContains = true;
                                                break;
                                            }
                                        }
                                    }

                                    if (isHostContains) {
                                        preferInfo = info;
                                        break;
                                    }
                                }

                                if (preferInfo == null) {
                                    if (fallbackInfo == null) {
                                        preferInfo = resolveInfos.get(0);
                                    } else {
                                        preferInfo = fallbackInfo;
                                    }
                                }
                            }
                        }
                    }

                    if (preferInfo != null) {
                        // Pins the copy to the chosen package, so only that app's matching
                        // activities can receive it.
                        targetIntent.setPackage(preferInfo.activityInfo.packageName);
                    }
                }
                try {
                    context.startActivity(targetIntent);
                    handled = true;
                } catch (Exception e) {
                    AppLog.errorWithStack(StringDecryptor.decrypt2(new byte[]{}, 63), StringDecryptor.decrypt2(new byte[]{}, 111), e);
                    handled = false;
                }
            } else {
                handled = false;
            }

            // Fall back to the original intent when the resolved one could not be started
            if (!handled) {
                // Starts the caller's intent as given, which is the only start for intents that
                // already named a package.
                try {
                    context.startActivity(intent);
                    result = true;
                } catch (Exception e) {
                    AppLog.errorWithStack(StringDecryptor.decrypt2(new byte[]{}, 241), StringDecryptor.decrypt2(new byte[]{}, 32), e);
                }
            } else {
                result = handled;
            }
            return result;
        } else {
            // Reached for a null intent; an unset context makes getAppContext throw before this
            // point.
            AppLog.error(StringDecryptor.decrypt2(new byte[]{}, 92), StringDecryptor.decrypt2(new byte[]{}, 149));
            return false;
        }
    }

    /**
     * Prefix test against two decoded values; a null url throws NullPointerException, so callers
     * check for emptiness first.
     */
    public static boolean isWebUrl(String url) {
        return url.startsWith(StringDecryptor.decrypt2(new byte[]{}, 182)) || url.startsWith(StringDecryptor.decrypt2(new byte[]{}, 17));
    }
}
