package com.garravan.kemro.kvs.teach.framework.widgets;

import com.garravan.espresso.awt.border.KvEmptyBorder;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.scroll.KvScrollPanel;
import com.garravan.kemro.kvs.teach.framework.model.KvtLayoutType;
import com.garravan.kemro.kvs.teach.framework.model.KvtLayoutTypeBorder;
import com.garravan.kemro.kvs.teach.framework.model.KvtLayoutTypeFlow;
import com.garravan.kemro.kvs.teach.framework.model.KvtLayoutTypeGrid;
import com.garravan.kemro.kvs.teach.framework.model.KvtLayoutTypeGridBag;
import com.garravan.kemro.kvs.teach.framework.model.KvtLayoutTypeGroup;
import com.garravan.kemro.kvs.teach.framework.model.KvtLayoutTypeList;
import com.garravan.kemro.kvs.teach.framework.model.KvtLayoutTypeVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtLayoutVisModel;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisModel;
import com.garravan.kemro.kvs.teach.framework.util.KvtLogger;

import rentaria.awt.guidef.AdjustableDef;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.Enumeration;

/**
 * This is a simple panel that is enabled to render the container of an
 * VisModel.
 * It builds up a container layout from the layout of the VisModel. If a
 * group is defined with a border, a group box is used as container.
 * In a layout every layout element is represented by one component.
 * This component could be a group or an item from type 'control'.
 */
