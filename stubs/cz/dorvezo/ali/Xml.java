/*
 * Stand-in for the softphone SDK (cz.dorvezo.ali): its small XML element tree (a tag, attributes,
 * child elements and a text value), used for the provisioning file, SIP accounts and push payloads.
 */
package cz.dorvezo.ali;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

public class Xml {
    private final String mTag;
    private final Map<String, String> mAttributes = new LinkedHashMap<>();
    private final List<Xml> mChildren = new ArrayList<>();
    private String mValue;

    public Xml(String tag) {
        mTag = tag;
    }

    /**
     * Parses XML text into a tree.
     *
     * @throws IllegalStateException when the text is null or not well-formed XML
     */
    public static Xml parse(String text) {
        if (text == null) {
            throw new IllegalStateException("No XML to parse");
        }
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setExpandEntityReferences(false);
            try {
                // No DTD is fetched from anywhere.
                factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            } catch (Exception ignored) {
                // a parser without this feature loads no external DTD anyway
            }
            DocumentBuilder builder = factory.newDocumentBuilder();
            // Errors are thrown (below), not printed.
            builder.setErrorHandler(new DefaultHandler());
            Element root = builder.parse(new InputSource(new StringReader(text))).getDocumentElement();
            return fromElement(root);
        } catch (Exception e) {
            throw new IllegalStateException("Bad XML: " + e.getMessage(), e);
        }
    }

    private static Xml fromElement(Element element) {
        Xml xml = new Xml(element.getTagName());
        for (int i = 0; i < element.getAttributes().getLength(); i++) {
            Node attribute = element.getAttributes().item(i);
            xml.mAttributes.put(attribute.getNodeName(), attribute.getNodeValue());
        }
        StringBuilder text = new StringBuilder();
        NodeList nodes = element.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if (node instanceof Element) {
                xml.mChildren.add(fromElement((Element) node));
            } else if (node.getNodeType() == Node.TEXT_NODE
                    || node.getNodeType() == Node.CDATA_SECTION_NODE) {
                text.append(node.getNodeValue());
            }
        }
        String value = text.toString().trim();
        xml.mValue = value.isEmpty() ? null : value;
        return xml;
    }

    public void setAttribute(String name, String value) {
        mAttributes.put(name, value);
    }

    /** The attribute's value, or null. */
    public String getAttribute(String name) {
        return mAttributes.get(name);
    }

    /** Sets the text of the first child element with this tag, adding the child if there is none. */
    public void setChildValue(String name, String value) {
        Xml child = getChild(name);
        if (child == null) {
            child = new Xml(name);
            mChildren.add(child);
        }
        child.mValue = value;
    }

    /** The text of the first child element with this tag, or null. */
    public String getChildValue(String name) {
        Xml child = getChild(name);
        return child == null ? null : child.mValue;
    }

    private Xml getChild(String name) {
        for (Xml child : mChildren) {
            if (child.mTag.equals(name)) {
                return child;
            }
        }
        return null;
    }

    /** The tree as XML text. */
    @Override
    public String toString() {
        StringBuilder out = new StringBuilder();
        write(out);
        return out.toString();
    }

    private void write(StringBuilder out) {
        out.append('<').append(mTag);
        for (Map.Entry<String, String> attribute : mAttributes.entrySet()) {
            out.append(' ').append(attribute.getKey()).append("=\"")
                    .append(escape(attribute.getValue())).append('"');
        }
        if (mChildren.isEmpty() && mValue == null) {
            out.append("/>");
            return;
        }
        out.append('>');
        if (mValue != null) {
            out.append(escape(mValue));
        }
        for (Xml child : mChildren) {
            child.write(out);
        }
        out.append("</").append(mTag).append('>');
    }

    private static String escape(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;");
    }
}
