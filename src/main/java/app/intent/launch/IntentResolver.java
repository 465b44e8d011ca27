/*
 * Picks which installed activity should handle an intent and pins the intent to that activity's
 * package. The chosen package is decided in a fixed order: the only match, one preferred package,
 * an activity whose filter lists the data URI's host, one fallback package, and finally the first
 * match alphabetically.
 */
package app.intent.launch;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import app.strings.StringDecoder;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class IntentResolver {

    public static boolean hasMatchingAuthority(Intent intent, ResolveInfo ri) {
        Uri data = intent.getData();
        if (data == null) return false;

        // Relies on ri.filter, which is filled in because resolveBestActivity queries with
        // GET_RESOLVED_FILTER; a host match alone counts, so ports and paths are not compared.
        if (ri.filter.hasDataAuthority(intent.getData())) {
            Iterator<IntentFilter.AuthorityEntry> authorities = ri.filter.authoritiesIterator();
            while (authorities != null && authorities.hasNext()) {
                if (TextUtils.equals(authorities.next().getHost(), data.getHost()))
                    return true;
            }
        }
        return false;
    }

    public static ResolveInfo resolveBestActivity(Intent intent, Context context) {
        PackageManager pm = context.getPackageManager();
        // An empty result skips both branches below and returns null, the same as a null list.
        List<ResolveInfo> top = pm.queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER);
        if (top == null) return null;

        if (top.size() == 1) return top.get(0);

        else if (top.size() > 1) {
            // Sorting by display label makes the final top.get(0) fallback, and the order of the
            // authority scan, the same on every call for the same set of matches.
            Collections.sort(top, new ResolveInfo.DisplayNameComparator(pm));

            ResolveInfo fallback = null;
            ResolveInfo preferred = null;

            // The last entry of each of the two known packages is kept
            for (ResolveInfo ri : top)
                if (TextUtils.equals(ri.activityInfo.packageName, StringDecoder.decode(new byte[]{}, 164)))
                    fallback = ri;
                else if (TextUtils.equals(ri.activityInfo.packageName, StringDecoder.decode(new byte[]{}, 64)))
                    preferred = ri;

            // For example, with three matches, none from the two known packages, and the second
            // listing the URI's host, the authority loop returns the second.
            if (preferred != null)
                return preferred;

            // Try matching authorities
            for (ResolveInfo ri : top)
                if (hasMatchingAuthority(intent, ri))
                    return ri;

            if (fallback != null)
                return fallback;
        } else
            return null;
        return top.get(0);
    }

    public static void setResolvedPackage(Intent intent, Context context) {
        // Intents without a scheme, such as package launch intents, are left unpinned.
        if (intent == null || intent.getScheme() == null) return;
        ResolveInfo ri = resolveBestActivity(intent, context);
        if (ri == null) return;
        intent.setPackage(ri.activityInfo.packageName);
    }
}
