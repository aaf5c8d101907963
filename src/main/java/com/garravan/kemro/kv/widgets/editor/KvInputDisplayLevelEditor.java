package com.garravan.kemro.kv.widgets.editor;

import java.beans.PropertyEditorSupport;

/**
 * Editor of the display and input level properties of widgets and masks: the user level from which
 * on a component is shown or takes input, as a whole number (0 for none).
 */
public class KvInputDisplayLevelEditor extends PropertyEditorSupport
  {

	int m_value;

	public KvInputDisplayLevelEditor()
	  {
		m_value = 0;
	  }

	public void setValue(Object f)
	  {
		// Accepts only Integer values. Anything else fails the cast.
		m_value = ((Integer)f).intValue();
		firePropertyChange();
	  }

	public Object getValue()
	  {
		return new Integer(m_value);
	  }

	public String getJavaInitializationString()
	  {
		return Integer.toString(m_value);
	  }

	/**
	 * Text that is no whole number throws a NumberFormatException, leaving the value unchanged.
	 */
	public void setAsText(String val)
	  {
		m_value = Integer.parseInt(val.trim());
		firePropertyChange();
	  }

	public String getAsText()
	  {
		return Integer.toString(m_value);
	  }
  }
