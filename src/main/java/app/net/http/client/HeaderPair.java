/*
 * A name and value pair built on android.util.Pair that rejects null for either part at
 * construction; getName and getValue read first and second.
 */
package app.net.http.client;

import android.util.Pair;

import text.codec.StringDecoder;

public class HeaderPair extends Pair<String, String> {

  public HeaderPair(String name, String value) {
    super(name, value);
    if (name == null) {
      throw new IllegalArgumentException(StringDecoder.decode(new byte[] {}, 149));
    }
    if (value == null) {
      throw new IllegalArgumentException(StringDecoder.decode(new byte[] {}, 125));
    }
  }

  public String getValue() {
    return this.second;
  }

  public String getName() {
    return this.first;
  }
}
