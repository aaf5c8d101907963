package com.garravan.kemro.kvs.teach.framework.command;

import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlContentHandler;
import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlMaskRootHandler;

import org.xml.sax.Locator;

/**
 * The xml structure needed here:
 * 
 * <MENUDEF>
 *     <MENU>
 *         <MENUITEM key="..." type="normal" icon="true" enabled="true" permission="..."/>
 *         <SUBMENU key="..." enabled="true" permission="...">
 *             <MENUITEM key="..."/>
 *         </SUBMENU>
 *         <ALTCOMMAND key="..."/>
 *     </MENU>
 *     <MENU>
 *      ....
 *     </MENU>
 * </MENUDEF>
 *
 */
public class KvtXmlMenuContentHandler extends KvtXmlContentHandler
{
      public KvtXmlMenuContentHandler(Locator m_locator)
      {
         super(m_locator);
      }
      /**
       * Sets the handler tags.
       */
      public void prepare()
      {
         // One handler instance per tag serves every occurrence of that tag. Handlers that must
         // pair start and end tags therefore keep their state on a stack.
         addHandler("MASKS", new KvtXmlMaskRootHandler());
         addHandler("MENUDEF", new KvtXmlMenuDefHandler());
         addHandler("MENU", new KvtXmlMenuHandler());
         addHandler("SUBMENU", new KvtXmlSubMenuHandler());
         addHandler("MENUITEM", new KvtXmlMenuItemHandler());
         addHandler("ALTCOMMAND", new KvtXmlAlternativeMenuItemHandler());
      }

}
