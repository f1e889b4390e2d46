/*
 * Helpers for parsing, serializing, querying and escaping XML with dom4j, plus conversions for w3c
 * DOM and Axiom. Two readers load local config files located by PathUtil: one returns a named
 * child's text from cfcaConfig.xml, and the other picks the enabled CA entry from ca.xml. String
 * parsing goes through createSafeReader. strToDocument and strToElement report a parse failure by
 * logging and returning null rather than throwing. The XPath helpers compile each expression
 * against the given node and evaluate it with that node as context.
 */
package com.dorretia.mmbdf.service.commons.utils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.impl.builder.StAXOMBuilder;
import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.XPath;
import org.dom4j.dom.DOMText;
import org.dom4j.io.SAXReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * <p>Title:工具类
 * <p>Description:XML报文处理工具
  */
public class XmlUtil {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(XmlUtil.class);
	
    public static String cfcaConfigElement(String name){
        SAXReader reader = new SAXReader();
        Document doc = null;
        try {
            // This uses a plain SAXReader, unlike strToDocument; a parse error here becomes a
            // RuntimeException.
            doc = reader.read(new File(PathUtil.getCfcaConfigPath()));
        } catch (DocumentException e) {
            LOGGER.error(e.getMessage(),e);
            throw new RuntimeException("读取cfcaConfig.xml失败");
        }
        Element rootElement = doc.getRootElement();
        Element element = rootElement.element(name);
        // If the root has no child called name, element is null and this throws a
        // NullPointerException.
        return element.getText();
    }
    
    public static String[] caElements(){
        SAXReader reader = new SAXReader();
        Document doc = null;
        try {
            doc = reader.read(new File(PathUtil.getCaPath()));
        } catch (DocumentException e) {
            LOGGER.error(e.getMessage(),e);
            throw new RuntimeException("读取ca.xml失败");
        }
        Element rootElement = doc.getRootElement();
        Iterator nodes = rootElement.elementIterator("CA");
        // Slot 0 holds provider and slot 1 holds className; both stay null if no CA entry has
        // status true.
        String[] caInfo = new String[2]; 
        while(nodes.hasNext()){
            Element element = (Element) nodes.next(); 
            Element provider = element.element("provider");
            Element status = element.element("status");
            Element className = element.element("className");
            // Every CA element needs a status child; when several are true, the last one in
            // document order wins.
            if("true".equals(status.getTextTrim())){
                caInfo[0] = provider.getTextTrim();
                caInfo[1] = className.getTextTrim();
            }
        }
        return caInfo;
    }

	/**
	 * String转换为Element
	 * @param inputXml
	 * @return
	 */
	public static Element strToElement(String inputXml) {
		Document document = strToDocument(inputXml);
		// A parse failure inside strToDocument surfaces here as null.
		if (document == null) {
			return null;
		}else{
			return document.getRootElement();
		}
	}

	/**
	 * Element获取整个报文
	 * @param element
	 * @return
	 */
    public static String rootElementToStr(Element element) {
		// Climbs to the owning document, so any element yields the whole root's XML, not just its
		// own subtree.
		return element.getDocument().getRootElement().asXML();
	}

    /**
	 * String转换为Document
	 * @param inputXml
	 * @return
	 */
	public static Document strToDocument(String inputXml) {
		Document doc = null;
		try {
			// Parse errors are logged and swallowed, which leaves doc null for the caller.
			doc = createSafeReader().read(new StringReader(inputXml));
		} catch (DocumentException e) {
			LOGGER.error(e.getMessage(),e);
		}
		return doc;
	}

	/**
	 * 创建不加载外部实体和外部DTD的SAXReader
	 * @return SAXReader
	 */
	private static SAXReader createSafeReader() {
		SAXReader reader = new SAXReader();
		try {
			// Stops the parser from resolving external general and parameter entities and from
			// fetching external DTDs.
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (SAXException e) {
			// A rejected feature is only logged, and the reader is returned with whichever
			// features did apply.
			LOGGER.error(e.getMessage(),e);
		}
		return reader;
	}

	/**
	 * @Description: w3c 节点对象转换成 xml 字符串
	 * @param node
	 * @return
	 */
	public static String w3cNodeToStr(Node node) {

	    // 使用输出流来进行转化
	    StringWriter writer = new StringWriter();

	    // Any failure is logged, and the writer's current content, possibly empty, is returned.
	    try {
	        // 使用 Transformer 进行输出
	        TransformerFactory tff = TransformerFactory.newInstance();
	        // Turns on secure processing and sets the external DTD and stylesheet access
	        // attributes before the identity transformer is built.
	        tff.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);  
	        tff.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");  
	        tff.setAttribute(XMLConstants.ACCESS_EXTERNAL_STYLESHEET, "");  
	          
	        Transformer transformer = tff.newTransformer();
	        transformer.transform(new DOMSource(node), new StreamResult(writer));
	    } catch (Exception e) {
	        // 使用logger记录异常信息
	    	LOGGER.error(e.getMessage(),e);
	    }

	    // 返回转换后的字符串
	    return writer.toString();
	}

