/*
 * Plain holder of client settings: connect, write and read timeouts, which HttpClientManager reads
 * as seconds, and a header map. toString joins decoded labels with the field values.
 */
package app.http.client;

import app.support.text.codec.strings.StringDecoder;
import app.support.text.codec.strings.TextDecoder;

import java.util.LinkedHashMap;
import java.util.Map;

public class HttpConfig {
    public HttpConfig() {

    }

    public int connectTimeout = 60;
    /**
     * LinkedHashMap keeps headers in the order they were put in.
     */
    public Map<String, String> headers = new LinkedHashMap<>();
    public int writeTimeout = 60;
    public int readTimeout = 60;

    @Override
    public String toString() {
        return TextDecoder.decode(new byte[]{}, 144) + connectTimeout +
                TextDecoder.decode(new byte[]{}, 109) + headers +
                StringDecoder.decode(new byte[]{}, 198) + writeTimeout +
                StringDecoder.decode(new byte[]{}, 184) + readTimeout +
                '}';
    }
}
