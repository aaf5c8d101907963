package rentaria.awt;

import rentaria.awt.config.KEConfig;
import rentaria.awt.config.ToolButtonRenderer;
import rentaria.awt.guidef.BooleanDef;
import rentaria.image.ImageBundle;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

/**
	A persistent toggle button. That is, once pressed, it remains pressed until pressed again.

	@see EBooleanGroup
*/
public class EToolStickyButton extends BooleanDef
{
	private ToolButtonRenderer m_toolrenderer;

	/** No arg constructor. */
	public EToolStickyButton()
	{
		// Defaults are no label, no images, image position 1, unpressed and no group.
		this(null, null, 1, false, null);
	}

	/** Build based on all the attributes. */
	public EToolStickyButton(String label, ImageBundle b, int ipos, boolean state, EBooleanGroup main)
	{
		setLabel(label);
		setImageBundle(b);
		setImagePosition(ipos);
		setState(state);
		setBooleanGroup(main);
	}

	public EToolStickyButton(String label, boolean state, EBooleanGroup main)
	{
		this(label, null, 1, state, main);
	}

	public EToolStickyButton(ImageBundle bundle, boolean state, EBooleanGroup main)
	{
		this(null, bundle, 1, state, main);
	}

	public EToolStickyButton(String label, boolean state)
	{
		this(label, null, 1, state, null);
	}

	public EToolStickyButton(ImageBundle bundle, boolean state)
	{
		this(null, bundle, 1, state, null);
	}


	/**
		Set the toolbutton renderer for this button.

		@see #getToolButtonRenderer
		@see ToolButtonRenderer
	*/
	public final void setToolButtonRenderer(ToolButtonRenderer renderer)
	{
		// Null is allowed and means the toolkit renderer is used.
		if (m_toolrenderer != renderer)
		{
			m_toolrenderer = renderer;
		}
	}

	/**
		Get the the toolbutton renderer for this button.
		If none has been set explicitly, the one from the current
		rendering toolkit is returned.

		@see #setToolButtonRenderer
	*/
	public final ToolButtonRenderer getToolButtonRenderer()
	{
		// Resolved on every call, so an unset renderer follows the current rendering toolkit.
		ToolButtonRenderer rv = m_toolrenderer;

		if (rv == null)
			rv = KEConfig.getRenderingToolkit().getToolButtonRenderer();

		return rv;
	}

	public Dimension getPreferredSize()
	{
		Dimension rv = super.getPreferredSize();

		if (rv == null)
			rv = new Dimension(0, 0);

		Insets ins = getToolButtonRenderer().getToolButtonInsets(getRenderFlags(), this);

		// Example: a 40x20 base with insets left 3, right 3, top 2 and bottom 2 gives 46x24.
		rv.width += ins.left + ins.right;
		rv.height += ins.top + ins.bottom;

		return rv;
	}

	public void paint(Graphics g)
	{
		super.paint(g);

		Rectangle rect = getBounds();
		ToolButtonRenderer renderer = getToolButtonRenderer();
		long flags = getRenderFlags();
		// Drawn pressed while held down under the mouse, or while latched on.
		boolean pressed = (m_mouseover && m_mousepressed) || getState();

		setSelected(pressed);

		int cx = 0;
		int cy = 0;

		// getBounds is in parent coordinates, but g draws from this component's origin.
		rect.y = cy;
		rect.x = cx;

		renderer.drawToolButton(g, rect, flags, this);

		if (pressed)
		{
			if (renderer.indentWhenPressed())
			{
				rect.x++;
				rect.y++;
			}
		}

		// With the insets above, the content area is at (3,2) sized 40x20, or at (4,3) when
		// indented.
		Insets inset = renderer.getToolButtonInsets(flags, this);

		rect.x += inset.left;
		rect.y += inset.top;
		rect.width -= inset.left + inset.right;
		rect.height -= inset.top + inset.bottom;

		paintItem(g, rect);
	}
}