	/**
	 * String类型转换为OMElement
	 * @param inputXml
	 * @param charSet
	 * @return
	 */
	public static OMElement strToOMElement(String inputXml, String charSet) {
		try {
			// The string is encoded with charSet before Axiom parses the bytes; an unknown charset
			// or malformed XML is logged and yields null.
			return new StAXOMBuilder(new ByteArrayInputStream(inputXml.getBytes(charSet)))
					.getDocumentElement();
		} catch (Exception e) {
			LOGGER.error(e.getMessage(),e);
			return null;
		}
	}

	/**
	 * 	获取节点属性
	 * @param node
	 * @return
	 */
    @SuppressWarnings("unchecked")
	public static List<Attribute> getAttributes(org.dom4j.Node node) {
		// The cast is unchecked, so a node that is not an element throws a ClassCastException.
		return ((Element) node).attributes();
	}

	/**
	 * @Description: 将xml文档的节点属性值转为map类型
	 * @return Map<String, String>
	 */
	public static Map<String, String> attrsToMap(org.dom4j.Node node) {
		Map<String, String> result = new HashMap<String, String>();
		for (Attribute attr : getAttributes(node)) {
			result.put(attr.getName(), attr.getValue());
		}

		return result;
	}

	/**
	 * @Description: 根据路径表达式创建xpath节点
	 * @return XPath
	 */
	public static XPath createXpath(org.dom4j.Node node, String xPathStr) {
		return node.createXPath(xPathStr);
	}

	/**
	 * @Description: 根据xml节点和路径表达式选取节点集合
	 * @return List<Node>
	 */
	public static List<org.dom4j.Node> selectNodes(org.dom4j.Node node, String xPathStr) {
		// The expression is evaluated with node as context, so relative paths start from that
		// node.
		return createXpath(node, xPathStr).selectNodes(node);
	}

	/**
	 * @Description: 根据xml节点和路径表达式选取唯一节点
	 * @return Node
	 */
	public static org.dom4j.Node selectSingleNode(org.dom4j.Node node, String xPathStr) {
		// Returns the first match, or null when nothing matches.
		return createXpath(node, xPathStr).selectSingleNode(node);
	}

	/**
	 * @Description: xml文档解码
	 * @return String
	 */
	public static String decodeXml(String inputXml) {
		// &amp; is decoded last so that text such as &amp;lt; becomes &lt; instead of <.
		return inputXml.replaceAll("&lt;", "<").replaceAll("&gt;", ">")
				.replaceAll("&apos;", "\'").replaceAll("&quot;", "\"")
				.replaceAll("&amp;", "&");
	}

	/**
	 * @Description: xml文档编码
	 * @return String
	 */
	public static String encodeXml(String inputXml) {
		// & is escaped first so that the ampersands added by the later replacements are not
		// escaped again; quotes are left unchanged.
		return inputXml.replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;");
	}

	/**
	 * @Description: 如果某个节点为空时创建一个Text类型空节点填充 (为了解析空字符串一致性)
	 * @return Node
	 */
	public static org.dom4j.Node nullToEmptyNode(org.dom4j.Node node) {
		// Gives callers an empty text node in place of null, so they can read text without a null
		// check.
		return (node == null ? new DOMText("") : node);
	}

    /**
     * 获取字符串中的属性值 例如"<Comp_Head>"
     * 
     * @param inputXml
     * @param property
     * @return
     */
    public static String extractProperty(String inputXml,String property)
    {
        // Takes the text after the first property> up to the next "</": for
        // "<r><Comp_Head>X</Comp_Head></r>" with property Comp_Head, the result is "X". An absent
        // property throws an ArrayIndexOutOfBoundsException.
        return inputXml.split(property + ">")[1].split("</")[0];
    }
    
}
