/*
 * Turns a DOM document into XML text by a depth-first walk. generateXMLText makes a private
 * generator with the encoding and walks from the document node. walk calls enter on each node,
 * goes into the children only when enter returns true, and then calls leave. The generator's enter
 * and leave overloads append to one buffer that is read when the walk ends. Start tags and
 * attributes are written on enter and end tags on leave, so output follows document order. The
 * DOCTYPE is written whole from its ids and internal subset, and its children are not walked.
 */
import java.io.IOException;

import org.w3c.dom.Attr;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.Entity;
import org.w3c.dom.EntityReference;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.Notation;
import org.w3c.dom.ProcessingInstruction;
import org.w3c.dom.Text;

/**
 * DOM の文書を XML テキストにする IDOMVisitor
 */
public class UXMLGen implements IDOMVisitor {
	/**
	 * Every enter and leave call of one walk appends here. A generator is made for a single
	 * document, so the buffer is never cleared.
	 */
	private StringBuffer buffer = new StringBuffer();

	/**
	 * Used only in the XML declaration. Turning the returned text into bytes in this encoding is
	 * up to the caller, for example UFile.createFile.
	 */
	private String encoding;

	private UXMLGen(String encoding) {
		this.encoding = encoding;
	}

	/**
	 * The document as XML text, with a declaration of the given encoding and the DOCTYPE with its
	 * internal subset, so that declared ID attributes survive a save.
	 */
	public static String generateXMLText(Document document, String encoding)
			throws IOException {
		UXMLGen generator = new UXMLGen(encoding);
		try {
			walk(document, generator);
		} catch (DOMVisitorException e) {
			// walk declares the checked DOMVisitorException, so it is rethrown as an IOException
			// that keeps it as the cause.
			throw new IOException(e.getMessage(), e);
		}
		return generator.buffer.toString();
	}

	/**
	 * Casts the node by its type so that the visitor's own overload is called, goes into the
	 * children when enter returns true, then leaves the node.
	 */
	private static void walk(Node node, IDOMVisitor visitor)
			throws DOMVisitorException {
		// A node whose enter returns false still gets its leave call; only its children are
		// skipped.
		if (enter(node, visitor)) {
			for (Node child = node.getFirstChild(); child != null; child = child
					.getNextSibling())
				walk(child, visitor);
		}
		leave(node, visitor);
	}

	private static boolean enter(Node node, IDOMVisitor visitor)
			throws DOMVisitorException {
		// The cast picks the visitor's overload for the node type at compile time. Without it
		// every node would reach enter(Node). Any type not listed here falls to that overload.
		switch (node.getNodeType()) {
		case Node.ELEMENT_NODE:
			return visitor.enter((Element) node);
		case Node.ATTRIBUTE_NODE:
			return visitor.enter((Attr) node);
		case Node.TEXT_NODE:
			return visitor.enter((Text) node);
		case Node.CDATA_SECTION_NODE:
			return visitor.enter((CDATASection) node);
		case Node.ENTITY_REFERENCE_NODE:
			return visitor.enter((EntityReference) node);
		case Node.ENTITY_NODE:
			return visitor.enter((Entity) node);
		case Node.PROCESSING_INSTRUCTION_NODE:
			return visitor.enter((ProcessingInstruction) node);
		case Node.COMMENT_NODE:
			return visitor.enter((Comment) node);
		case Node.DOCUMENT_NODE:
			return visitor.enter((Document) node);
		case Node.DOCUMENT_TYPE_NODE:
			return visitor.enter((DocumentType) node);
		case Node.DOCUMENT_FRAGMENT_NODE:
			return visitor.enter((DocumentFragment) node);
		case Node.NOTATION_NODE:
			return visitor.enter((Notation) node);
		default:
			return visitor.enter(node);
		}
	}

	private static void leave(Node node, IDOMVisitor visitor)
			throws DOMVisitorException {
		switch (node.getNodeType()) {
		case Node.ELEMENT_NODE:
			visitor.leave((Element) node);
			break;
		case Node.ATTRIBUTE_NODE:
			visitor.leave((Attr) node);
			break;
		case Node.TEXT_NODE:
			visitor.leave((Text) node);
			break;
		case Node.CDATA_SECTION_NODE:
			visitor.leave((CDATASection) node);
			break;
		case Node.ENTITY_REFERENCE_NODE:
			visitor.leave((EntityReference) node);
			break;
		case Node.ENTITY_NODE:
			visitor.leave((Entity) node);
			break;
		case Node.PROCESSING_INSTRUCTION_NODE:
			visitor.leave((ProcessingInstruction) node);
			break;
		case Node.COMMENT_NODE:
			visitor.leave((Comment) node);
			break;
		case Node.DOCUMENT_NODE:
			visitor.leave((Document) node);
			break;
		case Node.DOCUMENT_TYPE_NODE:
			visitor.leave((DocumentType) node);
			break;
		case Node.DOCUMENT_FRAGMENT_NODE:
			visitor.leave((DocumentFragment) node);
			break;
		case Node.NOTATION_NODE:
			visitor.leave((Notation) node);
			break;
		default:
			visitor.leave(node);
		}
	}

