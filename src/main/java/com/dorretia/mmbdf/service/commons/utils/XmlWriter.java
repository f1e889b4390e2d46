/*
 * Builds or edits a dom4j document, either new and empty or read from a file, and appends child
 * elements with text and attributes. The addElement overloads without a parent argument chain into
 * one another and all write under the shared parentElement, which callers must set first. The
 * five-argument overload takes its parent explicitly and ignores that field.
 */
package com.dorretia.mmbdf.service.commons.utils;

import java.io.File;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class XmlWriter {
	// 报文文件
	private Document doc;
	/**
	 * Stays null until setParentElement is called; the overloads without a parent argument throw a
	 * NullPointerException before then.
	 */
	private Element parentElement;

	/**
	 * The new document has no root, so add one and set it as the parent before using the overloads
	 * without a parent argument.
	 */
	public XmlWriter() {
		doc = DocumentHelper.createDocument();
	}

	public XmlWriter(File file) {
		try {
			SAXReader saxReader = new SAXReader();
			this.doc = saxReader.read(file);
		} catch (Exception e) {
			// Any read failure, including a missing file, silently falls back to an empty
			// document.
			doc = DocumentHelper.createDocument();
		}
	}

	public Element addElement(String nodeName) {
		return parentElement.addElement(nodeName);
	}

	public Element addElement(String nodeName, String value) {
		Element node = addElement(nodeName);
		node.setText(value);
		return node;
	}

	public Element addElement(String nodeName, String value, String[] attribute,
			String[] attributeValue) {
		Element node = addElement(nodeName, value);
		if (attribute != null) {
			// attributeValue is indexed in step with attribute, so it must be at least as long.
			for (int i = 0; i < attribute.length; i++) {
				node.addAttribute(attribute[i], attributeValue[i]);
			}
		}
		return node;
	}

	public Element addElement(Element parentElement, String nodeName,
			String value, String[] attribute, String[] attributeValue) {
		Element node = parentElement.addElement(nodeName);
		node.setText(value);
		if (attribute != null) {
			for (int i = 0; i < attribute.length; i++) {
				node.addAttribute(attribute[i], attributeValue[i]);
			}
		}
		return node;
	}

	/**
	 * The expression is evaluated against the whole document, not against parentElement.
	 */
	public List selectNodes(String xPath) {
		return doc.selectNodes(xPath);
	}

	public Document getDoc() {
		return doc;
	}

	public void setDoc(Document doc) {
		this.doc = doc;
	}

	public Element getParentElement() {
		return parentElement;
	}

	public void setParentElement(Element parentElement) {
		this.parentElement = parentElement;
	}

}
