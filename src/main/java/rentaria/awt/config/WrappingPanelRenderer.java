package rentaria.awt.config;

import rentaria.awt.Border;

import java.awt.LayoutManager;

/**
 * Defines how content are placed inside a wrapping panel. Basically content are
 * add to the panel using constants which are implementation specific. Since
 * panel can be customize at peer level, its own renderer has to known how a
 * component is add.
 */
public interface WrappingPanelRenderer extends Renderer {
    /**
     * Return the vertical scroll bar constraint expected by this implementation.
     */
    public Object getVScrollConstraint();

    /**
     * Return the horizontal scroll bar constraint expected by this
     * implementation.
     */
    public Object getHScrollConstraint();

    /**
     * Return the component constraint expected by this implementation.
     */
    public Object getCompConstraint();
    
    /**
     * Return the header component constraint expected by this implementation.
     */
    public Object getCompHeaderConstraint();

    /**
     * Return the layout manager expected by this implementation of the wrapping
     * panel.
     */
    public LayoutManager getLayoutManager();

    /**
     * Returns the outer border of the wrapping panel.
     * 
     * @param state the rendering state to use
     */
    public Border getOuterBorder(long state);

    /**
     * Border around the content.
     *
     * @param state the rendering state to use
     */
    public Border getContentBorder(long state);

}
