package com.garravan.kemro.kvs.teach.framework.command;

import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlBuilderInterface;
import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlException;
import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlHandlerInterface;

import java.util.Stack;

import org.xml.sax.Attributes;

/**
 * Handler for subMenu item 
 */
public class KvtXmlSubMenuHandler implements KvtXmlHandlerInterface
{

   /**
    * Keys of the open SUBMENU tags. Nested submenus are finished in reverse order of creation.
    */
   private Stack stack = new Stack();

   /**
    * Called if a begin tag of a SubMenu is found.
    * 
    * @param name Tag name
    * @param attr Attributes
    * @param tagNumber Number of tag in file
    * @param builder KvtXmlBuilderInterface
    */
   public void startElement( String name, Attributes attr, int tagNumber,
            KvtXmlBuilderInterface builder ) throws KvtXmlException
   {
      String permissionStr = attr.getValue( "permission" );
      String enabledStr = attr.getValue( "enabled" );
      // Enabled unless the attribute, trimmed and ignoring case, differs from "true".
      boolean enabled = enabledStr == null || enabledStr.trim().equalsIgnoreCase( "true" );
      String menuId = attr.getValue("key");
      // A missing key pushes null, so both createSubMenu and finishSubMenu receive null.
      stack.push(menuId);
      ((KvtXmlMenuBuilderInterface)builder).createSubMenu( menuId, enabled, permissionStr);
   }
   
   /**
    * Called if a end tag of a SubMenu is found.
    * 
    * @param name Tag name
    * @param builder KvtXmlBuilderInterface
    */
   public void endElement( String name, KvtXmlBuilderInterface builder ) throws KvtXmlException
   {
      String menuId = (String)stack.pop();
      ((KvtXmlMenuBuilderInterface)builder).finishSubMenu(menuId);
   }
   
   /**
   * Called if the handler must be reseted for reuse.
   */
   public void reset(){
      stack.setSize(0);
   }
}
