package com.garravan.kemro.kvs.teach.framework.command;

import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlBuilderInterface;
import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlException;
import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlHandlerInterface;

import org.xml.sax.Attributes;

/**
 * Handles ALTCOMMAND tags. The tag carries only attributes, so endElement and reset have nothing
 * to do.
 */
public class KvtXmlAlternativeMenuItemHandler implements KvtXmlHandlerInterface{

	/**
	 * Called if a begin tag of an alternative command is found.
	 * 
	 * @param name Tag name
	 * @param attr Attributes
	 * @param tagNumber Number of tag in file
	 * @param builder KvtXmlBuilderInterface
	 */
	public void startElement( String name, Attributes attr, int tagNumber,
			KvtXmlBuilderInterface builder ) throws KvtXmlException{
		
      // A tag without a key is skipped. The builder must implement KvtXmlMenuBuilderInterface or
      // the cast fails.
      String key = attr.getValue( "key" );
      if(key!=null)
         ((KvtXmlMenuBuilderInterface) builder).addAlternativeCommand( key );
	}

	/**
	 * Called if an end tag is found.
	 * 
	 * @param name Tag name
	 * @param builder KvtXmlBuilderInterface
	 */
	public void endElement( String name, KvtXmlBuilderInterface builder ) throws KvtXmlException
	{
		
   }
	
	/**
	* Called if the handler must be reseted for reuse.
	*/
	public void reset(){
		
	}

}
