package com.garravan.kemro.kvs.teach.basic.framework.widgets;

import com.garravan.kemro.kvs.teach.framework.widgets.KvtCheckBox;

import java.awt.Dimension;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;

public class KvtbCheckBox extends KvtCheckBox
{

	/**
	 * State captured when edit mode starts; ESC writes it back to the model.
	 */
	private boolean backupValue;

	public KvtbCheckBox()
	{
		super();
		setFocusable(true);
		setFocusingEnabled( true );
		setWatermark( null );
	}

	public Dimension getPreferredSize()
	{
		final int WIDTH = 8;
		final int HEIGHT = 16;
		Dimension dim = super.getPreferredSize();
		// round down to whole character cells
		dim.width = dim.width/WIDTH * WIDTH;
		dim.height = dim.height/HEIGHT * HEIGHT;
		return dim;
	}

	/**
	 * In edit mode ENTER stores the state, ESC reverts it, X/1 sets and 0/minus clears it only
	 * visually; outside edit mode only ENTER is intercepted, to enter edit mode.
	 */
	protected void processKeyEvent(KeyEvent keyEvent)
	{
		boolean consumed = keyEvent.isConsumed();
		int id = keyEvent.getID();
		int keyCode = keyEvent.getKeyCode();

		if( hasFocusManagement() )
		{
			if( !consumed && id == KeyEvent.KEY_PRESSED )
			{
				if( keyCode == KeyEvent.VK_ENTER )
				{
					// terminate edit mode: store model value
					keyInputFinished();

					// release focus management
					releaseFocusManagement();
					return;
				}
				else if( keyCode == KeyEvent.VK_ESCAPE )
				{
					// terminate edit mode: ignore model value
					restoreValue();

					// release focus management
					releaseFocusManagement();
					return;
				}
				else if( keyCode == KeyEvent.VK_X || 
						keyCode == KeyEvent.VK_1 ||
						keyCode == KeyEvent.VK_NUMPAD1 )
				{
					// switch on checkbox (without setting the model value until ENTER/ESC is pressed)
					setState( true );
					repaint();
					return;
				}
				else if( keyCode == KeyEvent.VK_0 ||
						keyCode == KeyEvent.VK_NUMPAD0 || 
						keyCode == KeyEvent.VK_MINUS)
				{
					// delete checkbox (without setting the model value until ENTER/ESC is pressed)
					setState( false );
					repaint();
					return;
				}
			}
		}
		else
		{
			if( id == KeyEvent.KEY_PRESSED && !consumed )
			{
				if( keyCode == KeyEvent.VK_ENTER )
				{
					assignFocusManagement();
					return;
				}
			}
		}
		// Keys not handled above, including consumed ones, go to the default handling.
		super.processKeyEvent( keyEvent );
	}

	protected void processFocusEvent(FocusEvent focusEvent)
	{
		// Losing focus leaves edit mode without calling keyInputFinished, so the model is not
		// written here.
		if( focusEvent.getID() == FocusEvent.FOCUS_LOST )
		{
			// if key manager is owned or key maneuverability is active, jump into viewonly mode when the widget lost focus
			if( hasFocusManagement() || hasFocus() ) 
			{
				// release focus management
				releaseFocusManagement();
				repaint();
			}
		}

		super.processFocusEvent( focusEvent );
	}

	/**
	 * The backup must be taken before edit mode starts so that ESC restores the value seen on
	 * entry.
	 */
	public boolean assignFocusManagement()
	{
		// store actual model value so that it can be restored if the user press ESC
		backupValue();
		
		// check the checkbox visually, so that the user can enter his changes
		setCheckBoxSelected( true );
		
		return super.assignFocusManagement();
	}
	
	public boolean isRenderAsCheckbox()
	{
		return true;
	}

	public boolean releaseFocusManagement()
	{
		// uncheck the checkbox visually
		setCheckBoxSelected( false );
		
		return super.releaseFocusManagement();
	}

	protected void backupValue()
	{
		backupValue = getState();
	}

	/**
	 * Ignored outside edit mode, so the X/1 and 0/minus keys only act after ENTER; setForcedState
	 * bypasses this check.
	 */
	public void setState(boolean state)
	{
		// the state can only be changed while in edit mode
		if( hasFocusManagement() )
			super.setState( state );
	}
	
	protected void setForcedState(boolean state)
	{
		super.setState( state );
	}

	/**
	 * The model is written only when the state changed during editing.
	 */
	protected void restoreValue()
	{
		// restore the backup value if it differs from the current value 
		if( getState() != backupValue )
			setForceModelValue( new Boolean( backupValue ) );
	}

	protected void keyInputFinished()
	{
		// store the current value 
		setForceModelValue( new Boolean( getState() ) );
	}

}
