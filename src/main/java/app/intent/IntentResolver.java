/*
 * Picks which installed activity should handle a data intent and sets its package on the intent.
 * The query asks for the resolved filters so each filter's host can be compared. With several
 * matches, a preferred package wins first. Next comes the first handler, in display-label order,
 * whose filter names the data's host. Then the second noted package, and last the first entry by
 * label.
 */
package app.intent;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import app.crypto.strings.StringDecryptor;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * intent相关
 *
 */
public class IntentResolver {

    /**
     * True only when the intent has data, the filter accepts its authority, and one authority
     * entry's host equals the data's host.
     */
    public static boolean matchesAuthority(Intent intent, ResolveInfo info) {
        Uri data = intent.getData();
        if (data == null) {
            return false;
        }

        // info.filter is filled because the query below passes GET_RESOLVED_FILTER.
        IntentFilter filter = info.filter;
        if (filter.hasDataAuthority(data)) {
            for (Iterator<IntentFilter.AuthorityEntry> it = filter.authoritiesIterator(); it != null && it.hasNext(); ) {
                IntentFilter.AuthorityEntry authority = it.next();
                if (TextUtils.equals(authority.getHost(), data.getHost())) {
                    return true;
                }
            }
        }
        return false;
    }

    public static ResolveInfo resolveBestActivity(Intent intent, Context ctx) {
        PackageManager pm = ctx.getPackageManager();
        List<ResolveInfo> resolveInfo;
        ResolveInfo best = null;
        resolveInfo = pm.queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER);

        if (resolveInfo == null) {
            return null;
        }

        // A single match is returned without further checks.
        if (resolveInfo.size() == 1) {
            return resolveInfo.get(0);
        } else if (resolveInfo.size() > 1) {
            ResolveInfo knowBrowser = null, explorer = null;
            // Sorting by display label makes each later "first" choice follow label order.
            Collections.sort(resolveInfo, new ResolveInfo.DisplayNameComparator(pm));
            for (ResolveInfo sri : resolveInfo) {
                // This package is held back as the last choice before the plain fallback, and it
                // is never chosen by the host check below.
                if (TextUtils.equals(sri.activityInfo.packageName, StringDecryptor.decrypt2(new byte[]{}, 47))) {
                    explorer = sri;
                    continue;
                }

                if (TextUtils.equals(sri.activityInfo.packageName, StringDecryptor.decrypt2(new byte[]{}, 0))) {
                    knowBrowser = sri;
                }
            }

            // This package wins whenever it is among the matches.
            if (knowBrowser != null) {
                best = knowBrowser;
                return best;
            }

            for (ResolveInfo sri : resolveInfo) {
                if (matchesAuthority(intent, sri)) {
                    best = sri;
                    break;
                }
            }

            if (best != null) {
                return best;
            } else if (explorer != null) {
                best = explorer;
                return best;
            }

            best = resolveInfo.get(0);
        }

        // An empty match list leaves best null.
        return best;
    }

    public static void applyResolvedPackage(Intent intent, Context context) {
        // Intents without a scheme, such as plain launcher intents, are left unpinned.
        if (intent == null || intent.getScheme() == null) {
            return;
        }
        ResolveInfo resolveInfo = IntentResolver.resolveBestActivity(intent, context);
        if (resolveInfo == null) return;
        intent.setPackage(resolveInfo.activityInfo.packageName);
    }
}
