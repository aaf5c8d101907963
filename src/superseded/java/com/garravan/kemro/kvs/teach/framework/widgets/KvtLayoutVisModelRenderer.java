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

/**
 * Layout displayer for vismodel. The model will be displayed by a KvScrollPanel.
 *
 * <p>Die vorgegebene Datenstruktur wird geparst und es wird versucht entspre-
 * chende Layouts und GUI-Elemente zu erzeugen. Der Renderer erzeugt Layouts
 * welche pro KvtLayoutType gesetzt werden. Hierbei wird nicht nur das Container-Layout gesetzt,
 * sondern immer das Container-Objekt, welches die entsprechenden Kindelemente anzeigt. Der Stack
 * muss daher das Layout dieses Containers verwerten.
 * <p>mögliche Verbesserung: evtl. ist es nicht unbedingt notwendig immer ein KvPanel oder einen
 * Subtyp von KvPanel zu erzeugen. Eine Verbesserung wäre KvtLayoutType festzustellen ob und welches 
 * Layout(Insets, Border, Title,...) notwendig ist um der Renderer effizienter zu machen.
 * In KvtLayoutType klassifizieren was notwendig ist:<br>
 * <pre>
 * protected boolean borderEnabled = false;
 * protected int insetTop = 0; 
 * protected int insetLeft = 0;
 * protected int insetBottom = 0;
 * protected int insetRight = 0;
 * </pre>
 * ist implizit auch der Buildcontainer und die Buildmethoden  der Panel-Typen möglich:<br>
 * diese lassen sich klassifizieren:
 * <ul><ul>
 * <li>Container muss gebuildet werden:<b> -> buildContainer.</b></li>
 * <li>Gibt es Kinder: <b>-> buildSimpleComponent</b></li>
 * <li>anzahl der kinder: <b>-> buildComplexLayoutContainer(Bordercontainer muss Summe von Border, Layout und buildsimpleComponent sein</b></li>
 * </ul></ul>
 */
