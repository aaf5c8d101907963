/*
 * Button whose input level, display level, visibility class, visibility and enabled state all go
 * through one VisibilityController, which getVisiController creates on first use. setVisible and
 * setEnabled ask the controller first and fall back to the plain button behaviour only when it
 * returns false. The remaining setters and getters delegate to the controller directly, so every
 * access creates it if needed.
 */
package com.garravan.kemro.kvs.widgets;

import com.garravan.kemro.kv.control.VisibilityChangeEvent;
import com.garravan.kemro.kv.control.VisibilityController;
import com.garravan.kemro.kv.widgets.KvButton;
import com.garravan.kemro.kv.widgets.std.KvVisibilitySetup;
import com.garravan.kemro.kv.widgets.std.KvWidgetInterface;
import com.garravan.util.ImageLoader;
import com.garravan.util.VisibilityCtrlInterface;

import java.awt.Image;

/**
 * 	Repräsentiert einen HMI-Button zur Ausführung von Aktionen.
 */

public class KvsActionButton
	extends KvButton
		implements KvVisibilitySetup,
				   KvWidgetInterface
{

	/**
	 * Null until getVisiController first runs; code that reads the field directly may see null.
	 */
	protected VisibilityController visController = null;

	public KvsActionButton()
	{
		super();
	}
	public KvsActionButton(String text)
	{
		super(text);
	}
	public KvsActionButton(Image icon)
	{
		super(icon);
	}
	/**
	 * Loads the icon from the path through ImageLoader, then uses the Image constructor.
	 */
	public KvsActionButton(String text, String iconPath, int alignroForward)
	{
		this(text, ImageLoader.loadIcon(iconPath), alignroForward);
	}
	public KvsActionButton(String text, Image icon, int alignroForward)
	{
		super(text, icon, alignroForward);
	}

	/**
	 * 	Setzt den Eingabelevel des Objektes.
	 */
	public void setInputLevel(int level)
	{
		getVisiController().setInputLevel(level);
	}
	/**
	 * 	Liefert den Eingabelevel des Objektes.
	 */
	public int getInputLevel()
	{
		return getVisiController().getInputLevel();
	}
	/**
	 * 	Setzt den Displaylevel des Objektes.
	 */
	public void setDisplayLevel(int level)
	{
		getVisiController().setDisplayLevel(level);
	}
	/**
	 * 	Liefert den Displaylevel des Objektes.
	 */
	public int getDisplayLevel()
	{
		return getVisiController().getDisplayLevel();
	}
	/**
	 * 	See {@link com.garravan.kemro.kv.control.VisibilityController#setVisibilityClass(java.lang.String)}.
	 */
	public void setVisibilityClass(String className)
	{
		getVisiController().setVisibilityClass(className);
	}
	/**
	 * 	See {@link com.garravan.kemro.kv.control.VisibilityController#getVisibilityClass()}.
	 */
	public String getVisibilityClass()
	{
		return getVisiController().getVisibilityClass();
	}
	/**
	 * 	See {@link com.garravan.kemro.kv.control.VisibilityController#setVisible(boolean)}.
	 */
	public void setVisible(boolean visible)
	{
		// When the controller returns true, the superclass is not called.
		if (!getVisiController().setVisible(visible))
		{
			super.setVisible(visible);
		}
	}
	/**
	 * 	See {@link com.garravan.kemro.kv.control.VisibilityController#setEnabled(boolean)}.
	 */
	public void setEnabled(boolean enabled)
	{
		// Same rule as setVisible: the superclass is called only when the controller returns
		// false.
		if (!getVisiController().setEnabled(enabled))
		{
			super.setEnabled(enabled);
		}
	}
	/**
	 * 	See {@link com.garravan.kemro.kv.control.VisibilityController#setVisibilityClass(VisibilityCtrlInterface)}.
	 */
	public void setVisibilityCtrlInterface(VisibilityCtrlInterface vci)
	{
		getVisiController().setVisibilityClass(vci);
	}
	/**
	 * 	See {@link com.garravan.kemro.kv.control.VisibilityController#visibilityChanged(VisibilityChangeEvent)}.
	 */
	public void visibilityChanged(VisibilityChangeEvent vce)
	{
		getVisiController().visibilityChanged(vce);
	}
	/**
	 * 	Liefert den VisibilityController; legt ihn bei Bedarf an.
	 */
	public VisibilityController getVisiController()
	{
		// Created on the first call with this button as its owner and reused afterwards.
		if (visController == null)
		{
			visController = new VisibilityController(this);
		}
		return visController;
	}
}
