/*
 * Record with a numeric code, title, content, summary and enabled flag, created through the nested
 * Builder. Callers chain the with-methods and then call build(), which passes the builder to the
 * constructor. The constructor copies each value through the Builder's static getters. Values left
 * unset keep code -1 and enabled false, and the strings stay null. After construction only content
 * and summary have setters.
 */
package app.core.monitor.model;

import app.util.text.codec.strings.StringCipher;
import app.util.text.codec.strings.StringDecoder;

/**
 * 记录对象
 */
public class RecordInfo {

    public int code = -1;
    public String content;
    public String title;
    public boolean enabled = false;
    public String summary;

    /**
     * Copies every value from the builder. A null builder throws NullPointerException at the first
     * getter call.
     */
    public RecordInfo(Builder builder) {
        this.code = Builder.getCode(builder);
        this.title = Builder.getTitle(builder);
        this.enabled = Builder.isEnabled(builder);
        this.content = Builder.getContent(builder);
        // Builder has no with-method for summary. This value is null unless the builder's public
        // summary field was assigned directly.
        this.summary = Builder.getSummary(builder);
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public int getCode() {
        return code;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public String toString() {
        // Joins the fields after decoded labels. The string fields are wrapped in quotes, while
        // code and enabled are not quoted.
        return StringDecoder.decode(new byte[]{}, 218) + code +
                StringDecoder.decode(new byte[]{}, 188) + title + "'" +
                StringDecoder.decode(new byte[]{}, 50) + enabled +
                StringCipher.decode(new byte[]{}, 162) + content + "'" +
                StringCipher.decode(new byte[]{}, 217) + summary + "'}";
    }

    /**
     * Each with-method returns this so calls can be chained. Every build() call makes a new
     * RecordInfo from the builder's current values.
     */
    public static class Builder {
        public int code = -1;
        public String title;
        public boolean enabled = false;
        public String content;
        public String summary;

        public Builder() {

        }

        public Builder withContent(String content) {
            this.content = content;
            return this;
        }

        public Builder withCode(int code) {
            this.code = code;
            return this;
        }

        public Builder withEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Builder withTitle(String title) {
            this.title = title;
            return this;
        }

        public static String getTitle(Builder builder) {
            return builder.title;
        }

        public static String getSummary(Builder builder) {
            return builder.summary;
        }

        public static boolean isEnabled(Builder builder) {
            return builder.enabled;
        }

        public static int getCode(Builder builder) {
            return builder.code;
        }

        public static String getContent(Builder builder) {
            return builder.content;
        }

        public RecordInfo build() {
            return new RecordInfo(this);
        }
    }
}
