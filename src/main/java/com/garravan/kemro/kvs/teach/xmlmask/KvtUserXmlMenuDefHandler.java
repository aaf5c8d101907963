package com.garravan.kemro.kvs.teach.xmlmask;

import com.garravan.kemro.kvs.teach.framework.command.KvtXmlMenuDefHandler;
import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlBuilderInterface;
import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlException;

import org.xml.sax.Attributes;

/**
 * xml menu definition element handler class.
 *
 * The menu handler class manages the xml menu element. The element
 * is translated to a group of item objects.
 *
 * Derived from <tt>KvtXmlMenuDefHandler</tt>.
 * <em>Overload method startElement from KvtXmlMenuDefHandler.</em>
 *
 * Refer handler.syntax.xml for syntax.
 *
 */
public class KvtUserXmlMenuDefHandler
    extends KvtXmlMenuDefHandler
{
    /**
     * Start element.
     *
     * Register the mask key of the menu definition at the info controller.
     *
     * refer handler.syntax.xml for syntax
     */
    public void startElement( String                 name,
                              Attributes             attr,
                              int                    line,
                              KvtXmlBuilderInterface business ) throws KvtXmlException {

        // business must be a KvtUserXmlCommandModelFactory, or the cast fails before the base
        // handler runs.
        String maskKey = attr.getValue( "key");

        // "key" takes precedence over "maskkey"; with neither present, null is passed to
        // setMaskKey.
        if( maskKey == null ){
            maskKey = attr.getValue( "maskkey");
        }

        ((KvtUserXmlCommandModelFactory)business).getInfoController().setMaskKey( maskKey );

        // The mask key is registered before the base handler processes the element.
        super.startElement( name, attr, line, business );
    }
}
