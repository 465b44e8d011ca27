/*
 * Holds seven string values for one record, each reachable through a getter and a setter and also
 * as a public field. Nothing is validated or defaulted, so each field is null until set. toString
 * renders all of them for display.
 */
package app.core.bus.record;

import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;

public class RecordData {
    public String type;
    public String value;
    public String description;
    public String name;
    public String category;
    public String code;
    public String status;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getDescription() {
        return description;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public String getCode() {
        return code;
    }

    public String getStatus() {
        return status;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCategory() {
        return category;
    }

    @Override
    public String toString() {
        // Each value follows a decoded label and is wrapped in single quotes; a null field prints
        // as null, and the text ends with a closing brace.
        return XorCipher.xorDecode(new byte[]{}, 102) + name + "'" + StringDecryptor.decrypt2(new byte[]{}, 43) + type + "'" + XorCipher.xorDecode(new byte[]{}, 148) + value + "'" + XorCipher.xorDecode(new byte[]{}, 251) + description + "'" + XorCipher.xorDecode(new byte[]{}, 231) + category + "'" + StringDecryptor.decrypt2(new byte[]{}, 102) + code + "'" + XorCipher.xorDecode(new byte[]{}, 130) + status + "'" + "}";
    }
}
