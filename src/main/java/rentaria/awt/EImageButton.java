package rentaria.awt;

import rentaria.awt.guidef.ImageButtonBasicDef;
import rentaria.image.ImageBundle;

import java.awt.AWTEventMulticaster;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
	An image button. This is a developer implementation of the
	{@link ImageButtonBasicDef} class. It has an {@link #addActionListener ActionListener}.
 */
public class EImageButton extends ImageButtonBasicDef
{
	/*	==============================================================================

									Constructors

		============================================================================== */
	/** 
		Default constructor, creates a Button without images. 
		@see #setImageUP
		@see #setImageOVER
		@see #setImageDOWN
	*/
	public EImageButton()
	{
		// Delegates with all images null; setters receive nulls, and any image can be attached
		// later.
		this(null, null, null);
	}

	/** 
		Constructor attaching all three images at once. 
		@param imageUP the {@link ImageBundle} for the UP state of the button
		@param imageOVER the {@link ImageBundle} for the OVER state of the button
		@param imageDOWN the {@link ImageBundle} for the DOWN state of the button
	 */
	public EImageButton(ImageBundle imageUP, ImageBundle imageOVER, ImageBundle imageDOWN)
	{
		// The setters run in UP, DOWN, OVER order, which differs from the parameter order.
		setImageUP(imageUP);
		setImageDOWN(imageDOWN);
		setImageOVER(imageOVER);
	}
	
	/**
		Constructor using the given {@link ImageBundle} as the UP state image.
		@param imageUP the {@link ImageBundle} for the UP state of the button
	 */
	public EImageButton(ImageBundle imageUP)
	{
		this(imageUP, null, null);
	}

	/*	==============================================================================
	
										User input
	
		============================================================================== */

	String m_actionCmd;

	/** Called from the base class when the button is selected. */
	protected void buttonSelected() { fireActionEvent(); }
	
	/** 
		Allows setting of the action string in the resulting ActionEvent.
		@param actionCmd the string that is used as the actionCommand of the ActionEvents.
	*/
	public final void setActionCommand(String actionCmd)
		{ m_actionCmd = actionCmd; }
	
	/*	==============================================================================
	
							 Notification
	
		============================================================================== */
	protected void fireActionEvent()
	{
		// With no listener registered, no event object is built.
		if (m_actionListener != null)
		{
			// m_actionCmd stays null until setActionCommand is called, and the event then carries
			// a null command.
			ActionEvent event= new ActionEvent(this, ActionEvent.ACTION_PERFORMED, m_actionCmd);
			m_actionListener.actionPerformed(event);
		}
	}

	/**
	 * Null when no listener is registered; otherwise a single listener or an AWTEventMulticaster
	 * chain.
	 */
	ActionListener m_actionListener;

	/**
		Adds the specified action listener to receive action events from this button.
		Action events occur when the button is clicked.
		@param listener the action listener to be added
		@see java.awt.event.ActionEvent
	 */
	public void addActionListener(ActionListener listener)
	{
		// AWTEventMulticaster.add returns the existing chain unchanged when listener is null, and
		// returns listener itself when none was registered.
		m_actionListener= AWTEventMulticaster.add(m_actionListener, listener);
	}

	/**
		Removes the specified action listener so it no longer receives action events
		from this button.
		Action events occur when the button is clicked.
		@param listener the action listener to be removed
		@see java.awt.event.ActionEvent
	 */
	public void removeActionListener(ActionListener listener)
	{
		// Removing from an empty chain leaves m_actionListener null.
		m_actionListener= AWTEventMulticaster.remove(m_actionListener, listener);
	}

}
