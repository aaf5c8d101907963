package rentaria.awt;

import rentaria.awt.guidef.ImageButtonBasicDef;
import rentaria.image.ImageBundle;

import java.awt.AWTEventMulticaster;
import java.awt.Image;
import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
	An image sticky button.
	A StickyButton has two states, like a toggle button.
	It can be made part of a {@link EBooleanGroup}.
*/
public class EImageStickyButton extends ImageButtonBasicDef implements EBooleanControl, ItemSelectable
{
	/*	==============================================================================

									Constructors

		============================================================================== */
	/**
		Constructor attaching five images at once, without a STUCKDOWN image.
		@param imageUP the {@link ImageBundle} for the UP state of the button
		@param imageOVER the {@link ImageBundle} for the OVER state of the button
		@param imageDOWN the {@link ImageBundle} for the DOWN state of the button
		@param imageSTUCK the {@link ImageBundle} for the STUCK state of the button
		@param imageSTUCKOVER the {@link ImageBundle} for the STUCKOVER state of the button
		@see #setState
	 */
	public EImageStickyButton(ImageBundle imageUP, ImageBundle imageOVER, ImageBundle imageDOWN,
								ImageBundle imageSTUCK, ImageBundle imageSTUCKOVER)
	{
		// STUCKDOWN is null, so when pressed while stuck getImage falls back to the STUCKOVER or
		// base images.
		this(imageUP, imageOVER, imageDOWN, imageSTUCK, imageSTUCKOVER, null);
	}
	
	/**
		Constructor attaching all six images at once. 
		@param imageUP the {@link ImageBundle} for the UP state of the button
		@param imageOVER the {@link ImageBundle} for the OVER state of the button
		@param imageDOWN the {@link ImageBundle} for the DOWN state of the button
		@param imageSTUCK the {@link ImageBundle} for the STUCK state of the button
		@param imageSTUCKOVER the {@link ImageBundle} for the STUCKOVER state of the button
		@param imageSTUCKDOWN the {@link ImageBundle} for the STUCKDOWN state of the button
		@see #setState
	 */
	public EImageStickyButton(ImageBundle imageUP, ImageBundle imageOVER, ImageBundle imageDOWN,
								ImageBundle imageSTUCK, ImageBundle imageSTUCKOVER, ImageBundle imageSTUCKDOWN)
	{
		// The STUCK setters ignore null, so those fields stay null unless a bundle is given.
		setImageUP(imageUP);
		setImageDOWN(imageDOWN);
		setImageOVER(imageOVER);
		setImageSTUCK(imageSTUCK);
		setImageSTUCKOVER(imageSTUCKOVER);
		setImageSTUCKDOWN(imageSTUCKDOWN);
	}
	
	/**
		Constructor using the given {@link ImageBundle} as the UP and STUCK state image.
		@param imageUP the {@link ImageBundle} for the UP state of the button
	 */
	public EImageStickyButton(ImageBundle imageUP)
	{
		// The same bundle serves as UP and STUCK, so both states look alike until STUCK is
		// replaced.
		this(imageUP, null, null, imageUP, null);
	}
	
	/** 
		Default constructor, creates a Button without images. 
		@see #setImageUP
		@see #setImageOVER
		@see #setImageDOWN
		@see #setImageSTUCK
		@see #setImageSTUCKOVER
		@see #setImageSTUCKDOWN
	 */
	public EImageStickyButton()
	{
		// All images are null; each one can be attached later through its setter.
		this(null, null, null, null, null);
	}

	/*	==============================================================================
	
										User input
	
		============================================================================== */

	boolean m_state;			// state of this button FALSE=UP, TRUE=DOWN
	
	/**
		Called when the button is selected; toggles the state.
		If this button is in a {@link EBooleanGroup} it is assured that the last
		selected button of this group stays down.
		@see #inBooleanGroup
	 */
	protected void buttonSelected()
	{
		// Toggling goes through setState so group rules apply. Clicking the selected button of a
		// group leaves it down.
		setState(!m_state);
		repaint();
	}
	
	/**	
		Be able to set the image via a new method.
		@param stuckImage the {@link ImageBundle} for the STUCK state of the toggleButton
	 */
	public void setImageSTUCK(ImageBundle stuckImage)
		{ if (stuckImage != null) m_stuckImage = stuckImage; }

	/**
		Provide access to the image for saving.
		@return the current STUCK image
		@see #setImageSTUCK
	 */
	public ImageBundle getImageSTUCK()
		{ return m_stuckImage; }

	/**
	 * Its setter ignores null, so once set this image cannot be cleared; null makes getImage use
	 * the base images.
	 */
	ImageBundle m_stuckImage;			// Used for the sticky state

	/**	
		Be able to set the image via a new method.
		@param overStuckImage the {@link ImageBundle} for the STUCKOVER state of the toggleButton
	 */
	public void setImageSTUCKOVER(ImageBundle overStuckImage)
		{ if (overStuckImage != null) m_overStuckImage = overStuckImage; }

	/**	
		Provide access to the image for saving.
		@return the current STUCKOVER image
		@see #setImageSTUCKOVER
	 */
	public ImageBundle getImageSTUCKOVER()
		{ return m_overStuckImage; }

	ImageBundle m_overStuckImage;	// Used when the mouse is over a sticky state
	
	/**	
		Be able to set the image via a new method.
		@param downStuckImage the {@link ImageBundle} for the STUCKDOWN state of the toggleButton
	 */
	public void setImageSTUCKDOWN(ImageBundle downStuckImage)
		{ if (downStuckImage != null) m_downStuckImage = downStuckImage; }
	
