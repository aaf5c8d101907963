/*
 * Provides a toolbar button built on ButtonDef. It draws its frame through a ToolButtonRenderer,
 * which is its own if one is set or else the rendering toolkit's default. The renderer's insets
 * are added to the item's preferred size and taken back out of the paint area. paint draws the
 * frame at the origin, shifts one pixel when pressed if the renderer asks for that, and then
 * paints the label or image inside the inset rectangle.
 */
package rentaria.awt;

import rentaria.awt.config.KEConfig;
import rentaria.awt.config.ToolButtonRenderer;
import rentaria.awt.guidef.ButtonDef;
import rentaria.image.ImageBundle;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

public class EToolButton extends ButtonDef
{

    private ToolButtonRenderer m_toolrenderer;

    //----------------------------------------------------------------------
    public EToolButton()
    {
        // Every convenience constructor passes 1 as the image position.
        this(null, null, 1);
    }

    //----------------------------------------------------------------------
    public EToolButton(String a_label, ImageBundle a_bundle, int a_imagePos)
    {
        // The three setters run in the order label, bundle, image position, so a null label or
        // bundle is passed on as it is.
        setLabel(a_label);
        setImageBundle(a_bundle);
        setImagePosition(a_imagePos);
    }

    //----------------------------------------------------------------------
    public EToolButton(String a_label)
    {
        this(a_label, null, 1);
    }

    //----------------------------------------------------------------------
    public EToolButton(ImageBundle a_bundle)
    {
        this(null, a_bundle, 1);
    }

    
    //----------------------------------------------------------------------
    public final void setToolButtonRenderer(ToolButtonRenderer a_renderer)
    {
        // Passing null clears the override, so the toolkit default is used again.
        if (m_toolrenderer != a_renderer)
        {
            m_toolrenderer = a_renderer;
        }
    }

    //----------------------------------------------------------------------
    public final ToolButtonRenderer getToolButtonRenderer()
    {
        ToolButtonRenderer toolbuttonrenderer = m_toolrenderer;
        if (toolbuttonrenderer == null)
        {
            // Looked up on every call rather than cached, so a change to the toolkit's renderer
            // takes effect at once.
            toolbuttonrenderer = KEConfig.getRenderingToolkit().getToolButtonRenderer();
        }
        return toolbuttonrenderer;
    }

    
    //----------------------------------------------------------------------
    public Dimension getPreferredSize()
    {
        Dimension itemsize = super.getPreferredSize();

        // A null size from the superclass is treated as 0x0, so the result equals the insets
        // alone.
        if (itemsize == null)
        {
            itemsize = new Dimension(0, 0);
        }

        // add the renderer insets
        Insets insets = getToolButtonRenderer().getToolButtonInsets(getRenderFlags(), this);

        // For example, an item of 40x16 with insets of 3 on every side gives 46x22.
        itemsize.width += insets.left + insets.right;
        itemsize.height += insets.top + insets.bottom;

        return itemsize;


    }
    
    //----------------------------------------------------------------------
    public void paint(Graphics a_graphics)
    {
        super.paint(a_graphics);

        // getBounds is in parent coordinates and returns a new Rectangle, so changing it below
        // does not move the button.
        Rectangle rect = getBounds();

        ToolButtonRenderer toolbuttonrenderer = getToolButtonRenderer();
        long renderflags = getRenderFlags();

        // The button counts as pressed only while the mouse is both over it and held down;
        // setSelected follows this state on every repaint.
        boolean pressed = (m_mouseover && m_mousepressed);
        setSelected(pressed);

        // first draw the button
        rect.x = 0;
        // The Graphics is relative to the button, so the frame is drawn from its own origin, after
        // x is zeroed too.
        rect.y = 0;

        toolbuttonrenderer.drawToolButton(a_graphics, rect, renderflags, this);

        if (pressed && toolbuttonrenderer.indentWhenPressed())
        {
            // Renderers that indent shift the content one pixel right and down while pressed.
            rect.x++;
            rect.y++;
        }

        //get the insets for the rendermode
        Insets insets = toolbuttonrenderer.getToolButtonInsets(renderflags, this);

        // The same insets as in getPreferredSize are used, so the item gets back exactly the space
        // reserved for it.
        rect.x += insets.left;
        rect.y += insets.top;

        // For example, width 46 with left and right insets of 3 leaves 40 for the item.
        rect.width -= insets.left + insets.right;
        rect.height -= insets.top + insets.bottom;

        // The label and image are drawn inside the remaining rectangle, on top of the frame.
        paintItem(a_graphics, rect);
    }
}
