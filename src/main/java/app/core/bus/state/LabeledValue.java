/*
 * Mutable label and value pair implementing Options, whose text form joins both fields between
 * decoded fragments.
 */
package app.core.bus.state;

import app.common.extra.Options;
import app.crypto.strings.StringDecryptor;

public class LabeledValue implements Options {


    public String label;
    public String value;

    public void setLabel(String label) {
        this.label = label;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return StringDecryptor.decrypt2(new byte[]{},206) + label + '\'' + StringDecryptor.decrypt2(new byte[]{},180) + value + '\'' +
                '}';
    }
}
