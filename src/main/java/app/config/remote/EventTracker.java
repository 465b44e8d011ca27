package app.config.remote;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class EventTracker {
    public final HashMap<String, String> values = new HashMap<>();

    public static EventTracker parse(String xml) {
        if (TextUtils.isEmpty(xml)) {
            return null;
        }
        EventTracker eventTracker = new EventTracker();
        return eventTracker.loadXml(xml) ? eventTracker : null;
    }

    public String getValue(String key, String defaultValue) {
        return this.values.containsKey(key) ? this.values.get(key) : defaultValue;
    }

    public final boolean loadXml(String xml) {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {
            // Reject DOCTYPE declarations where the parser supports it
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException ignored) {
        }
        try {
            Element documentElement = factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes())).getDocumentElement();
            if (documentElement != null) {
                NodeList childNodes = documentElement.getChildNodes();
                for (int i = 0; i < childNodes.getLength(); i++) {
                    Node item = childNodes.item(i);
                    if (!(item == null || item.getNodeType() != Node.ELEMENT_NODE || ((Element) item).getFirstChild() == null)) {
                        this.values.put(((Element) item).getNodeName(), ((Element) item).getFirstChild().getNodeValue());
                    }
                }
            }
            return true;
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
            return false;
        } catch (SAXException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
