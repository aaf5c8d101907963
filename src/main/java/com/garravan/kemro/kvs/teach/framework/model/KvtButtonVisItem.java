/*
 * Holds the display state of a button item: an optional image, render flags, a pressed flag and a
 * stripe colour and width, which default to null and 0. The constructor replaces the inherited
 * alignment with a fixed value, and a later setAlignment call overrides it.
 */
package com.garravan.kemro.kvs.teach.framework.model;

import com.garravan.kemro.kvs.teach.framework.controller.KvtControllerInterface;

import java.awt.Color;
import java.awt.Image;

/**
 * A button.
 */
public class KvtButtonVisItem extends KvtVisItem
{
	protected Image	m_image;
	protected long	renderFlags;
	/**
	 * This flag is only stored here, and setPressed is the only way it changes.
	 */
	private boolean	isPressed = false;
	private Color	m_stripeColor = null;
	private int		m_stripeWidth = 0;

	public void setStripeWidth(int stripw)
	{
		m_stripeWidth = stripw;
	}

	public int getStripeWidth()
	{
		return m_stripeWidth;
	}

	public void setStripeColor(Color stripecolor)
	{
		m_stripeColor = stripecolor;
	}

	public Color getStripeColor()
	{
		return m_stripeColor;
	}

	public long getRenderFlags()
	{
		return renderFlags;
	}

	public void setRenderFlags(long rf)
	{
		renderFlags = rf;
	}

	public KvtButtonVisItem(KvtControllerInterface controller)
	{
		super(controller);
		setAlignment(34);
	}

	public void setImage(Image image)
	{
		m_image = image;
	}

	public Image getImage()
	{
		return m_image;
	}

	public boolean isPressed()
	{
		return isPressed;
	}

	public void setPressed(boolean isButtonPressed)
	{
		this.isPressed = isButtonPressed;
	}
}
