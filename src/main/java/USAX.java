import org.xml.sax.SAXParseException;

/**
 * SAX のユーティリティ
 */
public class USAX {
	/**
	 * Tells where and why on one line: system id, line, column and message.
	 */
	public static String getParseMessage(SAXParseException ex) {
		return ex.getSystemId() + ", line " + ex.getLineNumber() + ", column "
				+ ex.getColumnNumber() + ": " + ex.getMessage();
	}
}
