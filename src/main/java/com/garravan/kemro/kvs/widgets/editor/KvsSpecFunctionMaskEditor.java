/*
 * Property editor whose value is one of a fixed list of fully qualified mask class names, shown to
 * the user as a display name. Display names are text resources keyed by the simple class name.
 * getAsText and setAsText translate between name and display name through their shared position in
 * both arrays.
 */
package com.garravan.kemro.kvs.widgets.editor;

import com.garravan.kemro.kv.widgets.editor.KvBeanEditorTexts;

import java.beans.PropertyEditorSupport;

public class KvsSpecFunctionMaskEditor  extends  PropertyEditorSupport
{

	private static final String kvsPrefix = "com.garravan.kemro.kvs.";
	
	private static final String[] classNames = new String[]
	{
		"com.garravan.kemro.kvs.control.SetupMask",
		"com.garravan.kemro.kvs.alarm.AlarmMask",
		"com.garravan.kemro.kvs.infolog.InfologMask",
		"com.garravan.kemro.kvs.explorer.ExplorerMask",
		"com.garravan.kemro.kvs.diag.iomon.IOMon",
		"com.garravan.kemro.kvs.diag.perfmon.PerfMon",
		"com.garravan.kemro.kvs.diag.siomon.SioMon",
		"com.garravan.kemro.kvs.diag.sysinfo.SysInfo",
		"com.garravan.kemro.kvs.diag.varmon.VarMon",
		"com.garravan.kemro.kvs.mail.MailSetup",
		"com.garravan.kemro.kvs.notepad.NotepadMask",
		"com.garravan.kemro.kvs.chat.ChatMask",
		"com.garravan.kemro.kvs.swoszi.SwOsziMask",
		"com.garravan.kemro.kvs.modem.KvsModemMask",
		"com.garravan.kemro.kvs.pdp.protocol.ProtocolMask",
		"com.garravan.kemro.kvs.pdp.graphic.GraphicMask",
		"com.garravan.kemro.kvs.pdp.supervision.SupervisionMask",
		"com.garravan.kemro.kvs.pdp.correlation.CorrelationMask",
		"com.garravan.kemro.kvs.inject.InjectionGraph"
	};
	

	private String[] names;

	public KvsSpecFunctionMaskEditor()
	{
		int i;
		String str;

		names = new String[classNames.length];
		for(i = 0; i < classNames.length; i++)
		{
			// "com.garravan.kemro.kvs.alarm.AlarmMask", for example, yields the key "AlarmMask".
			str = classNames[i].substring(classNames[i].lastIndexOf('.')+1);
			names[i] = KvBeanEditorTexts.getStringResource(str);
		}
	}

	public String[] getTags()
	{
		return names;
	}

	public String getJavaInitializationString()
	{
		// Wraps the value in double quotes as a Java string literal. A null value gives "null" in
		// quotes.
		return "\"" + getValue() + "\"";
	}

	/**
	 * Liefert den Anzeigenamen zum Klassennamen des Values,
	 * sonst den Text der Basisklasse
	 */
	public String getAsText()
	{
		Object value = getValue();
		int i;
		if(value != null)
		{
			// A value not in the list falls back to the base class text.
			for(i = 0; i < classNames.length && i < names.length; i++)
			{
				if(value.equals(classNames[i]))
					return names[i];
			}
		}
		return super.getAsText();
	}

	/**
	 * Akzeptiert einen der Tags, die mit getTags() geliefert werden
	 * @throws IllegalArgumentException wenn text keiner der Tags ist
	 */
	public void setAsText(String text) throws IllegalArgumentException
	{
		int i;
		for(i = 0; i < classNames.length && i < names.length; i++)
		{
			// The first matching display name wins, so when two classes share the same resource
			// text, both select the earlier class.
			if(text.equals(names[i]))
			{
				setValue(classNames[i]);
				return;
			}
		}

		throw new IllegalArgumentException();
	}

}
