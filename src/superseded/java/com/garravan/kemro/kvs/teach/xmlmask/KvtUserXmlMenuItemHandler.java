/*
 * Validates the variable bindings of a menu item element, lets the base menu item handler process
 * it, and then records each binding on the factory's attribute controller under the item's key. A
 * binding given with a name but no type, or with a type outside the accepted codes, raises a
 * KvtXmlException labelled with the key attribute and the element's line. Bindings whose name is
 * absent are neither checked nor stored. The factory must be a KvtUserXmlCommandModelFactory,
 * because every store goes through that cast.
 */
package com.garravan.kemro.kvs.teach.xmlmask;

import com.garravan.kemro.kvs.teach.framework.command.KvtXmlMenuItemHandler;
import com.garravan.kemro.kvs.teach.framework.util.KvtTranslation;
import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlBuilderInterface;
import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlException;

import org.xml.sax.Attributes;

public class KvtUserXmlMenuItemHandler extends KvtXmlMenuItemHandler
{

    public void startElement(String name, Attributes attr, int line, KvtXmlBuilderInterface factory) throws KvtXmlException
    {
        // var and maskchangevar accept SV, TT or CAT, compared ignoring case.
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

        String textvar = attr.getValue("menutextvar");
        String textvartype = attr.getValue("menutextvartype");
        // The menu text binding only needs a type to be present. Its value is not checked against
        // the accepted codes, so any type passes.
        if ((textvar != null) && 
            (textvartype == null)) 
        {    
            if (textvartype != null)
                throw new KvtXmlException(attr.getValue("key"), KvtTranslation.getTranslationText("XmlMaskFactory.msg.contentInvalidVarType", textvartype), line);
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
        // Only the var, menu text and mask change bindings are checked before the base handler
        // runs. The enable and visible checks below run after it, so a failure there is raised
        // after the base handler has already processed the element.
        super.startElement(name, attr, line, factory);
        
        String maskchange = attr.getValue("maskkey");
        String key = attr.getValue("key");
        // A missing key becomes the empty string for the attribute controller, while error
        // messages still use the raw attribute, which can be null.
        if (key == null) key = "";
   
        String enablevar = attr.getValue("enablevar");
        String enablevartype = attr.getValue("enablevartype");
        // The enable binding accepts only SV or TT, while the visible binding below also accepts
        // CAT.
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

        // Each check above throws when a name lacks a type, so a pair that reaches this point is
        // stored whenever its name is present. Each pair is written as two attributes under the
        // same key.
        if ((var != null) && 
            (vartype != null)){    
            ((KvtUserXmlCommandModelFactory)factory).getAttributeController().setMenuAttribute(key, "var", var);
            ((KvtUserXmlCommandModelFactory)factory).getAttributeController().setMenuAttribute(key, "vartype", vartype);
        }

        if ((maskchangevar != null) && 
            (maskchangetype != null)){    
                ((KvtUserXmlCommandModelFactory)factory).getAttributeController().setMenuAttribute(key, "maskchangevar", maskchangevar);
                ((KvtUserXmlCommandModelFactory)factory).getAttributeController().setMenuAttribute(key, "maskchangevartype", maskchangetype);
        }

        if ((textvar != null) && 
                (textvartype != null)){    
                ((KvtUserXmlCommandModelFactory)factory).getAttributeController().setMenuAttribute(key, "menutextvar", textvar);
                ((KvtUserXmlCommandModelFactory)factory).getAttributeController().setMenuAttribute(key, "menutextvartype", textvartype);
        }

        if ((enablevar != null) && 
                (enablevartype != null)){    
                ((KvtUserXmlCommandModelFactory)factory).getAttributeController().setMenuAttribute(key, "enablevar", enablevar);
                ((KvtUserXmlCommandModelFactory)factory).getAttributeController().setMenuAttribute(key, "enablevartype", enablevartype);
        }

        if ((visiblevar != null) && 
                (visiblevartype != null)){    
                ((KvtUserXmlCommandModelFactory)factory).getAttributeController().setMenuAttribute(key, "visiblevar", visiblevar);
                ((KvtUserXmlCommandModelFactory)factory).getAttributeController().setMenuAttribute(key, "visiblevartype", visiblevartype);
        }

        // maskkey and closemask are stored as given, with no type attribute and no validation.
        if (maskchange != null) {
                ((KvtUserXmlCommandModelFactory)factory).getAttributeController().setMenuAttribute(key, "maskkey", maskchange);
        }
        String closemask = attr.getValue("closemask");
        if (closemask != null) {
                ((KvtUserXmlCommandModelFactory)factory).getAttributeController().setMenuAttribute(key, "closemask", closemask);
        }

    }
}
