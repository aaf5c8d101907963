/*
 * Validates the variable bindings of a submenu element, lets the base submenu handler build it,
 * and then records the bindings on the factory's attribute controller under the submenu's key.
 * Every check runs before super.startElement, so an invalid element raises a KvtXmlException
 * before the base handler sees it. A binding whose name attribute is absent is skipped in both
 * validation and storage.
 */
package com.garravan.kemro.kvs.teach.xmlmask;

import com.garravan.kemro.kvs.teach.framework.command.KvtXmlSubMenuHandler;
import com.garravan.kemro.kvs.teach.framework.util.KvtTranslation;
import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlBuilderInterface;
import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlException;

import org.xml.sax.Attributes;

public class KvtUserXmlSubMenuHandler extends KvtXmlSubMenuHandler
{

    public void startElement(String name, Attributes attr, int line, KvtXmlBuilderInterface factory) throws KvtXmlException
    {


        // var, visiblevar and maskchangevar accept SV, TT or CAT, compared ignoring case. A name
        // with no type gives the missing-type message, and any other type gives the invalid-type
        // message, both labelled with the raw key attribute.
        String var = attr.getValue("var");
        String vartype = attr.getValue("vartype");
        if ((var != null) && 
            ((vartype == null) || !(
                    vartype.equalsIgnoreCase("SV") ||
                    vartype.equalsIgnoreCase("TT") ||
                    vartype.equalsIgnoreCase("CAT")))) 
        {    
            if (vartype != null)
                throw new KvtXmlException(attr.getValue("key"), KvtTranslation.getTranslationText("XmlMaskFactory.msg.contentInvalidVarType", vartype), line);
            else
                throw new KvtXmlException(attr.getValue("key"), KvtTranslation.getTranslationText("XmlMaskFactory.msg.contentMissingVarType"), line);
        }


        String enablevar = attr.getValue("enablevar");
        String enablevartype = attr.getValue("enablevartype");
        // The enable binding accepts only SV or TT, so enablevartype="CAT" throws the invalid-type
        // message.
        if ((enablevar != null) && 
            ((enablevartype == null) || !(
                    enablevartype.equalsIgnoreCase("SV") ||
                    enablevartype.equalsIgnoreCase("TT"))))
        {                
            if (enablevartype != null)
                throw new KvtXmlException(attr.getValue("key"), KvtTranslation.getTranslationText("XmlMaskFactory.msg.contentInvalidVarType", enablevartype), line);
            else
                throw new KvtXmlException(attr.getValue("key"), KvtTranslation.getTranslationText("XmlMaskFactory.msg.contentMissingVarType"), line);
        }

        String visiblevar = attr.getValue("visiblevar");
        String visiblevartype = attr.getValue("visiblevartype");
        if ((visiblevar != null) && 
            ((visiblevartype == null) || !(
                    visiblevartype.equalsIgnoreCase("SV") ||
                    visiblevartype.equalsIgnoreCase("TT") ||
                    visiblevartype.equalsIgnoreCase("CAT"))))
        {                
            if (visiblevartype != null)
                throw new KvtXmlException(attr.getValue("key"), KvtTranslation.getTranslationText("XmlMaskFactory.msg.contentInvalidVarType", visiblevartype), line);
            else
                throw new KvtXmlException(attr.getValue("key"), KvtTranslation.getTranslationText("XmlMaskFactory.msg.contentMissingVarType"), line);
        }

        String maskchangevar = attr.getValue("maskchangevar");
        String maskchangetype = attr.getValue("maskchangevartype");
        if ((maskchangevar != null) && 
            ((maskchangetype == null) || !(
                    maskchangetype.equalsIgnoreCase("SV") ||
                    maskchangetype.equalsIgnoreCase("TT") ||
                    maskchangetype.equalsIgnoreCase("CAT"))))
        {    
            if (maskchangetype != null)
                throw new KvtXmlException(attr.getValue("key"), KvtTranslation.getTranslationText("XmlMaskFactory.msg.contentInvalidVarType", maskchangetype), line);
            else
                throw new KvtXmlException(attr.getValue("key"), KvtTranslation.getTranslationText("XmlMaskFactory.msg.contentMissingVarType"), line);
        }

        super.startElement(name, attr, line, factory);
        String key = attr.getValue("key");
        // A missing key is stored as the empty string, so every keyless submenu writes its
        // attributes under the same empty key.
        if (key == null) key = "";

        // The factory must be a KvtUserXmlCommandModelFactory, or these casts throw
        // ClassCastException. Validation has already rejected names without types, so each pair is
        // stored whenever its name is present.
        if ((var != null) && 
            (vartype != null)){    
            ((KvtUserXmlCommandModelFactory)factory).getAttributeController().setMenuAttribute(key, "var", var);
            ((KvtUserXmlCommandModelFactory)factory).getAttributeController().setMenuAttribute(key, "vartype", vartype);
        }

        if ((visiblevar != null) && 
            (visiblevartype != null)){    
                ((KvtUserXmlCommandModelFactory)factory).getAttributeController().setMenuAttribute(key, "visiblevar", visiblevar);
                ((KvtUserXmlCommandModelFactory)factory).getAttributeController().setMenuAttribute(key, "visiblevartype", visiblevartype);
        }

        if ((enablevar != null) && 
                (enablevartype != null)){    
                ((KvtUserXmlCommandModelFactory)factory).getAttributeController().setMenuAttribute(key, "enablevar", enablevar);
                ((KvtUserXmlCommandModelFactory)factory).getAttributeController().setMenuAttribute(key, "enablevartype", enablevartype);
        }

        if ((maskchangevar != null) && 
                (maskchangetype != null)){    
                ((KvtUserXmlCommandModelFactory)factory).getAttributeController().setMenuAttribute(key, "maskchangevar", maskchangevar);
                ((KvtUserXmlCommandModelFactory)factory).getAttributeController().setMenuAttribute(key, "maskchangevartype", maskchangetype);
        }
    }


    

}
