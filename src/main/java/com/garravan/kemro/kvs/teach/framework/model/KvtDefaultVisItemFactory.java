/*
 * Maps item type names to new item objects bound to a controller, and lists the tag names it
 * recognises. createVisItem compares the type name without regard to case. Some types get extra
 * setup: strips are groups with no border, and text, date and numeric fields get the default field
 * width. getValidTags returns a new Vector of upper-case names on each call.
 */
package com.garravan.kemro.kvs.teach.framework.model;

import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kvs.teach.framework.controller.KvtControllerInterface;

import java.util.Vector;

public class KvtDefaultVisItemFactory
		implements KvtVisItemFactoryInterface {
	public KvtVisItem createVisItem(String itemType, KvtControllerInterface controller) {
		// A null or unknown type name gives null, so callers must check the result.
		if (itemType == null)
			return null;

		KvtVisItem v = null;

		// IMAGE and VARSYMBOL both create a KvtIconVisItem, and the two cannot be told apart by
		// class.
		if (itemType.equalsIgnoreCase("LABEL"))
			v = new KvtLabelVisItem(controller);
		else if (itemType.equalsIgnoreCase("SEPARATOR"))
			v = new KvtSeparatorVisItem(controller);
		else if (itemType.equalsIgnoreCase("MULTILINELABEL"))
			v = new KvtMultiLineLabelVisItem(controller);
		else if (itemType.equalsIgnoreCase("GROUP"))
			v = new KvtGroupVisItem(controller);
		else if (itemType.equalsIgnoreCase("VARTREE"))
			v = new KvtVarTreeVisItem(controller);
		else if (itemType.equalsIgnoreCase("IMAGE"))
			v = new KvtIconVisItem(controller);
		else if (itemType.equalsIgnoreCase("VARSYMBOL"))
			v = new KvtIconVisItem(controller);
		else if (itemType.equalsIgnoreCase("STRIP")) {
			// A strip is a group item whose border is turned off.
			v = new KvtGroupVisItem(controller);
			((KvtGroupVisItem) v).setShowBorder(false);

		} else if (itemType.equalsIgnoreCase("BUTTON"))
			v = new KvtButtonVisItem(controller);
		else if (itemType.equalsIgnoreCase("ANALOGBAR"))
			v = new KvtAnalogBarVisItem(controller);
		else if (itemType.equalsIgnoreCase("SLIDER"))
			v = new KvtSliderVisItem(controller);

		else if (itemType.equalsIgnoreCase("GAUGE"))
			v = new KvtGaugeVisItem(controller);
		else if (itemType.equalsIgnoreCase("TEMPBAR"))
			v = new KvtTempBarVisItem(controller);
		else if (itemType.equalsIgnoreCase("SEGMENT"))
			v = new KvtSegmentVisItem(controller);
		else if (itemType.equalsIgnoreCase("TEXTAREA")) {
			// The boolean argument chooses word wrapping: false here and true for
			// TEXTAREA_WORDWRAP.
			v = new KvtTextAreaVisItem(controller, false);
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
			// The password variant is a normal text field with the password flag set.
			v = new KvtTextVisItem(controller);
			v.setPreferredWidth(KvConstants.DEF_FIELD_W);
			((KvtTextVisItem) v).setPassword(true);
		} else if (itemType.equalsIgnoreCase("NUMFIELD")) {
			v = new KvtNumVisItem(controller);
			v.setPreferredWidth(KvConstants.DEF_FIELD_W);
		} else if (itemType.equalsIgnoreCase("ROUTINE"))
			v = new KvtRoutineVisItem(controller);
		else if (itemType.equalsIgnoreCase("SELECTIONLABEL"))
			v = new KvtSelectionLabelVisItem(controller);
		else if (itemType.equalsIgnoreCase("CHECKBOX") || itemType.equalsIgnoreCase("RADIOBUTTON"))
			v = new KvtBoolVisItem(controller, false);
		else if (itemType.equalsIgnoreCase("LIST"))
			v = new KvtListVisItem(controller, false, false);
		else if (itemType.equalsIgnoreCase("BUTTONMENU"))
			v = new KvtButtonMenuVisItem(controller);
		else if (itemType.equalsIgnoreCase("TREETABLE"))
			v = new KvtTreeTableVisItem(controller);
		else if (itemType.equalsIgnoreCase("TREE"))
			v = new KvtTreeVisItem(controller);
		else if (itemType.equalsIgnoreCase("COMBOBOX"))
			v = new KvtComboBoxVisItem(controller);
		else if (itemType.equalsIgnoreCase("TABLE"))
			v = new KvtTableVisItem(controller);
		else if (itemType.equalsIgnoreCase("HLINE"))
			v = new KvtHLineVisItem(controller);
		else if (itemType.equalsIgnoreCase("CHART"))
			v = new KvtChartVisItem(controller);

		return v;
	}

	/**
	 * The list is built in insertion order. VNCVIEW, ENTRY, COLUMN and ROW are listed, but
	 * createVisItem has no branch for them and returns null for these names.
	 */
	public Vector getValidTags() {
		Vector v = new Vector();

		v.addElement("LABEL");
		v.addElement("MULTILINELABEL");
		v.addElement("GROUP");
		v.addElement("IMAGE");
		v.addElement("VARSYMBOL");
		v.addElement("STRIP");
		v.addElement("BUTTON");
		v.addElement("SEPARATOR");
		v.addElement("ANALOGBAR");
		v.addElement("SLIDER");
		v.addElement("GAUGE");
		v.addElement("TEMPBAR");
		v.addElement("SEGMENT");
		v.addElement("TEXTAREA");
		v.addElement("TEXTAREA_WORDWRAP");
		v.addElement("DATE");
		v.addElement("TEXTFIELD");
		v.addElement("TEXTFIELD_PASSWORD");
		v.addElement("NUMFIELD");
		v.addElement("ROUTINE");
		v.addElement("BUTTONMENU");
		v.addElement("SELECTIONLABEL");
		v.addElement("CHECKBOX");
		v.addElement("RADIOBUTTON");
		v.addElement("LIST");
		v.addElement("TREETABLE");
		v.addElement("TREE");
		v.addElement("COMBOBOX");
		v.addElement("TABLE");
		v.addElement("VNCVIEW");
		v.addElement("ENTRY");

		//Layout-Tags
		v.addElement("COLUMN");
		v.addElement("ROW");
		
		v.addElement("VARTREE");

		v.addElement("HLINE");
		
		//Chart
		v.addElement("CHART");

		return v;
	}
}
