/*
 * Converts each mask item element's attributes into a KvtXmlMaskItem, validates them, and asks the
 * builder to create the matching graphical object. The objects returned by createMaskItem go on a
 * stack, so endElement pops the innermost open item and passes it to finishMaskItem; this requires
 * start and end callbacks to arrive properly nested. Invalid numbers, booleans, spans, grid
 * positions and layouts become a KvtXmlException that carries the item key and source line. Any
 * other failure is reported as a generic unknown error. reset empties the stack.
 */
package com.garravan.kemro.kvs.teach.framework.xml;

import com.garravan.kemro.kvs.teach.framework.util.KvtTranslation;

import java.util.Stack;

import org.xml.sax.Attributes;

/**
 * Read information contained in a mask item.
 * 
 */
public class KvtXmlMaskItemHandler implements KvtXmlHandlerInterface {
	
	/**
	 * Holds the builder results of the items that are still open, innermost on top. endElement
	 * casts each popped entry to KvtXmlMaskFactory.MaskItem, so createMaskItem must return that
	 * type.
	 */
	private Stack stack = new Stack();
	
	/**
	 * Creates a mask item from the element attributes.
	 */

	public void startElement(String name, Attributes attr, int line, KvtXmlBuilderInterface builder) throws KvtXmlException {
		KvtXmlMaskItem item = new KvtXmlMaskItem(); 
			
		// The protected overload takes the item to fill, so a subclass can supply its own
		// KvtXmlMaskItem instance.
		startElement(item,name,attr,line,builder);
	}
	
