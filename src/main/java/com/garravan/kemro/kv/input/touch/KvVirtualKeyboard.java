/*
 * Abstract keyboard panel that puts itself in the center of its dialog's content pane and drives
 * that dialog from a keyboard model. setModel must come before show, because show reads the
 * model's centering flag and component bounds to open the dialog. show records the current focus
 * owner; close clears the model, hides the dialog, releases the button image and hands focus back
 * to that recorded component.
 */
package com.garravan.kemro.kv.input.touch;

import com.garravan.kemro.kv.control.KvFocusContainerInterface;
import com.garravan.kemro.kv.control.KvFocusManagerInterface;
import com.garravan.kemro.kv.input.KvAbstractKeyboardModelInterface;
import com.garravan.kemro.kv.input.KvKeyboardInterface;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.widgets.KvPanel;

import rentaria.awt.FocusManager;
import rentaria.awt.borders.BaseBorder;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.Locale;

public abstract class KvVirtualKeyboard
	extends KvPanel
	implements KvKeyboardInterface,
				KvFocusContainerInterface
{
	protected KvAbstractKeyboardModelInterface m_widget;
	protected KvKeybButtonPanel buttonCanvas;
	Color backgroundColor = KvConstants.APP_BG;
	protected KvKeybDialog parent;
	protected Font font = KvConstants.VIRT_KEYB_FONT;
	Locale locale;
	protected String helpID = "";
	private KvPanel root;
	Component prevFocusOwner;

	protected KvVirtualKeyboard(KvKeybDialog parent)
	{
		this.parent = parent;
		// The content pane's layout is replaced, so anything it held before is laid out anew with
		// this panel in the center.
		root = parent.getContentPane();
		root.setLayout(new BorderLayout());
		root.add(this, BorderLayout.CENTER);
		locale = Locale.getDefault();
		setLayout(new BorderLayout());
		setBackground(backgroundColor);
		((BaseBorder)getBorder()).setInnerInsets(5,5,5,5);
		setFont(font);
	}

	public Locale getLocale() {
		return locale;
	}

	public void changeLocale(){ }

	public void setModel(KvAbstractKeyboardModelInterface m_widget)
	{
		parent.setTitle(m_widget.getTitle());
		parent.setKeyboardModelInterface(m_widget);
		helpID = m_widget.getHelpID();
		this.m_widget = m_widget;
	}

	public void close()
	{
		m_widget = null;
		parent.hideDialog();
		// buttonCanvas is never assigned in this class, so it must be set before close runs or
		// this call fails.
		buttonCanvas.releaseImage();
		final KvFocusManagerInterface fm = (KvFocusManagerInterface)FocusManager.getManager();
		// If show never ran, nothing was recorded and focus is left alone.
		if (prevFocusOwner != null)
		{
			fm.requestFocusOnComponent(prevFocusOwner);
		}
	}

	public void show()
	{
		// Taken before the dialog opens, so close can return focus to the component that had it.
		prevFocusOwner = ((KvFocusManagerInterface)FocusManager.getManager()).getFocusOwner();
		parent.showDialog(m_widget.showKeyboardCentered(), m_widget.getComponentBounds());
	}

	protected void cancel_pressed()
	{
		close();
	}

	/**
	 * Here ok and cancel behave alike: both only close.
	 */
	protected void ok_pressed()
	{
		close();
	}

	public void ok_pressed_on_keyboard() {
		this.ok_pressed();
	}

	public KvAbstractKeyboardModelInterface getWidget()
	{
		return m_widget;
	}
}
