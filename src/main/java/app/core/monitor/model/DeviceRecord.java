/*
 * Mutable holder for one device's identifiers (IMEI, Android ID, OAID, serial and MAC address) and
 * its model and brand. Each value is a public field with a plain getter and setter, so callers can
 * also write the fields directly. Fields start as null, and no setter checks or normalises its
 * input.
 */
package app.core.monitor.model;

import app.util.text.codec.strings.StringCipher;
import app.util.text.codec.strings.StringDecoder;

public class DeviceRecord {
    public String imei;
    public String androidId;
    public String oaid;
    public String serial;
    public String macAddress;
    public String model;
    public String brand;

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getImei() {
        return imei;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getBrand() {
        return brand;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public String getOaid() {
        return oaid;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public String getSerial() {
        return serial;
    }

    public String getAndroidId() {
        return androidId;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getModel() {
        return model;
    }

    @Override
    public String toString() {
        // Joins all seven fields in declaration order. Each field is preceded by a label that
        // StringDecoder or StringCipher decodes from an empty byte array and an index. Each field
        // is followed by a quote, and the text ends with a closing brace. A null field prints as
        // the text null.
        return StringDecoder.decode(new byte[]{}, 33) + imei + "'" +
                StringDecoder.decode(new byte[]{}, 173) + androidId + "'" +
                StringDecoder.decode(new byte[]{}, 227) + oaid + "'" +
                StringCipher.decode(new byte[]{}, 228) + serial + "'" +
                StringCipher.decode(new byte[]{}, 160) + macAddress + "'" +
                StringCipher.decode(new byte[]{}, 12) + model + "'" +
                StringDecoder.decode(new byte[]{}, 238) + brand + "'}";
    }
}
