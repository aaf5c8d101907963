package rentaria.awt;

import rentaria.awt.config.KEConfig;
import rentaria.awt.config.Renderer;
import rentaria.awt.config.WrappingPanelRenderer;
import rentaria.awt.guidef.ItemSelectorDef;

import java.awt.Adjustable;
import java.awt.Component;
import java.awt.LayoutManager;

/**
 * A wrapping panel consists of a wrap component like ETextField or ETextArea
 * together with scrollbars. It maintains the look of the component.
 * Think of it like a decorator.
 */
public class EWrapPanel extends EContainer {
    /** The wrapped component */
    Component m_comp;
    /** The horizontal scrollbar */
    Adjustable m_hscroll;
    /** The vertical scrollbar */
    Adjustable m_vscroll;
    /** The panel where the wrapped component and scrollbars are added */
    EContainer m_contentPanel;
    /** Specifies if this is a combo box */
    boolean m_iscombo;
    /** A filler component, e.g. in combo boxes */
    Object m_filler;
    /** The wrapping panel renderer to be used, if not default */
    private WrappingPanelRenderer m_wraprenderer;

    /**
     * Empty constructor.
     */
    public EWrapPanel() {
    }

    /**
     * Changes the component to be wrapped.
     */
    public final void reset(Component comp) {
        // A null component is ignored, leaving the current wrapped component and layout unchanged.
        if (comp == null) {
            return;
        }
        // A text field is placed directly with no scrollbars. Clearing the content panel makes
        // reset() take its else branch, and the combo state is dropped.
        if (comp instanceof ETextField) {
            m_comp = comp;
            m_contentPanel = null;
            m_hscroll = null;
            m_vscroll = null;
            m_iscombo = false;
            reset();
        } else if (comp instanceof ETextArea || comp instanceof ItemSelectorDef) {
            // Text areas and item selectors go into a scrolling support panel that holds both
            // scrollbars. m_iscombo is kept, so a constructor can set it before calling this. Any
            // other component type is ignored entirely.
            m_comp = comp;
            m_hscroll = new EScrollbar(Adjustable.HORIZONTAL);
            m_vscroll = new EScrollbar(Adjustable.VERTICAL);
            EScrollingSupportPanel panel = new EScrollingSupportPanel(m_comp);
            m_contentPanel = panel;
            panel.setHorizontalScrollbar(m_hscroll);
            panel.setVerticalScrollbar(m_vscroll);
            reset();
        }
    }

    public EWrapPanel(ETextField tf) {
        reset(tf);
    }

    public EWrapPanel(ETextArea ta) {
        reset(ta);
    }

    public EWrapPanel(ItemSelectorDef ise) {
        this(ise, false);
    }

    public EWrapPanel(ItemSelectorDef ise, boolean iscombo) {
        // This must come before reset(ise), because reset() reads m_iscombo when it builds the
        // render flags.
        m_iscombo = iscombo;
        reset(ise);
    }

    /**
     * Sets the wrapping panel renderer for this container. Pass the null value
     * to reset to the default wrapping panel renderer.
     */
    public final void setWrappingPanelRenderer(WrappingPanelRenderer renderer) {
        // Identity comparison: setting the same renderer again does not rebuild the panel.
        if (m_wraprenderer != renderer) {
            m_wraprenderer = renderer;
            reset();
        }
    }

    public final WrappingPanelRenderer getWrappingPanelRenderer() {
        // A null field falls back to the toolkit default, which is looked up again on every call.
        WrappingPanelRenderer radio = m_wraprenderer;
        if (radio == null) {
            radio = KEConfig.getRenderingToolkit().getWrappingPanelRenderer();
        }
        return radio;
    }

    /**
     * Resets the container: removes all components, specifies layoutmanager,
     * border and adds the wrap component and scrollbars.
     */
    private void reset() {
        // The flags and renderer are read first, because the border and constraints below depend
        // on them.
        WrappingPanelRenderer radio = getWrappingPanelRenderer();
        long rFlags = getCompRenderFlags();

        // These calls go through super because this class's own removeAll, setLayout, setBorder
        // and addImpl do nothing.
        super.removeAll();
        super.setLayout(radio.getLayoutManager());
        super.setBorder(radio.getOuterBorder(rFlags));

        if (m_contentPanel != null) {
            m_contentPanel.setBorder(radio.getContentBorder(rFlags));
            // Index -1 appends, so the children end up in order: content panel, then table header,
            // then horizontal and vertical scrollbars.
            super.addImpl(m_contentPanel, radio.getCompConstraint(), -1);

            // Only an ETable also gets its header placed, using its own constraint.
            if (m_comp instanceof ETable) {
                super.addImpl(((ETable) m_comp).getTableHeader(), radio.getCompHeaderConstraint(), -1);
            }

            super.addImpl((Component) m_hscroll, radio.getHScrollConstraint(), -1);
            super.addImpl((Component) m_vscroll, radio.getVScrollConstraint(), -1);
        } else {
            super.addImpl(m_comp, radio.getCompConstraint(), -1);
        }
    }

    /**
     * Maps the state and type of the wrapped component to wrapping panel
     * render flags.
     */
    private long getCompRenderFlags() {
        // Components that are neither EComponent nor EContainer contribute no state bits. Only
        // their type and combo bits apply.
        long flags = 0;

        long compFlags = 0;
        if (m_comp instanceof EComponent) {
            compFlags = ((EComponent) m_comp).getRenderFlags();
        } else if (m_comp instanceof EContainer) {
            compFlags = ((EContainer) m_comp).getRenderFlags();
        }

        if ((compFlags & Renderer.COMP_DISABLED) == Renderer.COMP_DISABLED) {
            flags |= Renderer.CHILD_COMP_DISABLED;
        }
        if ((compFlags & Renderer.COMP_IN_FOCUS) == Renderer.COMP_IN_FOCUS) {
            flags |= Renderer.CHILD_COMP_IN_FOCUS;
        }

        if (m_iscombo) {
            flags |= Renderer.WRAP_AS_COMBO;
        }

        // The type checks are exclusive, so at most one type bit is set.
        if (m_comp instanceof ETextField) {
            flags |= Renderer.WRAP_TEXTFIELD;
        } else if (m_comp instanceof ETextArea) {
            flags |= Renderer.WRAP_TEXTAREA;
        } else if (m_comp instanceof ETable) {
            flags |= Renderer.WRAP_TABLE;
        }

        return flags;
    }

    /**
     * Prohibit adding components outside our reset method.
     */
    protected void addImpl(Component c, Object constraints, int index) {
    }

    /**
     * Prohibit removing individual components; use reset().
     */
    public void remove(Component comp) {
    }

    /**
     * Prohibit removing components; use reset().
     */
    public void removeAll() {
    }

    /**
     * Prohibits change of layout. We determine the layout (see reset above).
     */
    public void setLayout(LayoutManager mgr) {
    }

    /**
     * Prohibits change of border.
     */
    public void setBorder(Border border) {
    }

}
