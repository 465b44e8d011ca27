/*
 * Holder for optional integer ad fields that buildAdAction copies into an action.
 */
package app.analytics;

public class ReportParams {
    public int adType;
    public int sourceType;
    public int position;
    public int index;
    public int count;
    public int duration;
}
