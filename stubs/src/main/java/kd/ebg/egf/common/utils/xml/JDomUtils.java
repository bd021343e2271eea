/*
 * Stand-in for the host platform's XML helpers: parses a document with JDOM and gives its root.
 */
package kd.ebg.egf.common.utils.xml;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;

public class JDomUtils {
    public static Element string2Root(String xml, String charset) throws JDOMException, IOException {
        return new SAXBuilder().build(new ByteArrayInputStream(xml.getBytes(charset))).getRootElement();
    }
}
