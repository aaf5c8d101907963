package rentaria.awt.config.rtktwo;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.SystemColor;

/**
 * Provides support for painting the default rtk look, and getting/setting 
 * colours for painters. Classes that want to be able to provide the default
 * look will extend this class. It also defines an API for setting the colours
 * used.
 */
public abstract class RTKBase
{

    /**
     * Must stay declared before the colour fields, because their initialisers read it in textual
     * order. While it is false they all take system colours, so changing it here changes the
     * defaults without going through setForcedColors.
     */
    boolean forceColours = false;
    
    // colour defaults
    Color m_border = RTKUtils.black;
    Color m_up_back = forceColours ? RTKUtils.grey15 : SystemColor.control;
    Color m_up_highlight = forceColours ? RTKUtils.white : 
                                                SystemColor.controlHighlight;
    /**
     * The up shadow starts as the same colour as the up background, so the right and bottom inner
     * lines of a raised box match the fill until setUpShadowColor is called.
     */
    Color m_up_shadow = m_up_back;
    Color m_down_back = forceColours ? RTKUtils.grey30 : 
                                                SystemColor.controlShadow;
    Color m_down_highlight = forceColours ? RTKUtils.grey15 : 
                                                SystemColor.control;
    Color m_down_shadow = forceColours ? RTKUtils.grey45 : 
                                            SystemColor.controlDkShadow;
    Color m_etchDark = forceColours ? RTKUtils.grey45 : 
                                            SystemColor.textInactiveText;
    Color m_etchLight =  forceColours ? Color.white : 
                                            SystemColor.controlLtHighlight;
    /**
     * Grip dots, arrow, focus border, disabled content background and selection colours never
     * depend on forceColours, and setForcedColors never resets them.
     */
    Color m_gripdots = RTKUtils.grey45;
    Color m_arrowcolor = RTKUtils.black;    
    Color m_focusBorder =  RTKUtils.grey45;    
    Color m_content_back = forceColours ? Color.white : SystemColor.window;
    Color m_content_back_disabled = new Color( 0xE6, 0xE6, 0xE6);
    Color m_selected_text = RTKUtils.grey45;
    Color m_selected_background = RTKUtils.black;

    /**
    * Enable or disable forced colours. The default value is false, which
    * uses the current system colours. When enabled, fixed RTK colours
    * replace the system colours. Switching resets the up, down, etch and
    * content background colours; colours set afterwards still take effect.
    *
    * @see java.awt.SystemColor
    */
    public final void setForcedColors( boolean forced)
    {
        // A call with the current value keeps any custom colours; only an actual switch overwrites
        // them.
        if ( forceColours == forced) return;
        
        forceColours = forced;
        
        // Each switch discards custom up, down, etch and content background colours set before it,
        // so call the setters after switching to keep customisations.
        m_up_back = forceColours ? RTKUtils.grey15 : SystemColor.control;
        m_up_highlight = forceColours ? RTKUtils.white : 
                                                SystemColor.controlHighlight;
        // Must follow the m_up_back assignment so the shadow takes the new background rather than
        // the old one.
        m_up_shadow = m_up_back;
        m_down_back = forceColours ? RTKUtils.grey30 : 
                                                SystemColor.controlShadow;
        m_down_highlight = forceColours ? RTKUtils.grey15 : 
                                                SystemColor.control;
        m_down_shadow = forceColours ? RTKUtils.grey45 : 
                                            SystemColor.controlDkShadow;
        m_etchDark = forceColours ? RTKUtils.grey45 : 
                                            SystemColor.textInactiveText;
        m_etchLight =  forceColours ? Color.white : 
                                            SystemColor.controlLtHighlight;        
        m_content_back = forceColours ? Color.white : SystemColor.window;
    }

    /**
    * Returns true if the RTK is forcing system colours.
    */
    public final boolean getForcedColors()
    { return forceColours;}

    /**
    * Customise background colour for selections.
    */
    public final void setSelectedBackground(Color c)
    {
        // A null argument is ignored and the previous colour kept; every setter in this class does
        // the same.
        if (c == null)
            return;
        m_selected_background = c;
    }
    
    /**
    * Get background colour used for selections.
    */
    public final Color getSelectedBackground()
    {
        return m_selected_background;
    }

    /**
    * Customise text colour for selections.
    */
    public final void setSelectedText(Color c)
    {
        if (c == null)
            return;
        m_selected_text = c;
    }
    
