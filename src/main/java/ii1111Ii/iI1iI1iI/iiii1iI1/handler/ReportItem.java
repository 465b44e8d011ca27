/*
 * Reportable that carries a serial number and a title, both set through setters. toString places
 * each value after a decoded label, quotes it, and prints null for unset fields.
 */
package ii1111Ii.iI1iI1iI.iiii1iI1.handler;

import app.core.messaging.base.module.report.data.Reportable;
import app.util.text.codec.strings.StringCipher;
import app.util.text.codec.strings.StringDecoder;

public class ReportItem implements Reportable {
    public String serialNumber;
    public String title;

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return StringCipher.decode(new byte[]{}, 179) + serialNumber + "'" +
                StringDecoder.decode(new byte[]{}, 235) + title + "'}";
    }
}
