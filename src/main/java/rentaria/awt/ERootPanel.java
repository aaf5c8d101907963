/*
 * Stacks lightweight window layers in one root container: page content at the bottom, non-modal
 * internal windows above it, modal windows above those, and a tooltip layer on top. Each layer
 * wraps the one below, and only the tooltip layer is a direct child of the root.
 * registerInternalWindow, showInternalWindow, moveToFront and removeInternalWindow place each
 * window in its layer and keep a shared modal filler and open-modal count in step. In each layer,
 * child index 0 is the frontmost. TipPanel listens to every ETipSource under the content and uses
 * two PTimer specs to show and hide the tip.
 */
package rentaria.awt;

import com.sun.util.PTimer;
import com.sun.util.PTimerSpec;
import com.sun.util.PTimerWentOffEvent;
import com.sun.util.PTimerWentOffListener;

import rentaria.awt.config.KEConfig;
import rentaria.awt.config.TipRenderer;
import rentaria.awt.item.Item;
import rentaria.awt.item.TextItem;

import java.awt.Canvas;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public class ERootPanel extends Container implements RootPanel {

    /**
     * Read once from a system property when the class loads; when true, findARootPanel returns the
     * outermost RootPanel instead of the nearest one.
     */
    static public boolean findTopMost = Boolean.getBoolean("rentaria.awt.ERootPanel.topMost");

    EContainer m_contentPanel = new EPanel();
    /**
     * Each layer is built around the one declared before it, so these initializers depend on their
     * order: content, windows, modal windows, then tips.
     */
    WindowPanel m_windowPanel = new WindowPanel(m_contentPanel);
    WindowPanel m_modalPanel = new WindowPanel(m_windowPanel);
    /**
     * newTipDef runs during field initialization, before any subclass constructor body, so an
     * override must not rely on subclass fields.
     */
    TipPanel m_tooltipPanel = new TipPanel(newTipDef(), m_modalPanel);
    /**
     * The filler is created with the first modal window and reused. m_openModalCount counts the
     * modal windows currently registered. m_topMostModal is the modal that closePopup acts on.
     */
    ModalPopupFiller m_modalFiller;
    int m_openModalCount;
    EInternalWindow m_topMostModal;

    public EContainer getContentLayer(){
        return m_contentPanel;
    }

    public Container getContent(){
        return m_contentPanel;
    }

    public ERootPanel() {
        // super.addImpl is needed because this class overrides addImpl to do nothing, which leaves
        // the tip panel as the root's only direct child.
        super.addImpl(m_tooltipPanel, null, 0);
        m_openModalCount = 0;
        m_topMostModal = null;
    }

    /**
     * Starts from the parent, so a root panel passed in is never returned itself; the result is
     * the nearest enclosing ERootPanel, or null.
     */
    public final static ERootPanel
    findRootPanel(Component c) {
        do // find recursive-up
            c = c.getParent();
        while ((c != null) && !(c instanceof ERootPanel));
        return (ERootPanel)c;
    }

    public final static ERootPanel findTopMostRootPanel(Component c) {
        return findTopMostRootPanel(c, null);
    }

    /**
     * Each step finds the next ERootPanel above the last one found and carries it in rd, returning
     * the last found when none is above. For nested roots A containing B containing c, it returns
     * A.
     */
    private static ERootPanel findTopMostRootPanel(
        Component cr, ERootPanel rd) {
        ERootPanel found = (cr == null) ? null : findRootPanel(cr);
        if (found == null) return rd;
        return findTopMostRootPanel(found.getParent(), found);
    }


    /**
     * Unlike findRootPanel, this matches any RootPanel implementation, not only ERootPanel.
     */
    public static RootPanel findARootPanel(Component c) {
        if (findTopMost) {
            return (RootPanel)findTopRootPanelImpl(c);
        }
        do {// find recursive-up
            c = c.getParent();
        } while ((c != null) && !(c instanceof RootPanel));
        return (RootPanel)c;
    }

    /**
     * Ancestors are checked first, so the outermost RootPanel on the chain wins. c itself is also
     * a candidate here, whereas the loop in findARootPanel starts at the parent.
     */
    static Component findTopRootPanelImpl(Component c) {
        if (c == null) return null;
        Component d = findTopRootPanelImpl(c.getParent());
        if (d != null) {
            return d;
        } else if (c instanceof RootPanel) {
            return c;
        } else {
            return null;
        }
    }

    /**
     * Only a topmost modal that is a popup is closed; other modals stay open.
     */
    public void closePopup() {
        if (m_topMostModal != null && m_topMostModal.isPopup()) {
            m_topMostModal.close();
        }
    }

    public InternalWindow createInternalWindow(boolean modal, boolean popup) {
        return new EInternalWindow(this, modal, popup);
    }

    public InternalFrame createInternalFrame(boolean resizable, String title) {
        return new EInternalFrame(this, resizable, title);
    }

    /**
     * This and remove below are no-ops, so callers cannot add or remove the root's children and
     * the layer structure stays fixed.
     */
    protected void addImpl(Component comp, Object constraints, int index) {
    }

    public void remove(Component comp) {
    }

    /**
     * The tip panel covers the full size and ignores insets, other visible children fill the area
     * inside the insets, and hidden ones get zero bounds. For example, a 400x300 root with
     * 10-pixel insets gives the other children 380x280 at (10,10).
     */
    public void doLayout() {
        Dimension size = getSize();
        Insets insets = getInsets();
        int typePanelW = size.width, typePanelH = size.height;
        size.width -= (insets.left + insets.right);
        size.height -= (insets.top + insets.bottom);
        int n = getComponentCount();
        for (int i = 0; i < n; i++) {
            Component comp = getComponent(i);
            if (comp.isVisible()) {
                if (comp == m_tooltipPanel) {
                    comp.setBounds
                        (0, 0, typePanelW, typePanelH);
                } else {
                    comp.setBounds
                        (insets.left, insets.top, size.width, size.height);
                }
            } else {
                comp.setBounds
                    (0, 0, 0, 0);
            }
        }
    }

    /**
     * The preferred size comes from the content layer alone.
     */
    public Dimension getPreferredSize() {
        return m_contentPanel.getPreferredSize();
    }

    public Watermark getWatermark() {
        return null;
    }

    public void setFocusingEnabled(boolean b) {
    }

    public boolean isFocusingEnabled() {
        return false;
    }

    public boolean hasFocus() {
        return false;
    }

    public void repaint(Rectangle r) {
        repaint(r.x, r.y, r.width, r.height);
    }

    /**
     * Windows start hidden until showInternalWindow. For a modal window, the filler is re-added at
     * index 0 and the window then at index 0 above it, so the filler lies directly beneath the
     * newest modal. Re-adding an existing child moves it rather than duplicating it. The filler is
     * shown and sized to the modal layer only for the first open modal.
     */
    void registerInternalWindow(EInternalWindow iw) {
        iw.setVisible(false);
        if (iw.isModal()) {
            if (m_modalFiller == null) {
                m_modalFiller = new ModalPopupFiller(this);
                m_modalPanel.add(m_modalFiller, "filler", 0);
            } else {
                m_modalPanel.add(m_modalFiller, "filler", 0);
            }
            if (m_openModalCount == 0) {
                m_modalFiller.setVisible(true);
                m_modalFiller.setSize(m_modalPanel.getSize());
            }
            m_openModalCount++;
            m_modalPanel.add(iw, null, 0);
            m_topMostModal = iw;
        } else {
            m_windowPanel.add(iw, null, 0);
        }
    }

    /**
     * Both branches do the same work. A window in neither layer, for example one already removed,
     * is left untouched. invalidate then validate lays the window out before its area in the layer
     * is repainted.
     */
    void showInternalWindow(EInternalWindow iw) {
        Container p = iw.getParent();
        if (p == m_modalPanel) {
            iw.setVisible(true);
            iw.invalidate();
            iw.validate();
            EContainer ec = (EContainer)p;
            Rectangle r = iw.getBounds();
            ec.repaint(r.x, r.y, r.width, r.height);
        } else if (p == m_windowPanel) {
            iw.setVisible(true);
            iw.invalidate();
            iw.validate();
            EContainer ec = (EContainer)p;
            Rectangle r = iw.getBounds();
            ec.repaint(r.x, r.y, r.width, r.height);
        }
    }

    /**
     * After a modal window is removed, the filler may now be frontmost. If modals remain, it is
     * moved to index 1 so the next modal at index 0 stays above it; with none left, it is hidden.
     */
    void removeInternalWindow(EInternalWindow iw) {
        Container p = iw.getParent();
        if (p == m_modalPanel) {
            p.remove(iw);
            m_openModalCount--;
            if (p.getComponent(0) == m_modalFiller) {
                if (m_openModalCount > 0) {
                    m_modalPanel.
                        add
                        (m_modalFiller, "filler", 1);
                } else {
                    m_modalFiller.setVisible(false);
                }
            }
            // The new topmost modal is whatever sits at index 0, and only if that is an
            // EInternalWindow.
            if (iw == m_topMostModal) {
                m_topMostModal = (m_openModalCount > 0 && p.getComponent(0) instanceof EInternalWindow)
                    ? (EInternalWindow)p.getComponent(0) : null;
            }
            // The removed window's old area is repainted only if the window was showing.
            if (iw.isVisible()) {
                EContainer ec = m_modalPanel;
                Rectangle r = iw.getBounds();
                ec.repaint(r.x, r.y, r.width, r.height);
            }
        } else if (p == m_windowPanel) {
            p.remove(iw);
            if (iw.isVisible()) {
                EContainer ec = m_windowPanel;
                Rectangle r = iw.getBounds();
                ec.repaint(r.x, r.y, r.width, r.height);
            }
        }
    }

    /**
     * Only non-modal windows are reordered, and nothing happens if the window is already at index
     * 0.
     */
    void moveToFront(EInternalWindow iw) {
        Container p = iw.getParent();
        if (p == m_windowPanel) {
            if (p.getComponent(0) != iw) {
                p.add(iw, null, 0);
                if (iw.isVisible()) {
                    EContainer ec = m_windowPanel;
                    Rectangle r = iw.getBounds();
                    ec.repaint(r.x, r.y, r.width, r.height);
                }
            }
        }
    }

    /**
     * Subclasses can override this to supply their own tip component.
     */
    protected TipDef newTipDef() {
        return new Tip();
    }

    /**
     * Implements the tooltip layer over the modal layer. It listens for mouse events on every
     * ETipSource below it and watches containers so that sources added later are hooked up too.
     * Tip state is guarded by locking m_tiploc, since timer callbacks and mouse handlers both
     * change it.
     */
    static class TipPanel extends LayeringPanel implements
        MouseListener, MouseMotionListener, ContainerListener,
        PTimerWentOffListener{

        private TipDef m_tip;
        private Point m_tiploc;
        /**
         * m_tipcurr is the source under the pointer, m_currloc is its offset, and m_tipgrp is the
         * last non-matching group seen.
         */
        private ETipSource m_tipcurr;
        private Point m_currloc;
        private Object m_tipgrp;
        /**
         * A tip id of -1 means the pointer is over no tip area.
         */
        private int m_tipid;
        private boolean m_curdrag;

        PTimer m_timer;
        PTimerSpec m_tstopper;
        PTimerSpec m_tstarter;

        public TipPanel(TipDef tip, Component content) {
            super(content);
            m_tip = tip;
            m_tiploc = new Point(0,0);
            m_tipcurr = null;
            m_tipgrp = null;
            m_tipid = -1;
            // The tip starts at 0x0, so it covers nothing until shown.
            m_tip.setSize(0,0);
            add(m_tip, null, 0);
            m_timer = PTimer.getTimer();
            // m_tstarter fires once after a relative delay to show the tip; the delay is 1000 ms
            // here and is set to 150 ms by later handlers. m_tstopper repeats every 6000 ms, and
            // each of its firings hides the tip.
            m_tstarter = new PTimerSpec();
            m_tstarter.setAbsolute(false);
            m_tstarter.setTime(1000l);
            m_tstarter.setRepeat(false);
            m_tstarter.addPTimerWentOffListener(this);
            m_tstopper = new PTimerSpec();
            m_tstopper.setAbsolute(false);
            m_tstopper.setTime(6000l);
            m_tstopper.setRepeat(true);
            m_tstopper.addPTimerWentOffListener(this);
            addContainerListener(this);
            // Hooks mouse listeners onto the tip sources already in the content tree.
            registerRecursively(content);
        }

        /**
         * The tip component must stay a child: remove ignores it, and removeAll adds it back.
         */
        public void remove(Component comp) {
            if (comp != m_tip) super.remove(comp);
        }

        public void removeAll() {
            super.removeAll();
            add(m_tip);
        }

        /**
         * When the starter fires, the current source is asked for data for m_tipid. If there is
         * data, the tip goes 16 pixels below the pointer and is pulled back to fit; with panel
         * width 300, tip width 80 and x 260, x becomes 300 - 80 - 1 = 219. Every other case,
         * including each stopper firing and null data, hides the tip.
         */
        public void timerWentOff(PTimerWentOffEvent e) {
            PTimerSpec tspec = e.getTimerSpec();
            synchronized(m_tiploc) {
                if (tspec == m_tstarter && m_tipcurr != null) {
                    Object tip = m_tipcurr.getTipDataFor(m_tipid);
                    if (tip != null) {
                        m_tip.setTipData(tip);
                        Dimension d = m_tip.getPreferredSize();
                        Dimension size = getSize();

                        // The source's offset plus the pointer position within the source gives
                        // the pointer in panel terms.
                        int x = m_currloc.x + m_tiploc.x;
                        int y = m_currloc.y + m_tiploc.y + 16;

                        if (x+d.width > size.width)
                            x = size.width - d.width - 1;
                        if (y+d.height > size.height)
                            y = size.height - d.height - 1;

                        m_tip.setBounds(x, y, d.width, d.height);
                        m_tip.setVisible(true);
                        m_timer.schedule(m_tstopper);
                        return;
                    }
                }
                m_tip.setVisible(false);
                m_tip.setSize(0,0);
            }
        }

        public void mouseClicked(MouseEvent e) { }

        /**
         * m_curdrag makes mouseEntered and mouseExited do nothing during a drag, so dragging
         * across sources neither starts nor cancels tips.
         */
        public void mouseReleased(MouseEvent e) {
            m_curdrag = false;
        }

        /**
         * Records the pointer, source and tip id, then restarts the show delay. The delay is 150
         * ms when the source shares a non-null group with the last one, so grouped tips follow
         * quickly; otherwise it is 1000 ms and the new group is remembered. The cast holds because
         * only ETipSource components get this listener.
         */
        public void mouseEntered(MouseEvent e) {
            if(!m_curdrag) {
                synchronized(m_tiploc) {
                    m_tiploc.x = e.getX();
                    m_tiploc.y = e.getY();
                    m_tipcurr = (ETipSource)e.getSource();
                    m_tipid = m_tipcurr.getTipID
                        (m_tiploc.x, m_tiploc.y);
                    m_currloc = ESystem.computeRelativePos
                        (getParent(), (Component)m_tipcurr);

                    Object grp = m_tipcurr.getTipGroup();
                    m_timer.deschedule(m_tstarter);
                    if (grp != null && grp == m_tipgrp) {
                        m_tstarter.setTime(150);
                        m_timer.schedule(m_tstarter);
                    } else {
                        m_tstarter.setTime(1000);
                        m_timer.schedule(m_tstarter);
                        m_tipgrp = grp;
                    }
                }
            }
        }

        /**
         * Cancels both timers, hides the tip and clears the source, so a later move goes back
         * through mouseEntered.
         */
        public void mouseExited(MouseEvent e) {
            if(!m_curdrag) {
                synchronized(m_tiploc) {
                    m_timer.deschedule(m_tstarter);
                    m_timer.deschedule(m_tstopper);
                    m_tip.setVisible(false);
                    m_tip.setSize(0,0);
                    m_tipid = -1;
                    m_tipcurr = null;
                }
            }
        }

        /**
         * A change of tip id within the same source shows the new tip after 150 ms, or hides the
         * tip at once when the id is -1 or less. With no current source, for example after a
         * press, a move is treated as an entry.
         */
        public void mouseMoved(MouseEvent e) {
            if (m_tipcurr != null) {
                synchronized(m_tiploc){
                    m_tiploc.x = e.getX();
                    m_tiploc.y = e.getY();
                    int tipid = m_tipcurr.getTipID
                        (m_tiploc.x, m_tiploc.y);
                    if (tipid != m_tipid) {
                        m_tipid = tipid;
                        if (m_tipid>-1) {
                            m_timer.deschedule(m_tstarter);
                            m_tstarter.setTime(150);
                            m_timer.schedule(m_tstarter);
                        } else {
                            m_tip.setVisible(false);
                            m_tip.setSize(0,0);
                        }
                    }
                }
            } else {
                mouseEntered(e);
            }
        }

        public void mouseDragged(MouseEvent e) {
            m_curdrag = true;
        }

        /**
         * A press always hides the tip, clears the source and ends any drag state.
         */
        public void mousePressed(MouseEvent e) {
            synchronized(m_tiploc){
                m_timer.deschedule(m_tstarter);
                m_timer.deschedule(m_tstopper);
                m_tip.setVisible(false);
                m_tip.setSize(0,0);
                m_curdrag = false;
                m_tipcurr = null;
            }
        }


        /**
         * Panel and Canvas subtrees are skipped entirely, children included. Containers also get
         * the container listener, so components added inside them later are registered.
         */
        private void registerRecursively(Component c) {
            if (c instanceof Panel || c instanceof Canvas) {
                // avoid integrated panels to be tooltip able
                return;
            }
            if (c instanceof ETipSource) {
                c.addMouseListener(this);
                c.addMouseMotionListener(this);
            }
            if (c instanceof Container) {
                ((Container)c).addContainerListener(this);
                int i, sz = ((Container)c).getComponentCount();
                for(i = 0; i < sz; i++) {
                    registerRecursively(((Container)c).getComponent(i));
                }
            }
        }

        private void deregisterRecursively(Component c) {
            if (c instanceof Panel || c instanceof Canvas) {
                // avoid integrated panels to be tooltip able
                return;
            }

            if (c instanceof ETipSource) {
                c.removeMouseListener(this);
                c.removeMouseMotionListener(this);
            }
            if (c instanceof Container) {
                ((Container)c).removeContainerListener(this);
                int i, sz = ((Container)c).getComponentCount();
                for(i = 0; i < sz; i++) {
                    deregisterRecursively(((Container)c).getComponent(i));
                }
            }
        }

        /**
         * These fire for the tip panel and for every container reached by registerRecursively,
         * which keeps the listeners in step with the tree.
         */
        public void componentAdded(ContainerEvent e) {
            registerRecursively(e.getChild());
        }

        public void componentRemoved(ContainerEvent e) {
            deregisterRecursively(e.getChild());
        }
    }

    /**
     * Defines the contract for a tip component: it holds any tip data and exposes it as an Item
     * for sizing and drawing.
     */
    static public abstract class TipDef extends Component {
        public abstract void setTipData(Object tipData);
        public abstract Object getTipData();
        public abstract Item getTipItem();
    }

    static class Tip extends TipDef {
        private Object m_tip = null;
        private Item m_tipItem;

        public Tip() {}

        public void setTipData(Object data) {
            m_tip = data;
        }

        public Object getTipData() {
            return m_tip;
        }

        /**
         * An Item is returned as is. A String, or any other object through toString, becomes the
         * name of one reused TextItem, so the returned item changes with the tip data. Null data
         * gives null.
         */
        public Item getTipItem() {
            String ti = null;
            if (m_tip != null) {
                if (m_tip instanceof Item) return (Item)m_tip;
                if (m_tip instanceof String) ti = (String)m_tip;
                else {
                    ti = m_tip.toString();
                }
            }
            if (ti != null) {
                if (m_tipItem == null) {
                    m_tipItem = new TextItem(null);
                }
                m_tipItem.setName(ti);
                return m_tipItem;
            }
            return null;
        }

        /**
         * Returns the item's size plus the renderer's extra width and height for the box, or 0x0
         * when there is no item, so the tip takes no space.
         */
        public Dimension getPreferredSize() {
            Dimension d;
            Item i = getTipItem();
            if (i != null) {
                d = i.getPreferredSize(this, false);
                TipRenderer tr = KEConfig.getRenderingToolkit().getTipRenderer();
                d.width  += tr.getExcessTipWidth();
                d.height += tr.getExcessTipHeight();
            } else {
                d = new Dimension(0,0);
            }
            return d;
        }

        /**
         * drawTipBox is called with the component's own area at the origin, and its result is
         * passed to drawItem as the third argument.
         */
        public void paint(Graphics g) {
            Item i = getTipItem();
            if (i != null) {
                TipRenderer tr = KEConfig.getRenderingToolkit().getTipRenderer();
                Rectangle r = getBounds();
                r.y = 0;
                r.x = 0;
                i.drawItem(g,this,
                           tr.drawTipBox(g, r, this),
                           false);
            }
        }
    }


}
