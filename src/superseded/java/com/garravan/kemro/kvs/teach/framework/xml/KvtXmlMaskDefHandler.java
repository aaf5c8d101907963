/*
 * Turns the attributes of one mask definition element into a KvtXmlMaskDef and hands it to the
 * builder, which both callbacks cast to KvtXmlMaskBuilderInterface. startElement parses the
 * numbers, resolves alternative attribute names and checks the control variable type before it
 * calls createMaskDef, and endElement then calls finishMaskDef. No state is kept between elements.
 */
package com.garravan.kemro.kvs.teach.framework.xml;

import com.garravan.kemro.kvs.teach.framework.util.KvtTranslation;

import org.xml.sax.Attributes;

/**
 * This class reads the attributes of a mask definition element.
 * 
 */
public class KvtXmlMaskDefHandler implements KvtXmlHandlerInterface {
	
	/**
	 * Creates the mask definition from the element attributes.
	 */

	public void startElement(String name, Attributes attr, int line, KvtXmlBuilderInterface builder) throws KvtXmlException {
		// A fresh object is made for each element, so no field carries over from a previous mask.
		KvtXmlMaskDef def = new KvtXmlMaskDef();
		
		String temp;
		
		// columns & rows
		temp = attr.getValue("columns");
		// An absent size gives -1. A present but non-numeric value makes Integer.parseInt throw
		// NumberFormatException, which leaves this method without being wrapped in a
		// KvtXmlException.
		def.columns = temp != null ? Integer.parseInt(temp) : -1;

		temp = attr.getValue("rows");
		def.rows = temp != null ? Integer.parseInt(temp) : -1;

		temp = attr.getValue("rowheight");
		def.rowheight = temp != null ? Integer.parseInt(temp) : -1;

		temp = attr.getValue("width");
		def.width = temp != null ? Integer.parseInt(temp) : -1;

		temp = attr.getValue("height");
		def.height = temp != null ? Integer.parseInt(temp) : -1;

		
		// insets
		temp = attr.getValue(KvtXmlConstant.MASKITEM_INSET_TOP);
		// Insets and gaps default to 0 rather than -1, so a missing "top" gives an insetTop of 0.
		def.insetTop = temp != null ? Integer.parseInt(temp) : 0;
		
		temp = attr.getValue(KvtXmlConstant.MASKITEM_INSET_BOTTOM);
		def.insetBottom = temp != null ? Integer.parseInt(temp) : 0;

		temp = attr.getValue(KvtXmlConstant.MASKITEM_INSET_LEFT);
		def.insetLeft = temp != null ? Integer.parseInt(temp) : 0;

		temp = attr.getValue(KvtXmlConstant.MASKITEM_INSET_RIGHT);
		def.insetRight = temp != null ? Integer.parseInt(temp) : 0;

		temp = attr.getValue(KvtXmlConstant.MASKITEM_GAP_X);
		def.gapX = temp != null ? Integer.parseInt(temp) : 0;

		temp = attr.getValue(KvtXmlConstant.MASKITEM_GAP_Y);
		def.gapY = temp != null ? Integer.parseInt(temp) : 0;

		// text definition, key and shortcut
		def.textProp = attr.getValue("textdef");
		// When both "textdef" and "textfile" are present, "textdef" wins, because the fallback
		// runs only on null.
		if (def.textProp == null) {
            // fall back to alternative attribute name
            def.textProp = attr.getValue("textfile");
        }
		def.menuKey = attr.getValue("menukey");
		def.maskKey = attr.getValue("key");
        if (def.maskKey == null) {
            // fall back to alternative attribute name
            def.maskKey = attr.getValue("maskkey");
        }

		// The menu key fallback below runs after the mask key, including its "maskkey"
		// alternative, is settled. For example, with menukey absent and maskkey="M1", menuKey
		// becomes "M1". If no key is given at all, both stay null.
		def.maskShortCut = attr.getValue("shortCut");
		// if not menu key specified set to mask key
		if (def.menuKey == null)
			def.menuKey = def.maskKey;
				
		// layout, permission and menu definition
		def.layout = attr.getValue(KvtXmlConstant.LAYOUT);
		// "permissiondef" takes precedence, and "permissionfile" is read only when it is missing.
		def.permission = attr.getValue("permissiondef");
		if (def.permission == null) {
            // fall back to alternative attribute name
            def.permission = attr.getValue("permissionfile");
        }

		// "menudef" takes precedence, and "menufile" is read only when it is missing.
		def.menuResource = attr.getValue("menudef");
		if (def.menuResource == null) {
            // fall back to alternative attribute name
            def.menuResource = attr.getValue("menufile");
        }

		def.titleKey = attr.getValue(KvtXmlConstant.DIALOG_TITLE);
	
		//control variable
		def.controlvar = attr.getValue(KvtXmlConstant.MASKITEM_CONTROL_VAR);
		def.controlvartype = attr.getValue(KvtXmlConstant.MASKITEM_CONTROL_VARTYPE);
		
		// The check applies only when controlvar is set. For example, controlvartype "tt" passes,
		// "XY" throws with the invalid-type message, and a missing type throws the missing-type
		// message. Each error carries the variable name and the source line.
		if (def.controlvar != null && (def.controlvartype == null || 
			        !(def.controlvartype.equalsIgnoreCase("SV")
			         || def.controlvartype.equalsIgnoreCase("TT") 
			         || def.controlvartype.equalsIgnoreCase("CAT")))) {
			if (def.controlvartype != null) {
				throw new KvtXmlException(def.controlvar,KvtTranslation.getTranslationText("XmlMaskFactory.msg.contentInvalidVarType",def.controlvartype), line);
			}
			else {
				throw new KvtXmlException(def.controlvar,KvtTranslation.getTranslationText("XmlMaskFactory.msg.contentMissingVarType"), line);
			}
		}
		
		//final set of dialog
		((KvtXmlMaskBuilderInterface)builder).createMaskDef(def, line);
	
	}
	
	/**
	 * Closes actual tag.
	 */
	public void endElement(String name, KvtXmlBuilderInterface builder) throws KvtXmlException {
		((KvtXmlMaskBuilderInterface)builder).finishMaskDef();
	}

	
	
	public void reset() {
	}

	
}