public class KvtLayoutVisModelRenderer
        extends KvtVisModelRenderer
        implements ComponentListener {
    /**
     * Flag whether auto scroll is enabled.
     */
    private boolean m_enableAutoScroll = false;

    /**
     * The ScrollPanel used whithin an KvtLayoutVisModelRenderer
     */
    protected KvScrollPanel scroll = null;

    /**
     * Get flag for autoscroll.
     *
     * @return True if auto scroll is enabled, else False.
     */
    public boolean isEnableAutoScroll() {
        return m_enableAutoScroll;
    }

    /**
     * Returns the scroller
     *
     * @return The ScrollPanel used whithin an KvtLayoutVisModelRenderer
     */
    public KvScrollPanel getScroller() {
        return scroll;
    }

    /**
     * Set enableAutoScroll
     */
    public void setEnableAutoScroll(boolean enableAutoScroll) {
        // The listener changes only on a real transition, so enabling twice never registers it
        // twice. Block increments are recalculated on resize only while this is enabled.
        if (enableAutoScroll && !m_enableAutoScroll) {
            this.addComponentListener(this);
        } else if (!enableAutoScroll && m_enableAutoScroll) {
            this.removeComponentListener(this);
        }
        m_enableAutoScroll = enableAutoScroll;
    }

    /**
     * This method sets a new VisModel and rebuilds the panel layout.
     * Rendering object is freed.
     *
     * @param visModel VisModel to render
     */
    public void setVisModel(KvtVisModel visModel) {
        // try to clean up
        free();

        // Rebuilding starts from the BorderLayout. When the content is built straight into this
        // renderer, buildLayout replaces it with the root's layout; otherwise the scroll panel
        // sits in it. A null model is only logged, after free() has already run.
        if (visModel != null) {
            setLayout(new BorderLayout());
            renderVisItems(visModel);
            invalidate();
            repaint();
        } else {
            KvtLogger.warn(this, "setVisModel(...), visModel is null");
        }
    }

    /**
     * This is a factory method, which should crate the scroll panel.
     * overloading the method allows to use an other scrollpane.
     *
     * @param view the component shown in the scroll panel
     * @return a new scroll panel
     */
    protected KvScrollPanel createScrollPanel(Component view) {
        return new KvScrollPanel(view);
    }

    /**
     * The method renders the articles in visItemGroup and adds them into the
     * panel.
     *
     * @param visModel VisModel to render.
     */
    protected void renderVisItems(KvtVisModel visModel) {
        // Reset so that a scroll panel from a previous model is not kept. The model must be a
        // KvtLayoutVisModel, because the cast throws otherwise.
        scroll = null;

        KvtLayoutType top = ((KvtLayoutVisModel) visModel).getRoot();

        if (top != null) {
            KvPanel panel = null;

            // A root with a width or height gets its own inner panel wrapped in a scroll panel.
            // Otherwise the layout is built directly into this renderer.
            if ((top.getHeight() > 0) || (top.getWidth() > 0)) {
                // if a preferred size has been defined, a scrollpanel 
                // is used.
                panel = new KvPanel();
                scroll = createScrollPanel(panel);
            } else {
                panel = this;
            }

            buildLayout(panel, top);
            // In both cases the root's insets become this renderer's border, not the inner
            // panel's.
            setBorder(new KvEmptyBorder(top.getInsetTop(), top.getInsetLeft(),
                                        top.getInsetBottom(),
                                        top.getInsetRight()));

            // This is the same condition as above, so the size is set only on the inner panel. One
            // dimension may stay 0, for example width 400 and height 0 gives 400x0.
            if ((top.getWidth() > 0) || (top.getHeight() > 0)) {
                panel.setPreferredSize(top.getWidth(), top.getHeight());
            }
            addToPanel(panel, top);

            // Added without a constraint, so BorderLayout places it in the center.
            if (scroll != null) {
                // add scrollpanel
                add(scroll);
            }
        }
    }

    /**
     * Builds the layout for the given panel.
     *
     * @param c LayoutContainer The Container to which the layout shall be set.
     * @param layoutType Specifies the layout of the container.
     */
    protected void buildLayout(KvPanel c, KvtLayoutType layoutType) {
        if (layoutType instanceof KvtLayoutTypeBorder) {
            c.setLayout(new BorderLayout(layoutType.getHGap(),
                                         layoutType.getVGap()));
        } else if (layoutType instanceof KvtLayoutTypeGrid) {
            c.setLayout(new KvtGridLayout(((KvtLayoutTypeGrid) layoutType).getRows(),
                                          ((KvtLayoutTypeGrid) layoutType).getCols(),
                                          layoutType.getHGap(),
                                          layoutType.getVGap()));
        } else if (layoutType instanceof KvtLayoutTypeGridBag) {
            c.setLayout(new KvtGridBagLayout(((KvtLayoutTypeGridBag) layoutType).getRows(),
                                             ((KvtLayoutTypeGridBag) layoutType).getCols(),
                                             layoutType.getHGap(),
                                             layoutType.getVGap(),
                                             ((KvtLayoutTypeGridBag) layoutType).getHeight(),
                                             ((KvtLayoutTypeGridBag) layoutType).getWidth(),
                                             ((KvtLayoutTypeGridBag) layoutType).getRowHeight()));
        } else if (layoutType instanceof KvtLayoutTypeList) {
            c.setLayout(new KvtListLayout(layoutType.getVGap()));
        } else if (layoutType instanceof KvtLayoutTypeGroup) {
            ((KvtLayoutTypeGroup) layoutType).getChildLayout().setGaps(layoutType.getHGap(),
                                                                       layoutType.getVGap());
            buildLayout(c, ((KvtLayoutTypeGroup) layoutType).getChildLayout());
        } else if (layoutType instanceof KvtLayoutTypeFlow) {
            c.setLayout(new FlowLayout(FlowLayout.LEFT, layoutType.getHGap(),
                                       layoutType.getVGap()));
        } else {
            // The container keeps whatever layout it had before.
            KvtLogger.error(this, "layoutType is not set or unknown");
        }
    }

    /**
     * This is the central method to renders the articles in visItemGroup.
     * The method becomes the layout information as parameter and it
     * generates for every layout element a component. A component of the
     * type KvtLayoutTypeVisItem is combined with the scroller of the
     * component.
     * Each other panel will be replaced by its scrollpane, if the component
     * has the interface 'KvtScrollable' and if the component returns a
     * scrollpane.
     *
     * @param layoutType Specifies the layout of the container.
     * @return the built component, or null if layoutType is null
     */
    protected Component buildComponent(KvtLayoutType layoutType) {
        if (layoutType == null) {
            KvtLogger.error(this, "layoutType is null");
            return null;
        }
        if (layoutType instanceof KvtLayoutTypeVisItem) {
            // A leaf item becomes its simple component, possibly wrapped in its scroller by
            // getScrollerOfComponent.
            Component c = getScrollerOfComponent(buildSimpleComponent(((KvtLayoutTypeVisItem) layoutType).getVisItem()));

            return c;
        } else {
            KvPanel panel = buildPanel(layoutType);
            // Children are added before the panel may be swapped for its scroll panel. The caller
            // therefore receives the scroll panel in that case, not the panel holding the
            // children.
            addToPanel(panel, layoutType);
            if (panel instanceof KvtScrollable) {
                if (((KvtScrollable) panel).getScrollPanel() != null) {
                    panel = ((KvtScrollable) panel).getScrollPanel(); 
                }
            }
            return panel;
        }
    }

    /**
     * Get new instance of a kcmp panel.
     *
     * @return A new KvtPanel.
     */
    protected KvtPanel createPanel() {
        // Only borderless groups use this factory. The border, grid bag and list panels are always
        // plain KvtPanel instances.
        return new KvtPanel();
    }

    /**
     * This factory create instances of a panel. There are five types
     * of panel:
     * <ul>
     * <li> KvtLayoutTypeGroup with border enabled (=>GroupBox)
     * <li> KvtLayoutTypeGroup without border
     * <li> KvtLayoutTypeBorder, KvtLayoutTypeGrid or KvtLayoutTypeFlow
     * <li> KvtLayoutTypeGridBag
     * <li> KvtLayoutTypeList
     * </ul>
     *
     * @param layoutType Specifies the layout of the container.
     * @return the new panel, or null for an unsupported layout type
     */
    protected KvPanel buildPanel(KvtLayoutType layoutType) {
        // The group is registered under its item in m_dataElements only when it has an item.
        if ((layoutType instanceof KvtLayoutTypeGroup) && ((KvtLayoutTypeGroup) layoutType).getBorderEnabled()) {
            // A container with a border and a header
            KvtGroup panel = new KvtGroup();

            panel.showHeader(((KvtLayoutTypeGroup) layoutType).showHeader());
            buildLayout(panel, layoutType);
            // Insets are applied after the layout here, and before the layout for a borderless
            // group below.
            panel.setInsets(layoutType.getInsetTop(),
                            layoutType.getInsetLeft(),
                            layoutType.getInsetBottom(),
                            layoutType.getInsetRight());

            // Set the group as visItem
            KvtVisItem visItem = ((KvtLayoutTypeGroup) layoutType).getGroupVisItem();

            panel.setVisItem(visItem);

            if (visItem != null) {
                m_dataElements.put(visItem, panel);
            }

            return panel;
        } else if (layoutType instanceof KvtLayoutTypeGroup) {
            KvtPanel panel = createPanel();

            panel.setInsets(layoutType.getInsetTop(),
                            layoutType.getInsetLeft(),
                            layoutType.getInsetBottom(),
                            layoutType.getInsetRight());

            // Set the group as visItem
            KvtVisItem visItem = ((KvtLayoutTypeGroup) layoutType).getGroupVisItem();

            panel.setVisItem(visItem);

            if (visItem != null) {
                m_dataElements.put(visItem, panel);
            }
            buildLayout(panel, layoutType);

            return panel;
        } else if ((layoutType instanceof KvtLayoutTypeBorder)
                   || (layoutType instanceof KvtLayoutTypeGrid)
                   || (layoutType instanceof KvtLayoutTypeFlow)) {
            KvtPanel panel = new KvtPanel();

            buildLayout(panel, layoutType);
            panel.setInsets(layoutType.getInsetTop(),
                            layoutType.getInsetLeft(),
                            layoutType.getInsetBottom(),
                            layoutType.getInsetRight());

            return panel;
        } else if (layoutType instanceof KvtLayoutTypeGridBag) {
            KvtPanel panel = new KvtPanel();

            buildLayout(panel, layoutType);
            panel.setInsets(layoutType.getInsetTop(),
                            layoutType.getInsetLeft(),
                            layoutType.getInsetBottom(),
                            layoutType.getInsetRight());

            return panel;
        } else if (layoutType instanceof KvtLayoutTypeList) {
            KvtPanel panel = new KvtPanel();

            buildLayout(panel, layoutType);
            panel.setInsets(layoutType.getInsetTop(),
                            layoutType.getInsetLeft(),
                            layoutType.getInsetBottom(),
                            layoutType.getInsetRight());

            return panel;
        } else {
            KvtLogger.error(this,
                            new StringBuffer().append("unsupported layout type ").append(layoutType.getClass().getName()).toString());

            return null;
        }
    }

    /**
     * This is the central method of this class. It combines the components
     * a the structure that defined the layoutType.
     *
     * @param panel LayoutContainer including the configured layouter.
     * @param layoutType Specifies the layout of the container.
     */
    private void addToPanel(KvPanel panel, KvtLayoutType layoutType) {
        if (layoutType instanceof KvtLayoutTypeBorder) {
            addToBorderPanel(panel, (KvtLayoutTypeBorder) layoutType);
        } else if (layoutType instanceof KvtLayoutTypeGrid) {
            addToGridPanel(panel, (KvtLayoutTypeGrid) layoutType);
        } else if (layoutType instanceof KvtLayoutTypeGridBag) {
            addToGridBagPanel(panel, (KvtLayoutTypeGridBag) layoutType);
        } else if (layoutType instanceof KvtLayoutTypeList) {
            addToListPanel(panel, (KvtLayoutTypeList) layoutType);
        } else if (layoutType instanceof KvtLayoutTypeFlow) {
            addToFlowPanel(panel, (KvtLayoutTypeFlow) layoutType);
        } else if (layoutType instanceof KvtLayoutTypeGroup) {
            addToPanel(panel, ((KvtLayoutTypeGroup) layoutType).getChildLayout());
        } else {
            KvtLogger.error(this, "layoutType is not set or unknown");
        }
    }

    /**
     * This function adds the children of the border layout type to the
     * panel at the positions defined by the keys in
     * KvtLayoutTypeBorder.KEYS.
     * If a position holds an 'Enumeration' of layout types, a panel with a
     * <t KvtGridBagLayout> is used to show all of them at this position.
     *
     * @param panel LayoutContainer including the configured layouter.
     * @param borderLayoutType Specifies the layout of border layout.
     * @see KvtLayoutTypeBorder
     */
    private void addToBorderPanel(KvPanel panel,
                                  KvtLayoutTypeBorder borderLayoutType) {
        for (int i = 0; i < KvtLayoutTypeBorder.KEYS.length; i++) {
            String key = KvtLayoutTypeBorder.KEYS[i];
            Object layout = borderLayoutType.getChild(key);

            if (layout instanceof KvtLayoutType) {
                // A single child is built and placed directly at its border key.
                panel.add(key, buildComponent((KvtLayoutType) layout));
            } else if (layout instanceof Enumeration) {
                // Several children share one nested grid bag panel at that key. Each child gets
                // the same constraint, in the order the enumeration yields them.
                KvtGridBagLayout gbl = new KvtGridBagLayout(1, 1);
                KvPanel p = new KvPanel(gbl);

                // The nested panel is attached before it is filled.
                panel.add(key, p);

                while (((Enumeration) layout).hasMoreElements()) {
                    Object l = ((Enumeration) layout).nextElement();

                    if (l instanceof KvtLayoutType) {
                        Component comp = buildComponent((KvtLayoutType) l);

                        p.add(comp);
                        gbl.setConstraints(comp,
                                           new KvtGridBagLayout.Constraint(0, 1,
                                                                           0, 1,
                                                                           4,
                                                                           4));
                    }
                }
            }
        }
    }

    /**
     * This function adds a component to a GridLayout. This includes control
     * of the number of columns and rows because of that the method is using
     * the 'grid' representation of the 'LayoutTypeGrid'.
     *
     * @param panel LayoutContainer including the configured layouter.
     * @param gridLayoutType Specifies the layout grid layout.
     * @see KvtLayoutTypeGrid
     */
    private void addToGridPanel(KvPanel panel,
                                KvtLayoutTypeGrid gridLayoutType) {
        int rows = gridLayoutType.getRows();
        int cols = gridLayoutType.getCols();
        KvtLayoutType childLayout;

        // Rows must be the outer loop because the grid layout fills cells in the order they are
        // added. Note that getLayoutElement takes the column first and the row second.
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < cols; j++) {
                childLayout = gridLayoutType.getLayoutElement(j, i);

                if (childLayout == null) {
                    // The message names the row first, then the column.
                    KvtLogger.error(this,
                                    new StringBuffer().append("Element for grid ").append(i).append("/").append(j).append(" is not defined!").toString());
                    panel.add((Component) null);
                } else {
                    panel.add(buildComponent(childLayout));
                }
            }
        }
    }

    /**
     * This function adds all components from the 'LayoutTypeElements' to the
     * 'GridBagPanel' with the constraint of each element.
     *
     * @param panel LayoutContainer including the configured layouter.
     * @param gridBagLayoutType Specifies the layout grid bag layout.
     * @see KvtLayoutTypeGridBag
     */
    private void addToGridBagPanel(KvPanel panel,
                                   KvtLayoutTypeGridBag gridBagLayoutType) {
        KvtLayoutType childLayout;
        KvtGridBagLayout.Constraint constraint;

        for (int i = 0; i < gridBagLayoutType.getLayoutElementCount(); i++) {
            childLayout = gridBagLayoutType.getLayoutElement(i);

            // Missing entries are skipped. The constraint is read with the same index, so the
            // remaining children keep their own constraints.
            if (childLayout == null) {
                KvtLogger.error(this,
                                new StringBuffer().append("Element for gridbag-index ").append(i).append(" is not defined!").toString());
            } else {
                constraint = gridBagLayoutType.getLayoutElementConstraint(i);
                panel.add(buildComponent(childLayout), constraint);
            }
        }
    }

    /**
     * This function adds all components from the 'flowLayoutType' to the
     * 'flowPanel'.
     *
     * @param panel LayoutContainer including the configured layouter.
     * @param flowLayoutType Specifies the flow layout.
     * @see KvtLayoutTypeFlow
     */
    private void addToFlowPanel(KvPanel panel,
                                KvtLayoutTypeFlow flowLayoutType) {
        KvtLayoutType childLayout;

        for (int i = 0; i < flowLayoutType.getElementCount(); i++) {
            childLayout = flowLayoutType.getLayoutElement(i);

            if (childLayout == null) {
                KvtLogger.error(this,
                                new StringBuffer().append("Element for flow-index ").append(i).append(" is not defined!").toString());
            }
            panel.add(buildComponent(childLayout));
        }
    }

    /**
     * This function adds all components from the 'listLayoutType' to the
     * 'listPanel'.
     *
     * @param panel LayoutContainer including the configured layouter.
     * @param listLayoutType Specifies the list layout.
     * @see KvtLayoutTypeList
     */
    private void addToListPanel(KvPanel panel,
                                KvtLayoutTypeList listLayoutType) {
        // A null list adds nothing.
        if (listLayoutType == null) {
            return;
        }

        KvtLayoutType childLayout;

        for (int i = 0; i < listLayoutType.getElementCount(); i++) {
            childLayout = listLayoutType.getLayoutElement(i);

            if (childLayout == null) {
                KvtLogger.error(this,
                                new StringBuffer().append("Element for list-index ").append(i).append(" is not defined!").toString());
            }
            panel.add(buildComponent(childLayout));
        }
    }

    /**
     * This  function recalculates the block increments of the scrollbars.
     */
    public void componentResized(ComponentEvent e) {
        // A page step is the visible extent, minus the other scrollbar's thickness, minus 20, so
        // 20 pixels stay in view after paging. For example, a height of 300 with a 16 pixel
        // horizontal bar gives a vertical increment of 264. Both scrollbars must be AdjustableDef
        // and Component instances for the casts to work.
        if (scroll != null) {
            ((AdjustableDef)scroll.getVScrollbar()).setBlockIncrement(
                    scroll.getSize().height
                    - ((Component) scroll.getHScrollbar()).getSize().height -
                    20);
            ((AdjustableDef)scroll.getHScrollbar()).setBlockIncrement(
                    scroll.getSize().width
                    - ((Component) scroll.getVScrollbar()).getSize().width - 20);
        }
    }

    /**
     * @see java.awt.event.ComponentListener#componentMoved(ComponentEvent)
     */
    public void componentMoved(ComponentEvent e) {
    }

    /**
     * @see java.awt.event.ComponentListener#componentShown(java.awt.event.ComponentEvent)
     */
    public void componentShown(ComponentEvent e) {
    }

    /**
     * @see java.awt.event.ComponentListener#componentHidden(java.awt.event.ComponentEvent)
     */
    public void componentHidden(ComponentEvent e) {
    }
}
