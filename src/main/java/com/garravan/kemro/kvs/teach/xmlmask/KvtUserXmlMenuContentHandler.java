package com.garravan.kemro.kvs.teach.xmlmask;

import com.garravan.kemro.kvs.teach.framework.command.KvtXmlAlternativeMenuItemHandler;
import com.garravan.kemro.kvs.teach.framework.command.KvtXmlMenuContentHandler;
import com.garravan.kemro.kvs.teach.framework.command.KvtXmlMenuHandler;
import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlMaskRootHandler;

import org.xml.sax.Locator;

/**
 * xml content handler class.
 *
 * The cotent handler class manages the handler for each xml element.
 *
 * Derived from <tt>KvtXmlMenuContentHandler</tt>.
 * <em>Overload method prepare from KvtXmlMenuContentHandler.</em>
 */
public class KvtUserXmlMenuContentHandler
    extends KvtXmlMenuContentHandler
{
    /**
     * Constructor.
     *
     * @param locator SAX document locator.
     */
    public KvtUserXmlMenuContentHandler(Locator locator)
    {
        super(locator);
    }

    /**
     * Prepare handler.
     *
     * Register the xml element handler in the internal
     * handler map running by KvtXmlContentHandler.startDocument().
     *
     * Refer handler.syntax.xml for syntax.
     */
    public void prepare()
    {
        // register local handler, which will
        // simulate for this handler the document
        // structure
        addHandler("MASKS",      new KvtXmlMaskRootHandler());
        // MENUDEF, SUBMENU and MENUITEM use the user handlers; MENU and ALTCOMMAND keep the
        // framework ones. Unlike KvtUserXmlContentHandler, this prepare() does not call
        // super.prepare().
        addHandler("MENUDEF",    new KvtUserXmlMenuDefHandler());
        addHandler("MENU",       new KvtXmlMenuHandler());
        addHandler("SUBMENU",    new KvtUserXmlSubMenuHandler());
        addHandler("MENUITEM",   new KvtUserXmlMenuItemHandler());
        addHandler("ALTCOMMAND", new KvtXmlAlternativeMenuItemHandler());

    }

}
