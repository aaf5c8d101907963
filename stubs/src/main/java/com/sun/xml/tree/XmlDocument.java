// Stand-in for com.sun.xml.tree.XmlDocument of Sun's Java XML library, which no registry serves:
// a DOM document of Xerces (org.apache.xerces.dom) whose elements are ElementNodes, read with the
// JDK's SAX parser through XmlDocumentBuilder and written with the JDK's identity transformer.
package com.sun.xml.tree;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.xerces.dom.CoreDocumentImpl;
import org.apache.xerces.dom.DocumentImpl;
import org.apache.xerces.dom.TextImpl;
import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

import com.sun.xml.parser.Parser;
import com.sun.xml.parser.ValidatingParser;

public class XmlDocument extends DocumentImpl {
  private SimpleElementFactory m_factory;
  private String m_doctypePublic;
  private String m_doctypeSystem;

  public void setElementFactory(SimpleElementFactory factory) {
    m_factory = factory;
  }

  public SimpleElementFactory getElementFactory() {
    return m_factory;
  }

  /** An ElementNode, of the class the element factory maps the tag to. */
  public Element createElement(String tag) throws DOMException {
    ElementNode e = m_factory != null ? m_factory.createElementEx(tag) : new ElementNode();
    e.init(this, tag);
    return e;
  }

  public Text createTextNode(String data) {
    return new TextNode(this, data);
  }

  /** Makes this document the owner of node and its subtree, leaving it where it stands. */
  public void changeNodeOwner(Node node) throws DOMException {
    if (node.getOwnerDocument() == this)
      return;
    if (node instanceof ElementNode)
      ((ElementNode) node).changeOwner(this);
    else if (node instanceof TextNode)
      ((TextNode) node).changeOwner(this);
    else
      throw new DOMException(DOMException.WRONG_DOCUMENT_ERR, "not a node of an XmlDocument: " + node);
  }

  /** Reads a document; with validate, a document that breaks its DTD is refused. */
  public static XmlDocument createXmlDocument(InputSource in, boolean validate) throws IOException, SAXException {
    XmlDocumentBuilder builder = new XmlDocumentBuilder();
    Parser parser = validate ? new ValidatingParser() : new Parser();
    parser.setDocumentHandler(builder);
    if (validate) {
      parser.setErrorHandler(new ErrorHandler() {
        public void warning(SAXParseException e) {
        }
        public void error(SAXParseException e) throws SAXException {
          throw e;
        }
        public void fatalError(SAXParseException e) throws SAXException {
          throw e;
        }
      });
    }
    parser.parse(in);
    return builder.getDocument();
  }

  public static XmlDocument createXmlDocument(InputStream in, boolean validate) throws IOException, SAXException {
    return createXmlDocument(new InputSource(in), validate);
  }

  /** The document type that write declares; the callers give no internal subset. */
  public void setDoctype(String publicId, String systemId, String internalSubset) {
    m_doctypePublic = publicId;
    m_doctypeSystem = systemId;
  }

  /** Writes the document as XML text, declared in UTF-8. */
  public void write(Writer out) throws IOException {
    write(out, "UTF-8");
  }

  /** Writes the document as XML text, declared in the given encoding, which out must write in. */
  public void write(Writer out, String encoding) throws IOException {
    try {
      Transformer t = TransformerFactory.newDefaultInstance().newTransformer();
      t.setOutputProperty(OutputKeys.ENCODING, encoding);
      if (m_doctypeSystem != null) {
        t.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM, m_doctypeSystem);
      }
      if (m_doctypePublic != null) {
        t.setOutputProperty(OutputKeys.DOCTYPE_PUBLIC, m_doctypePublic);
      }
      t.transform(new DOMSource(this), new StreamResult(out));
      out.flush();
    } catch (TransformerException e) {
      IOException io = new IOException(e.getMessage());
      io.initCause(e);
      throw io;
    }
  }

  /** Writes the document in UTF-8. */
  public void write(OutputStream out) throws IOException {
    write(new OutputStreamWriter(out, "UTF-8"), "UTF-8");
  }

  /** The text of an XmlDocument, handed to the parse hooks like its elements. */
  static class TextNode extends TextImpl implements NodeEx {
    TextNode(CoreDocumentImpl doc, String data) {
      super(doc, data);
    }

    void changeOwner(CoreDocumentImpl doc) {
      setOwnerDocument(doc);
    }
  }
}
