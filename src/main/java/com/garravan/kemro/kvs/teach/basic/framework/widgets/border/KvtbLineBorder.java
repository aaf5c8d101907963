package com.garravan.kemro.kvs.teach.basic.framework.widgets.border;

import com.garravan.espresso.awt.border.KvLineBorder;
import com.garravan.espresso.awt.config.rtk.KvLineBorderRendererInterface;
import com.garravan.kemro.kvs.teach.basic.framework.widgets.KvtbLineBorderRenderer;
import com.garravan.kemro.kvs.teach.basic.util.KvtbConstants;

import rentaria.awt.config.BaseBorderRenderer;
import rentaria.awt.item.Item;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

/**
 * Implements line borders for mask and widgets for Teach Basic.
 */
public class KvtbLineBorder extends KvLineBorder {

	/** a line renderer for Teach Basic. */
	protected KvLineBorderRendererInterface lineRender;

	/** The line color constant for Teach Basic. */
	private static final Color LINE_COLOR_KVTB = KvtbConstants.COLOR_FOREGROUND;

	/**
	 * Constructor for a line border with the given filler and info text item.
	 *
	 * @param filler The border filler.
	 * @param infoTextItem The info text item.
	 */
	public KvtbLineBorder(Object filler, Item infoTextItem) {
		super(filler, infoTextItem);
	}

	/**
	 * Constructor for a line border with the given filler.
	 *
	 * @param filler The border filler.
	 */
	public KvtbLineBorder(Object filler) {
		super(filler);
	}

	/**
	 * Constructor for a line border of the given color.
	 *
	 * @param color The border line color.
	 */
	public KvtbLineBorder(Color color) {
		super(color);
	}

	/**
	 * Default Constructor.
	 */
	public KvtbLineBorder() {
	}

	/**
	 * This method responds with The BorderRenderer for this LineBorder.
	 *
	 * @return the BaseBorderRenderer
	 */
	public BaseBorderRenderer getBorderRenderer() {
		// The renderer is created on first use and then reused. Because the field is protected, a
		// subclass may set it beforehand and that renderer is kept.
		if(lineRender == null) {
			lineRender = new KvtbLineBorderRenderer();
		}
		return lineRender;
	}

	/**
	 * Returns the insets of the border.
	 *
	 * @param c component which is bordered
	 * @return the Insets object.
	 */
	public Insets getInsets(Component c) {
		// Insets are measured in character cells of 8 x 16 pixels. Each side is rounded down to
		// whole cells, e.g. left 13 becomes 8 and top 20 becomes 16.
		int cWidth = 8;
		int cHeight = 16;

		Insets insets = super.getInsets(c);

		
		// Assure the inset has the dimension of the character width
		insets.bottom = (insets.bottom / cHeight * cHeight);
		insets.top    = (insets.top / cHeight * cHeight);
		insets.left   = (insets.left / cWidth * cWidth);
		insets.right  = (insets.right / cWidth * cWidth);
		
		// Each side that is switched on gets one extra full cell, e.g. top 5 with m_top becomes 0
		// + 16 = 16.
		if (m_top)    {insets.top += cHeight;}
		if (m_left)   {insets.left += cWidth;}
		if (m_right)  {insets.right += cWidth;}
		if (m_bottom) {insets.bottom += cHeight;}
			
		return insets;
	}

	/**
	 * Paints the border lines.
	 *
	 * @param g Graphics to draw the border to
	 * @param r Rectangle in which the border will be drawn
	 */
	protected void paintLines(Graphics g, Rectangle r, int flags) {
		// The cast requires getBorderRenderer to return a KvLineBorderRendererInterface, so an
		// override must keep that type.
		KvLineBorderRendererInterface renderer = (KvLineBorderRendererInterface) getBorderRenderer();
		// Lines are drawn in LINE_COLOR_KVTB here.
		renderer.drawLineBorder(g, r, LINE_COLOR_KVTB, getRenderFlags(), flags);
	}
	
}
