package app.config.remote;

import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlSettingsParser {

    public String                   lastXml;
    public final ArrayList<String> tags = new ArrayList<>();
    public final ArrayList<String> attributeValues = new ArrayList<>();
    public HashMap<String, String> childValues;

    /**
     * XML 파싱 (같은 문자열이면 다시 파싱하지 않음)
     */
    public void parseXml(String xml) {
        if (this.lastXml == null || !this.lastXml.equals(xml)) {
            boolean inValues = false;
            this.childValues = null;
            this.tags.clear();
            this.attributeValues.clear();
            XmlPullParser parser = Xml.newPullParser();
            try {
                parser.setInput(new ByteArrayInputStream(xml.getBytes()), sdk.base.text.codec.strings.StringTable.decode(new byte[]{}, 19));
                int eventType = parser.getEventType();
                ArrayList<MapRule> rules = null;
                MapRule itemReader = null;
                while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
                    if (eventType == XmlPullParser.START_TAG) {
                        String name = parser.getName();
                        if (sdk.base.text.codec.strings.ExtraStringTable.decode(new byte[]{}, 191).equals(name)) {
                            rules = new ArrayList<>();
                        } else if (sdk.base.text.codec.strings.StringTable.decode(new byte[]{}, 53).equals(name)) {
                            rules = new ArrayList<>();
                        } else if (sdk.base.text.codec.strings.ExtraStringTable.decode(new byte[]{}, 184).equals(name)) {
                            rules = new ArrayList<>();
                        } else if (sdk.base.text.codec.strings.StringTable.decode(new byte[]{}, 193).equals(name)) {
                            rules = new ArrayList<>();
                        } else if (sdk.base.text.codec.strings.StringTable.decode(new byte[]{}, 219).equals(name)) {
                            rules = new ArrayList<>();
                        } else if (sdk.base.text.codec.strings.StringTable.decode(new byte[]{}, 31).equals(name)) {
                            HashMap<String, String> attributes = new HashMap<>();
                            int attributeCount = parser.getAttributeCount();
                            
                            for (int i = 0; i < attributeCount; i++) {
                                attributes.put(parser.getAttributeName(i), parser.getAttributeValue(i));
                            }
                            
                            itemReader = new MapRule(attributes);
                        } else if (sdk.base.text.codec.strings.StringTable.decode(new byte[]{}, 6).equals(name)) {
                            this.childValues = new HashMap<>();
                            inValues = true;
                        } else if (inValues) {
                            String value = parser.nextText();
                            this.childValues.put(name, value);
                        } else if (sdk.base.text.codec.strings.StringTable.decode(new byte[]{}, 18).equals(name)) {
                            String tagList = parser.nextText();
                            if (tagList.length() > 0) {
                                String[] tagNames = tagList.split(sdk.base.text.codec.strings.ExtraStringTable.decode(new byte[]{}, 69));
                                if (tagNames.length > 0) {
                                    Collections.addAll(this.tags, tagNames);
                                }
                            }
                        } else if (sdk.base.text.codec.strings.ExtraStringTable.decode(new byte[]{}, 11).equals(name)) {
                            String attributeValue = parser.getAttributeValue(null, sdk.base.text.codec.strings.StringTable.decode(new byte[]{}, 76));
                            if (attributeValue != null) {
                                this.attributeValues.add(attributeValue);
                            }
                        }
                    } else if (eventType == XmlPullParser.END_TAG) {
                        String name = parser.getName();
                        if (sdk.base.text.codec.strings.StringTable.decode(new byte[]{}, 118).equals(name)) {
                            if (rules != null) {
                                rules.add(itemReader);
                            }
                        } else if (sdk.base.text.codec.strings.StringTable.decode(new byte[]{}, 89).equals(name)) {
                            inValues = false;
                        }
                    }
                    eventType = parser.next();
                }
                
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            this.lastXml = xml;
        }
    }
}
