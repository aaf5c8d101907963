/*
 * Property editor for a text justification stored as an int that combines a vertical part and a
 * horizontal part. The names are offered as tags and mapped to numbers through the static
 * Hashtable. getJavaInitializationString turns a name into Java source that ORs two KvConstants
 * fields.
 */
package com.garravan.kemro.kv.widgets.editor;

import java.beans.PropertyEditorSupport;
import java.util.Hashtable;

public class KvJustificationEditor extends PropertyEditorSupport 
  { 

	int m_value;

	static final String[] justificationNames = {
	  "TOP/LEFT", 
	  "TOP/CENTER", 
	  "TOP/RIGHT",
	  "MIDDLE/LEFT", 
	  "MIDDLE/CENTER", 
	  "MIDDLE/RIGHT",
	  "BOTTOM/LEFT", 
	  "BOTTOM/CENTER", 
	  "BOTTOM/RIGHT" 
	};

	static Hashtable justifications = new Hashtable(9);
	    

	public KvJustificationEditor() 
	  {
		m_value = 0;

		// vertical and horizontal justification flags combined
		justifications.put("TOP/LEFT", new Integer(0));
		// The vertical part adds 0 for TOP, 32 for MIDDLE and 16 for BOTTOM, and the horizontal
		// part adds 0 for LEFT, 1 for RIGHT and 2 for CENTER, so MIDDLE/RIGHT is 32 + 1 = 33.
		justifications.put("TOP/CENTER", new Integer(2));
		justifications.put("TOP/RIGHT", new Integer(1));
		justifications.put("MIDDLE/LEFT", new Integer(32)); 
		justifications.put("MIDDLE/CENTER", new Integer(34));
		justifications.put("MIDDLE/RIGHT", new Integer(33));
		justifications.put("BOTTOM/LEFT", new Integer(16));
		justifications.put("BOTTOM/CENTER", new Integer(18));
		justifications.put("BOTTOM/RIGHT", new Integer(17));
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
		int index;

		try 
		  { 
			valueStr = getAsText();
			// The text before the slash names the V constant and the rest names the H constant, so
			// BOTTOM/CENTER yields KvConstants.VBOTTOM | KvConstants.HCENTER. For an unnamed
			// value, getAsText returns null, indexOf throws, and the bare number is returned.
			index = valueStr.indexOf("/");
			return "com.garravan.kemro.kv.util.KvConstants.V" + 
				valueStr.substring(0,index) + 
				" | " +
				"com.garravan.kemro.kv.util.KvConstants.H" +
				valueStr.substring(index + 1, valueStr.length());
		  } 
		catch (Exception e) 
		  {
	 		return getValue().toString();
		  }
	  }

	public void setAsText(String val) 
	  {
		int size = justificationNames.length;
		
		for (int i = 0; i < size; ++i) 
		  {
			if (val.equalsIgnoreCase(justificationNames[i])) 
			  {
				m_value = ((Integer)justifications.get(justificationNames[i])).intValue();
				firePropertyChange();
				break;
			  }
		  }
	  }

	public String getAsText() 
	  {
		int size = justificationNames.length;

		for (int i = 0; i < size; ++i) 
		  {
			// All nine numbers are distinct, so at most one name matches the value.
			int val = ((Integer)justifications.get(justificationNames[i])).intValue();
			if (m_value == val) 
			  {
				return justificationNames[i];
			  }
		  }
		return null;
	  }

	public String[] getTags() 
	  {
		return justificationNames;
	  }
  }
