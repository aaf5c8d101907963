package com.garravan.kemro.kvs.teach.framework.xml;

import java.util.Enumeration;
import java.util.Hashtable;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Dispatches SAX element events to per-tag handlers registered by prepare(). Elements whose tag
 * has no handler are silently ignored.
 */
public abstract class KvtXmlContentHandler extends DefaultHandler
{
  private Hashtable handlers = new Hashtable(); // maps tags to instances of KvtXmlHandlerInterface
  private KvtXmlBuilderInterface builder; // the current builder
  private Locator locator;

  protected KvtXmlContentHandler(Locator locator)
  {
    this.locator = locator;
    // Runs inside the superclass constructor, so subclass fields are not yet initialized when
    // prepare() executes.
    prepare();
  }

  public void setBuilder(KvtXmlBuilderInterface builder)
  {
    // Call this before each parse; until then the builder is null and is passed to handlers as
    // null. A handler instance registered under several tags is reset once per tag.
    this.builder = builder;
    // reset all current handlers
    Enumeration e = handlers.elements();
    while (e.hasMoreElements()) {
      KvtXmlHandlerInterface handler = (KvtXmlHandlerInterface)e.nextElement();
      handler.reset();
    }
  }

  public abstract void prepare();

  protected void addHandler(String tag, KvtXmlHandlerInterface handler)
  {
    // Keys are qualified names only. Registering the same tag again replaces the earlier handler.
    handlers.put(tag, handler);
  }

  /**
   * Receive notification of the beginning of the document.
   */
  public void startDocument()
  throws SAXException
  {
  }

  /**
   * Receive notification of the end of the document.
   */
  public void endDocument()
  throws SAXException
  {
  }

  /**
   * Receive notification of the start of an element.
   * @param uri the namespace of the element
   * @param localName the local name of the element
   * @param qName the name of the element
   * @param atts the attributes of the element
   * @exception SAXException if a handler for the element throws an exception
   */
  public void startElement(String uri, String localName, String qName, Attributes atts)
  throws SAXException
  {
    KvtXmlHandlerInterface handler  = (KvtXmlHandlerInterface)handlers.get(qName);
    if (handler != null) {
      try {

        // The line number comes from the locator given at construction, so that locator must be
        // the one the parser updates.
        handler.startElement(qName, atts, locator.getLineNumber(), builder);
      } catch (Exception te) {
        // on exceptions during the build process, break parsing
        throw new SAXException(te);
      }
    }
  }

  /**
   * Receive notification of the end of an element.
   * @param uri the namespace of the element
   * @param localName the local name of the element
   * @param qName the name of the element
   * @exception SAXException if a handler for the element throws an exception
   */
  public void endElement(String uri, String localName, String qName)
  throws SAXException
  {
    KvtXmlHandlerInterface handler  = (KvtXmlHandlerInterface)handlers.get(qName);
    if (handler != null) {
      try {
        // Any handler exception, runtime ones included, is wrapped so that parsing stops at this
        // element.
        handler.endElement(qName, builder);
      } catch (Exception te) {
        // on exceptions during the build process, break parsing
        throw new SAXException(te);
      }
    }
  }
}
