/*
 * Checks the variable-binding attributes of a menu item element and stores them under the item's
 * key. Each binding is a name attribute plus a type attribute. A name with no type, or with a type
 * outside the accepted set, raises a KvtXmlException that carries the key attribute, a translated
 * message and the parse line. Valid pairs, along with isTempMask, maskkey and closemask, go to the
 * attribute controller of the builder, which must be a KvtUserXmlCommandModelFactory. The base
 * handler runs partway through: after the var, menutextvar and maskchangevar checks, but before
 * the enablevar and visiblevar checks.
 */
package com.garravan.kemro.kvs.teach.xmlmask;

import com.garravan.kemro.kvs.teach.framework.command.KvtXmlMenuItemHandler;
import com.garravan.kemro.kvs.teach.framework.util.KvtTranslation;
import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlBuilderInterface;
import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlException;

import org.xml.sax.Attributes;

/**
 * Handler for a menu item.
 */
public class KvtUserXmlMenuItemHandler extends KvtXmlMenuItemHandler 
{
  /**
   * Checks the passed attributes before adding a command for this menu
   * element.
   * 
   * @param name the name of this tag
   * @param attr the attributes specified in this tag 
   * @param line the current line in the xml document that is being parsed
   * @param builder the object that builds the menu model
   * @throws KvtXmlException if any error occurs
   */
  public void startElement(String name, Attributes attr, int line, 
    KvtXmlBuilderInterface builder) throws KvtXmlException
  { 
  	// The type is compared case-insensitively against SV, TT and CAT. For example, vartype="tt"
  	// passes, vartype="XY" throws the invalid-type message with "XY", and a var with no vartype
  	// throws the missing-type message.
  	String var = attr.getValue("var");
	String vartype = attr.getValue("vartype");
  	
	if (var != null && (vartype == null ||
             (!vartype.equalsIgnoreCase("SV") &&
              !vartype.equalsIgnoreCase("TT") && 
              !vartype.equalsIgnoreCase("CAT"))))
	{
	  // This picks the message. A present but unaccepted type is reported by its value, and an
	  // absent type gets the missing-type text.
	  if (vartype != null)
      {
        throw new KvtXmlException(attr.getValue("key"), KvtTranslation.getTranslationText("XmlMaskFactory.msg.contentInvalidVarType", vartype), line); 
      }
      else
      {
        throw new KvtXmlException(attr.getValue("key"), KvtTranslation.getTranslationText("XmlMaskFactory.msg.contentMissingVarType"), line); 
      }
	}

    String textvar = attr.getValue("menutextvar");
    String textvartype = attr.getValue("menutextvartype");
	
	// Unlike the other pairs, menutextvartype is not limited to SV, TT or CAT. Any non-null value
	// is accepted, and only a missing type raises an exception.
	if (textvar != null && textvartype == null)
	{
	  if (textvartype != null)
      {
        throw new KvtXmlException(attr.getValue("key"), KvtTranslation.getTranslationText("XmlMaskFactory.msg.contentInvalidVarType", textvartype), line); 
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
	
    // Errors in var, menutextvar or maskchangevar throw before this call, so the base handler
    // never sees such an element.
    super.startElement(name, attr, line, builder);
	
	String maskchange = attr.getValue("maskkey");
	String key = attr.getValue("key");
	// A missing key falls back to the empty string. Every keyless element therefore writes its
	// attributes to the same "" entry.
	if (key == null)
	  key = "";
	
	String enablevar =attr.getValue("enablevar");
    String enablevartype = attr.getValue("enablevartype");
	
	// Enable bindings accept only SV or TT, so enablevartype="CAT" throws the invalid-type
	// message. This check runs after super.startElement, so the base handler has already processed
	// the element when it fails.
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
	
	// This value is stored even when the attribute is absent, in which case it is null, so it
	// overwrites any earlier isTempMask set for the same key.
	String isTempMask = attr.getValue("isTempMask");
    ((KvtUserXmlCommandModelFactory)builder).getAttributeController().setMenuAttribute(
        key, "isTempMask", isTempMask);
	
	// After validation, a non-null type always means an accepted type. The null checks here only
	// skip bindings whose name attribute is absent.
	if (var != null && vartype != null)
	{
	  ((KvtUserXmlCommandModelFactory)builder).getAttributeController().setMenuAttribute(key, "var", var);
	  ((KvtUserXmlCommandModelFactory)builder).getAttributeController().setMenuAttribute(key, "vartype", vartype);
	}

	if (maskchangevar != null && maskchangetype != null)
	{
	  ((KvtUserXmlCommandModelFactory)builder).getAttributeController().setMenuAttribute(key, "maskchangevar", maskchangevar);
	  ((KvtUserXmlCommandModelFactory)builder).getAttributeController().setMenuAttribute(key, "maskchangevartype", maskchangetype);
	}

	if (textvar != null && textvartype != null)
	{
	  ((KvtUserXmlCommandModelFactory)builder).getAttributeController().setMenuAttribute(key, "menutextvar", textvar);
	  ((KvtUserXmlCommandModelFactory)builder).getAttributeController().setMenuAttribute(key, "menutextvartype", textvartype);
	}

	if (enablevar != null && enablevartype != null)
	{
	  ((KvtUserXmlCommandModelFactory)builder).getAttributeController().setMenuAttribute(key, "enablevar", enablevar);
	  ((KvtUserXmlCommandModelFactory)builder).getAttributeController().setMenuAttribute(key, "enablevartype", enablevartype);
	}

	if (visiblevar != null && visiblevartype != null)
	{
	  ((KvtUserXmlCommandModelFactory)builder).getAttributeController().setMenuAttribute(key, "visiblevar", visiblevar);
	  ((KvtUserXmlCommandModelFactory)builder).getAttributeController().setMenuAttribute(key, "visiblevartype", visiblevartype);
	}

	// maskkey and closemask go through no type check and are stored only when present.
	if (maskchange != null)
	{
	  ((KvtUserXmlCommandModelFactory)builder).getAttributeController().setMenuAttribute(key, "maskkey", maskchange);
	}

	String closemask = attr.getValue("closemask");
	if (closemask != null)
	{
	  ((KvtUserXmlCommandModelFactory)builder).getAttributeController().setMenuAttribute(key, "closemask", closemask);
	}
	
  }
	  
}
