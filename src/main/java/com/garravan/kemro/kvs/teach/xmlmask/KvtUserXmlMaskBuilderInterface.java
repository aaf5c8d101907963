package com.garravan.kemro.kvs.teach.xmlmask;

import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlException;
import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlMaskBuilderInterface;
import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlMaskItem;

/**
 * user xml mask generator interface.
 *
 * <b>siehe KvtXmlMaskBuilderInterface.java.</b>
 */
public interface KvtUserXmlMaskBuilderInterface
    extends KvtXmlMaskBuilderInterface 
{
    //----------------------------------------------------------------------
    // public interface
    //----------------------------------------------------------------------

    /**
     * Syntax definition.
     */
    public Object createStripDefinition( KvtXmlMaskItem             item             ,
                                         int                        level            ,
                                         int                        line
                                       ) throws KvtXmlException;

    /**
     * Definition complete.
     */
    public void finishStripDefinition( Object                        stripDefinition
                                     ) throws KvtXmlException;

    /**
     * Syntax definition.
     */
    public void addVarSymbolElement( String                        name           ,
                                     String                        symbol
                                   ) throws KvtXmlException;

    /**
     * Syntax definition.
     */
    public void addVarTreeElement( boolean                       treeNode       ,
                                   String                        varName        ,
                                   String                        varType        ,
                                   String                        text
                                 ) throws KvtXmlException;

}
