/*
 * Property editor for an image position held as an int from 0 to 11. The tag array lists the
 * twelve names in value order, and the static Hashtable maps each name to its number. setAsText,
 * getAsText and getJavaInitializationString all translate through these two tables.
 */
package com.garravan.kemro.kv.widgets.editor;

import java.beans.PropertyEditorSupport;
import java.util.Hashtable;

public class KvImagePositionEditor extends PropertyEditorSupport 
  { 

	/**
	 * setValue stores this directly, so only setAsText fires a property change.
	 */
	int m_value;

	static final String[] imagePositionNames = {
	  "ABOVE/LEFT", 
	  "ABOVE/CENTER", 
	  "ABOVE/RIGHT",
	  "BELOW/LEFT", 
	  "BELOW/CENTER", 
	  "BELOW/RIGHT",
	  "LEFT/TOP", 
	  "LEFT/MIDDLE", 
	  "LEFT/BOTTOM",
	  "RIGHT/TOP", 
	  "RIGHT/MIDDLE", 
	  "RIGHT/BOTTOM"
	};

	static Hashtable imagePositions = new Hashtable(9);
	    

	public KvImagePositionEditor() 
	  {
		m_value = 0;

		// Every constructor refills the shared table with the same pairs, so repeated construction
		// only replaces equal entries.
		imagePositions.put("ABOVE/LEFT", new Integer(0));
		imagePositions.put("ABOVE/CENTER", new Integer(1));
		imagePositions.put("ABOVE/RIGHT", new Integer(2));
		imagePositions.put("BELOW/LEFT", new Integer(3));
		imagePositions.put("BELOW/CENTER", new Integer(4));
		imagePositions.put("BELOW/RIGHT", new Integer(5));
		imagePositions.put("LEFT/TOP", new Integer(6));
		imagePositions.put("LEFT/MIDDLE", new Integer(7));
		imagePositions.put("LEFT/BOTTOM", new Integer(8));
		imagePositions.put("RIGHT/TOP", new Integer(9));
		imagePositions.put("RIGHT/MIDDLE", new Integer(10));
		imagePositions.put("RIGHT/BOTTOM", new Integer(11));
	  }
	  
	public void setValue(Object f) 
	  {
		m_value = ((Integer)f).intValue();
	  }

	public Object getValue() 
	  {
		return new Integer(m_value);
	  }

	public String getJavaInitializationString()
	  {
	  	String valueStr;

		try 
		  { 
			valueStr = getAsText();
			// BELOW/CENTER becomes KvConstants.BELOW_CENTER. For a number with no name, getAsText
			// gives null, replace throws, and the bare number is emitted instead.
			valueStr = valueStr.replace('/','_');
			return "com.garravan.kemro.kv.util.KvConstants." + valueStr; 
		  } 
		catch (Exception e) 
		  {
	 		return getValue().toString();
		  }
	  }

	public void setAsText(String val) 
	  {
		int size = imagePositionNames.length;
		
		for (int i = 0; i < size; ++i) 
		  {
			// Text that matches no name, ignoring case, leaves the value unchanged and fires
			// nothing.
			if (val.equalsIgnoreCase(imagePositionNames[i])) 
			  {
				m_value = ((Integer)imagePositions.get(imagePositionNames[i])).intValue();
				firePropertyChange();
				break;
			  }
		  }
	  }

	public String getAsText() 
	  {
		int size = imagePositionNames.length;

		for (int i = 0; i < size; ++i) 
		  {
			int val = ((Integer)imagePositions.get(imagePositionNames[i])).intValue();
			if (m_value == val) 
			  {
				return imagePositionNames[i];
			  }
		  }
		return null;
	  }

	public String[] getTags() 
	  {
		return imagePositionNames;
	  }
  }