	// &, <, > and both quotes as entities
	private static String escape(String text) {
		StringBuffer escaped = new StringBuffer();
		// Both quotes are replaced because attribute values are written inside double quotes, and
		// text nodes use the same method. For example, p&<"'> becomes p&amp;&lt;&quot;&apos;&gt;.
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&':
				escaped.append("&amp;");
				break;
			case '<':
				escaped.append("&lt;");
				break;
			case '>':
				escaped.append("&gt;");
				break;
			case '"':
				escaped.append("&quot;");
				break;
			case '\'':
				escaped.append("&apos;");
				break;
			default:
				escaped.append(c);
			}
		}
		return escaped.toString();
	}

	public boolean enter(Element element) {
		// Attributes are not DOM children of an element, so the walk never reaches them. They are
		// written here from the attribute map instead.
		buffer.append("<").append(element.getTagName());
		NamedNodeMap attributes = element.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			Attr attr = (Attr) attributes.item(i);
			buffer.append(" ").append(attr.getName()).append("=\"")
					.append(escape(attr.getValue())).append("\"");
		}
		// The start tag is always left open, and leave(Element) adds the end tag. An element with
		// no children therefore comes out as <br></br>, not <br/>.
		buffer.append(">");
		return true;
	}

	public boolean enter(Attr attr) {
		return false;
	}

	public boolean enter(Text text) {
		buffer.append(escape(text.getData()));
		return false;
	}

	public boolean enter(CDATASection cdataSection) {
		// CDATA data is appended without escape, and so are comment and processing-instruction
		// data.
		buffer.append("<![CDATA[").append(cdataSection.getData()).append("]]>");
		return false;
	}

	public boolean enter(EntityReference entityReference) {
		// Returning false keeps the walk out of the reference's expanded children, so the
		// replacement text is not written after the reference.
		buffer.append("&").append(entityReference.getNodeName()).append(";");
		return false;
	}

	public boolean enter(Entity entity) {
		return false;
	}

	public boolean enter(ProcessingInstruction instruction) {
		buffer.append("<?").append(instruction.getTarget()).append(" ")
				.append(instruction.getData()).append("?>");
		return false;
	}

	public boolean enter(Comment comment) {
		buffer.append("<!--").append(comment.getData()).append("-->");
		return false;
	}

	public boolean enter(Document document) {
		// The newline starts the DOCTYPE or root element on its own line; leave(Document) adds the
		// last newline.
		buffer.append("<?xml version=\"1.0\" encoding=\"").append(encoding)
				.append("\"?>\n");
		return true;
	}

	public boolean enter(DocumentType documentType) {
		// Traced: public id -//A with system id a.dtd gives <!DOCTYPE r PUBLIC "-//A" "a.dtd">. A
		// system id alone gives <!DOCTYPE r SYSTEM "a.dtd">. With neither id, only <!DOCTYPE r is
		// written.
		buffer.append("<!DOCTYPE ").append(documentType.getName());
		if (documentType.getPublicId() != null) {
			buffer.append(" PUBLIC \"").append(documentType.getPublicId())
					.append("\"");
		} else if (documentType.getSystemId() != null) {
			buffer.append(" SYSTEM");
		}
		if (documentType.getSystemId() != null) {
			buffer.append(" \"").append(documentType.getSystemId()).append("\"");
		}
		// The subset is copied as one string. Returning false below keeps the walk from writing
		// the entity and notation children a second time.
		if (documentType.getInternalSubset() != null) {
			buffer.append(" [").append(documentType.getInternalSubset())
					.append("]");
		}
		buffer.append(">\n");
		return false;
	}

	public boolean enter(DocumentFragment fragment) {
		// A fragment writes nothing itself but lets its children be walked.
		return true;
	}

	public boolean enter(Notation notation) {
		return false;
	}

	public boolean enter(Node node) {
		return false;
	}

	public void leave(Element element) {
		buffer.append("</").append(element.getTagName()).append(">");
	}

	public void leave(Attr attr) {
	}

	public void leave(Text text) {
	}

	public void leave(CDATASection cdataSection) {
	}

	public void leave(EntityReference entityReference) {
	}

	public void leave(Entity entity) {
	}

	public void leave(ProcessingInstruction instruction) {
	}

	public void leave(Comment comment) {
	}

	public void leave(Document document) {
		buffer.append("\n");
	}

	public void leave(DocumentType documentType) {
	}

	public void leave(DocumentFragment fragment) {
	}

	public void leave(Notation notation) {
	}

	public void leave(Node node) {
	}
}
