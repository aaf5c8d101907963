/*
 * Supplies the layout, the layout constraint strings and the borders for a panel that wraps a
 * component with scrollbars. The constraints place the vertical scrollbar east, the horizontal one
 * south, the component in the center and its header north for the ScrollbarLayout that
 * getLayoutManager returns. The wrap-kind flags choose the background color and insets of each
 * border, and the combo flag is checked first.
 */
package rentaria.awt.config.rtk;

import rentaria.awt.config.WrappingPanelRenderer;

public class EWrappingPanelRenderer implements WrappingPanelRenderer {
    //
    // visual parameters
    //
    protected java.awt.Color m_comboBack = java.awt.SystemColor.window;
    protected java.awt.Color m_tableBack = java.awt.SystemColor.window;
    protected java.awt.Color m_textAreaBack = java.awt.SystemColor.window;
    protected java.awt.Color m_textFieldBack = java.awt.SystemColor.window;
    protected java.awt.Color m_defaultBack = java.awt.SystemColor.window;

    //
    // visual parameterization
    //
    public java.awt.Color getComboWrapColor()
    { return (m_comboBack); }
    public void setComboWrapColor(java.awt.Color color)
    { m_comboBack = color; }
    public java.awt.Color getTableWrapColor()
    { return (m_tableBack); }
    public void setTableWrapColor(java.awt.Color color)
    { m_tableBack = color; }
    public java.awt.Color getTextAreaWrapColor()
    { return (m_textAreaBack); }
    public void setTextAreaWrapColor(java.awt.Color color)
    { m_textAreaBack = color; }
    public java.awt.Color getTextFieldWrapColor()
    { return (m_textFieldBack); }
    public void setTextFieldWrapColor(java.awt.Color color)
    { m_textFieldBack = color; }
    public java.awt.Color getDefaultWrapColor()
    { return (m_defaultBack); }
    public void setDefaultWrapColor(java.awt.Color color)
    { m_defaultBack = color; }

    //
    // operations
    //
    public Object getVScrollConstraint()
    { return ("east"); }
    public Object getHScrollConstraint()
    { return ("south"); }
    public Object getCompConstraint()
    { return ("center"); }
    public Object getCompHeaderConstraint()
    { return ("north"); }

    /**
     * A new layout instance is returned on every call, so each panel owns its own.
     */
    public java.awt.LayoutManager getLayoutManager()
    { return (new rentaria.awt.layout.ScrollbarLayout()); }
    /**
     * A combo wrap gets a bevel in the combo color with true as its flag; a text field gets a
     * bevel with false and insets of 1 pixel vertically and 2 horizontally; anything else gets the
     * default color.
     */
    public rentaria.awt.Border getOuterBorder(long stateFlags) {
        rentaria.awt.borders.BaseBorder outer = null;
        System.getProperty("rentaria.desktop.Borders");
        if ((stateFlags & WRAP_AS_COMBO) ==
            WRAP_AS_COMBO) {
            outer = new rentaria.awt.borders.BevelBorder(m_comboBack, true);
        } else {
            if ((stateFlags & WRAP_TEXTFIELD) ==
                WRAP_TEXTFIELD) {
                outer = new rentaria.awt.borders.BevelBorder(m_textFieldBack, false);
                outer.setInnerInsets(1, 2, 1, 2);
            } else {
                outer = new rentaria.awt.borders.BevelBorder(m_defaultBack, false);
            }
        }
        return (outer);
    }
    public rentaria.awt.Border getContentBorder(long stateFlags) {
        // A plain border whose filler color paints behind the content.
        rentaria.awt.borders.BaseBorder inner = new rentaria.awt.borders.BaseBorder(null);
        java.awt.Color filler = null;
        // The combo flag takes precedence and gives the combo color with 2-pixel insets; a text
        // area gets its own color with insets of 1 pixel vertically and 2 horizontally.
        if ((stateFlags & WRAP_AS_COMBO) ==
            WRAP_AS_COMBO) {
            filler = m_comboBack;
            inner.setInnerInsets(2, 2, 2, 2);
        } else {
            filler = m_defaultBack;
            if ((stateFlags & WRAP_TEXTAREA) ==
                WRAP_TEXTAREA) {
                filler = m_textAreaBack;
                inner.setInnerInsets(1, 2, 1, 2);
            } else {
                if ((stateFlags & WRAP_TABLE) !=
                    WRAP_TABLE) {
                    filler = m_tableBack;
                    inner.setInnerInsets(2, 2, 2, 2);
                }
            }
        }
        inner.setFiller(filler);
        return (inner);
    }
}
