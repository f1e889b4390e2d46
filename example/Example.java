/*
 * Runs three helpers in turn: an amount to Chinese capitals, an XPath lookup by attribute on a
 * parsed string, and building a message tree that is then printed.
 */
import org.dom4j.Document;
import org.dom4j.Element;

import com.dorretia.mmbdf.service.commons.utils.MoneyUtil;
import com.dorretia.mmbdf.service.commons.utils.XmlUtil;
import com.dorretia.mmbdf.service.commons.utils.XmlWriter;

/**
 * 调用示例：金额转大写、解析XML并按XPath取节点、组装报文
 */
public class Example {

	public static void main(String[] args) {
		System.out.println("1234.56 -> " + MoneyUtil.CNValueOf("1234.56"));

		Document doc = XmlUtil.strToDocument("<order><item id=\"1\">笔</item><item id=\"2\">纸</item></order>");
		System.out.println("item[@id='2'] -> " + XmlUtil.selectSingleNode(doc, "/order/item[@id='2']").getText());

		XmlWriter writer = new XmlWriter();
		// Name-only addElement calls attach under this parent, so it must be set first; that is
		// why Body lands beside Head.
		writer.setParentElement(writer.getDoc().addElement("Message"));
		Element head = writer.addElement("Head", "", new String[] { "version" }, new String[] { "1.0" });
		writer.addElement(head, "TxCode", "1001", null, null);
		writer.addElement("Body", "ok");
		// Although head is passed, the output starts at Message, because rootElementToStr writes
		// the document root.
		System.out.println(XmlUtil.rootElementToStr(head));
	}
}
