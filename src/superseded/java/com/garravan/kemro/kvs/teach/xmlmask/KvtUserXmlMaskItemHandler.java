/*
 * Validates the variable bindings of a mask item element before handing the element to the base
 * mask item handler. Each binding is a name attribute plus a type attribute. When the name is
 * present, the type must be given and must be one of the accepted codes; otherwise a
 * KvtXmlException is thrown with a translated message and the element's line. The value, index,
 * model, model mask and mask change bindings accept SV, TT or CAT, while the enable, visible and
 * changed bindings accept only SV or TT. Font, format, parameters and the translation flag are
 * copied onto the item before the base handler processes the rest.
 */
package com.garravan.kemro.kvs.teach.xmlmask;

import com.garravan.kemro.kvs.teach.framework.util.KvtTranslation;
import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlBuilderInterface;
import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlException;
import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlMaskItem;
import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlMaskItemHandler;

import org.xml.sax.Attributes;

public class KvtUserXmlMaskItemHandler extends KvtXmlMaskItemHandler
{

    /**
     * Font attribute value, compared ignoring case, that turns on the small font.
     */
    private static final String SMALLFONT = "small";
    
    
    /**
     * Creates the user-specific item type, so the cast in the overload below succeeds, then runs
     * the shared parsing.
     */
    public void startElement(String name, Attributes attr, int line, KvtXmlBuilderInterface factory) throws KvtXmlException
    {
        KvtUserXmlMaskItem item = new KvtUserXmlMaskItem();
        startElement(item, name, attr, line, factory);
    }