    /**
    * Get text colour used for selections.
    */
    public final Color getSelectedText()
    {
        return m_selected_text;
    }

    /**
    * Customise the background colours of a text input field.
    */
    public final void setContentBackColor(Color c)
    {
        if (c == null)
            return;
        m_content_back = c;
    }

    /**
    * Customise the background colours of a disabled text input field.
    */
    public final void setContentBackDisabledColor(Color c)
    {
        if (c == null)
            return;
        m_content_back_disabled = c;
    }

    /**
    * Set the colour of the border of widgets.
    */
    public final void setBorderColor(Color c)
    {
        if (c == null)
            return;
        m_border = c;
    }

    /**
    * Set the upward highlight colour for widgets.
    */
    public final void setUpHighlightColor(Color c)
    {
        if (c == null)
            return;
        m_up_highlight = c;
    }

    /**
    * Set the upward shadow colour for widgets.
    */
    public final void setUpShadowColor(Color c)
    {
        if (c == null)
            return;
        m_up_shadow = c;
    }

    /**
    * Set the downward highlight colour for widgets.
    */
    public final void setDownHighlightColor(Color c)
    {
        if (c == null)
            return;
        m_down_highlight = c;
    }

    /**
    * Set the downward shadow colour for widgets.
    */
    public final void setDownShadowColor(Color c)
    {
        if (c == null)
            return;
        m_down_shadow = c;
    }

    /**
    * Set the up background colour of widgets.
    */
    public final void setUpBackColor(Color c)
    {
        if (c == null)
            return;
        m_up_back = c;
    }

    /**
    * Set the down background colour of widgets.
    */
    public final void setDownBackColor(Color c)
    {
        if (c == null)
            return;
        m_down_back = c;
    }

    /**
    * Set the arrow colour of widgets.
    */
    public final void setArrowColor(Color c)
    {
        if (c == null)
            return;
        m_arrowcolor = c;
    }

    /**
    * Set the focus colour widgets.
    */
    public final void setFocusMarkColor(Color c)
    {
        if (c == null)
            return;
        m_focusBorder = c;
    }

    /**
    * Set the colour of the shadow of disabled text.
    */
    public final void setDisabledTextEtchDarkColor( Color c)
    {
        if ( c != null)
            m_etchDark = c;
    }

    /**
    * Set the colour of the the light areas of disabled text.
    */
    public final void setDisabledTextEtchLightColor( Color c)
    {
        if ( c != null)
            m_etchLight = c;
    }

    /**
    * Get the background colours of a text input field (normal).
    */
    public final Color getContentBackColor()
    {
        return m_content_back;
    }
    
    /**
    * Get the background colours of a text input area (disabled).
    */
    public final Color getContentBackDisabledColor()
    {
        return m_content_back_disabled;
    }

    /**
    * Get the colour of the border of widgets.
    */
    public final Color getBorderColor()
    {
        return m_border;
    }
    
    /**
    * Get the upward highlight colour for widgets.
    */
    public final Color getUpHighlightColor()
    {
        return m_up_highlight;
    }
    
    /**
    * Get the upward shadow colour for widgets.
    */
    public final Color getUpShadowColor()
    {
        return m_up_shadow;
    }

    /**
    * Get the downward highlight colour for widgets.
    */
    public final Color getDownHighlightColor()
    {
        return m_down_highlight;
    }

    /**
    * Get the downward shadow colour for widgets.
    */
    public final Color getDownShadowColor()
    {
        return m_down_shadow;
    }

    /**
    * Get the up background colour of widgets.
    */
    public final Color getUpBackColor()
    {
        return m_up_back;
    }

    /**
    * Get the down background colour of widgets.
    */
    public final Color getDownBackColor()
    {
        return m_down_back;
    }

    /**
    * Get the arrow colour of widgets.
    */
    public final Color getArrowColor()
    {
        return m_arrowcolor;
    }

    /**
    * Get the focus colour widgets.
    */
    public final Color getFocusMarkColor()
    {
        return m_focusBorder;
    }
    
    /**
    * Get the colour of the shadow of disabled text elements.
    */
    public final Color getDisabledTextEtchDarkColor()
    {
        return m_etchDark;
    }

    /**
    * Get the colour of the the light areas of disabled text elements.
    */
    public final Color getDisabledTextEtchLightColor()
    {
        return m_etchLight;
    }
    
