/*
 * Loads an XML document from app-private storage or, if that fails, from the bundled assets, then
 * walks it once with a pull parser. Tags whose first content is text land in the values map, keyed
 * by tag name. Each block under one decoded tag name becomes an Item built from its child tags and
 * is appended to items in document order. The raw text is kept in source. Calls to load add to
 * values and items without clearing them, so loading twice merges both documents and a repeated
 * tag overwrites the earlier value.
 */
package app.bridge2;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class ConfigLoader {
  /**
   * Tag name to trimmed text; a later tag with the same name replaces the earlier value.
   */
  public HashMap<String, String> values = new HashMap<String, String>();

  public List<Item> items = new ArrayList<Item>();

  /**
   * Raw text of the last document that load read; stays null until a read succeeds, and is set
   * even if parsing then fails.
   */
  public String source = null;

  public String getSource() {
    return source;
  }

  /**
   * Linear scan in list order, so with duplicate heights the first loaded item wins; returns null
   * when none matches.
   */
  public Item findItem(int y) {
    Iterator<Item> iterator = items.iterator();
    while (iterator.hasNext()) {
      Item item = iterator.next();
      if (item != null && item.getHeight() == y) return item;
    }
    return null;
  }

  // Reads the file from app storage, falling back to the bundled asset of the same name.
  public final String readText(Context context, String name) {
    String ret = null;
    try {
      // openFileInput throws FileNotFoundException, an IOException, when the file is absent, which
      // sends control to the asset fallback.
      FileInputStream fin = context.openFileInput(name);
      int length = fin.available(); 
      byte[] buffer = new byte[length]; 
      fin.read(buffer); 
      fin.close(); 
      // Bytes are decoded with the platform default charset, here and in the fallback.
      ret = new String(buffer);
    } catch (IOException e) {
      try {
        InputStream is = context.getAssets().open(name);
        int size = is.available();
        byte[] buffer = new byte[size];
        is.read(buffer);
        is.close();
        ret = new String(buffer);
      } catch (IOException e2) {
        e2.printStackTrace();
        // Both sources failed; null makes load return without changing any state.
        return null;
      }
    }
    return ret;
  }

  public void load(Context ctx, String name) {
    try {
      XmlPullParser xpp = Xml.newPullParser();
      String xml = readText(ctx, name);
      // Nothing is read, so source, values and items keep their previous contents.
      if (xml == null) return;
      source = xml;
      xpp.setInput(new StringReader(xml));
      int t = xpp.getEventType();
      Item item = null;
      while (t != XmlPullParser.END_DOCUMENT) {
        if (t == XmlPullParser.START_TAG) {
          String startNode = xpp.getName();

          // An unmatched tag whose next event is a child START_TAG is not stepped past, because
          // the outer loop handles that child on its next pass.
          t = xpp.next();
          if(XorCipher.xorDecode(new byte[]{}, 70).equals(startNode)) {
            // Nothing is stored for this tag; the tags inside it are read like any other.
          } else if(StringDecryptor.decrypt2(new byte[]{}, 114).equals(startNode)) {
            // Consumes the whole item block, mapping each child's trimmed text to a field by tag
            // name; children with unknown names are ignored.
            while (t != XmlPullParser.END_DOCUMENT) {
              if (t == XmlPullParser.START_TAG) {
              String valName = xpp.getName();
                t = xpp.next();
                if (t == XmlPullParser.TEXT) {
                  String val = xpp.getText();
                  if (val != null) {
                    val = val.trim();
                    // The Item is created only once a child with text appears, so a block without
                    // text children adds nothing.
                    if (item == null) item = new Item();
                    if(StringDecryptor.decrypt2(new byte[]{}, 61).equals(valName)) {
                      // A non-numeric value throws NumberFormatException, caught below: parsing
                      // stops, the half-built item is dropped, and items added earlier stay.
                      item.setHeight(Integer.parseInt(val));
                    } else if(XorCipher.xorDecode(new byte[]{}, 46).equals(valName)) {
                      item.setWidth(Integer.parseInt(val));
                    } else if(StringDecryptor.decrypt2(new byte[]{}, 74).equals(valName)){
                      item.setTitle(val);
                    } else if(StringDecryptor.decrypt2(new byte[]{}, 192).equals(valName)){
                      item.setSubtitle(val);
                    } else if(XorCipher.xorDecode(new byte[]{}, 47).equals(valName)){
                      item.setWeight(Float.parseFloat(val));
                    }
                  }
                }
              } else if (t == XmlPullParser.END_TAG
                          && XorCipher.xorDecode(new byte[]{}, 255).equals(xpp.getName())) {
                // The block's closing tag completes the item; break returns to the outer loop,
                // whose else branch steps past this END_TAG.
                if (item != null) items.add(item);
                item = null;
                break;
              }
              t = xpp.next();
            }
          } else if (t == XmlPullParser.TEXT) {
            // For example, a tag holding " 5 " stores "5" under its name; an empty element gives
            // END_TAG here, so nothing is stored.
            String nodeValue = xpp.getText();
            if (nodeValue != null) {
              nodeValue = nodeValue.trim();
              values.put(startNode, nodeValue);
            }
          }
        } else {
          t = xpp.next();
        }
      }
    } catch (Exception e) {
      // Any parse or number error is logged under a decoded tag and ends this load.
      Log.e(XorCipher.xorDecode(new byte[]{}, 66), e.toString());
    }
  }

  public int getItemCount() {
    return items.size();
  }

  /**
   * Holds one block's values; a field whose child tag is missing keeps its default of 0, an empty
   * string or 0f.
   */
  public static class Item {
    public int height, width;
    public String title = "", subtitle = "";
    public float weight = 0f;

    public String getSubtitle() {
      return subtitle;
    }

    public void setSubtitle(String subtitle) {
      this.subtitle = subtitle;
    }

    public void setWidth(int width) {
      this.width = width;
    }

    public void setHeight(int height) {
      this.height = height;
    }

    public int getHeight() {
      return height;
    }

    public void setWeight(float weight) {
      this.weight = weight;
    }

    public String getTitle() {
      return title;
    }

    public int getWidth() {
      return width;
    }

    public void setTitle(String title) {
      this.title = title;
    }

    public String describe() {
      // Joins every field between separator strings produced by the two decoders.
      return XorCipher.xorDecode(new byte[]{}, 132) + height + StringDecryptor.decrypt2(new byte[]{}, 30) + width + StringDecryptor.decrypt2(new byte[]{}, 238) + title + XorCipher.xorDecode(new byte[]{}, 77) + subtitle + StringDecryptor.decrypt2(new byte[]{}, 73) + weight + XorCipher.xorDecode(new byte[]{}, 99);
    }
  }
}
