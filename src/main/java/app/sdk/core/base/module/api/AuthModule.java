/*
 * One call, login, starts sign-in from the caller's Context.
 */
package app.sdk.core.base.module.api;

import android.content.Context;

/** Optional sign-in plug-in. */
public interface AuthModule {
    void login(Context context);
}