    /**
    * Draw a bordered, enabled box appropriate to the element state.
    * @param graphics  default graphics device for a component.
    * @param rect     the rectangle to be drawn
    * @param pressed  is the component currently pressed
    * @param smallCornerCut  corner adjustment
    */
    public void  drawBox(   Graphics graphics, Rectangle rect, 
                            boolean pressed, boolean smallCornerCut)
    {
        // Border on, normal (not disabled) look.
        drawBox( graphics, rect, pressed, smallCornerCut, true, false);
    }
    
    
    /**
    * Draw the box appropriate to the element state. The border of the box is
    * drawn only if drawBorder is selected; the background is filled inside
    * it, followed by the highlight and shadow lines for the pressed state.
    * @param graphics  default graphics device for a component.
    * @param rect     the rectangle to be drawn
    * @param pressed  is the component currently pressed
    * @param smallCornerCut  corner adjustment
    * @param drawBorder  draw a border?
    * @param drawDisabled  draw disabled?
    */
    public void  drawBox(   Graphics graphics, Rectangle rect, 
                            boolean pressed, boolean smallCornerCut,
                            boolean drawBorder, boolean drawDisabled)
    {

        // handle disabled
        if ( drawBorder && drawDisabled)
        {
            // The disabled look is used only together with a border; drawDisabled without
            // drawBorder paints the normal box.
            drawDisabledBox( graphics, rect, pressed, smallCornerCut);
            // In the disabled look pressed changes only the fill colour, and no highlight or
            // shadow lines are drawn.
            return;
        }
        else
            // select background for the current state
            graphics.setColor( pressed ? m_down_back : m_up_back);

        // With a border the fill leaves a one pixel frame for it. Without one it covers width - 1
        // by height - 1 from the origin, and the lines drawn later cover the last column and row.
        // Example: a 10x10 rect at 0,0 fills 1..8 with a border and 0..8 without.
        if ( drawBorder)
            // fill non-border with appropriate background
            graphics.fillRect( rect.x + 1, rect.y + 1, 
                                rect.width - 2, rect.height - 2);
        else
            // fill final pixel with appropriate background
            graphics.fillRect( rect.x, rect.y, 
                                    rect.width - 1, rect.height - 1);

        // for readability
        int top_x = rect.x; 
        int top_y = rect.y; 
        // Without a border right_x and bottom_y lie one past the rectangle, so the inset lines at
        // right_x - 1 and bottom_y - 1 fall on its last column and row. Example: width 10 at x 0
        // gives right_x 9 with a border and 10 without.
        int right_x = rect.x + rect.width - (drawBorder ? 1 : 0); 
        int right_y = top_y; 
        int bottom_x = right_x; 
        int bottom_y = rect.y + rect.height - (drawBorder ? 1 : 0); 
        int left_x = top_x; 
        int left_y = bottom_y; 


        if ( drawBorder)
        {
            // draw the border round the widget
            graphics.setColor( m_border);
                
            // True draws the closed outline including the four corner pixels; false uses the cut
            // corners below.
            if ( smallCornerCut)
            {
                graphics.drawLine( top_x, top_y, right_x, right_y);
                graphics.drawLine( right_x, right_y, bottom_x, bottom_y);
                graphics.drawLine( bottom_x, bottom_y, left_x, left_y);
                graphics.drawLine( left_x, left_y, top_x, top_y);
            }                
            else
            {
                // leave out the corner pixels
                graphics.drawLine( top_x + 1, top_y, right_x - 1, right_y);
                graphics.drawLine( right_x, right_y + 1, bottom_x, bottom_y - 1);
                graphics.drawLine( bottom_x - 1, bottom_y, left_x + 1, left_y);
                graphics.drawLine( left_x, left_y - 1, top_x, top_y + 1);
            }
        }


        // draw upper and lower shadows for button 
        if ( pressed)
        {
            // Pressed: dark lines on the top and left, highlight on the right and bottom, one
            // pixel inside the outline, giving a sunken edge.
            graphics.setColor( m_down_shadow);
            graphics.drawLine( top_x + 1, top_y + 1, 
                                right_x - 2, right_y + 1); // top shadow
            graphics.drawLine( left_x + 1, left_y - 2, 
                                top_x + 1, top_y + 1); // left shadow

            // The highlight owns the top-right and bottom-left inner corners, because the top
            // shadow stops at right_x - 2 and the left shadow at left_y - 2.
            graphics.setColor( m_down_highlight);
            graphics.drawLine( right_x - 1, right_y + 1, 
                                bottom_x - 1, bottom_y - 1);
                                // right highlight
            graphics.drawLine( bottom_x - 1, bottom_y - 1, 
                                left_x + 1, left_y - 1);
                                // bottom highlight

        }
        else
        {
            // Raised: highlight on the top and left, shadow on the right and bottom.
            graphics.setColor(  m_up_highlight);                
            graphics.drawLine( top_x + 1, top_y + 1, 
                                right_x - 1, right_y + 1);
            graphics.drawLine( left_x + 1, left_y - 1, 
                                top_x + 1, top_y + 1);
            // The shadow lines start at right_y + 2 and end at left_x + 2, which leaves the end
            // pixels of the highlight untouched at the top-right and bottom-left.
            graphics.setColor( m_up_shadow);
            graphics.drawLine( right_x - 1, right_y + 2, 
                                bottom_x - 1,  bottom_y - 1);
            graphics.drawLine( bottom_x - 1, bottom_y - 1, 
                                left_x + 2,  left_y - 1);
        }
    }

