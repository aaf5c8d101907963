/*
 * Builds the text of a CPU system message. It tests the entry against each system message kind in
 * a fixed order, then appends that kind's label from the text bundle and its data. getTextOrKey
 * shows a label missing from the bundle as its key. An entry of none of the kinds gives an empty
 * text.
 */
package com.garravan.kemro.plc.infolog;

import com.garravan.kemro.plc.network.ILogEntrySystemAssertion;
import com.garravan.kemro.plc.network.ILogEntrySystemException;
import com.garravan.kemro.plc.network.ILogEntrySystemFlash;
import com.garravan.kemro.plc.network.ILogEntrySystemKNetBusReset;
import com.garravan.kemro.plc.network.ILogEntrySystemMessage;
import com.garravan.kemro.plc.network.ILogEntrySystemOverTemp;
import com.garravan.kemro.plc.network.ILogEntrySystemPowerFail;
import com.garravan.kemro.plc.network.ILogEntrySystemStart;
import com.garravan.kemro.plc.network.ILogEntrySystemStop;
import com.garravan.kemro.plc.network.ILogEntrySystemSwTimeout;
import com.garravan.kemro.plc.network.ILogEntrySystemTimeChange;
import com.garravan.kemro.plc.network.ILogEntrySystemWatchdogReset;

/**
 * System message of a CPU: start, stop, time change, power failure, watchdog reset, flash
 * device, assertion, exception, KNet bus reset, task timeout or over temperature.
 */
public class KemroSystemMessageEntry extends AbstractKemroEntry
{
	public KemroSystemMessageEntry(ILogEntrySystemMessage entry)
	{
		super(entry);
	}

	protected String buildText()
	{
		StringBuffer b = new StringBuffer();
		if (entry instanceof ILogEntrySystemStart)
		{
			// The start mode number is appended to the key, so mode 2 looks up sysStartMode2.
			b.append(getTextOrKey("sysStart")).append(' ')
				.append(getTextOrKey("sysStartMode" + ((ILogEntrySystemStart)entry).getStartMode()));
		}
		else if (entry instanceof ILogEntrySystemStop)
		{
			b.append(getTextOrKey("sysStop"));
		}
		else if (entry instanceof ILogEntrySystemTimeChange)
		{
			ILogEntrySystemTimeChange e = (ILogEntrySystemTimeChange)entry;
			// Old and new time are appended as the entry returns them, joined by an arrow.
			b.append(getTextOrKey("sysTimeChange")).append(": ").append(e.getOldTime())
				.append(" -> ").append(e.getNewTime());
		}
		else if (entry instanceof ILogEntrySystemPowerFail)
		{
			b.append(getTextOrKey("sysPowerFail"));
			int[] val = ((ILogEntrySystemPowerFail)entry).getPowerFailVal();
			// The null check in the loop condition leaves the label alone when there are no
			// values. Values 5 and 7 give ": 5, 7" after it.
			for (int i = 0; val != null && i < val.length; i++)
			{
				b.append(i == 0 ? ": " : ", ").append(val[i]);
			}
		}
		else if (entry instanceof ILogEntrySystemWatchdogReset)
		{
			b.append(getTextOrKey("sysWatchdogReset"));
		}
		else if (entry instanceof ILogEntrySystemFlash)
		{
			ILogEntrySystemFlash e = (ILogEntrySystemFlash)entry;
			// The action number selects the label, so action 1 looks up sysFlash1. Device name,
			// vendor, model and serial follow, separated by spaces.
			b.append(getTextOrKey("sysFlash" + e.getAction())).append(": ").append(e.getDeviceName())
				.append(' ').append(e.getVendor()).append(' ').append(e.getModel())
				.append(' ').append(e.getSerial());
		}
		else if (entry instanceof ILogEntrySystemAssertion)
		{
			ILogEntrySystemAssertion e = (ILogEntrySystemAssertion)entry;
			// Module name and line number are joined by a colon.
			b.append(getTextOrKey("sysAssertion")).append(": ").append(e.getModulName())
				.append(':').append(e.getLineNumber());
		}
		else if (entry instanceof ILogEntrySystemException)
		{
			b.append(getTextOrKey("sysException")).append(": ")
				.append(((ILogEntrySystemException)entry).getExceptionString());
		}
		else if (entry instanceof ILogEntrySystemKNetBusReset)
		{
			ILogEntrySystemKNetBusReset e = (ILogEntrySystemKNetBusReset)entry;
			b.append(getTextOrKey("sysKNetBusReset"));
			// Each cause flag that is set appends its own label, in this order, so several causes
			// may show at once.
			if (e.isKNetWatchdog()) b.append(' ').append(getTextOrKey("sysKNetWatchdog"));
			if (e.isFunctionCall()) b.append(' ').append(getTextOrKey("sysKNetFunctionCall"));
			if (e.isBusBreak_0()) b.append(' ').append(getTextOrKey("sysKNetBusBreak0"));
			if (e.isBusBreak_1()) b.append(' ').append(getTextOrKey("sysKNetBusBreak1"));
			if (e.isExternal()) b.append(' ').append(getTextOrKey("sysKNetExternal"));
		}
		else if (entry instanceof ILogEntrySystemSwTimeout)
		{
			ILogEntrySystemSwTimeout e = (ILogEntrySystemSwTimeout)entry;
			// The task name comes first, then the priority in brackets, then the timeout in
			// milliseconds, as in ": main (3) 50 ms".
			b.append(getTextOrKey("sysSwTimeout")).append(": ").append(e.getTaskName())
				.append(" (").append(e.getPrior()).append(") ").append(e.getTimeoutTimeMs()).append(" ms");
		}
		else if (entry instanceof ILogEntrySystemOverTemp)
		{
			b.append(getTextOrKey("sysOverTemp"));
		}
		return b.toString();
	}
}
