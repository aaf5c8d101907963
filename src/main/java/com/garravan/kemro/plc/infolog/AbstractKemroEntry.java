package com.garravan.kemro.plc.infolog;

import com.ibm.log4j.Category;
import com.garravan.kemro.plc.network.ILogEntry;
import com.garravan.util.ImageLoader;
import com.garravan.util.LanguageChangedEvent;

import java.awt.Image;
import java.util.Date;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * An info log entry as the info log screens show it: the entry read from the controller and the
 * text made of it in the current language. Each entry belongs to one of the 24 classes the
 * info log filter selects; getInfoLogClassNumber gives its place in the order of the filter
 * (0 to 6 alarm class 1 to 7, 7 system message, 8 to 12 error info to fatal error, 13 HMI
 * operation, 14 file operation, 15 operating mode, 16 board operation, 17 PLC operation, 18
 * online operation, 19 user management, 20 user message, 21 process data supervision, 22 and 23
 * user classes 0 and 1).
 */
public abstract class AbstractKemroEntry
{
	protected static final Category CAT = Category.getInstance(AbstractKemroEntry.class.getName());

	/**
	 * The texts of the entries.
	 */
	private static final String TEXTS = "com.garravan.kemro.plc.infolog.text.infologTx";

	/**
	 * The info log class bit of each class number.
	 */
	private static final int[] CLASS_BITS = {
		128, 256, 512, 1024, 2048, 4096, 8192,
		1,
		4, 8, 16, 32, 64,
		16384, 32768, 262144,
		2, 65536, 131072,
		524288, 1048576, 8388608,
		2097152, 4194304
	};

	private static Locale s_locale = Locale.getDefault();

	protected ILogEntry entry;

	protected AbstractKemroEntry(ILogEntry entry)
	{
		this.entry = entry;
	}

	/**
	 * Sets the language of the texts of all entries.
	 */
	public static void setLocale(Locale locale)
	{
		s_locale = locale;
	}

	public Date getTimeStamp()
	{
		return entry.getTimeStamp();
	}

	public int getCpuID()
	{
		return entry.getCpuID();
	}

	public long getProdCycle()
	{
		return entry.getProductionCycle();
	}

	/**
	 * The index of the entry in the controller's info log.
	 */
	public long getIndex()
	{
		return entry.getIdx();
	}

	public int getInfoLogClass()
	{
		return entry.getInfoLogClass();
	}

	/**
	 * The place of the entry's class in the info log filter, -1 for a class the filter does not
	 * list.
	 */
	public int getInfoLogClassNumber()
	{
		int cls = getInfoLogClass();
		for (int i = 0; i < CLASS_BITS.length; i++)
		{
			if (CLASS_BITS[i] == cls) return i;
		}
		return -1;
	}

	public String getHelpId()
	{
		return "infolog." + getInfoLogClassNumber();
	}

	/**
	 * The icon of the entry's class.
	 */
	public Image getIcon()
	{
		return ImageLoader.loadStdIcon("infolog" + getInfoLogClassNumber() + ".gif");
	}

	/**
	 * The message of the entry in the current language.
	 */
	protected abstract String buildText();

	/**
	 * The long text of the entry for the detail view; empty when there is none beyond the
	 * message.
	 */
	public String getText()
	{
		return "";
	}

	/**
	 * The text of the key in the current language.
	 */
	protected String getText(String key) throws MissingResourceException
	{
		return ResourceBundle.getBundle(TEXTS, s_locale).getString(key);
	}

	/**
	 * The text of the key, or the key itself when there is none.
	 */
	protected String getTextOrKey(String key)
	{
		try
		{
			return getText(key);
		}
		catch (MissingResourceException e)
		{
			CAT.debug("no infolog text " + key);
			return key;
		}
	}

	/**
	 * The entry as written into the info log file.
	 */
	public String printAsString()
	{
		return toString();
	}

	/**
	 * The texts are made anew on each call, so a new language needs no more than the new locale.
	 */
	public void languageChanged(LanguageChangedEvent event)
	{
	}

	public String toString()
	{
		return buildText();
	}
}
