/*
 * Declares a visitor over W3C DOM trees with an enter/leave pair for each node kind: element,
 * attribute, text, CDATA section, entity reference, entity, processing instruction, comment,
 * document, document type, fragment and notation, plus a pair taking a plain Node. Each enter
 * returns a boolean and each leave returns nothing, and every method declares DOMVisitorException.
 */
import org.w3c.dom.Attr;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.Entity;
import org.w3c.dom.EntityReference;
import org.w3c.dom.Node;
import org.w3c.dom.Notation;
import org.w3c.dom.ProcessingInstruction;
import org.w3c.dom.Text;

public interface IDOMVisitor {
	public boolean enter(Element element) throws DOMVisitorException;

	public boolean enter(Attr attr) throws DOMVisitorException;

	public boolean enter(Text text) throws DOMVisitorException;

	/**
	 * CDATASection is a subtype of Text, so an argument declared as CDATASection binds to this
	 * overload and one declared as Text binds to the Text one.
	 */
	public boolean enter(CDATASection cdataSection)
			throws DOMVisitorException;

	public boolean enter(EntityReference entityReference)
			throws DOMVisitorException;

	public boolean enter(Entity entity) throws DOMVisitorException;

	public boolean enter(ProcessingInstruction instruction)
			throws DOMVisitorException;

	public boolean enter(Comment comment) throws DOMVisitorException;

	public boolean enter(Document document) throws DOMVisitorException;

	public boolean enter(DocumentType documentType)
			throws DOMVisitorException;

	public boolean enter(DocumentFragment fragment)
			throws DOMVisitorException;

	public boolean enter(Notation notation) throws DOMVisitorException;

	/**
	 * Java picks an overload by the argument's declared type, so a value typed only as Node
	 * reaches this method even when it is an Element.
	 */
	public boolean enter(Node node) throws DOMVisitorException;

	public void leave(Element element) throws DOMVisitorException;

	public void leave(Attr attr) throws DOMVisitorException;

	public void leave(Text text) throws DOMVisitorException;

	public void leave(CDATASection cdataSection)
			throws DOMVisitorException;

	public void leave(EntityReference entityReference)
			throws DOMVisitorException;

	public void leave(Entity entity) throws DOMVisitorException;

	public void leave(ProcessingInstruction instruction)
			throws DOMVisitorException;

	public void leave(Comment comment) throws DOMVisitorException;

	public void leave(Document document) throws DOMVisitorException;

	public void leave(DocumentType documentType)
			throws DOMVisitorException;

	public void leave(DocumentFragment fragment)
			throws DOMVisitorException;

	public void leave(Notation notation) throws DOMVisitorException;

	public void leave(Node node) throws DOMVisitorException;
}
