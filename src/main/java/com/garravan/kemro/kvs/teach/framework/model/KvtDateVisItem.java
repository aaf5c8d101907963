/*
 * Date and time item holding two flags that choose whether the date, the time or both are shown.
 */
package com.garravan.kemro.kvs.teach.framework.model;

import com.garravan.kemro.kvs.teach.framework.controller.KvtControllerInterface;

public class KvtDateVisItem extends KvtVisItem
{
	private boolean m_showDate;
	private boolean m_showTime;

	public KvtDateVisItem(KvtControllerInterface controller)
	{
		// By default the date is shown and the time is hidden.
		this(controller, true, false);
	}

	public KvtDateVisItem(KvtControllerInterface controller, boolean date, boolean time)
	{
		super(controller);
		m_showDate = date;
		m_showTime = time;
	}

	public boolean showDate()
	{
		return m_showDate;
	}

	public boolean showTime()
	{
		return m_showTime;
	}

	public void showDate(boolean showDate)
	{
		m_showDate = showDate;
	}

	public void showTime(boolean showTime)
	{
		m_showTime = showTime;
	}
}