	/**
		Get the image associated with the STUCKDOWN state.
		@return the current STUCKDOWN image
		@see #setImageSTUCKDOWN
	 */
	public ImageBundle getImageSTUCKDOWN()
		{ return m_downStuckImage; }

	ImageBundle m_downStuckImage;	// Used when a sticky button is pressed with the mouse over it

	/**
		Based on the button's current state,
		pick the right image in the following order:
		<OL>
			<LI>grayscale STUCK if STUCK is true and this button is not enabled
			<LI>STUCKDOWN if STUCK, DOWN and OVER are true
			<LI>STUCKOVER if STUCK and OVER are true
			<LI>STUCK if STUCK is true and DOWN is false
			<LI>other {@link ImageButtonBasicDef}
		</OL>
		@param over true if this is the OVER type
		@param down true if this is the DOWN type
		@return the {@link Image} to render
		@see #setImageSTUCK
		@see #setImageSTUCKOVER
		@see #setImageSTUCKDOWN
	 */
	protected Image getImage(boolean over, boolean down)
	{
		// Stuck images are only used when the state is true; otherwise the base class chooses.
		if (m_state)
		{
			if (isEnabled())
			{
				// Pressed but not over: the STUCK branch requires !down, so the base DOWN image is
				// shown.
				if (down && over && m_downStuckImage != null)
					return m_downStuckImage.getImage();
				else if (over && m_overStuckImage != null)
					return m_overStuckImage.getImage();
				else if (!down && m_stuckImage != null)
					return m_stuckImage.getImage();
			}
			else if (m_stuckImage != null)
			//	If this button is sticky and disabled we
			//	return the identical but grayscale image.
				return m_stuckImage.getGrayVersion();
		}
		// Also reached when stuck but no matching stuck image exists, including disabled without a
		// STUCK image.
		return super.getImage(over, down);
	}

	/**
		Determines if this toggle button is depressed.
		@return the button's state
		@see #setState 
	 */
	public boolean getState() { return m_state; }

	/**
		Sets the button's state.
		@param state if <code>true</code> sets on state,
		if <code>false</code> the off state 
		@see #getState
	 */
	public void setState(boolean state)
	{
		// In a group, true makes this the group's selected button. False is refused while this is
		// the selected one, so one button stays down.
		if (m_group != null)
		{
			if (state)
				{ m_group.setSelectedBooleanButton(this); }
			else if (m_group.getSelectedBooleanButton() == this)
				{ state = true; }
		}
		// Listeners are only notified on a real change, after m_state is updated so getState
		// already returns the new value.
		if (m_state != state)
		{
			m_state = state;
			fireItemEvent(state);
		};
	}

	// The BooleanGroup this button may belong to
	EBooleanGroup m_group;

	/**
		Tells whether this button belongs to a boolean group.
		@return true if this is a member of a boolean group
		@see #getBooleanGroup
		@see #setBooleanGroup
	 */
	public boolean inBooleanGroup()
	{
		if (m_group == null)
			return false;
		else
			return true; 
	}

	/**
		Get the Boolean Group of the button.
		@return the button's group or null if none is set
		@see #inBooleanGroup
		@see #setBooleanGroup
	 */
	public EBooleanGroup getBooleanGroup() { return m_group; }

	/**
		Attach this button to a BooleanGroup meaning that no other button may be down at the same time.
		Passing <code>null</code> would detach the button from any button group.
		@param group the BooleanGroup to use or null
		@see #getBooleanGroup
		@see #inBooleanGroup
	 */
	public void setBooleanGroup(EBooleanGroup group)
	{
		// Releases the selection in the old group before switching, then claims it in the new one
		// if down. Passing the same group clears and re-sets its selection.
		if (m_group != null && getState())
			{ m_group.setSelectedBooleanButton(null); }
	
		m_group = group;
	
		if (group != null && getState())
			{ group.setSelectedBooleanButton(this); }
	}

	/**
		Get the selection state of the button
		as a single-element array or null if the button
		is set to false.
		@return the selection state of the button in a one-element array
		or <code>null</code> if it is unselected
		@see #getState
	 */
	public Object[] getSelectedObjects()
	{
		// Follows ItemSelectable: null rather than an empty array when not selected.
		if (getState())
		{
			Object selected[]= new Object[1];
			selected[0]= this;		// The button itself is the selected Object
			return selected;
		}
		return null;
	}



	/*	==============================================================================

							 Notification

		============================================================================== */

	ItemListener m_itemListener;

	protected void fireItemEvent(boolean state)
	{
		if (m_itemListener != null)
		{
			// The item is the button itself, matching getSelectedObjects.
			ItemEvent event= new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, this, state ? ItemEvent.SELECTED : ItemEvent.DESELECTED);
			m_itemListener.itemStateChanged(event);
		}
	}

	/**
		Adds the specified item listener to receive item events from this button.
		Item events occur when the button's state changes.
		@param listener the item listener to be added
		@see java.awt.event.ItemEvent
	 */
	public void addItemListener(ItemListener listener)
	{
		// A null listener leaves the chain unchanged.
		m_itemListener = AWTEventMulticaster.add(m_itemListener, listener);
	}

	/**
		Removes the specified item listener so it no longer receives item events
		from this button.
		Item events occur when the button's state changes.
		@param listener the item listener to be removed
		@see java.awt.event.ItemEvent
	 */
	public void removeItemListener(ItemListener listener)
	{
		m_itemListener = AWTEventMulticaster.remove(m_itemListener, listener);
	}

}
