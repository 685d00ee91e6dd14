/**
 * The checked exception that an IDOMVisitor throws to stop a walk.
 */
public class DOMVisitorException extends Exception {
}
