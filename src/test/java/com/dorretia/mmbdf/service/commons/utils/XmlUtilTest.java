/*
 * Exercises XmlUtil on small inline documents: CA settings read from config, parsing and
 * serializing, XPath queries, conversion from W3C DOM nodes and to an element parsed with an
 * explicit charset, and entity escaping.
 */
package com.dorretia.mmbdf.service.commons.utils;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.dom4j.Document;
import org.dom4j.Element;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class XmlUtilTest {

	@Test
	public void readsCaSettings() {
		assertArrayEquals(new String[] { "SZCA", "com.example.ca.SzcaSigner" }, XmlUtil.caElements());
		assertEquals("server", XmlUtil.cfcaConfigElement("keyAlias"));
	}

	@Test
	public void parsesAndWritesBack() {
		Element root = XmlUtil.strToElement("<a x=\"1\"><b>t</b></a>");
		// Serializing a child still writes the whole document from its root.
		assertEquals("<a x=\"1\"><b>t</b></a>", XmlUtil.rootElementToStr(root.element("b")));
		// Malformed or unclosed input yields null instead of an exception.
		assertNull(XmlUtil.strToDocument("<a><b></a>"));
		assertNull(XmlUtil.strToElement("<a>"));
	}

	@Test
	public void doesNotLoadExternalEntities(@TempDir Path dir) throws Exception {
		Path secret = Files.write(dir.resolve("secret.txt"), "secret".getBytes(StandardCharsets.UTF_8));
		// The DOCTYPE declares an external entity pointing at a temp file; the check passes only
		// if that file's text is never pulled into the parsed document.
		Document doc = XmlUtil.strToDocument("<!DOCTYPE r [<!ENTITY e SYSTEM \"" + secret.toUri() + "\">]><r>&e;</r>");
		assertFalse(doc.asXML().contains("secret"), doc.asXML());
	}

	@Test
	public void queriesByXpath() {
		Document doc = XmlUtil.strToDocument("<r><i id=\"1\" k=\"a\"/><i id=\"2\">b</i></r>");
		assertEquals(2, XmlUtil.selectNodes(doc, "/r/i").size());
		assertEquals("b", XmlUtil.selectSingleNode(doc, "/r/i[@id='2']").getText());
		Map<String, String> attrs = new HashMap<String, String>();
		attrs.put("id", "1");
		attrs.put("k", "a");
		assertEquals(attrs, XmlUtil.attrsToMap(XmlUtil.selectSingleNode(doc, "/r/i[1]")));
		// A missing node comes back null from the query, and nullToEmptyNode turns that into a
		// node with empty text.
		assertEquals("", XmlUtil.nullToEmptyNode(XmlUtil.selectSingleNode(doc, "/r/none")).getText());
	}

	@Test
	public void convertsBetweenApis() throws Exception {
		org.w3c.dom.Document dom = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		org.w3c.dom.Element a = dom.createElement("a");
		a.setTextContent("1");
		// endsWith leaves room for an XML declaration before the element.
		assertTrue(XmlUtil.w3cNodeToStr(a).endsWith("<a>1</a>"), XmlUtil.w3cNodeToStr(a));
		assertEquals("中文", XmlUtil.strToOMElement("<?xml version=\"1.0\" encoding=\"GBK\"?><a>中文</a>", "GBK").getText());
		// An unknown charset name gives null rather than an exception.
		assertNull(XmlUtil.strToOMElement("<a/>", "NO-SUCH-CHARSET"));
	}

	@Test
	public void escapesAndExtracts() {
		assertEquals("&lt;a&gt;", XmlUtil.encodeXml("<a>"));
		assertEquals("a &lt; b", XmlUtil.decodeXml(XmlUtil.encodeXml("a &lt; b")));
		// Decoding makes one pass: &amp;lt; becomes &lt; and is not decoded again to <.
		assertEquals("<a b='c' d=\"e\">&lt;", XmlUtil.decodeXml("&lt;a b=&apos;c&apos; d=&quot;e&quot;&gt;&amp;lt;"));
		assertEquals("1", XmlUtil.extractProperty("<Comp_Head><Id>1</Id></Comp_Head>", "Id"));
	}
}
