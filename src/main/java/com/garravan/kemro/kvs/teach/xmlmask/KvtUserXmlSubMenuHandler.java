/*
 * Checks and stores the variable-binding attributes of a submenu element, much like the menu item
 * handler. The bindings handled are var, enablevar, visiblevar and maskchangevar, and menutextvar,
 * maskkey and closemask are not handled here. Every name/type pair is validated before the base
 * handler runs, so any bad pair throws a KvtXmlException before super.startElement and before
 * anything is stored. The pairs are then written, together with isTempMask, to the attribute
 * controller of the builder under the element's key, and the builder must be a
 * KvtUserXmlCommandModelFactory.
 */
package com.garravan.kemro.kvs.teach.xmlmask;

import com.garravan.kemro.kvs.teach.framework.command.KvtXmlSubMenuHandler;
import com.garravan.kemro.kvs.teach.framework.util.KvtTranslation;
import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlBuilderInterface;
import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlException;

import org.xml.sax.Attributes;

/**
 * Handler for a submenu. 
 */
public class KvtUserXmlSubMenuHandler extends KvtXmlSubMenuHandler 
{
  /*
   * (non-Javadoc)
   * @see KvtXmlHandlerInterface.startElement
   */
  public void startElement(String name, Attributes attr, int line, 
    KvtXmlBuilderInterface builder) throws KvtXmlException {
  	
  	String var = attr.getValue("var");
	String vartype = attr.getValue("vartype");
  	
	// var accepts SV, TT or CAT, compared case-insensitively. A var with no vartype throws the
	// missing-type message, and any other type value throws the invalid-type message with that
	// value.
	if (var != null && (vartype == null ||
             (!vartype.equalsIgnoreCase("SV") &&
              !vartype.equalsIgnoreCase("TT") && 
              !vartype.equalsIgnoreCase("CAT"))))
	{
	  if (vartype != null)
      {
        throw new KvtXmlException(attr.getValue("key"), KvtTranslation.getTranslationText("XmlMaskFactory.msg.contentInvalidVarType", vartype), line); 
      }
      else
      {
        throw new KvtXmlException(attr.getValue("key"), KvtTranslation.getTranslationText("XmlMaskFactory.msg.contentMissingVarType"), line); 
      }
	}
	
	String enablevar =attr.getValue("enablevar");
    String enablevartype = attr.getValue("enablevartype");
	
	// Enable bindings are narrower and accept only SV or TT, so enablevartype="cat" throws the
	// invalid-type message.
	if (enablevar != null && (enablevartype == null ||
	                (!enablevartype.equalsIgnoreCase("SV") &&
	                !enablevartype.equalsIgnoreCase("TT"))))
	{
	  if (enablevartype != null)
      {
        throw new KvtXmlException(attr.getValue("key"), KvtTranslation.getTranslationText("XmlMaskFactory.msg.contentInvalidVarType", enablevartype), line); 
      }
      else
      {
        throw new KvtXmlException(attr.getValue("key"), KvtTranslation.getTranslationText("XmlMaskFactory.msg.contentMissingVarType"), line); 
      }
	}
	
	String visiblevar =attr.getValue("visiblevar");
    String visiblevartype = attr.getValue("visiblevartype");
	
	if (visiblevar != null && (visiblevartype == null ||
             (!visiblevartype.equalsIgnoreCase("SV") &&
              !visiblevartype.equalsIgnoreCase("TT") && 
              !visiblevartype.equalsIgnoreCase("CAT"))))
	{
	  if (visiblevartype != null)
      {
        throw new KvtXmlException(attr.getValue("key"), KvtTranslation.getTranslationText("XmlMaskFactory.msg.contentInvalidVarType", visiblevartype), line); 
      }
      else
      {
        throw new KvtXmlException(attr.getValue("key"), KvtTranslation.getTranslationText("XmlMaskFactory.msg.contentMissingVarType"), line); 
      }
	}

    String maskchangevar = attr.getValue("maskchangevar");
    String maskchangetype = attr.getValue("maskchangevartype");	
	
	if (maskchangevar != null && (maskchangetype == null ||
            (!maskchangetype.equalsIgnoreCase("SV") &&
              !maskchangetype.equalsIgnoreCase("TT") &&
              !maskchangetype.equalsIgnoreCase("CAT"))))
	{
	  if (maskchangetype != null)
      {
        throw new KvtXmlException(attr.getValue("key"), KvtTranslation.getTranslationText("XmlMaskFactory.msg.contentInvalidVarType", maskchangetype), line); 
      }
      else
      {
        throw new KvtXmlException(attr.getValue("key"), KvtTranslation.getTranslationText("XmlMaskFactory.msg.contentMissingVarType"), line); 
      }
	}
  	 
    // The base handler runs only once all four pairs have passed validation.
    super.startElement(name, attr, line, builder);
  	
	String key = attr.getValue("key");
	// A keyless submenu stores its attributes under "", which it shares with every other keyless
	// element.
	if (key == null)
	  key = "";
	
	// This is written even when the attribute is absent, in which case a null value is stored for
	// the key.
	String isTempMask = attr.getValue("isTempMask");
    ((KvtUserXmlCommandModelFactory)builder).getAttributeController().setMenuAttribute(
        key, "isTempMask", isTempMask);
		
	// After validation, a non-null type here is always one of the accepted values. The checks only
	// skip bindings whose name attribute is missing.
	if (var != null && vartype != null)
	{
	  ((KvtUserXmlCommandModelFactory)builder).getAttributeController().setMenuAttribute(key, "var", var);
	  ((KvtUserXmlCommandModelFactory)builder).getAttributeController().setMenuAttribute(key, "vartype", vartype);
	}

	if (visiblevar != null && visiblevartype != null)
	{
	  ((KvtUserXmlCommandModelFactory)builder).getAttributeController().setMenuAttribute(key, "visiblevar", visiblevar);
	  ((KvtUserXmlCommandModelFactory)builder).getAttributeController().setMenuAttribute(key, "visiblevartype", visiblevartype);
	}
		
	if (enablevar != null && enablevartype != null)
	{
	  ((KvtUserXmlCommandModelFactory)builder).getAttributeController().setMenuAttribute(key, "enablevar", enablevar);
	  ((KvtUserXmlCommandModelFactory)builder).getAttributeController().setMenuAttribute(key, "enablevartype", enablevartype);
	}

	// The type is stored as the attribute named maskchangevartype, the same name it was read from.
	if (maskchangevar != null && maskchangetype != null)
	{
	  ((KvtUserXmlCommandModelFactory)builder).getAttributeController().setMenuAttribute(key, "maskchangevar", maskchangevar);
	  ((KvtUserXmlCommandModelFactory)builder).getAttributeController().setMenuAttribute(key, "maskchangevartype", maskchangetype);
	}
 
  }

}
