package com.garravan.kemro.kvs.teach.util;

import java.util.Vector;

/**
 * Administrates a programm name translator and the listeners that are notified when it changes
 */
public class KvtProgrammNameTranslationAdministrator {

	static private ProgrammNameTranslator m_translator;
	/**
	 * Listeners are never removed; adding one twice has no effect.
	 */
	static private Vector listener = new Vector();

	/**
	 * sets a new programm name translator
	 */
	static public void setProgrammNameTranslator(
		ProgrammNameTranslator translator) {
		// A null translator makes names pass through unchanged; listeners are notified in either
		// case.
		m_translator = translator;
		updateListener();
	}

	static public void updateListener() {
		// Listeners run on the caller's thread, in the order they were added.
		for(int i = 0;i < listener.size();i++)
				((ProgrammNameTranslatorListener)listener.elementAt(i)).programNameChanged();
	}

	public static void addListener(ProgrammNameTranslatorListener namelistener)
	{
			if(!listener.contains(namelistener))
				listener.addElement(namelistener);
	}

	/**
	 * gets the translation of the programm name if an translator is set
	 *or the original name if no translator is set.
	 */
	static public String getProgramNameTranslation(String programName)
	{
		if(m_translator != null)
			return m_translator.translateProgramName(programName);
		return programName;
	}

	/**
	 * the programm name translater interface
	 */
	static public interface ProgrammNameTranslator
	{
		String translateProgramName(String programName);
	}

	static public interface ProgrammNameTranslatorListener
	{
		public void programNameChanged();
	}
}
