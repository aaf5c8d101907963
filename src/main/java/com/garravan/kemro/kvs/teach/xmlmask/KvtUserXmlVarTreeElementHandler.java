package com.garravan.kemro.kvs.teach.xmlmask;

import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlBuilderInterface;
import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlException;
import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlHandlerInterface;

import org.xml.sax.Attributes;

/**
 * Handles a var tree element in the xml file and passes it to the mask builder.
 * It has implemented the KvtXmlHandlerInterface.
 */

public class KvtUserXmlVarTreeElementHandler implements KvtXmlHandlerInterface 
{
  /*
   * (non-Javadoc)
   * @see KvtXmlHandlerInterface.startElement
   */
  public void startElement(String name, Attributes attr, int line, KvtXmlBuilderInterface builder) throws KvtXmlException 
  {
	// key, var and vartype are not validated here, and missing ones are passed on as null.
	String key =attr.getValue("key");

	String var =attr.getValue("var");
    String vartype =attr.getValue("vartype");

    // Every element routed here adds a tree element at its start; only NODETEXT, in any case, is
    // flagged as text.
    boolean isTextElem = "NODETEXT".equalsIgnoreCase(name); // <NODETEXT> -> true

    ((KvtUserXmlMaskBuilderInterface) builder).addVarTreeElement(isTextElem, key, var, vartype);
  }
  
  /*
   * (non-Javadoc)
   * @see KvtXmlHandlerInterface.endElement
   */
  public void endElement(String name, KvtXmlBuilderInterface builder) throws KvtXmlException 
  {
	boolean isTextElem = "NODETEXT".equalsIgnoreCase(name); // </NODETEXT>->true

	// Only a closing NODETEXT produces a second call, with false and all nulls; other elements add
	// nothing when they close.
	if (isTextElem)
	  ((KvtUserXmlMaskBuilderInterface) builder).addVarTreeElement(false, null, null, null);
  }
  
  /*
   * (non-Javadoc)
   * @see KvtXmlHandlerInterface.reset
   */
  public void reset() 
  {
  }
  
}