	protected void startElement(KvtXmlMaskItem item, String name, Attributes attr, int line, KvtXmlBuilderInterface builder) throws KvtXmlException {
		try {
			// type
			item.type = name;
			
			item.imageName = attr.getValue(KvtXmlConstant.MASKITEM_IMAGENAME);
			
			// The key is read first because every error below uses item.text to name the offending
			// item.
			item.text = attr.getValue("key");
			
			item.groupKey = attr.getValue(KvtXmlConstant.MASKITEM_RADIOGROUP);
						
			item.position = attr.getValue(KvtXmlConstant.MASKITEM_POSITION);
			
			item.layout = attr.getValue(KvtXmlConstant.LAYOUT);
			
		    // enabled flag and format
		    String temp = attr.getValue("enabled");
			// "enabled" defaults to true when absent, while multiline, wordwrap, autoselect and
			// password default to false.
			item.enabled = checkBoolean(item.text,temp,line,true);
			
						
			temp =  attr.getValue(KvtXmlConstant.MASKITEM_MULTILINE);
			item.multiline = checkBoolean(item.text,temp,line,false);
			
			temp =  attr.getValue(KvtXmlConstant.MASKITEM_WORDWRAP);
			item.wordWrap = checkBoolean(item.text,temp,line,false);

			temp =  attr.getValue(KvtXmlConstant.MASKITEM_AUTOSELECT);
			item.autoselect = checkBoolean(item.text,temp,line,false);
			
			temp =  attr.getValue(KvtXmlConstant.MASKITEM_PASSWORD);
			item.password = checkBoolean(item.text,temp,line,false);
			
			String istoggle =  attr.getValue(KvtXmlConstant.TOGGLE_ITEM);
			if (istoggle!= null) {
				item.isToggle =  istoggle.equalsIgnoreCase("true");
			}

			// position values
			// check that col is in a valid range
			temp = attr.getValue("col");
			try {
				// The column is 1-based in XML and stored 0-based, and an absent column becomes
				// -1. For example, col="1" gives 0; col="0" gives -1, which passes and looks the
				// same as absent; col="-1" gives -2, which is rejected below.
				item.col = temp != null ? Integer.parseInt(temp) - 1 : -1;
			} catch (NumberFormatException nfe) {
				throw new KvtXmlException(item.text,KvtTranslation.getTranslationText("XmlMaskFactory.msg.contentInvalidColumn", temp), line);
			}
			if (item.col < -1) 
				throw new KvtXmlException(item.text,KvtTranslation.getTranslationText("XmlMaskFactory.msg.contentInvalidColumn", temp), line);
			
			// check that row is in a valid range
			temp = attr.getValue("row");
			try {
				// The row uses the same 1-based to 0-based shift and the same -1 convention as the
				// column.
				item.row = temp != null ? Integer.parseInt(temp) - 1 : -1;
			} catch (NumberFormatException nfe) {			
				throw new KvtXmlException(item.text,KvtTranslation.getTranslationText("XmlMaskFactory.msg.contentInvalidRow", temp), line);
			}
			
			if (item.row < -1) 
				throw new KvtXmlException(item.text,KvtTranslation.getTranslationText("XmlMaskFactory.msg.contentInvalidRow", temp), line);

			
			// rowheight must be a number
			temp = attr.getValue("rowheight");
			try {
				// rowheight is only checked to be numeric, so any integer, including a negative
				// one, is accepted.
				item.rowheight = temp != null ? Integer.parseInt(temp) : -1;
			} catch (NumberFormatException nfe) {			
				throw new KvtXmlException(item.text,KvtTranslation.getTranslationText("XmlMaskFactory.msg.contentInvalidRowHeight", temp), line);
			}
						
			// rows and columns
			temp = attr.getValue("rows");
			try {
				// "rows" and "columns" here fill the item's content size, not its grid position.
				// Both default to -1 and have no range check.
				item.contentRows = temp != null ? Integer.parseInt(temp) : -1;
			} catch (NumberFormatException nfe) {
				throw new KvtXmlException(item.text,KvtTranslation.getTranslationText("XmlMaskFactory.msg.contentInvalidRows", temp), line);
			}
			
			temp = attr.getValue("columns");
			try {
				item.contentColumns = temp != null ? Integer.parseInt(temp) : -1;
			} catch (NumberFormatException nfe) {
				throw new KvtXmlException(item.text,KvtTranslation.getTranslationText("XmlMaskFactory.msg.contentInvalidColumns", temp), line);
			}

			// width and height
			temp = attr.getValue(KvtXmlConstant.MASKITEM_WIDTH);
			try {
				item.width = temp != null ? Integer.parseInt(temp) : -1;
			} catch (NumberFormatException nfe) {			
				throw new KvtXmlException(item.text,KvtTranslation.getTranslationText("XmlMaskFactory.msg.contentInvalidWidth", temp), line);
			}
			
			temp = attr.getValue(KvtXmlConstant.MASKITEM_HEIGHT);
			try {
				item.height = temp != null ? Integer.parseInt(temp) : -1;
			} catch (NumberFormatException nfe) {			
				throw new KvtXmlException(item.text,KvtTranslation.getTranslationText("XmlMaskFactory.msg.contentInvalidHeight", temp), line);
			}
			// cspan and rspan
			temp = attr.getValue("cspan");
			try {
				item.cspan = temp != null ? Integer.parseInt(temp) : -1;
			} catch (NumberFormatException nfe) {
				throw new KvtXmlException(item.text,KvtTranslation.getTranslationText("XmlMaskFactory.msg.contentInvalidCspan", temp), line);
			}
			// -1 means "not set". Positive spans pass, while 0 or any other negative value is
			// rejected, so cspan="0" throws and an explicit cspan="-1" is treated as unset.
			if (item.cspan <= 0 && item.cspan != -1)
				throw new KvtXmlException(item.text,KvtTranslation.getTranslationText("XmlMaskFactory.msg.contentInvalidCspan", temp), line);

			temp = attr.getValue("rspan");
			try {
				item.rspan = temp != null ? Integer.parseInt(temp) : -1;
			} catch (NumberFormatException nfe) {
				throw new KvtXmlException(item.text,KvtTranslation.getTranslationText("XmlMaskFactory.msg.contentInvalidRspan", temp), line);
			}
			// rspan follows the same rule as cspan: 0 or a negative value other than -1 is
			// rejected.
			if (item.rspan <= 0 && item.rspan != -1)
				throw new KvtXmlException(item.text,KvtTranslation.getTranslationText("XmlMaskFactory.msg.contentInvalidRspan", temp), line);

			// maskkey (optional)
			item.maskkey = attr.getValue(KvtXmlConstant.MASKITEM_CHANGE_KEY);
			
			// alignment
			item.halign = attr.getValue("halign");
			item.valign = attr.getValue("valign");
			
			// inset
			temp = attr.getValue(KvtXmlConstant.MASKITEM_INSET_TOP);
			try {
				// Insets and gaps default to 0 and are only checked to be numeric, so negative
				// values are kept.
				item.insetTop = temp != null ? Integer.parseInt(temp) : 0;
			} catch (NumberFormatException nfe) {
				throw new KvtXmlException(item.text,KvtTranslation.getTranslationText("XmlMaskFactory.msg.contentInvalidTopInset", temp), line);
			}

			temp = attr.getValue(KvtXmlConstant.MASKITEM_INSET_BOTTOM);
			try {
				item.insetBottom = temp != null ? Integer.parseInt(temp) : 0;
			} catch (NumberFormatException nfe) {
				throw new KvtXmlException(item.text,KvtTranslation.getTranslationText("XmlMaskFactory.msg.contentInvalidBottomInset", temp), line);
			}

			temp = attr.getValue(KvtXmlConstant.MASKITEM_INSET_LEFT);
			try {
				item.insetLeft = temp != null ? Integer.parseInt(temp) : 0;
			} catch (NumberFormatException nfe) {
				throw new KvtXmlException(item.text,KvtTranslation.getTranslationText("XmlMaskFactory.msg.contentInvalidLeftInset", temp), line);
			}

			temp = attr.getValue(KvtXmlConstant.MASKITEM_INSET_RIGHT);
			try {
				item.insetRight = temp != null ? Integer.parseInt(temp) : 0;
			} catch (NumberFormatException nfe) {
				throw new KvtXmlException(item.text,KvtTranslation.getTranslationText("XmlMaskFactory.msg.contentInvalidRightInset", temp), line);
			}

			temp = attr.getValue(KvtXmlConstant.MASKITEM_GAP_X);
			try {
				item.gapX = temp != null ? Integer.parseInt(temp) : 0;
			} catch (NumberFormatException nfe) {
				throw new KvtXmlException(item.text,KvtTranslation.getTranslationText("XmlMaskFactory.msg.contentInvalidGapx", temp), line);
			}
			
			temp = attr.getValue(KvtXmlConstant.MASKITEM_GAP_Y);
			try {
				item.gapY = temp != null ? Integer.parseInt(temp) : 0;
			} catch (NumberFormatException nfe) {
				throw new KvtXmlException(item.text,KvtTranslation.getTranslationText("XmlMaskFactory.msg.contentInvalidGapy", temp), line);
			}
			
			// border
		    temp = attr.getValue(KvtXmlConstant.MASKITEM_BORDER);
			// Unlike the other flags, border defaults to true.
			item.border = checkBoolean(item.text,temp,line,true);
			
			// close mask
			temp = attr.getValue(KvtXmlConstant.MASKITEM_CLOSEMASK);
			item.closemask = checkBoolean(item.text,temp,line,false);
			
			// check layout
			checkLayout(attr, line, item.layout);			
			
			// start item
			Object graphicalItem = ((KvtXmlMaskBuilderInterface)builder).createMaskItem(item, line);	
			// The item is pushed only after every check and createMaskItem succeed, so a failing
			// element leaves the stack unchanged.
			stack.push(graphicalItem);
					
		} catch (KvtXmlException kvxe){
			// Validation errors are rethrown unchanged so they keep their specific message.
			throw kvxe;
		} catch (Exception e) {
			// Any other exception, such as a ClassCastException when the builder is not a
			// KvtXmlMaskBuilderInterface, is replaced by a generic message. The original exception
			// is not attached.
			throw new KvtXmlException(attr.getValue("key"),KvtTranslation.getTranslationText("XmlMaskFactory.msg.contentUnknownError"), line);
		}
	}
	
	
	public void endElement(String name, KvtXmlBuilderInterface builder) throws KvtXmlException {
		// This pops the object created by the most recently started item that is still open, which
		// matches only if elements are nested.
		KvtXmlMaskFactory.MaskItem item = (KvtXmlMaskFactory.MaskItem)stack.pop();
		((KvtXmlMaskBuilderInterface)builder).finishMaskItem(item);
	}
	
	
	public void reset() {
		// setSize(0) drops leftover entries, for example from a parse that stopped between a start
		// and an end callback.
		stack.setSize(0);
	}

	
	private void checkLayout(Attributes attr, int line, String layout) throws KvtXmlException {
		if (layout != null) {			
			// A missing layout is accepted; when one is present, only "border" in any case passes.
			if (!layout.equalsIgnoreCase("border"))
				throw new KvtXmlException(attr.getValue("key"),KvtTranslation.getTranslationText("XmlMaskFactory.msg.contentInvalidLayout", layout) , line);
		}	
	}
	
	
	/**
	 * checks if a value can be interpreted as "true" or "false"
	 */
	private boolean checkBoolean(String key, String value, int line, boolean defaultValue) throws KvtXmlException {
		// An absent value yields the caller's default. Present values are compared after
		// lower-casing, so "TRUE" gives true while "yes" throws.
		if (value == null)
			return defaultValue;
			
		String temp = value.toLowerCase();
		if (temp.equals("true"))
			return true;
		else if (temp.equals("false"))
			return false;
		else
			throw new KvtXmlException(key,KvtTranslation.getTranslationText("XmlMaskFactory.msg.contentInvalidBoolean", value),line);
	}
	
}
