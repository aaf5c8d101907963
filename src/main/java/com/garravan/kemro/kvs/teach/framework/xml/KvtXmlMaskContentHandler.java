/*
 * Registers the SAX element handlers for mask XML: MASKS and MASKDEF each get their own handler,
 * and one item handler instance is registered under every tag that KvtVisItemFactory reports as
 * valid.
 */
package com.garravan.kemro.kvs.teach.framework.xml;

import com.garravan.kemro.kvs.teach.framework.model.KvtVisItemFactory;

import java.util.Enumeration;
import java.util.Vector;

import org.xml.sax.Locator;

public class KvtXmlMaskContentHandler extends KvtXmlContentHandler
{
  public KvtXmlMaskContentHandler(Locator locator)
  {
    super(locator);
  }

  public void prepare()
  {
    addHandler( "MASKS", new KvtXmlMaskRootHandler());
    addHandler( "MASKDEF", new KvtXmlMaskDefHandler() );
    // One instance serves all item tags, so any state it holds is shared by them and cleared
    // together when setBuilder calls reset.
    KvtXmlHandlerInterface handler = createMaskItemHandler();
    Vector tags = KvtVisItemFactory.getValidTags();
    Enumeration e = tags.elements();
    while (e.hasMoreElements()) {
      String s = (String)e.nextElement();
      addHandler(s, handler);
    }
  }

  /*
   * protected so that subclasses can supply their own item handler
   */
  protected KvtXmlHandlerInterface createMaskItemHandler()
  {
    // prepare runs inside the superclass constructor, so an override here runs before subclass
    // fields are initialised.
    return new KvtXmlMaskItemHandler();
  }
}
