/*
 * Parses an XML string with an XmlPullParser into results kept on the instance: the names list,
 * the paths list and the settings map. Every element name, attribute name, separator and the input
 * encoding is compared against a string returned by StringDecryptor.decrypt2 or
 * XorCipher.xorDecode, so which branch a tag reaches depends on those returned values. A call with
 * the same string as the previous call returns at once and keeps the earlier results. Any other
 * string clears them and parses again from the start.
 */
package adsdk.device.config;

import android.util.Xml;

import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ConfigParser {

	public final ArrayList<String> names;
	public final ArrayList<String> paths;
	public String lastXml;
	public HashMap<String, String> settings;

	public ConfigParser() {
		names = new ArrayList<>();
		paths = new ArrayList<>();
	}
	
	public void parse(String xml) {
		if (lastXml != null && lastXml.equals(xml)) {
			return;
		}
		settings = null;
		names.clear();
		paths.clear();

		// Working state across events: a list-start tag replaces currentList with a new list, the
		// attribute tag replaces object, and the closing tag checked at the END_TAG branch appends
		// the current object to currentList.
		ArrayList<MapHolder> currentList = null;
		MapHolder object = null;
		// True only between the settings start tag and its matching end tag, so that the elements
		// between them are stored as settings.
		boolean settingsB = false;

		final XmlPullParser parser = Xml.newPullParser();
		// getBytes uses the platform default charset, while setInput is told the encoding
		// separately, so both must agree for non-ASCII text to survive.
		ByteArrayInputStream stream = new ByteArrayInputStream(xml.getBytes());
		try {
			parser.setInput(stream, XorCipher.xorDecode(new byte[]{}, 189));
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				if (event == XmlPullParser.START_TAG) {
					String name = parser.getName();
					if (StringDecryptor.decrypt2(new byte[]{}, 209).equals(name)) {
						currentList = new ArrayList<>();
					} else if (StringDecryptor.decrypt2(new byte[]{}, 245).equals(name)) {
						currentList = new ArrayList<>();
					} else if (StringDecryptor.decrypt2(new byte[]{}, 211).equals(name)) {
						currentList = new ArrayList<>();
					} else if (XorCipher.xorDecode(new byte[]{}, 188).equals(name)) {
						currentList = new ArrayList<>();
					} else if (StringDecryptor.decrypt2(new byte[]{}, 69).equals(name)) {
						currentList = new ArrayList<>();
					} else if (StringDecryptor.decrypt2(new byte[]{}, 130).equals(name)) {
						// Copies each attribute of the element into a map keyed by attribute name
						// and wraps it as the current object, replacing any earlier one.
						HashMap<String, String> map = new HashMap<>();
						final int count = parser.getAttributeCount();
						for (int i = 0; i < count; i++) {
							map.put(parser.getAttributeName(i), parser.getAttributeValue(i));
						}
						object = new MapHolder(map);
					} else if (XorCipher.xorDecode(new byte[]{}, 100).equals(name)) {
						settings = new HashMap<>();
						settingsB = true;
					} else if (settingsB) {
						// Inside the settings block each element's text is stored under its tag name
						String val = parser.nextText();
						// This branch is tested before the name-list and path branches, so such
						// tags inside the settings block are stored as settings instead. nextText
						// leaves the parser on the element's end tag, and the loop's next() then
						// moves past it, so the END_TAG branch never sees that element.
						settings.put(name, val);
					} else if (XorCipher.xorDecode(new byte[]{}, 19).equals(name)) {
						final String value = parser.nextText();
						if (value.length() > 0) {
							// split takes a regular expression and drops trailing empty pieces, so
							// text made only of separators gives an empty array and the length
							// check adds nothing.
							final String[] parts = value.split(StringDecryptor.decrypt2(new byte[]{}, 75));
							if (parts.length > 0) {
								Collections.addAll(names, parts);
							}
						}
					} else if (XorCipher.xorDecode(new byte[]{}, 189).equals(name)) {
						// Reads the attribute without a namespace; an element lacking it adds no
						// path.
						String value = parser.getAttributeValue(null, XorCipher.xorDecode(new byte[]{}, 93));
						if (value != null) {
							paths.add(value);
						}
					}
				} else if (event == XmlPullParser.END_TAG) {
					String name = parser.getName();
					if (StringDecryptor.decrypt2(new byte[]{}, 155).equals(name)) {
						// With no list-start tag seen, the object is dropped; with no object tag
						// seen yet, null is appended.
						if (currentList != null) {
							currentList.add(object);
						}
					} else if (XorCipher.xorDecode(new byte[]{}, 237).equals(name)) {
						settingsB = false;
					}
				}
				event = parser.next();
			}
		} catch (XmlPullParserException | IOException e) {
			// Parsing stops at the first error, and whatever was collected up to that point is
			// kept.
			e.printStackTrace();
		}
		// Recorded even after a parse error, so the same input is not parsed again on the next
		// call.
		lastXml = xml;
	}
}
