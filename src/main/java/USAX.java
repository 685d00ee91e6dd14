import org.xml.sax.SAXParseException;

/**
 * SAX のユーティリティ
 */
public class USAX {
	/**
	 * Tells where and why on one line: system id, line, column and message.
	 */
	public static String getParseMessage(SAXParseException ex) {
		return new StringBuffer().append(ex.getSystemId())
				.append(", line ").append(ex.getLineNumber())
				.append(", column ").append(ex.getColumnNumber())
				.append(": ").append(ex.getMessage()).toString();
	}
}