    /**
     * Precondition: item must be a KvtUserXmlMaskItem, because enabledAttributeSet is set through
     * a cast. All checks run before super.startElement, so an element that fails validation never
     * reaches the base handler. An absent name attribute skips its check entirely, even when a
     * type is given.
     */
    public void startElement(KvtXmlMaskItem item, String name, Attributes attr, int line, KvtXmlBuilderInterface factory) throws KvtXmlException
    {
        
        item.var = attr.getValue("var");
        item.vartype = attr.getValue("vartype");
        // Example: var="x" with vartype="cat" passes because the match ignores case. var="x" alone
        // throws the missing-type message, and vartype="Q" throws the invalid-type message with Q
        // inserted.
        if ((item.var != null) && 
            ((item.vartype == null) || !(
                    item.vartype.equalsIgnoreCase("SV") ||
                    item.vartype.equalsIgnoreCase("TT") ||
                    item.vartype.equalsIgnoreCase("CAT")))) 
        {    
            // The error is labelled with item.text when it is set and with the variable name
            // otherwise.
            if (item.vartype != null)
                throw new KvtXmlException(((item.text != null) ? item.text : item.var), KvtTranslation.getTranslationText("XmlMaskFactory.msg.contentInvalidVarType", item.vartype), line);
            else
                throw new KvtXmlException(((item.text != null) ? item.text : item.var), KvtTranslation.getTranslationText("XmlMaskFactory.msg.contentMissingVarType"), line);

        }

        item.indexvar = attr.getValue("indexvar");
        item.indexvartype = attr.getValue("indexvartype");
        if ((item.indexvar != null) && 
            ((item.indexvartype == null) || !(
                    item.indexvartype.equalsIgnoreCase("SV") ||
                    item.indexvartype.equalsIgnoreCase("TT") ||
                    item.indexvartype.equalsIgnoreCase("CAT")))) 
        {                
            if (item.indexvartype != null)
                throw new KvtXmlException(((item.text != null) ? item.text : item.indexvar), KvtTranslation.getTranslationText("XmlMaskFactory.msg.contentInvalidVarType", item.indexvartype), line);
            else
                throw new KvtXmlException(((item.text != null) ? item.text : item.indexvar), KvtTranslation.getTranslationText("XmlMaskFactory.msg.contentMissingVarType"), line);
        }

        item.parameters = attr.getValue("parameters");
        item.format = attr.getValue("format");
        // equalsIgnoreCase returns false for a null argument, so a missing font attribute leaves
        // smallFont false. For enabled, only the attribute's presence is recorded in the next
        // step, not its value.
        item.smallFont = SMALLFONT.equalsIgnoreCase(attr.getValue("font"));

        ((KvtUserXmlMaskItem)item).enabledAttributeSet = (attr.getValue("enabled") != null);
        
        item.enablevar = attr.getValue("enablevar");
        item.enablevartype = attr.getValue("enablevartype");
        // Enable bindings reject CAT, unlike the value and index bindings above.
        if ((item.enablevar != null) && 
            ((item.enablevartype == null) || !(
                    item.enablevartype.equalsIgnoreCase("SV") ||
                    item.enablevartype.equalsIgnoreCase("TT")))) 
        {                
            if (item.enablevartype != null)
                throw new KvtXmlException(((item.text != null) ? item.text : item.enablevar), KvtTranslation.getTranslationText("XmlMaskFactory.msg.contentInvalidVarType", item.enablevartype), line);
            else
                throw new KvtXmlException(((item.text != null) ? item.text : item.enablevar), KvtTranslation.getTranslationText("XmlMaskFactory.msg.contentMissingVarType"), line);
        }

        item.visiblevar = attr.getValue("visiblevar");
        item.visiblevartype = attr.getValue("visiblevartype");
        if ((item.visiblevar != null) && 
            ((item.visiblevartype == null) || !(
                    item.visiblevartype.equalsIgnoreCase("SV") ||
                    item.visiblevartype.equalsIgnoreCase("TT")))) 
        {                
            if (item.visiblevartype != null)
                throw new KvtXmlException(((item.text != null) ? item.text : item.visiblevar), KvtTranslation.getTranslationText("XmlMaskFactory.msg.contentInvalidVarType", item.visiblevartype), line);
            else
                throw new KvtXmlException(((item.text != null) ? item.text : item.visiblevar), KvtTranslation.getTranslationText("XmlMaskFactory.msg.contentMissingVarType"), line);

        }

        item.changedvar = attr.getValue("changedvar");
        item.changedvartype = attr.getValue("changedvartype");
        if ((item.changedvar != null) && 
            ((item.changedvartype == null) || !(
                    item.changedvartype.equalsIgnoreCase("SV") ||
                    item.changedvartype.equalsIgnoreCase("TT")))) 
        {                
            if (item.changedvartype != null)
                throw new KvtXmlException(((item.text != null) ? item.text : item.changedvar), KvtTranslation.getTranslationText("XmlMaskFactory.msg.contentInvalidVarType", item.changedvartype), line);
            else
                throw new KvtXmlException(((item.text != null) ? item.text : item.changedvar), KvtTranslation.getTranslationText("XmlMaskFactory.msg.contentMissingVarType"), line);
        }
        // Only the text true, in any case, sets translatevalue; any other value or a missing
        // translatemodel attribute gives false.
        item.translatevalue = "true".equalsIgnoreCase(attr.getValue("translatemodel")); 
        
        // Model bindings accept CAT again, as do the model mask and mask change bindings below.
        item.modelvar = attr.getValue("modelvar");
        item.modelvartype = attr.getValue("modelvartype");
        if ((item.modelvar != null) && 
            ((item.modelvartype == null) || !(
                    item.modelvartype.equalsIgnoreCase("SV") ||
                    item.modelvartype.equalsIgnoreCase("TT") ||
                    item.modelvartype.equalsIgnoreCase("CAT")))) 
        {                
            if (item.modelvartype != null)
                throw new KvtXmlException(((item.text != null) ? item.text : item.modelvar), KvtTranslation.getTranslationText("XmlMaskFactory.msg.contentInvalidVarType", item.modelvartype), line);
            else
                throw new KvtXmlException(((item.text != null) ? item.text : item.modelvar), KvtTranslation.getTranslationText("XmlMaskFactory.msg.contentMissingVarType"), line);
        }

        item.modelmaskvar = attr.getValue("modelmaskvar");
        item.modelmaskvartype = attr.getValue("modelmaskvartype");
        if ((item.modelmaskvar != null) && 
            ((item.modelmaskvartype == null) || !(
                    item.modelmaskvartype.equalsIgnoreCase("SV") ||
                    item.modelmaskvartype.equalsIgnoreCase("TT") ||
                    item.modelmaskvartype.equalsIgnoreCase("CAT")))) 
        {                
            if (item.modelmaskvartype != null)
                throw new KvtXmlException(((item.text != null) ? item.text : item.modelmaskvar), KvtTranslation.getTranslationText("XmlMaskFactory.msg.contentInvalidVarType", item.modelmaskvartype), line);
            else
                throw new KvtXmlException(((item.text != null) ? item.text : item.modelmaskvar), KvtTranslation.getTranslationText("XmlMaskFactory.msg.contentMissingVarType"), line);
        }

        item.maskchangevar = attr.getValue("maskchangevar");
        // The type is read from the maskchangevartype attribute but stored in the field
        // maskchangetype.
        item.maskchangetype = attr.getValue("maskchangevartype");
        if ((item.maskchangevar != null) && 
            ((item.maskchangetype == null) || !(
                    item.maskchangetype.equalsIgnoreCase("SV") ||
                    item.maskchangetype.equalsIgnoreCase("TT") ||
                    item.maskchangetype.equalsIgnoreCase("CAT")))) 
        {                
            if (item.maskchangetype != null)
                throw new KvtXmlException(((item.text != null) ? item.text : item.maskchangevar), KvtTranslation.getTranslationText("XmlMaskFactory.msg.contentInvalidVarType", item.maskchangetype), line);
            else
                throw new KvtXmlException(((item.text != null) ? item.text : item.maskchangevar), KvtTranslation.getTranslationText("XmlMaskFactory.msg.contentMissingVarType"), line);
        }

        // Runs only after every binding has passed, so the base handler always receives a
        // validated item.
        super.startElement(item, name, attr, line, factory);
    }   

}
