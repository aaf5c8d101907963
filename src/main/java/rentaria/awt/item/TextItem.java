package rentaria.awt.item;

import rentaria.awt.config.KEConfig;
import rentaria.awt.config.Renderer;
import rentaria.util.Utils;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
    A text item in an item list or the render-target for a list's selection
    renderer.
 */

public class TextItem
	implements Item, TextItemConstants
{
		//	Attributes:

	String	m_name;
	
	/**
	 * The low byte holds the justification: the low nibble is horizontal (HJ_MASK) and the high
	 * nibble is vertical (VJ_MASK). setJustification leaves bits above 0xFF untouched.
	 */
	int		m_flags;

		/**
			Masks to retrive horizontal and vertical justification.
		 */
	static final int HJ_MASK=0x0F;
	static final int VJ_MASK=0xF0;
	
		//	Initialization:
		/**
			Creates a Text-Item with no text.
			Text justification is HLEFT and VMIDDLE by default.
		 */
	public TextItem()
	{
		this(null);
	}
		/**
			Creates a Text-Item with specified text and default text
			justification (HLEFT and VMIDDLE).
		 */
	public TextItem(String name)
	{
		m_name=name;
		// HLEFT is 0, so this gives HLEFT|VMIDDLE.
		m_flags=VMIDDLE;
	}

		/**Sets horizontal and vertical justification of text.
		*@param	j	HLEFT/HRIGHT/HCENTER  | VTOP/VBOTTOM/VMIDDLE*/
	public void setJustification(int j)
	{
		// & binds tighter than |, so this reads (m_flags & ~0xFF) | (j & 0xFF). Only the
		// justification byte is replaced, and any bits of j above 0xFF are dropped.
		m_flags=m_flags&~0xFF | j&0xFF;
	}
		/**returns horizontal and vertical justification of text.
		@return	HLEFT/HRIGHT/HCENTER | VTOP/VBOTTOM/VMIDDLE*/
	public int getJustification()
	{
		return m_flags&0xFF;
	}
		/**Sets HCENTER/VMIDDLE justification.
			@see setJustification(int)*/
	public void setCentered(boolean value)
	{
		// false restores the default, HLEFT|VMIDDLE.
		setJustification(value?HCENTER|VMIDDLE:VMIDDLE);
	}
		/**Returns true if HCENTER/VMIDDLE justification is set.
			@see getJustification()*/
	public boolean getCentered()
	{
		// Both the HCENTER bit and the VMIDDLE bit must be set. Either one alone gives false.
		if((getJustification() & (HCENTER|VMIDDLE)) != (HCENTER|VMIDDLE))
			return false;
	
		return true;
	}
		//	{Public Methods}
		/**Clone and return a shallow copy of this object.*/
	public Object clone()
	{
		try
		{
			TextItem	item=(TextItem)super.clone();
			item.m_name=m_name;
			item.m_flags=m_flags;
			return item;
		}catch(Exception e){}
	
		return null;
	}
		/**Returns false, since this type of item cannot be drawn selected
		without changing its name and preferred size.*/
	public boolean canDrawSelected()
	{
		return false;
	}
		
		/**Sets text.*/
	public void setName(String name)
	{
		m_name=name;
	}
		/**Returns text.*/
	public String getName()
	{
		return m_name;
	}
		/**Returns preferred size based on font metrics and text.*/
	public Dimension getPreferredSize(Component canvas, boolean isListDrawn)
	{
		return getPreferredSize(canvas, isListDrawn, new Dimension());
	}
		//API doc inherited from superclass.
	public Dimension getPreferredSize(Component canvas, boolean isListDrawn, Dimension dim)
	{
		if(m_name!=null)
		{
			Font fnt=canvas.getFont();
			if(fnt!=null)
			{
				FontMetrics fm=canvas.getFontMetrics(fnt);
				if(fm!=null)
				{
					// The +2 leaves one pixel on each side, matching the 1-pixel inset used for
					// HLEFT/HRIGHT and VTOP/VBOTTOM in drawItem. For example, text 40 wide and 12
					// high gives 42x14.
					dim.width = fm.stringWidth(m_name) + 2;
					dim.height = fm.getHeight() + 2;
					return dim;
				}
			}
		}
	
		// With no text, font or metrics the size is 0x0. The caller's dim is filled and returned
		// in every case.
		dim.width = 0;
		dim.height = 0;
		return dim;
	}
		/**Draw the item, which shows its text.*/
	public void drawItem(Graphics g, Component component, Rectangle r, boolean isSelected)
	{
		if(m_name==null)
			return;
	
		FontMetrics fm=g.getFontMetrics();
	
			//	Get dimensions of fitted string:					
		String	string=Utils.fittedString(m_name, fm, r.width);
		// The width is measured on the fitted string, so alignment uses the width actually drawn.
		int		sw=fm.stringWidth(string);
		int		sh=fm.getHeight();
	
			//	Calculate text origin:
		int	j=m_flags&HJ_MASK;
		int	x=r.x;
		int	y=r.y;
	
		switch(j)
		{
			// An unknown horizontal value leaves x at r.x, with no 1-pixel margin.
			default:
			break;
		case TextItem.HLEFT:
			x+=1;
			break;
		case TextItem.HRIGHT:
			x+=r.width-sw-1;
			break;
		case TextItem.HCENTER:
			// Integer division. For example, r.width 100 and sw 41 give x += 29.
			x+=(r.width-sw)/2;
			break;
		}
	
		j=m_flags&VJ_MASK;
	
		switch(j)
		{
			default:
			break;
		case TextItem.VTOP:
			y+=1;
			break;
		case TextItem.VBOTTOM:
			y+=r.height-sh-1;
			break;
		case TextItem.VMIDDLE:
			// For example, r.height 20 and sh 13 give y += 3.
			y+=(r.height-sh)/2;
			break;
		}
	
		// The rectangle keeps r's full width and height even though its origin has moved. The text
		// is drawn disabled only when a component is given and is not enabled.
		drawText(g, string, new Rectangle(x, y, r.width, r.height), isSelected, component!=null&&!component.isEnabled());
		
	}
		/**Draw text string into rr.*/
	protected void drawText(Graphics g, String string, Rectangle rr, boolean selected, boolean disabled)
	{
		// These option bits are passed unchanged to the label renderer, which interprets them.
		long	options=0;
		if(selected)
			options|=4L;	//	selected rendering option
		if(disabled)
			options|=Renderer.COMP_DISABLED;	//	disabled rendering option
		
		KEConfig.getRenderingToolkit().getLabelRenderer()
			.drawText(g, string, rr, options);
	}
		/**toString.*/
	public String toString()
	{
		return m_name;
	}
}
