/*
 * Declares a single no-argument completion hook, onComplete, for implementers.
 */
package app.common;

public interface Callback {
    void onComplete();
}
