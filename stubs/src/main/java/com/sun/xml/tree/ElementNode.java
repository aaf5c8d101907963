// Stand-in for com.sun.xml.tree.ElementNode of Sun's Java XML library, which no registry serves:
// the element of an XmlDocument, a DOM element of Xerces (org.apache.xerces.dom), that subclasses
// extend per tag (see SimpleElementFactory) and that XmlDocumentBuilder calls while parsing.
package com.sun.xml.tree;

import org.apache.xerces.dom.CoreDocumentImpl;
import org.apache.xerces.dom.ElementImpl;
import org.w3c.dom.Node;

public class ElementNode extends ElementImpl implements NodeEx {

  /** An element with no tag and no document yet; XmlDocument.createElement gives it both. */
  public ElementNode() {
    super();
  }

  void init(CoreDocumentImpl doc, String tag) {
    name = tag;
    setOwnerDocument(doc);
  }

  void changeOwner(CoreDocumentImpl doc) {
    setOwnerDocument(doc);
  }

  /** The index of maybeChild among the children of this element, -1 when it is none of them. */
  public int getIndexOf(Node maybeChild) {
    int i = 0;
    for (Node n = getFirstChild(); n != null; n = n.getNextSibling(), i++) {
      if (n == maybeChild) {
        return i;
      }
    }
    return -1;
  }

  /** Called once the element has its attributes and its parent, before its children are parsed. */
  public void startParse(ParseContext context) {
  }

  /** Called for each child once the child is parsed (an element after its own doneParse). */
  public void doneChild(NodeEx child, ParseContext context) {
  }

  /** Called once all children are parsed, while the element still has its parent. */
  public void doneParse(ParseContext context) {
  }
}