public class KvtLayoutVisModelRenderer
        extends KvtVisModelRenderer
        implements ComponentListener {
    private boolean m_enableAutoScroll = false;
    protected KvScrollPanel scroll = null;

    /**
     * Default constructor.
     */
    public KvtLayoutVisModelRenderer() {
    }

    /**
     * Is auto scroll enabled on resize operation.
     *
     * @return boolean
     */

    public boolean isEnableAutoScroll() {
        return m_enableAutoScroll;
    }

    /**
     * Get scroller. This method can be overridden in derived classes.
     *
     * @return KvScrollPanel
     */

    public KvScrollPanel getScroller() {
        return scroll;
    }

    /**
     * Enable auto scroll on resize operation.
     * @param enableAutoScroll boolean
     */

    public void setEnableAutoScroll(boolean enableAutoScroll) {
        // The listener is registered or removed only on a real state change, so enabling twice
        // does not register it twice.
        if (enableAutoScroll && !m_enableAutoScroll) {
            this.addComponentListener(this);
        }
        else if (!enableAutoScroll && m_enableAutoScroll) {
            this.removeComponentListener(this);
        }
        this.m_enableAutoScroll = enableAutoScroll;
    }

    /**
     * Set KvtVisModel, KvtLayoutVisModel will be displayed.
     *
     * @param vismodel KvtVisModel
     */
    public void setVisModel(KvtVisModel vismodel) {
        // The previous content is freed before the null check, so a null model leaves the renderer
        // empty and only logs a warning.
        this.free();
        if (vismodel != null) {
            this.setLayout(new BorderLayout());
            renderVisItems(vismodel);
            this.invalidate();
            this.repaint();
        }
        else {
            KvtLogger.warn(this, "setVisModel(...), visModel is null");
        }
    }

    /**
     * Hook for the renderer implementation to create a scrollable. To change the resource type that is
     * created overwrite this method.
     * @param  innerPanel the component to be scrolled
     * @return KvScrollPanel scroller
     */
    protected KvScrollPanel createScrollPanel(Component innerPanel) {
        // Subclasses override this to supply a different scroller type for the inner panel.
        return new KvScrollPanel(innerPanel);
    }

    /**
     * Transfer XVisModel. Shows layoutspecific information in KvPanels or
     * a subclass of KvPanel. To transfer the KvtVisModel into a KvPanel = m_panel of the layout. Only one
     * toplevel element may be given.
     */
    protected void renderVisItems(KvtVisModel vismodel) {
        // This is reset first, so componentResized never adjusts a scroller left over from an
        // earlier model.
        scroll = null;
        // The model must be a KvtLayoutVisModel, because any other type fails this cast. A null
        // root renders nothing.
        KvtLayoutType layout = ( (KvtLayoutVisModel) vismodel).getRoot();
        // if a toplevel component exist... create it
        if (layout != null) {
            // create panel for the toplevel-layout
            KvPanel panel = null;
            // tricky: if toplevelpanel has no size or size <= 0 we don't need a scroll
            if (layout.getHeight() <= 0 && layout.getWidth() <= 0) {
                // use *THIS* to collect all the toplevel item of the KvtLayoutVisModel
                panel = this;
            }
            else {
                // well ok: create a panel, add it to this, and use this also to collect all
                // the toplevel item additionally to the scroll and to that some
                // size (given by LayoutType)
                panel = new KvPanel();
                scroll = this.createScrollPanel(panel);
            }
            // create layout and border
            buildLayout(panel, layout); // set layout
            // The root insets become a border on the renderer itself, not on the inner panel.
            this.setBorder(new KvEmptyBorder(layout.getInsetTop(),
                                   layout.getInsetLeft(),
                                   layout.getInsetBottom(),
                                   layout.getInsetRight())
                );
            // set size
            if (layout.getWidth() > 0 || layout.getHeight() > 0) {
                // Width and height are passed on exactly as given, so with only one of them
                // positive the other still goes through unchanged.
                panel.setPreferredSize(layout.getWidth(), layout.getHeight());
            }
            addToPanel(panel, layout);

            if (scroll != null) {
                // The scroller is added only after the panel is filled. Under the BorderLayout set
                // in setVisModel it lands in the center.
                this.add(scroll);
            }
        }
    }

    /**
     * Build Layout (for a specific KvPanel).
     *
     * @param panel KvPanel panel, the layout is placed on
     * @param layoutType KvtLayoutType
     * LayoutType providing enough information for setting the Layout of the panel
     */
    protected void buildLayout(KvPanel panel, KvtLayoutType layoutType) {
        if (layoutType instanceof KvtLayoutTypeBorder) {
            panel.setLayout(new BorderLayout(layoutType.getHGap(),
                                             layoutType.getVGap()));
        }
        else if (layoutType instanceof KvtLayoutTypeGrid) {
            panel.setLayout(new KvtGridLayout( ( (KvtLayoutTypeGrid) layoutType).
                                             getRows(),
                                             ( (KvtLayoutTypeGrid) layoutType).
                                             getCols(),
                                             layoutType.getHGap(),
                                             layoutType.getVGap()));
        }
        else if (layoutType instanceof KvtLayoutTypeGridBag) {
            panel.setLayout(new KvtGridBagLayout(( (
                    KvtLayoutTypeGridBag) layoutType).
                                               getRows(),
                                               ( (
                    KvtLayoutTypeGridBag) layoutType).
                                               getCols(),
                                               layoutType.getHGap(),
                                               layoutType.getVGap(),
                                               ( (
                    KvtLayoutTypeGridBag) layoutType).
                                               getHeight(),
                                               ( (
                    KvtLayoutTypeGridBag) layoutType).
                                               getWidth(),
                                               ( (
                    KvtLayoutTypeGridBag) layoutType).
                                               getRowHeight())
                );
        }
        else if (layoutType instanceof KvtLayoutTypeList) {
            panel.setLayout(new KvtListLayout(layoutType.getVGap()));
        }
        else if (layoutType instanceof KvtLayoutTypeGroup) {
            ( (KvtLayoutTypeGroup) layoutType).getChildLayout().setGaps(layoutType.
                    getHGap(),
                    layoutType.getVGap());
            buildLayout(panel, ( (KvtLayoutTypeGroup) layoutType).getChildLayout());
        }
        else if (layoutType instanceof KvtLayoutTypeFlow) {
            panel.setLayout(new FlowLayout(FlowLayout.LEFT,
                                           layoutType.getHGap(),
                                           layoutType.getVGap()));
        }
        else {
            KvtLogger.error(this, "layoutType is not set or unknown");
        }
    }

    /**
     * Generate component for the specific type of layout. For each configured
     * KvtLayoutType an own panel is generated displaying all elements of this
     * type. All LayoutTypes are represented by this panel.
     *
     * @param layoutType KvtLayoutType
     * LayoutType providing the information needed to generate the corresponding
     * Component
     * @return Component
     * Generated Component
     */
    protected Component buildComponent(KvtLayoutType layoutType) {
        Component cmp = null;
        if(layoutType == null) {
            KvtLogger.error(this, "layoutType is null");
            return null;
        }
        // A vis-item leaf becomes a simple component, possibly replaced by its scroller. Every
        // other type gets a panel that is filled recursively, so the whole tree is built
        // depth-first.
        if (layoutType instanceof KvtLayoutTypeVisItem) {
            KvtVisItem visItem = ((KvtLayoutTypeVisItem)layoutType).getVisItem();
            cmp = buildSimpleComponent(visItem);
            cmp = getScrollerOfComponent(cmp);
        }
        else {
            KvPanel panel = buildPanel(layoutType);
            addToPanel(panel, layoutType);
            cmp = panel;
        }
        return cmp;
    }

    /**
     * Create the Panel for a specific LayoutType.
     *
     * @param layoutType KvtLayoutType
     * @return KvPanel
     * generated panel
     */
    protected KvPanel buildPanel(KvtLayoutType layoutType) {
        // BORDER ---> KvtGroup
        if (layoutType instanceof KvtLayoutTypeGroup && ((KvtLayoutTypeGroup)layoutType).getBorderEnabled()) {
            KvtGroup groupPanel = new KvtGroup();
            groupPanel.showHeader(((KvtLayoutTypeGroup)layoutType).showHeader());
            buildLayout(groupPanel, layoutType);
            groupPanel.setInsets(layoutType.getInsetTop(), layoutType.getInsetLeft(),
                                    layoutType.getInsetBottom(), layoutType.getInsetRight());

            KvtVisItem visItem = ((KvtLayoutTypeGroup)layoutType).getGroupVisItem();
            groupPanel.setVisItem(visItem);

            // A group's vis item, if present, is mapped to its panel in m_dataElements; border,
            // gridbag and list panels are never mapped.
            if (visItem != null) {
            super.m_dataElements.put(visItem, groupPanel);
            }
            return groupPanel;
        }
        else if (layoutType instanceof KvtLayoutTypeGroup) {

            KvtPanel groupPanel = new KvtPanel();
            groupPanel.setInsets(layoutType.getInsetTop(), layoutType.getInsetLeft(),
                                    layoutType.getInsetBottom(), layoutType.getInsetRight());

            KvtVisItem visItem = ((KvtLayoutTypeGroup)layoutType).getGroupVisItem();
            groupPanel.setVisItem(visItem);

            if (visItem != null) {
                super.m_dataElements.put(visItem, groupPanel);
            }
            buildLayout(groupPanel, layoutType);

            return groupPanel;
        }
        else if (layoutType instanceof KvtLayoutTypeBorder) {
            KvtPanel borderPanel = new KvtPanel();
            buildLayout(borderPanel, layoutType);
            borderPanel.setInsets(layoutType.getInsetTop(), layoutType.getInsetLeft(),
                                    layoutType.getInsetBottom(), layoutType.getInsetRight());
            return borderPanel;
        }
        else if (layoutType instanceof KvtLayoutTypeGridBag || layoutType instanceof KvtLayoutTypeGrid
                || layoutType instanceof KvtLayoutTypeFlow) {
            KvtPanel gridPanel = new KvtPanel();
            buildLayout(gridPanel, layoutType);
            gridPanel.setInsets(layoutType.getInsetTop(), layoutType.getInsetLeft(),
                                    layoutType.getInsetBottom(), layoutType.getInsetRight());
            return gridPanel;
        }
        else if (layoutType instanceof KvtLayoutTypeList) {
            KvtPanel listPanel = new KvtPanel();
            buildLayout(listPanel, layoutType);
            listPanel.setInsets(layoutType.getInsetTop(), layoutType.getInsetLeft(),
                                    layoutType.getInsetBottom(), layoutType.getInsetRight());
            return listPanel;
        }
        
        else {
            KvtLogger.error(this, "unsupported layout type " + layoutType.getClass().getName());
            return null;
        }
    }

    /**
     * Add all components of defined in layout to parent.
     *
     * @param panel KvPanel
     * @param layoutType KvtLayoutType
     */
    private void addToPanel(KvPanel panel, KvtLayoutType layoutType) {
        if (layoutType instanceof KvtLayoutTypeBorder) {
            addToBorderPanel(panel, (KvtLayoutTypeBorder)layoutType);
        }
        else if (layoutType instanceof KvtLayoutTypeGrid) {
            addToGridPanel(panel, (KvtLayoutTypeGrid)layoutType);
        }
        else if (layoutType instanceof KvtLayoutTypeGridBag) {
            addToGridBagPanel(panel, (KvtLayoutTypeGridBag)layoutType);
        }
        else if (layoutType instanceof KvtLayoutTypeList) {
            addToListPanel(panel, (KvtLayoutTypeList)layoutType);
        }
        else if (layoutType instanceof KvtLayoutTypeFlow) {
            addToFlowPanel(panel, (KvtLayoutTypeFlow)layoutType);
        }
        else if (layoutType instanceof KvtLayoutTypeGroup) {
            // A group's children are the children of its child layout, matching how buildLayout
            // resolves groups.
            addToPanel(panel, ((KvtLayoutTypeGroup)layoutType).getChildLayout());
        }
        else {
            KvtLogger.error(this, "layoutType is not set or unknown");
        }
    }

    /**
     * Insert components of KvtLayoutTypeBorder into panel.
     *
     * @param panel KvPanel
     * @param borderLayoutType KvtLayoutTypeBorder
     */
    private void addToBorderPanel(KvPanel panel,
                                  KvtLayoutTypeBorder borderLayoutType) {
        Component cmp;
        // Each border region holds at most one component, and empty regions are left out.
        if (borderLayoutType.childNorth != null) {
            cmp = buildComponent(borderLayoutType.childNorth);
            panel.add(BorderLayout.NORTH, cmp);
        }
        if (borderLayoutType.childEast != null) {
            cmp = buildComponent(borderLayoutType.childEast);
            panel.add(BorderLayout.EAST, cmp);
        }
        if (borderLayoutType.childSouth != null) {
            cmp = buildComponent(borderLayoutType.childSouth);
            panel.add(BorderLayout.SOUTH, cmp);
        }
        if (borderLayoutType.childWest != null) {
            cmp = buildComponent(borderLayoutType.childWest);
            panel.add(BorderLayout.WEST, cmp);
        }
        if (borderLayoutType.childCenter != null) {
            cmp = buildComponent(borderLayoutType.childCenter);
            panel.add(BorderLayout.CENTER, cmp);
        }
    }

    /**
     * Insert components of KvtLayoutTypeGrid into panel.
     *
     * @param panel KvPanel
     * @param gridLayoutType KvtLayoutTypeGrid
     */
    private void addToGridPanel(KvPanel panel,
                                KvtLayoutTypeGrid gridLayoutType) {
        Component cmp;
        KvtLayoutType subLayout;
        int rows = gridLayoutType.getRows();
        int cols = gridLayoutType.getCols();
        // Cells are filled row by row, so 2 rows by 3 columns adds (0,0), (0,1), (0,2), (1,0) and
        // so on in row/col order. Note that getLayoutElement takes the column first.
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < cols; col++) {
                subLayout = gridLayoutType.getLayoutElement(col, row);
                if (subLayout == null) {
                    KvtLogger.error(this, "Element for grid " + row + "/" + col +
                                    " is not defined!");
                    panel.add( (Component) null);
                }
                else {
                    cmp = buildComponent(subLayout);
                    panel.add(cmp);
                }
            }
        }
    }

    /**
     * Insert components of KvtLayoutTypeGridBag into panel.
     *
     * @param panel KvPanel
     * @param gridBagLayoutType KvtLayoutTypeGridBag
     */
    private void addToGridBagPanel(KvPanel panel,
            KvtLayoutTypeGridBag gridBagLayoutType) {
        Component cmp;
        KvtLayoutType subLayout;
        KvtGridBagLayout.Constraint constraint;
        for (int index = 0;
             index < gridBagLayoutType.getLayoutElementCount(); index++) {
            subLayout = gridBagLayoutType.getLayoutElement(index);
            // A missing gridbag element is logged and skipped. Each present element is added with
            // the constraint stored at the same index.
            if (subLayout == null) {
                KvtLogger.error(this, "Element for gridbag-index " + index +
                                " is not defined!");
            }
            else {
                constraint = gridBagLayoutType.getLayoutElementConstraint(index);
                cmp = buildComponent(subLayout);
                panel.add(cmp, constraint);
            }
        }
    }

    /**
     * Insert components of KvtLayoutTypeFlow into panel.
     *
     * @param panel KvPanel
     * @param flowLayoutType KvtLayoutTypeFlow
     */
    private void addToFlowPanel(KvPanel panel,
                                KvtLayoutTypeFlow flowLayoutType) {
        Component cmp;
        KvtLayoutType subLayout;
        for (int index = 0;
             index < flowLayoutType.getElementCount(); index++) {
            subLayout = flowLayoutType.getLayoutElement(index);
            if (subLayout == null) {
                KvtLogger.error(this, "Element for flow-index " + index +
                                " is not defined!");
            }
            cmp = buildComponent(subLayout);
            panel.add(cmp);
        }
    }

    /**
     * Add all items of KvtLayoutTypeList to panel.
     *
     * @param panel KvPanel
     * @param listLayoutType KvtLayoutTypeList
     */
    private void addToListPanel(KvPanel panel,
                                KvtLayoutTypeList listLayoutType) {
        Component cmp;
        KvtLayoutType subLayout;
        // A null list adds nothing. Otherwise elements are added in index order.
        if (listLayoutType == null)
            return;
        for (int index = 0;
             index < listLayoutType.getElementCount(); index++) {
            subLayout = listLayoutType.getLayoutElement(index);
            if (subLayout == null) {
                KvtLogger.error(this, "Element for list-index " + index +
                                " is not defined!");
            }
            cmp = buildComponent(subLayout);
            panel.add(cmp);
        }
    }

    /**
     * EventHandler to resize componentListener.
     *
     * @param e ComponentEvent
     */
    public void componentResized(ComponentEvent e) {
        // A page step is the visible extent minus the other scrollbar's thickness minus 20, so
        // consecutive pages overlap. For example, height 300 with a 16-pixel horizontal bar gives
        // a vertical block increment of 264. This runs only while auto scroll is enabled and a
        // scroller exists.
        if (scroll != null) {
            ( (AdjustableDef) scroll.getVScrollbar()).setBlockIncrement(
                    scroll.getSize().height -
                    scroll.getHScrollbar().getSize().height - 20);
            ( (AdjustableDef) scroll.getHScrollbar()).setBlockIncrement(
                    scroll.getSize().width -
                    scroll.getVScrollbar().getSize().width - 20);
        }
    }

    /**
     * handler to move componentListener
     * not used
     *
     * @param e ComponentEvent
     */
    public void componentMoved(ComponentEvent e) {
    }

    /**
     * component shown handler
     * not used
     *
     * @param e ComponentEvent
     */
    public void componentShown(ComponentEvent e) {
    }

    /**
     * component hidden handler
     * not used
     * @param e ComponentEvent
     */
    public void componentHidden(ComponentEvent e) {
    }
}
