/*
 * Checks that XmlWriter builds a tree under a chosen parent, and that its file constructor parses
 * an existing file or starts with an empty document.
 */
package com.dorretia.mmbdf.service.commons.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.dom4j.Element;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class XmlWriterTest {

	@Test
	public void buildsMessage() {
		XmlWriter writer = new XmlWriter();
		writer.setParentElement(writer.getDoc().addElement("root"));
		Element head = writer.addElement("head", "h", new String[] { "v" }, new String[] { "1" });
		writer.addElement(head, "id", "7", new String[] { "t" }, new String[] { "n" });
		writer.addElement("body");
		// The parent's text precedes later children, and an element added with no text serializes
		// as an empty tag.
		assertEquals("<root><head v=\"1\">h<id t=\"n\">7</id></head><body/></root>",
				writer.getDoc().getRootElement().asXML());
		assertEquals(1, writer.selectNodes("/root/head/id").size());
	}

	@Test
	public void readsFileOrStartsEmpty(@TempDir Path dir) throws Exception {
		Path file = Files.write(dir.resolve("m.xml"), "<m><a/><a/></m>".getBytes(StandardCharsets.UTF_8));
		assertEquals(2, new XmlWriter(file.toFile()).selectNodes("/m/a").size());
		// A missing file does not throw; the document simply has no root.
		assertNull(new XmlWriter(dir.resolve("none.xml").toFile()).getDoc().getRootElement());
	}
}
