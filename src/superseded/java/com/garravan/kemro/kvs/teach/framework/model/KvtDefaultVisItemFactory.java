/*
 * Maps a tag name, matched without regard to case, to a new visualization item bound to the given
 * controller, and applies per-tag setup such as a preferred width, a hidden border or a password
 * flag. getValidTags returns the accepted tag names in a new Vector. The two methods share no
 * state, so each call stands on its own.
 */
package com.garravan.kemro.kvs.teach.framework.model;

import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kvs.teach.framework.controller.KvtControllerInterface;

import java.util.Vector;

/**
 * Factory class which creates visualization items for the components controlling
 * variable data.
 * 
 * 
 * 
 * @see com.garravan.kemro.kvs.teach.framework.model.KvtVisItemFactoryInterface
 */
public class KvtDefaultVisItemFactory implements KvtVisItemFactoryInterface {
	/**
	 * @see KvtVisItemFactoryInterface#createVisItem(String,KvtControllerInterface)
	 */
	public KvtVisItem createVisItem(String itemType,
									KvtControllerInterface controller) {
		// A null tag returns null at the end instead of throwing, and so does any tag with no
		// matching branch, because v then stays null.
		if (itemType != null) {
			KvtVisItem v = null;
			if (itemType.equalsIgnoreCase("LABEL")) {
				v = new KvtLabelVisItem(controller);
			} else if (itemType.equalsIgnoreCase("MULTILINELABEL")) {
				v = new KvtMultiLineLabelVisItem(controller);
			} else if (itemType.equalsIgnoreCase("GROUP")) {
				v = new KvtGroupVisItem(controller);
			} else if (itemType.equalsIgnoreCase("VARTREE")) {
				v = new KvtVarTreeVisItem(controller);
			} else if (itemType.equalsIgnoreCase("IMAGE")) {
				// IMAGE and VARSYMBOL both build the same icon item with no further setup, so the
				// item does not record which tag produced it.
				v = new KvtIconVisItem(controller);
			} else if (itemType.equalsIgnoreCase("VARSYMBOL")) {
				v = new KvtIconVisItem(controller);
			} else if (itemType.equalsIgnoreCase("STRIP")) {
				// STRIP is a group with its border turned off; the cast holds because v was just
				// built as a group.
				v = new KvtGroupVisItem(controller);
				((KvtGroupVisItem) v).setShowBorder(false);
			} else if (itemType.equalsIgnoreCase("BUTTON")) {
				v = new KvtButtonVisItem(controller);
			} else if (itemType.equalsIgnoreCase("TEXTAREA")) {
				// The boolean is the only difference between TEXTAREA and TEXTAREA_WORDWRAP, which
				// passes true.
				v = new KvtTextAreaVisItem(controller, false);
				// Only the text area, date, text field and number field items get DEF_FIELD_W as
				// their preferred width here; the other items get no width from this factory.
				v.setPreferredWidth(KvConstants.DEF_FIELD_W);
			} else if (itemType.equalsIgnoreCase("TEXTAREA_WORDWRAP")) {
				v = new KvtTextAreaVisItem(controller, true);
				v.setPreferredWidth(KvConstants.DEF_FIELD_W);
			} else if (itemType.equalsIgnoreCase("DATE")) {
				v = new KvtDateVisItem(controller);
				v.setPreferredWidth(KvConstants.DEF_FIELD_W);
			} else if (itemType.equalsIgnoreCase("TEXTFIELD")) {
				v = new KvtTextVisItem(controller);
				v.setPreferredWidth(KvConstants.DEF_FIELD_W);
			} else if (itemType.equalsIgnoreCase("TEXTFIELD_PASSWORD")) {
                // A password field is an ordinary text item with the password flag set after it is
                // created.
                v = new KvtTextVisItem(controller);
                v.setPreferredWidth(KvConstants.DEF_FIELD_W);
                ((KvtTextVisItem) v).setPassword(true);
            } else if (itemType.equalsIgnoreCase("NUMFIELD")) {
				v = new KvtNumVisItem(controller);
				v.setPreferredWidth(KvConstants.DEF_FIELD_W);
			} else if (itemType.equalsIgnoreCase("ROUTINE")) {
				v = new KvtRoutineVisItem(controller);
			} else if (itemType.equalsIgnoreCase("SELECTIONLABEL")) {
				v = new KvtSelectionLabelVisItem(controller);
			} else if (itemType.equalsIgnoreCase("CHECKBOX") || itemType.equalsIgnoreCase("RADIOBUTTON")) {
				// CHECKBOX and RADIOBUTTON build identical items, both with the flag false, so
				// nothing here tells them apart.
				v = new KvtBoolVisItem(controller, false);
			} else if (itemType.equalsIgnoreCase("LIST")) {
				// The list starts with multiple selection off; setMultipleSelection on the item
				// can turn it on later.
				v = new KvtListVisItem(controller, false);
			} else if (itemType.equalsIgnoreCase("TREETABLE")) {
				v = new KvtTreeTableVisItem(controller);
			} else if (itemType.equalsIgnoreCase("TREE")) {
				v = new KvtTreeVisItem(controller);
			} else if (itemType.equalsIgnoreCase("COMBOBOX")) {
				v = new KvtComboBoxVisItem(controller);
			} else if (itemType.equalsIgnoreCase("TABLE")) {
				v = new KvtTableVisItem(controller);
			} else if (itemType.equalsIgnoreCase("HLINE")) {
	            v = new KvtHLineVisItem(controller);
	        }
			return v;
		}
		return null;
	}


	/**
	 * @see KvtVisItemFactoryInterface#getValidTags()
	 */
	public Vector getValidTags() {
		// A new Vector is built on every call, so a caller may change the result without affecting
		// later calls. The names use the upper-case spelling of createVisItem, whose comparison
		// ignores case.
		Vector v = new Vector();
		v.addElement("LABEL");
		v.addElement("MULTILINELABEL");
		v.addElement("GROUP");
		v.addElement("IMAGE");
		v.addElement("VARSYMBOL");
		v.addElement("STRIP");
		v.addElement("BUTTON");
		v.addElement("TEXTAREA");
		v.addElement("TEXTAREA_WORDWRAP");
		v.addElement("DATE");
		v.addElement("TEXTFIELD");
		v.addElement("TEXTFIELD_PASSWORD");
		v.addElement("NUMFIELD");
		v.addElement("ROUTINE");
		v.addElement("SELECTIONLABEL");
		v.addElement("CHECKBOX");
		v.addElement("RADIOBUTTON");
		v.addElement("LIST");
		v.addElement("TREETABLE");
		v.addElement("TREE");
		v.addElement("COMBOBOX");
		v.addElement("TABLE");
		// ENTRY, COLUMN and ROW have no branch in createVisItem, which returns null for them.
		v.addElement ("ENTRY");
		v.addElement ("COLUMN");
		v.addElement ("ROW");
		v.addElement ("VARTREE");
        v.addElement("HLINE");
		return v;
	}
}
