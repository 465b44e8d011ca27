/*
 * Holds HTTP settings: connect, read and write timeouts in seconds, each 60 by default, plus an
 * insertion-ordered header map. toString prints them between decoded labels. HttpClientManager
 * reads only the three timeouts.
 */
package app.http;

import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;

import java.util.LinkedHashMap;
import java.util.Map;

public class HttpConfig {
    public int connectTimeout = 60;

    public int readTimeout = 60;

    public int writeTimeout = 60;

    public Map<String, String> headers = new LinkedHashMap<>();

    @Override
    public String toString() {
        return StringDecryptor.decrypt2(new byte[]{}, 247) + connectTimeout +
                StringDecryptor.decrypt2(new byte[]{}, 167) + headers +
                XorCipher.xorDecode(new byte[]{}, 181) + readTimeout +
                StringDecryptor.decrypt2(new byte[]{}, 222) + writeTimeout +
                '}';
    }
}
