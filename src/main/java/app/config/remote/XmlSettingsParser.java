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
    public void parseXml(String str) {
        if (this.lastXml == null || !this.lastXml.equals(str)) {
            boolean inValues = false;
            this.childValues = null;
            XmlPullParser newPullParser = Xml.newPullParser();
            try {
                newPullParser.setInput(new ByteArrayInputStream(str.getBytes()), sdk.base.text.codec.strings.StringTable.decode(new byte[]{}, 19));
                int eventType = newPullParser.getEventType();
                ArrayList<MapRule> arrayList = null;
                MapRule itemReader = null;
                while (newPullParser.getEventType() != 1) {
                    if (eventType == 2) {
                        String name = newPullParser.getName();
                        if (sdk.base.text.codec.strings.ExtraStringTable.decode(new byte[]{}, 191).equals(name)) {
                            arrayList = new ArrayList<>();
                        } else if (sdk.base.text.codec.strings.StringTable.decode(new byte[]{}, 53).equals(name)) {
                            arrayList = new ArrayList<>();
                        } else if (sdk.base.text.codec.strings.ExtraStringTable.decode(new byte[]{}, 184).equals(name)) {
                            arrayList = new ArrayList<>();
                        } else if (sdk.base.text.codec.strings.StringTable.decode(new byte[]{}, 193).equals(name)) {
                            arrayList = new ArrayList<>();
                        } else if (sdk.base.text.codec.strings.StringTable.decode(new byte[]{}, 219).equals(name)) {
                            arrayList = new ArrayList<>();
                        } else if (sdk.base.text.codec.strings.StringTable.decode(new byte[]{}, 31).equals(name)) {
                            HashMap<String, String> hashMap = new HashMap<>();
                            int attributeCount = newPullParser.getAttributeCount();
                            
                            for (int i = 0; i < attributeCount; i++) {
                                hashMap.put(newPullParser.getAttributeName(i), newPullParser.getAttributeValue(i));
                            }
                            
                            itemReader = new MapRule(hashMap);
                        } else if (sdk.base.text.codec.strings.StringTable.decode(new byte[]{}, 6).equals(name)) {
                            this.childValues = new HashMap<>();
                            inValues = true;
                        } else if (inValues) {
                            String nextText = newPullParser.nextText();
                            this.childValues.put(name, nextText);
                        } else if (sdk.base.text.codec.strings.StringTable.decode(new byte[]{}, 18).equals(name)) {
                            String nextText2 = newPullParser.nextText();
                            if (nextText2.length() > 0) {
                                String[] split = nextText2.split(sdk.base.text.codec.strings.ExtraStringTable.decode(new byte[]{}, 69));
                                if (split.length > 0) {
                                    Collections.addAll(this.tags, split);
                                }
                            }
                        } else if (sdk.base.text.codec.strings.ExtraStringTable.decode(new byte[]{}, 11).equals(name)) {
                            String attributeValue = newPullParser.getAttributeValue(null, sdk.base.text.codec.strings.StringTable.decode(new byte[]{}, 76));
                            if (attributeValue != null) {
                                this.attributeValues.add(attributeValue);
                            }
                        }
                    } else if (eventType == 3) {
                        String name = newPullParser.getName();
                        if (sdk.base.text.codec.strings.StringTable.decode(new byte[]{}, 118).equals(name)) {
                            if (arrayList != null) {
                                arrayList.add(itemReader);
                            }
                        } else if (sdk.base.text.codec.strings.StringTable.decode(new byte[]{}, 89).equals(name)) {
                            inValues = false;
                        }
                    }
                    eventType = newPullParser.next();
                }
                
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            this.lastXml = str;
        }
    }
}
