/*
 * Builds the text of a board entry by testing it against three kinds in turn: firmware change,
 * board hardware, then extended board hardware. For the two hardware forms, the add or remove
 * label depends on whether the entry is also of the add kind of that form.
 */
package com.garravan.kemro.plc.infolog;

import com.garravan.kemro.plc.network.ILogEntryPcbFwChange;
import com.garravan.kemro.plc.network.ILogEntryPcbHw;
import com.garravan.kemro.plc.network.ILogEntryPcbHwAdd;
import com.garravan.kemro.plc.network.ILogEntryPcbHwAddExt;
import com.garravan.kemro.plc.network.ILogEntryPcbHwExt;
import com.garravan.kemro.plc.network.ILogEntryPcbOperation;

/**
 * Operation on a board of the controller: a board added or removed, with its name, address and
 * hardware data, or a firmware change with the old and new version.
 */
public class KemroPcbOperationEntry extends AbstractKemroEntry
{
	public KemroPcbOperationEntry(ILogEntryPcbOperation entry)
	{
		super(entry);
	}

	protected String buildText()
	{
		StringBuffer b = new StringBuffer();
		// The firmware change is tested first, so an entry of that kind gets the version text even
		// if it is also of a hardware kind.
		if (entry instanceof ILogEntryPcbFwChange)
		{
			ILogEntryPcbFwChange e = (ILogEntryPcbFwChange)entry;
			b.append(getTextOrKey("pcbFwChange")).append(": ").append(e.getOldVersion())
				.append(" -> ").append(e.getNewVersion());
		}
		else if (entry instanceof ILogEntryPcbHw)
		{
			ILogEntryPcbHw e = (ILogEntryPcbHw)entry;
			// Any hardware entry that is not of the add kind is labelled as removed.
			b.append(getTextOrKey(entry instanceof ILogEntryPcbHwAdd ? "pcbAdd" : "pcbRemove"))
				.append(": ").append(e.getPcbName()).append(" (").append(e.getAddrSwitch()).append(')')
				.append(' ').append(getTextOrKey("pcbSerial")).append(' ').append(e.getSerialNr())
				.append(' ').append(getTextOrKey("pcbRevision")).append(' ').append(e.getHwRevision());
		}
		else if (entry instanceof ILogEntryPcbHwExt)
		{
			ILogEntryPcbHwExt e = (ILogEntryPcbHwExt)entry;
			b.append(getTextOrKey(entry instanceof ILogEntryPcbHwAddExt ? "pcbAdd" : "pcbRemove"))
				.append(": ").append(e.getPcbName()).append(" (").append(e.getAddr()).append(')')
				.append(' ').append(getTextOrKey("pcbSerial")).append(' ').append(e.getSerialNumber())
				.append(' ').append(getTextOrKey("pcbRevision")).append(' ').append(e.getHwRevision());
		}
		// An entry of none of the three kinds gives an empty text.
		return b.toString();
	}
}
