/*
 * Callback interface that delivers a single string value through onValue.
 */
package app.bridge;

public interface ValueListener {
    void onValue(String value);
}
