/*
 * Plain holder for a source string and a long timestamp, with getters and setters over public
 * fields.
 */
package app.sdk.bridge;

public class EventRecord {

    public long timestamp;
    public String source;

    public long getTimestamp() {
        return timestamp;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
