/*
 * Handler for the mask root element that ignores start and end events and keeps no state, so reset
 * has nothing to clear.
 */
package com.garravan.kemro.kvs.teach.framework.xml;

import org.xml.sax.Attributes;

public class KvtXmlMaskRootHandler
  implements KvtXmlHandlerInterface
{
  public KvtXmlMaskRootHandler()
  {
  }

  public void startElement(String name, Attributes attr, int line, KvtXmlBuilderInterface builder) throws KvtXmlException
  {
  }

  public void endElement(String name, KvtXmlBuilderInterface builder) throws KvtXmlException
  {
  }

  public void reset()
  {
  }
}
