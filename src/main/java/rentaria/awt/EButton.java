/*
 * Button whose frame and background come from a ButtonRenderer, either set on the button or taken
 * from the KEConfig rendering toolkit. Its preferred size adds the renderer's insets to the size
 * ButtonDef reports. paint draws the renderer frame over the whole bounds, then paints the label
 * and image inside the insets, moved one pixel when pressed and the renderer indents.
 */
package rentaria.awt;

import rentaria.awt.config.ButtonRenderer;
import rentaria.awt.config.KEConfig;
import rentaria.awt.guidef.ButtonDef;
import rentaria.image.ImageBundle;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

public class EButton extends ButtonDef
{

	public EButton()
	{
		// Image position 1 is the value every shorter constructor passes on.
		this(null, null, 1);
	}

	public EButton(String label, ImageBundle imagebundle, int imagePosition)
	{
		setLabel(label);
		setImageBundle(imagebundle);
		setImagePosition(imagePosition);
		setFocusingEnabled(true);
	}

	public EButton(String label)
	{
		this(label, null, 1);
	}

	public EButton(ImageBundle imagebundle)
	{
		this(null, imagebundle, 1);
	}

	public final void setButtonRenderer(ButtonRenderer butrenderer)
	{
		if(m_butrenderer != butrenderer)
			m_butrenderer = butrenderer;
	}

	public final ButtonRenderer getButtonRenderer()
	{
		ButtonRenderer butrenderer;
		// Without its own renderer, the toolkit is asked on each call, so a toolkit change shows
		// at the next paint.
		return (butrenderer = m_butrenderer) == null ? KEConfig.getRenderingToolkit().getButtonRenderer() : butrenderer;
	}

	public Dimension getPreferredSize()
	{
		Dimension dimension;
		if((dimension = super.getPreferredSize()) == null)
			dimension = new Dimension(0, 0);
		Insets insets = getButtonRenderer().getButtonInsets(getRenderFlags(), this);
		dimension.width += insets.left + insets.right;
		dimension.height += insets.top + insets.bottom;
		return dimension;
	}

	public void paint(Graphics graphics)
	{
		super.paint(graphics);
		Rectangle rectangle = getBounds();
		ButtonRenderer butrenderer = getButtonRenderer();
		long renderFlags = getRenderFlags();
		// Shown pressed only while the mouse is both held and over the button, so dragging off
		// shows it released.
		boolean pressed = m_mouseover && m_mousepressed;
		setSelected(pressed);
		// getBounds is in parent coordinates; zeroing x and y gives the button's own origin.
		rectangle.y = 0;
		rectangle.x = 0;
		butrenderer.drawButton(graphics, rectangle, renderFlags, this);
		boolean indent;
		if(pressed && (indent = butrenderer.indentWhenPressed()))
		{
			rectangle.x++;
			rectangle.y++;
		}
		Insets insets = butrenderer.getButtonInsets(renderFlags, this);
		rectangle.x += insets.left;
		rectangle.y += insets.top;
		// E.g. 80x24 with insets of 2 on each side leaves a 76x20 area at 2,2, or at 3,3 when
		// indented.
		rectangle.width -= insets.left + insets.right;
		rectangle.height -= insets.top + insets.bottom;
		paintItem(graphics, rectangle);
	}

	private ButtonRenderer m_butrenderer;
}
