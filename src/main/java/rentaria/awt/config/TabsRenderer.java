package rentaria.awt.config;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Rendering support for tabs widgets.
 */
public interface TabsRenderer extends Renderer, TabsConsts {
    /**
     * Get the starting inset of the tabs.
     *
     * @param align the tab alignment to use
     */
    public int getStartInset            (int  align);

    /**
     * Get the extra height for selected tabs.
     *
     * @param align the tab alignment to use
     */
    public int getTabHExcess            (int  align);

    /**
     * Get the extra width for selected tabs.
     *
     * @param align the tab alignment to use
     */
    public int getTabVExcess            (int  align);

    /**
     * Get the height of the scrollbuttons.
     *
     * @param c a specification of the scrolltabs
     */
    public int getTabScrollHeight          (Component c);

    /**
     * Get the width of the scrollbuttons.
     *
     * @param c a specification of the scrolltabs
     */
    public int getTabScrollWidth           (Component c);


    /**
     * Get the content color for selected tabs.
     * 
     * @param glue flag for whether glued to tab
     */
    public Color getTabContentColor     (boolean glue);

    /**
     * Draw a tab scroller.
     *
     * @param gr the graphics to use for drawing
     * @param bnd the bounds of the scroller
     * @param stt the rendering state
     * @param btn which button of the pair
     * @param ctx a specification of the scrolltabs
     */
    public void drawTabScroll           (Graphics gr,
                                         Rectangle bnd, long stt, 
                                         int  btn, 
                                         Component ctx);

    /**
     * Draw the tabs.
     *
     * @param gr the graphics to use for drawing
     * @param bnd the bounds of the visible area
     * @param rs the state to use for rendering
     * @param stt the rendering state
     * @param ctx a specification of the scrolltabs
     */
    public Rectangle[] drawTabs              (Graphics gr,
                                              Rectangle bnd,
                                              TabsRenderingState rs,
                                              long stt,
                                              Component ctx);


    /**
     * Find the tab at the given point.
     */
    public int pickTab                   (int  x, int  y,
                                          Rectangle vs, 
                                          TabsRenderingState rs,
                                          Component ctx);

}
