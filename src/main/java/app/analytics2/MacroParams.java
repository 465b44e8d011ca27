/*
 * Holder of touch and size values used for event parameters and URL macros.
 */
package app.analytics2;

public class MacroParams {
    public int width;
    public int height;
    public int downX;
    public int downY;
    public int upX;
    public int upY;
    public int time;
    public int pressure;
}
