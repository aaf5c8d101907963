package com.garravan.kemro.plc.infolog;

import java.util.Date;

/**
 * Selects the info log entries a screen shows: by class (one flag for each of the 24 classes, in
 * the order of AbstractKemroEntry.getInfoLogClassNumber), by a text the message must contain
 * (any case) and by the time span the entry lies in. An empty text and an open end of the span
 * select everything.
 */
public class InfoLogFilter implements Cloneable
{
	/**
	 * The number of classes the filter selects.
	 */
	private static final int CLASS_COUNT = 24;

	/**
	 * A time span; a date that is not set leaves the span open at that end.
	 */
	public static class Lapse implements Cloneable
	{
		private Date m_beginDate;
		private Date m_endDate;

		public Date getBeginDate()
		{
			return m_beginDate;
		}

		public void setBeginDate(Date beginDate)
		{
			m_beginDate = beginDate;
		}

		public Date getEndDate()
		{
			return m_endDate;
		}

		public void setEndDate(Date endDate)
		{
			m_endDate = endDate;
		}

		/**
		 * Whether the date lies in the span, both ends included.
		 */
		public boolean contains(Date date)
		{
			if (m_beginDate != null && (date == null || date.before(m_beginDate))) return false;
			if (m_endDate != null && (date == null || date.after(m_endDate))) return false;
			return true;
		}

		protected Object clone() throws CloneNotSupportedException
		{
			return super.clone();
		}
	}

	private boolean[] m_selectedClasses;
	private String m_textPattern;
	private Lapse m_lapse;

	/**
	 * A filter that shows every entry.
	 */
	public InfoLogFilter()
	{
		this(null, null, null);
	}

	/**
	 * @param selectedClasses the flags of the classes shown; null selects all
	 * @param textPattern the text the message must contain, or null
	 * @param lapse the time span, or null for an open one
	 */
	public InfoLogFilter(boolean[] selectedClasses, String textPattern, Lapse lapse)
	{
		if (selectedClasses == null)
		{
			selectedClasses = new boolean[CLASS_COUNT];
			for (int i = 0; i < CLASS_COUNT; i++) selectedClasses[i] = true;
		}
		m_selectedClasses = selectedClasses;
		m_textPattern = textPattern;
		m_lapse = lapse != null ? lapse : new Lapse();
	}

	/**
	 * The class flags themselves, so a caller may change them.
	 */
	public boolean[] getSelectedClasses()
	{
		return m_selectedClasses;
	}

	public String getTextPattern()
	{
		return m_textPattern;
	}

	public void setTextPattern(String textPattern)
	{
		m_textPattern = textPattern;
	}

	public Lapse getLapse()
	{
		return m_lapse;
	}

	/**
	 * Drops the text and the time span; the class flags stay.
	 */
	public void resetFilter()
	{
		m_textPattern = null;
		m_lapse = new Lapse();
	}

	/**
	 * Whether the entry passes the filter. An entry of a class the filter does not list is only
	 * tested against the text and the time span.
	 */
	public boolean contains(AbstractKemroEntry entry)
	{
		int cls = entry.getInfoLogClassNumber();
		if (cls >= 0 && cls < m_selectedClasses.length && !m_selectedClasses[cls]) return false;
		if (!m_lapse.contains(entry.getTimeStamp())) return false;
		if (m_textPattern != null && m_textPattern.length() > 0)
		{
			String text = entry.toString();
			if (text == null || text.toLowerCase().indexOf(m_textPattern.toLowerCase()) < 0) return false;
		}
		return true;
	}

	/**
	 * A copy with its own class flags and time span.
	 */
	public Object clone() throws CloneNotSupportedException
	{
		InfoLogFilter f = (InfoLogFilter)super.clone();
		f.m_selectedClasses = (boolean[])m_selectedClasses.clone();
		f.m_lapse = (Lapse)m_lapse.clone();
		return f;
	}
}