    /**
     * Draws an etched outline over a background fill: the light copy shifted one pixel down and
     * right, then the dark copy at the origin. Pressed changes only the fill colour.
     */
    private void  drawDisabledBox(  Graphics graphics, Rectangle rect, 
                                    boolean pressed, boolean smallCornerCut)
    {
        // compute main area
        Rectangle r = new Rectangle( rect);
        // Shrinking by one keeps the light pass inside the original rectangle after its one pixel
        // shift. Example: 10x10 at 0,0 puts the dark lines on 0 and 8 and the light lines on 1 and
        // 9.
        r.width--;
        r.height--;
        
        // select background for the current state
        graphics.setColor( pressed ? m_down_back : m_up_back);

        // fill non-border with appropriate background
        graphics.fillRect( r.x + 1, r.y + 1, r.width - 2, r.height - 2);

        // for readability
        int top_x = r.x; 
        int top_y = r.y; 

        int right_x = r.x + r.width - 1; 
        int right_y = top_y; 
        
        int bottom_x = right_x; 
        int bottom_y = r.y + r.height - 1; 
        
        int left_x = top_x; 
        int left_y = bottom_y; 


        // draw the etched border: light pass offset by one pixel, then dark
        graphics.setColor( m_etchLight);
        graphics.translate( 1, 1);
        if ( smallCornerCut)
        {
            graphics.drawLine( top_x, top_y, right_x, right_y);
            graphics.drawLine( right_x, right_y, bottom_x, bottom_y);
            graphics.drawLine( bottom_x, bottom_y, left_x, left_y);
            graphics.drawLine( left_x, left_y, top_x, top_y);
        }                
        else
        {
            // leave out the corner pixels
            graphics.drawLine( top_x + 1, top_y, right_x - 1, right_y);
            graphics.drawLine( right_x, right_y + 1, bottom_x, bottom_y - 1);
            graphics.drawLine( bottom_x - 1, bottom_y, left_x + 1, left_y);
            graphics.drawLine( left_x, left_y - 1, top_x, top_y + 1);
        }
        // Undo the shift before the dark pass and before returning, since the Graphics belongs to
        // the caller and later painting would otherwise be offset.
        graphics.translate( -1, -1);
        // Dark is drawn last, so where the two passes cross the dark colour wins.
        graphics.setColor( m_etchDark);
        if ( smallCornerCut)
        {
            graphics.drawLine( top_x, top_y, right_x, right_y);
            graphics.drawLine( right_x, right_y, bottom_x, bottom_y);
            graphics.drawLine( bottom_x, bottom_y, left_x, left_y);
            graphics.drawLine( left_x, left_y, top_x, top_y);
        }                
        else
        {
            // leave out the corner pixels
            graphics.drawLine( top_x + 1, top_y, right_x - 1, right_y);
            graphics.drawLine( right_x, right_y + 1, bottom_x, bottom_y - 1);
            graphics.drawLine( bottom_x - 1, bottom_y, left_x + 1, left_y);
            graphics.drawLine( left_x, left_y - 1, top_x, top_y + 1);
        }
        
    }


}
