package com.garravan.kemro.kv.widgets.editor;

/**
 * Editor of the mode property of the date and time widgets (KvDateTimeFieldStd, KvsDateTimeField,
 * KvsDateTimeLabel): whether they show the date, the time or both, offered as tags. The value is
 * a whole number, as of the level editor.
 */
public class KvDateTimeModeEditor extends KvInputDisplayLevelEditor
  {

	/** The tags, in the order of their values in m_values. */
	String[] m_tags = { "DATE", "TIME", "DATE_TIME" };

	/** The values of DATE_MODE, TIME_MODE and DATE_TIME_MODE of the widgets. */
	int[] m_values = { 0, 1, 2 };

	/**
	 * Matching ignores case; an unknown tag leaves the value unchanged and fires no event.
	 */
	public void setAsText(String val)
	  {
		for (int i = 0; i < m_tags.length; ++i)
		  {
			if (m_tags[i].equalsIgnoreCase(val))
			  {
				m_value = m_values[i];
				firePropertyChange();
				return;
			  }
		  }
	  }

	/**
	 * The tag of the value, or the plain number for a value without one.
	 */
	public String getAsText()
	  {
		for (int i = 0; i < m_values.length; ++i)
		  {
			if (m_values[i] == m_value)
			  {
				return m_tags[i];
			  }
		  }
		return Integer.toString(m_value);
	  }

	public String[] getTags()
	  {
		return m_tags;
	  }
  }
