package com.garravan.kemro.kvs.teach.framework.command;

import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlBuilderInterface;
import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlException;
import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlHandlerInterface;

import java.util.Stack;

import org.xml.sax.Attributes;

/**
 * Menu Handler(MENU). This handler is called if an end or a begin tag of a Menu
 * is found. This means that one Menu can be contained in an other menu.
 */
public class KvtXmlMenuHandler implements KvtXmlHandlerInterface
{

   /**
    * Menu names in nesting order. End tags carry no attributes, so the name pushed at the start
    * tag is popped and passed to finishMenu.
    */
   private Stack stack = new Stack();
   
   /**
    * Called if a begin tag of a menu is found.
    * 
    * @param name
    *           Tag name
    * @param attr
    *           Attributes
    * @param tagNumber
    *           Number of tag in file
    * @param builder
    *           KvtXmlBuilderInterface
    */
   public void startElement( String name, Attributes attr, int tagNumber,
            KvtXmlBuilderInterface builder ) throws KvtXmlException
   {
      // A MENU without a name attribute pushes null, and both createMenu and finishMenu receive
      // null.
      String menuName = attr.getValue( "name" );
      stack.push(menuName);
      ( (KvtXmlMenuBuilderInterface) builder ).createMenu( menuName );
   }

   /**
    * Called if an end tag of a menu is found.
    * 
    * @param name
    *           Tag name
    * @param builder
    *           KvtXmlBuilderInterface
    */
   public void endElement( String name, KvtXmlBuilderInterface builder ) throws KvtXmlException
   {
      String menuName = (String)stack.pop();
      ( (KvtXmlMenuBuilderInterface) builder ).finishMenu( menuName );
   }
   
   /**
   * Called if the handler must be reseted for reuse.
   */
   public void reset(){
   
   }
}
