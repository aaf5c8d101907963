package com.garravan.espresso.awt.border;

import com.garravan.espresso.awt.config.rtk.KvLineBorderRenderer;
import com.garravan.espresso.awt.config.rtk.KvLineBorderRendererInterface;

import rentaria.awt.borders.LineBorder;
import rentaria.awt.config.BaseBorderRenderer;
import rentaria.awt.item.Item;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

/**
 * Line border painted by a KvLineBorderRendererInterface renderer in lineColor, which defaults to
 * black.
 */
public class KvLineBorder extends LineBorder
{
	private KvLineBorderRendererInterface renderer;

	/* the lineColor */
	private Color lineColor = Color.black;

	/**
	 * @ea_design start Constructors
	 */
	public KvLineBorder(Object tag, Item clientData)
	{
		// Only this constructor installs a renderer eagerly; the other constructors rely on
		// getBorderRenderer creating one on first use.
		super(tag, clientData);
		// set the default BorderRenderer
		setBorderRenderer(new KvLineBorderRenderer());
	}

	public KvLineBorder(Object tag)
	{
		super(tag);
	}

	/**
	 * A null color leaves the default black in place.
	 */
	public KvLineBorder(Color lineColor)
	{
		super();

		// set the lineColor
		if (lineColor != null)
		{
			setLineColor(lineColor);
		}
	}

	public KvLineBorder()
	{
		super();
	}

	/**
	 * @ea_design end
	 */

	/**
	 * Set a new lineColor; null is ignored
	 * @param lineColor an instance of type Color
	 */
	public void setLineColor(Color lineColor)
	{
		if (lineColor != null)
		{
			this.lineColor = lineColor;
		}
	}

	/**
	 * Gets the BorderRenderer associated with the Border.
	 * Note: if no Renderer has been set, a default renderer is created for use with this 
	 *       component.
	 *
	 * @return a BorderRenderer
	 * @see #setBorderRenderer
	 */
	public BaseBorderRenderer getBorderRenderer()
	{
		// A renderer is created here when none has been set yet, so paintLines and getInsets
		// always have one.
		if (renderer == null)
			renderer = new KvLineBorderRenderer();
		return (BaseBorderRenderer) renderer;
	}

	/**
	 * One thickness value applies to every enabled side. For example, thickness 1 with m_left set
	 * turns an inherited left of 3 into 4, while disabled sides keep the inherited value.
	 */
	public Insets getInsets(Component c)
	{
		Insets insets = super.getInsets(c);
		Insets instanceIn = new Insets(0, 0, 0, 0);
		int lineThickness = ((KvLineBorderRendererInterface) getBorderRenderer()).getLineBorderThickness();

		instanceIn.top = instanceIn.left = instanceIn.right = instanceIn.bottom = lineThickness;

		if (m_top)
		{
			insets.top = insets.top + instanceIn.top;
		}
		if (m_left)
		{
			insets.left = insets.left + instanceIn.left;
		}
		if (m_right)
		{
			insets.right = insets.right + instanceIn.right;
		}
		if (m_bottom)
		{
			insets.bottom = insets.bottom + instanceIn.bottom;
		}
		return insets;
	}

	/**
	 * Sets the borderRenderer for this component.  It provides the rendering 
	 * methods needed for rendering the Border
	 * @param r the item renderer which will paint the root border.
	 * @see #getBorderRenderer
	 */
	public void setBorderRenderer(BaseBorderRenderer r)
	{
		// A renderer of another type is rejected with a console message, and the current renderer
		// stays in place.
		if (r instanceof KvLineBorderRendererInterface)
			renderer = ((KvLineBorderRendererInterface) r);
		else
			System.out.println("KvLineBorder.setBorderRenderer(BaseBorderRenderer) only accepts Renderer that "
					+ "implement the KvLineBorderRendererInterface");
	}

	/**
	 * @see BaseBorder#paintLines(java.awt.Graphics, java.awt.Rectangle, int)
	 */
	protected void paintLines(Graphics g, Rectangle r, int off)
	{
		((KvLineBorderRendererInterface) getBorderRenderer()).drawLineBorder(g, r, lineColor, getRenderFlags(), off);
	}
}
