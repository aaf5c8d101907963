package com.garravan.kemro.kv.widgets.editor;

import java.text.DateFormat;

/**
 * Editor of the dateTimeFormat property of the date and time widgets: the DateFormat style of the
 * shown text, offered as tags.
 */
public class KvDateTimeFormatEditor extends KvDateTimeModeEditor
  {

	public KvDateTimeFormatEditor()
	  {
		m_tags = new String[] { "SHORT", "MEDIUM", "LONG", "FULL" };
		m_values = new int[] { DateFormat.SHORT, DateFormat.MEDIUM, DateFormat.LONG, DateFormat.FULL };
	  }
  }
