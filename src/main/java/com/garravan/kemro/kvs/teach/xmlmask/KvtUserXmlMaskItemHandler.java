/*
 * Turns a mask item element into a KvtUserXmlMaskItem and then hands it to the base item handler.
 * Plain attributes are copied first, and the enabled flag is recorded as present or absent. Each
 * variable attribute and its type attribute are then checked in pairs by checkForVartype. That
 * method writes into the two-slot result array, which every pair shares, so each pair's values are
 * copied out before the next check runs. The overload that takes an item must be given a
 * KvtUserXmlMaskItem, because the enabled flag is set through a cast.
 */
package com.garravan.kemro.kvs.teach.xmlmask;

import com.garravan.kemro.kvs.teach.framework.util.KvtTranslation;
import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlBuilderInterface;
import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlException;
import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlMaskItem;
import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlMaskItemHandler;

import org.xml.sax.Attributes;

/**
 * xml maskitem handler class.
 *
 * The mask item handler class manages the xml mask item element.
 * The element is translated to builder object.
 *
 * Derived from <tt>KvtXmlMaskItemHandler</tt>.
 * <em>Overload method startElement() from KvtXmlMaskItemHandler.</em>
 *
 * refer handler.syntax.xml for syntax
 */
public class KvtUserXmlMaskItemHandler extends KvtXmlMaskItemHandler {

    /**
     * font attribute value selecting the small font.
     */
    private static final String SMALLFONT = "small";

    /**
     * Array for result strings.
     */
    private String[] result = new String[2];

    /**
     * Start element.
     *
     * The element is translated to the item object.
     *
     * refer handler.syntax.xml for syntax.
     *
     * @see KvtXmlItemHandlerInterface#startElement(String,Attributes,int,KvtXmlBuilderInterface)
     */
    public void startElement( String name, Attributes attr, int line, KvtXmlBuilderInterface business ) throws KvtXmlException {

        // Each element gets a new item, so no field values carry over from an earlier element.
        KvtUserXmlMaskItem item = new KvtUserXmlMaskItem();
        startElement(item, name, attr, line, business);
    }
    
    /**
     * Start element.
     *
     * Add user specific xml attributes.
     * 
     * @see KvtUserXmlMaskItemHandler#startElement(String,Attributes,int,KvtXmlBuilderInterface)
     */
    public void startElement(KvtXmlMaskItem item, String name, Attributes attr, int line, KvtXmlBuilderInterface business ) throws KvtXmlException {

        // Special Attributes
        item.parameters           = attr.getValue("parameters");
        // The result is true only for a case-insensitive "true"; a missing attribute or any other
        // value gives false.
        item.scale                = "true".equalsIgnoreCase(attr.getValue("scale"));
        item.format               = attr.getValue("format");
        // Any font value other than "small", in any case, leaves the normal font selected.
        item.smallFont          = SMALLFONT.equalsIgnoreCase(attr.getValue("font"));

        // Translate Model Values
        item.translatevalue       = "true".equalsIgnoreCase(attr.getValue("translatemodel"));

        // Enabled Attributes
        ((KvtUserXmlMaskItem) item).enabledAttributeSet = (attr.getValue("enabled") != null);

        String isTempMask = attr.getValue("isTempMask");
        // A missing attribute, or any value other than "true", marks the mask as not temporary.
        item.isTempMask = isTempMask != null && "true".equalsIgnoreCase(isTempMask);
        // Variables
        checkForVartype("var"       ,"vartype"       ,attr,item.text,line);
        // Copy both slots right away, because the next checkForVartype call overwrites them.
        // Example: var="x" with no vartype gives var "x" and vartype "TT".
        item.var        = result[0];
        item.vartype    = result[1];

        // If the variable attribute is missing, both fields become null, even when the type
        // attribute is set.
        checkForVartype("indexvar"  ,"indexvartype"  ,attr,item.text,line);
        item.indexvar   = result[0];
        item.indexvartype = result[1];

        checkForVartype("oneditvar" ,"oneditvartype" ,attr,item.text,line);
        item.onEditVar     = result[0];
        item.onEditVarType = result[1];

        checkForVartype("enablevar", "enablevartype", attr, item.text, line);
        item.enablevar       = result[0];
        item.enablevartype   = result[1];

        checkForVartype("visiblevar", "visiblevartype", attr, item.text, line);
        item.visiblevar       = result[0];
        item.visiblevartype   = result[1];

        checkForVartype("changedvar", "changedvartype", attr, item.text, line);
        item.changedvar       = result[0];
        item.changedvartype   = result[1];

        checkForVartype("modelvar", "modelvartype", attr, item.text, line);
        item.modelvar       = result[0];
        item.modelvartype   = result[1];

        checkForVartype("lowervar", "lowervartype", attr, item.text, line);
        item.lowervar       = result[0];
        item.lowervartype   = result[1];

        checkForVartype("uppervar", "uppervartype", attr, item.text, line);
        item.uppervar       = result[0];
        item.uppervartype   = result[1];

        checkForVartype("modelmaskvar", "modelmaskvartype", attr, item.text, line);
        item.modelmaskvar       = result[0];
        item.modelmaskvartype   = result[1];

        checkForVartype("maskchangevar", "maskchangevartype", attr, item.text, line);
        item.maskchangevar       = result[0];
        item.maskchangetype      = result[1];

        checkForVartype("modelscopevar", "modelscopevartype", attr, item.text, line);
        item.modelscopevar       = result[0];
        item.modelscopevartype   = result[1];

        checkForVartype("textparamvar" ,"textparamvartype" ,attr,item.text,line);
        item.textParamVar     = result[0];
        item.textParamVartype = result[1];

        // The base handler gets the item only after all user fields above are filled, and it also
        // receives the same attributes and line.
        super.startElement(item, name, attr, line, business);
    }

   /**
    * Check for correct vartype.
    *
    * @param varKey Key for variable xml attribute
    *
    * @param vartypeKey Key for vartype xml attribute
    *
    * @param attr xml attribute
    *
    * @param text text of item
    *
    * @param line xml document line
    *
    * @return result strings
    */
    private String[] checkForVartype( String      varKey,
                                      String      vartypeKey,
                                      Attributes  attr,
                                      String      text,
                                      int         line) throws KvtXmlException  {

        // Both slots are overwritten on every call, so nothing is left over from the previous
        // pair.
        result[0] = attr.getValue(varKey);
        result[1] = attr.getValue(vartypeKey);
        // A variable with no type defaults to "TT".
        if( result[0] != null && result[1] == null) result[1] = "TT";

        // Types are accepted only when a variable is present, and only SV, TT or CAT in any case.
        // Example: vartype="sv" passes, while vartype="abc" throws.
        if( (result[0] != null) &&
            ((result[1] == null) ||
             (!result[1].equalsIgnoreCase("SV") &&
              !result[1].equalsIgnoreCase("TT") &&
              !result[1].equalsIgnoreCase("CAT"))) )
        {
            if (result[1] != null) {              

                // The error names the item text, or the variable name when the item has no text,
                // and reports the rejected type and the document line.
                throw new KvtXmlException(
                    (text != null ? text : result[0]),
                    KvtTranslation.getTranslationText("XmlMaskFactory.msg.contentInvalidVarType", result[1]),
                    line
                );

            } else {
                throw new KvtXmlException( (text != null) ? text : result[0],
                    KvtTranslation.getTranslationText("XmlMaskFactory.msg.contentMissingVarType"),
                    line);
            }
        }

        // The returned array is the shared field itself, which is why callers read result directly
        // instead of using the return value.
        return result;

    }
}
