package com.garravan.espresso.awt.border;

import com.garravan.espresso.awt.config.rtk.KvEtchedBorderRendererInterface;
import com.garravan.kemro.kv.util.KvToolkit;

import rentaria.awt.borders.BaseBorder;
import rentaria.awt.config.BaseBorderRenderer;
import rentaria.awt.item.Item;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

/**
 * Etched border whose thickness and drawing both come from a renderer implementing
 * KvEtchedBorderRendererInterface.
 */
public class KvEtchedBorder extends BaseBorder
{
	private KvEtchedBorderRendererInterface renderer;

	/**
	 * @ea_design start Constructors 
	 */
	public KvEtchedBorder(Object tag, Item clientData) {
		super(tag, clientData);
	}
	
	public KvEtchedBorder(Object tag) {
		this(tag, null);
	}
	
	public KvEtchedBorder() {
		this(null, null);
	}
	
	public KvEtchedBorder(Insets innerInsets) {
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
		// The toolkit renderer is fetched on first use and then cached in this instance.
		if (renderer == null)
			renderer = KvToolkit.getRenderingToolkit().getEtchedBorderRenderer();
		return (BaseBorderRenderer) renderer;
	}

	/**
	 * Adds the renderer's etched thickness only on sides whose flag is set. For example, an
	 * inherited top of 2 plus a thickness top of 2 gives 4, while unflagged sides keep the
	 * inherited value.
	 */
	public Insets getInsets(Component c)
	{
		Insets insets = super.getInsets(c);
		Insets instanceIn = ((KvEtchedBorderRendererInterface) getBorderRenderer()).getEtchedBorderThicknessAsInsets();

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
	public void setBorderRenderer(BaseBorderRenderer r) {
		// A renderer of another type is rejected with a console message, and the current renderer
		// stays in place.
		if (r instanceof KvEtchedBorderRendererInterface)
			renderer = ((KvEtchedBorderRendererInterface) r);
		else
			System.out.println("KvEtchedBorder.setBorderRenderer(BaseBorderRenderer) only accepts Renderer that "
					+ "implement the KvEtchedBorderRendererInterface");
	}

	/**
	 * @see BaseBorder#paintLines(java.awt.Graphics, java.awt.Rectangle, int)
	 */
	protected void paintLines(Graphics g, Rectangle r, int off)
	{
		((KvEtchedBorderRendererInterface) getBorderRenderer()).drawEtchedBorder(g, r, getRenderFlags(), off);
	}
}
