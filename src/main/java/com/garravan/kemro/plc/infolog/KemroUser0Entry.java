package com.garravan.kemro.plc.infolog;

import com.garravan.kemro.plc.network.ILogEntryUser0;

/**
 * Entry written by the application: its format text with the parameters put in. Each
 * conversion (%d, %i, %u, %x, %X, %ld, ...) takes the next of the four number parameters, %s
 * takes the text parameter and %% stands for '%'.
 */
public class KemroUser0Entry extends AbstractKemroEntry
{
	public KemroUser0Entry(ILogEntryUser0 entry)
	{
		super(entry);
	}

	protected String buildText()
	{
		ILogEntryUser0 e = (ILogEntryUser0)entry;
		String format = e.getFormatStr();
		if (format == null) return "";
		long[] params = { e.getParam1(), e.getParam2(), e.getParam3(), e.getParam4() };
		int next = 0;
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < format.length(); i++)
		{
			char c = format.charAt(i);
			if (c != '%' || i + 1 >= format.length())
			{
				b.append(c);
				continue;
			}
			int j = i + 1;
			// skip flags, width and length up to the conversion character
			while (j < format.length() && "-+ #0123456789.lh".indexOf(format.charAt(j)) >= 0) j++;
			if (j >= format.length())
			{
				b.append(format.substring(i));
				break;
			}
			char conv = format.charAt(j);
			if (conv == '%')
			{
				b.append('%');
			}
			else if (conv == 's')
			{
				b.append(e.getFormatParam());
			}
			else if (next < params.length && "diuxXc".indexOf(conv) >= 0)
			{
				long p = params[next++];
				if (conv == 'x') b.append(Long.toHexString(p));
				else if (conv == 'X') b.append(Long.toHexString(p).toUpperCase());
				else if (conv == 'c') b.append((char)p);
				else b.append(p);
			}
			else
			{
				b.append(format.substring(i, j + 1));
			}
			i = j;
		}
		return b.toString();
	}
}
