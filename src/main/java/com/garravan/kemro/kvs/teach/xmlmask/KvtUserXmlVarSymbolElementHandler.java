package com.garravan.kemro.kvs.teach.xmlmask;

import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlBuilderInterface;
import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlException;
import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlHandlerInterface;

import org.xml.sax.Attributes;

/**
 * Handles a var symbol element in the xml file and passes its value and
 * image file to the mask builder.
 */

public class KvtUserXmlVarSymbolElementHandler implements KvtXmlHandlerInterface 
{
  /*
   * (non-Javadoc)
   * @see KvtXmlHandlerInterface.startElement
   */
  public void startElement(String name, Attributes attr, int line, KvtXmlBuilderInterface builder) throws KvtXmlException 
  {  	
	// Neither attribute is required; a missing value or file reaches the builder as null. Builder
	// must implement KvtUserXmlMaskBuilderInterface, or the cast throws.
	String value =attr.getValue("value");
	String imageName =attr.getValue("file");

    ((KvtUserXmlMaskBuilderInterface) builder).addVarSymbolElement(value, imageName);
  }
  
  /*
   * (non-Javadoc)
   * @see KvtXmlHandlerInterface.endElement
   */
  public void endElement(String name, KvtXmlBuilderInterface builder) throws KvtXmlException 
  {
  }
  
  /*
   * (non-Javadoc)
   * @see KvtXmlHandlerInterface.reset
   */
  public void reset() 
  {
  }
  
}
