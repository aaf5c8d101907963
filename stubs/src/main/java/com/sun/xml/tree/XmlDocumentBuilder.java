// Stand-in for com.sun.xml.tree.XmlDocumentBuilder of Sun's Java XML library, which no registry
// serves: the SAX document handler that builds an XmlDocument, calling the parse hooks of its
// ElementNodes (startParse, doneChild, doneParse).
package com.sun.xml.tree;

import java.util.Vector;

import org.w3c.dom.Node;
import org.xml.sax.AttributeList;
import org.xml.sax.DocumentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

public class XmlDocumentBuilder implements DocumentHandler, ParseContext {
  private SimpleElementFactory m_factory;
  private XmlDocument m_document;
  /** The open nodes, the document first. */
  private final Vector m_stack = new Vector();
  /** Character data not yet made a text node. */
  private final StringBuffer m_text = new StringBuffer();

  public void setElementFactory(SimpleElementFactory factory) {
    m_factory = factory;
  }

  /** The document of the last parse. */
  public XmlDocument getDocument() {
    return m_document;
  }

  public void setDocumentLocator(Locator locator) {
  }

  public void startDocument() throws SAXException {
    m_document = new XmlDocument();
    m_document.setElementFactory(m_factory);
    m_stack.removeAllElements();
    m_stack.addElement(m_document);
    m_text.setLength(0);
  }

  public void endDocument() throws SAXException {
    flushText();
  }

  public void startElement(String name, AttributeList attrs) throws SAXException {
    flushText();
    ElementNode e = (ElementNode) m_document.createElement(name);
    for (int i = 0; i < attrs.getLength(); i++)
      e.setAttribute(attrs.getName(i), attrs.getValue(i));
    top().appendChild(e);
    e.startParse(this);
    m_stack.addElement(e);
  }

  public void endElement(String name) throws SAXException {
    flushText();
    ElementNode e = (ElementNode) m_stack.lastElement();
    m_stack.removeElementAt(m_stack.size() - 1);
    e.doneParse(this);
    if (top() instanceof ElementNode)
      ((ElementNode) top()).doneChild(e, this);
  }

  public void characters(char[] ch, int start, int length) throws SAXException {
    m_text.append(ch, start, length);
  }

  /** Whitespace that the DTD marks as ignorable is left out of the document. */
  public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
  }

  public void processingInstruction(String target, String data) throws SAXException {
    flushText();
    top().appendChild(m_document.createProcessingInstruction(target, data));
  }

  private Node top() {
    return (Node) m_stack.lastElement();
  }

  /** Adds the pending character data as one text node and hands it to its element. */
  private void flushText() {
    if (m_text.length() > 0) {
      NodeEx text = (NodeEx) m_document.createTextNode(m_text.toString());
      m_text.setLength(0);
      Node parent = top();
      parent.appendChild(text);
      if (parent instanceof ElementNode)
        ((ElementNode) parent).doneChild(text, this);
    }
  }
}
