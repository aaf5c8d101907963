package com.garravan.espresso.awt.border;

import com.garravan.espresso.awt.config.rtk.KvRoundedBorderRenderer;
import com.garravan.espresso.awt.config.rtk.KvRoundedBorderRendererInterface;

import rentaria.awt.borders.LineBorder;
import rentaria.awt.config.BaseBorderRenderer;
import rentaria.awt.item.Item;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

/**
 * Rounded border whose thickness and drawing both come from a KvRoundedBorderRendererInterface
 * renderer.
 */
public class KvRoundedBorder extends LineBorder
{
	private KvRoundedBorderRendererInterface renderer;

	/**
	 * @ea_design start Constructors 
	 */
	public KvRoundedBorder(Object tag, Item clientData) {
		// Every other constructor chains here, so each instance starts with a
		// KvRoundedBorderRenderer.
		super(tag, clientData);
		// set the default BorderRenderer
		setBorderRenderer(new KvRoundedBorderRenderer());
	}
	
	public KvRoundedBorder(Object tag) {
		this(tag, null);
	}
	
	public KvRoundedBorder() {
		this(null, null);
	}
	
	public KvRoundedBorder(Insets innerInsets) {
		// The delegated constructor must run first; the given insets then replace the inner
		// insets.
		this(null, null);
		setInnerInsets(innerInsets);
	}
	/**
	 * @ea_design end Constructors
	 */

	/**
	 * Gets the BorderRenderer associated with the Border.
	 * Note: if no Renderer has been set, a default renderer is created for use with this 
	 *       component.
	 *
	 * @return a BorderRenderer
	 * @see #setBorderRenderer
	 */
	public BaseBorderRenderer getBorderRenderer() {
		// The constructors already install a renderer, so this creates one only if the field is
		// still null.
		if (renderer == null)
			renderer = new KvRoundedBorderRenderer();
		return (BaseBorderRenderer) renderer;
	}

	public Insets getInsets(Component c)
	{
		Insets insets = super.getInsets(c);
		// One thickness value is added to each flagged side. For example, thickness 2 turns an
		// inherited top of 1 into 3.
		int lineThickness = ((KvRoundedBorderRendererInterface) getBorderRenderer()).getRoundedBorderThickness();

		if (m_top)
		{
			insets.top = insets.top + lineThickness;
		}
		if (m_left)
		{
			insets.left = insets.left + lineThickness;
		}
		if (m_right)
		{
			insets.right = insets.right + lineThickness;
		}
		if (m_bottom)
		{
			insets.bottom = insets.bottom + lineThickness;
		}
		return insets;
	}

	/**
	 * Sets the borderRenderer for this component.  It provides the rendering 
	 * methods needed for rendering the Border
	 * @param r the item renderer which will paint the root border.
	 * @see #getBorderRenderer
	 */
	public void setBorderRenderer(BaseBorderRenderer r) {
		// A renderer of another type is rejected with a console message, and the current renderer
		// stays in place.
		if (r instanceof KvRoundedBorderRendererInterface)
			renderer = ((KvRoundedBorderRendererInterface)r);
		else
			System.out.println("KvRoundedBorder.setBorderRenderer(BaseBorderRenderer) only accepts Renderer that "
					+ "implement the KvRoundedBorderRendererInterface");
	}

	/**
	 * @see BaseBorder#paintLines(java.awt.Graphics, java.awt.Rectangle, int)
	 */
	protected void paintLines(Graphics g, Rectangle r, int off)
	{
		((KvRoundedBorderRendererInterface) getBorderRenderer()).drawRoundedBorder(g, r, getRenderFlags(), off);
	}
}
