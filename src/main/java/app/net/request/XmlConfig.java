package app.net.request;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import app.common.lib.text.codec.StringDecoder;
import app.common.lib.text.codec.StringDecoder2;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class XmlConfig {
    public HashMap<String, String> params;
    public List<Item> items;
    public String rawXml = null;

    public XmlConfig() {
        this.params = new HashMap();
        this.items = new ArrayList();
    }

    public String getRawXml() {
        return this.rawXml;
    }

    public int getItemCount() {
        return this.items.size();
    }

    public XmlConfig.Item findItemById(int itemId) {
        Iterator iterator = this.items.iterator();

        while (iterator.hasNext()) {
            XmlConfig.Item item = (XmlConfig.Item) iterator.next();
            if (item != null && item.getItemId() == itemId) {
                return item;
            }
        }

        return null;
    }

    public FeeItem getFeeItem(int itemId) {
        return findItemById(itemId);
    }

    public final String readFile(Context context, String path) {
        FileInputStream inputStream = null;
        int length = 0;

        try {
            inputStream = context.openFileInput(path);
            length = inputStream.available();
            byte[] buffer = new byte[length];
            inputStream.read(buffer);
            inputStream.close();
            return new String(buffer);
        } catch (IOException e) {
            // fall back to the bundled asset
            try {
                InputStream assetStream = context.getAssets().open(path);
                length = assetStream.available();
                byte[] buffer = new byte[length];
                assetStream.read(buffer);
                assetStream.close();
                return new String(buffer);
            } catch (IOException assetError) {
                assetError.printStackTrace();
                return null;
            }
        }
    }

    public void parse(Context context, String path) {
        try {
            XmlPullParser parser = Xml.newPullParser();
            String xmlString = this.readFile(context, path);
            if (xmlString == null) {
                return;
            }

            this.rawXml = xmlString;
            parser.setInput(new StringReader(xmlString));
            int eventType = parser.getEventType();

            while (eventType != 1) {
                if (eventType != 2) {
                    eventType = parser.next();
                    continue;
                }

                String string = parser.getName();
                eventType = parser.next();
                if (StringDecoder.decode(new byte[]{}, 238).
                        equals(string)) {
                    continue;
                }

                if (StringDecoder.decode(new byte[]{}, 143).
                        equals(string)) {
                    // collect the child values of this element into one item
                    XmlConfig.Item item = null;
                    while (eventType != 1) {
                        if (eventType == 2) {
                            String name = parser.getName();
                            if (parser.next() == 4) {
                                String value = parser.getText();
                                if (value != null) {
                                    value = value.trim();
                                    if (item == null) {
                                        item = new XmlConfig.Item();
                                    }

                                    if (StringDecoder.decode(new byte[]{}, 150).
                                            equals(name)) {
                                        item.setItemId(Integer.parseInt(value));
                                    } else if (StringDecoder.decode(new byte[]{}, 44).
                                            equals(name)) {
                                        item.setLevel(Integer.parseInt(value));
                                    } else if (StringDecoder2.decode(new byte[]{}, 249).
                                            equals(name)) {
                                        item.setName(value);
                                    } else if (StringDecoder2.decode(new byte[]{}, 49).
                                            equals(name)) {
                                        item.setTitle(value);
                                    } else if (StringDecoder.decode(new byte[]{}, 54).
                                            equals(name)) {
                                        item.setWeight(Float.parseFloat(value));
                                    }
                                }
                            }
                        } else if (eventType == 3 &&
                                StringDecoder.decode(new byte[]{}, 244).
                                        equals(parser.getName())) {
                            if (item != null) {
                                this.items.add(item);
                            }
                            break;
                        }
                        eventType = parser.next();
                    }
                    continue;
                }

                if (eventType == 4) {
                    String value = parser.getText();
                    if (value != null) {
                        value = value.trim();
                        this.params.put(string, value);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(StringDecoder.decode(new byte[]{}, 186), e.toString());
            return;
        }
    }

    public interface FeeItem {
        int getAmount();
    }

    public static class Item implements FeeItem {
        public int itemId;
        public int level;
        public String name;
        public String title;
        public float weight;

        public Item() {
            this.name = "";
            this.title = "";
            this.weight = 0.0F;
        }

        public int getItemId() {
            return this.itemId;
        }

        public void setItemId(int itemId) {
            this.itemId = itemId;
        }

        public String getName() {
            return this.name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getLevel() {
            return this.level;
        }

        public int getAmount() {
            return this.level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public String getTitle() {
            return this.title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setWeight(float weight) {
            this.weight = weight;
        }

        public String describe() {
            return StringDecoder2.decode(new byte[]{}, 136) +
                    this.itemId +
                    StringDecoder2.decode(new byte[]{}, 15) +
                    this.level +
                    StringDecoder.decode(new byte[]{}, 174) +
                    this.name +
                    StringDecoder2.decode(new byte[]{}, 71) +
                    this.title +
                    StringDecoder.decode(new byte[]{}, 165) +
                    this.weight +
                    StringDecoder2.decode(new byte[]{}, 55);
        }
    }
}
