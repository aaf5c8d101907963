/*
 * A mouse-catching component laid over the root panel while a modal window or popup is open, so
 * the user cannot change the active window. processEvent first forwards move, press, drag and
 * similar events to the components in KvToolkit.activeComponentList when nonModalComponents is
 * set, synthesizing enter and exit events from the shared lastPoint; a press then closes the
 * root's popup. When setPopup(true) was called, or the filler is hidden, redispatchMouseEvent
 * finds the component under the pointer with getDeepestComponentAt, converting coordinates through
 * screen space with convertPoint, and sends it a copy of the event, keeping a drag target in
 * draggedComp until a non-drag event arrives.
 */
package rentaria.awt;

import com.garravan.kemro.kv.util.KvToolkit;
import com.garravan.kemro.kv.widgets.KvTabPanel;

import java.applet.Applet;
import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

/**
 * used for background when modal windows are present, to prevent the
 * user from changing the activeWindow.
 */
final class ModalPopupFiller
    extends Component {
    /**
     * Last pointer position, in the coordinates of the last active component tested in
     * processEvent, used to decide whether an enter or exit event is due.
     */
    private Point lastPoint = new Point();
    ERootPanel m_root;
    private boolean m_isPopup;
    /**
     * Component that received the first drag event of the current gesture; later drags go to it
     * even when the pointer leaves it, and any non-drag event clears it.
     */
    Component draggedComp = null;

    public ModalPopupFiller(ERootPanel root) {
        m_root = root;
        // Enabling mouse and motion events makes processEvent receive them even though the filler
        // registers no listener of its own.
        enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
        // In AWT, adding a mouse listener enables mouse events on the root panel, so events
        // dispatched to it are processed; the handlers themselves do nothing.
        m_root.addMouseListener(new MouseListener() {
            public void mouseClicked(MouseEvent e) {
            }

            public void mouseEntered(MouseEvent e) {
            }

            public void mouseExited(MouseEvent e) {
            }

            public void mousePressed(MouseEvent e) {
            }

            public void mouseReleased(MouseEvent e) {
            }
        });
    }

    /**
     * Finds the component under the pointer and sends it a MOUSE_ENTERED event followed by a copy
     * of e that keeps the id, time, modifiers, click count and popup-trigger flag, with
     * coordinates converted to the receiver; events landing on the filler itself are not
     * forwarded.
     */
    private void redispatchMouseEvent(MouseEvent e) {

        boolean dragEvent = false;
        boolean isPopup = false;

        int id;

        Point point = e.getPoint();
        Component dispatcher = null;

        dispatcher = m_root;
        // Points above the root panel's top edge, with negative y in root coordinates, are taken
        // to lie in a popup menu or popup, which is searched instead of the root.
        Point pt2 = convertPoint(this, point, m_root);
        id = e.getID();

        if (pt2.y < 0) {
            isPopup = true;

            dispatcher = KvToolkit.getPopupMenu();

            // Fallback order is popup menu, then popup, then the root panel itself.
            if (dispatcher == null) {
                dispatcher = KvToolkit.getPopup();
                if (dispatcher == null) {
                    dispatcher = m_root;
                }
            }
            pt2 = convertPoint(this, point, dispatcher);
        }

        // A null result means the point lies outside the chosen dispatcher, and the event is
        // dropped.
        Component component = getDeepestComponentAt(dispatcher, pt2.x, pt2.y);

        if (component == null) {
            return;
        }

        if (isPopup || (dragEvent || true)) {

            // 506 is MouseEvent.MOUSE_DRAGGED; only the first drag of a gesture fixes the drag
            // target.
            if (e.getID() == 506 && draggedComp == null) {
                draggedComp = component;
            }

            if (component != this) {
                Point pt3 = convertPoint(this, point, component);

                // 504 is MouseEvent.MOUSE_ENTERED, sent before each forwarded event with zero time
                // and modifiers.
                component.dispatchEvent(
                    new MouseEvent(component, 504,
                        0, 0, pt3.x, pt3.y, 1, false));
                // During a drag the event goes to draggedComp with coordinates relative to it,
                // though its source is still the component under the pointer; a drag that starts
                // on one component and moves over a neighbour keeps reaching the first one.
                if (draggedComp != null && draggedComp != this) {
                    pt3 = convertPoint(this, point, draggedComp);
                    draggedComp.dispatchEvent(new MouseEvent(
                            component, id, e.getWhen(),
                            e.getModifiers(), pt3.x, pt3.y,
                            e.getClickCount(), e.isPopupTrigger()));
                } else {
                    component.dispatchEvent(new MouseEvent(
                            component, id, e.getWhen(),
                            e.getModifiers(), pt3.x, pt3.y,
                            e.getClickCount(), e.isPopupTrigger()));
                }
            }
            // Any press, release, move, enter or exit ends the drag gesture, so the next drag
            // picks a new target.
            if (e.getID() != 506) {
                draggedComp = null;
            }

        }
    }

    /**
     * Handles only mouse events and only while the filler is enabled; no event is passed on to the
     * superclass handler.
     */
    protected void processEvent(AWTEvent event) {

        int id = event.getID();

        if (isEnabled() && event instanceof MouseEvent) {
            MouseEvent e = (MouseEvent) event;

            // Ids 501 to 506 are pressed, released, moved, entered, exited and dragged;
            // MOUSE_CLICKED (500) and wheel events skip the active-component forwarding.
            if (e.getID() > 500 && e.getID() < 507) {
                Component parent = getParent();

                while ((parent != null) && !(parent instanceof ERootPanel)) {
                    parent = parent.getParent();
                }

                ERootPanel root = (ERootPanel) parent;

                if (KvToolkit.nonModalComponents) {
                    Vector p = KvToolkit.activeComponentList;

                    // The first showing component that contains the point gets the event, preceded
                    // by MOUSE_ENTERED when lastPoint was outside it, and the loop stops there;
                    // showing components tested before it that held lastPoint get MOUSE_EXITED
                    // (505).
                    for (int i = 0; i < p.size(); i++) {
                        Component p2 = (Component) p.elementAt(i);
                        Point pt = convertPoint(this,
                                ((MouseEvent) event).
                                getPoint(), p2);

                        if (p2.isShowing() && p2.contains(pt)) {

                            if (!p2.contains(lastPoint)) {
                                p2.dispatchEvent(new MouseEvent(p2,
                                        MouseEvent.MOUSE_ENTERED,
                                        0, 0, pt.x,
                                        pt.y, 1, false));
                            }
                            // The forwarded copy keeps only the id and position; time and
                            // modifiers are zero and the click count is one.
                            p2.dispatchEvent(new MouseEvent(p2, id, 0, 0, pt.x,
                                    pt.y, 1, false));
                            lastPoint.x = pt.x;
                            lastPoint.y = pt.y;
                            break;
                        } else {
                            if (p2.isShowing() && p2.contains(lastPoint)) {
                                event = new MouseEvent(p2, 505,
                                        0, 0, pt.x, pt.y, 1, false);
                                p2.dispatchEvent(event);
                            }
                            // lastPoint is updated after each component tested, so after a miss it
                            // holds coordinates relative to the last one checked.
                            lastPoint.x = pt.x;
                            lastPoint.y = pt.y;
                        }

                    }
                }
            }

            // a mouse press on the filler closes any open popup
            if (e.getID() == MouseEvent.MOUSE_PRESSED) {
                m_root.closePopup();
            }

            // Redispatch happens in popup mode or while the filler is hidden; a visible filler
            // outside popup mode keeps the event, which is how it blocks the windows beneath.
            if (m_isPopup) {
                redispatchMouseEvent(e);
            } else {
                if (!isVisible()) {
                    redispatchMouseEvent(e);
                }
            }

        }
    }

    /**
     * Does nothing; the filler is never repainted.
     **/
    public void repaint() {
    }

    public void repaint(int x, int y, int width, int height) {
    }

    /**
     * Returns the deepest visible component containing (x, y), or parent itself when no visible
     * child contains the point, and null only when parent does not. Children are tested in index
     * order and the first hit wins; for a child at (40, 20), the point (50, 30) is tested as (10,
     * 10) inside it.
     */
    public static Component getDeepestComponentAt(
        Component parent, int x, int y) {

        // deepest component at pos in co-ordinates of parent;
        // co-ordinates of parent based on co-ordinates of this
        if (!parent.contains(x, y)) {
            return null;
        }

        if (parent instanceof Container) {
            Component component = null;
            Component[] components = null;

            // Tab panels supply their children through getTabPanelComponents rather than
            // getComponents.
            if (parent instanceof KvTabPanel) {
                components = (
                        (KvTabPanel)
                        parent).getTabPanelComponents();
            } else {
                components = ((Container) parent).getComponents();
            }

            for (int i = 0; i < components.length; i++) {
                component = components[i];
                if ((component != null) && component.isVisible()) {
                    Point loc = component.getLocation();

                    if (component instanceof Container) {
                        component =
                            getDeepestComponentAt(
                                component, x - loc.x, y - loc.y);
                    } else {
                        component =
                            component.
                            getComponentAt(x - loc.x, y - loc.y);
                    }

                    // A child that yields null or an invisible hit lets the search go on with the
                    // next child.
                    if ((component != null) && component.isVisible()) {
                        return component;
                    }
                }
            }
        }

        return parent;
    }

    /**
     * Maps point from source to destination coordinates by adding each ancestor's bounds up to the
     * window, then subtracting the destination's chain. A null side stands for the other side's
     * window ancestor, and an Error is thrown when there is none. With both null the same Point
     * object is returned, otherwise a new one. Example: a source at (10, 5) in a window at (100,
     * 200) maps (3, 4) to screen (113, 209), and a destination at (20, 0) in that window gives
     * (-7, 9).
     */
    public static Point convertPoint(Component source,
        Point point, Component destination) {

        if ((source == null) && (destination == null)) {
            return point;
        }

        if (source == null) {
            source = getWindowAncestor(destination);

            if (source == null) {
                throw new Error("Source component not connected to"
                    + " " + "component tree hierarchy");
            }
        }

        Point retValue = new Point(point);
        convertPointToScreen(retValue, source);

        if (destination == null) {
            destination = getWindowAncestor(source);

            if (destination == null) {
                throw new Error("Destination component not connected to "
                    + "component" + " " + "tree hierarchy");
            }
        }
        convertPointFromScreen(retValue, destination);

        return retValue;
    }

    /**
     * Starts at the parent of c, so a Window passed in is not returned itself; null when no
     * ancestor is a Window.
     */
    public static Window getWindowAncestor(Component c) {
        for (Component p = c.getParent(); p != null; p = p.getParent()) {
            if (p instanceof Window) {
                return (Window) p;
            }
        }
        return null;
    }

    /**
     * Converts the point specified by the <code>p</code> parameter from
     * component coordinates to
     * screen coordinates.
     * <p>
     * <b>Note:</b> To use this method properly, this component must be part of
     * a component
     * containment hierarchy established at the native component level.
     * @param p a <code>Point</code> object that specifies the x and y
     * coordinates to
     * be translated.
     **/
    public static void convertPointToScreen(Point p, Component c) {
        int x, y;

        // Adds the offset of c and of each ancestor; the loop ends after a Window or Applet, whose
        // position is taken as screen-absolute, or when the chain has no parent.
        do {
            if ((c instanceof Applet)) {
                Point pp = c.getLocationOnScreen();
                x = pp.x;
                y = pp.y;
            } else {
                // don't want to call this for Applets
                Rectangle r = c.getBounds();
                x = r.x;
                y = r.y;
            }

            p.x += x;
            p.y += y;

            if (c instanceof Window) {
                break;
            }

            if (c instanceof Applet) {
                break;
            }

            c = c.getParent();
        } while (c != null);
    }

    /**
     * Converts the point specified by the <code>p</code> parameter from
     * screen coordinates to component
     * coordinates.
     * <p>
     * <b>Note:</b> To use this method properly, this component must be part of
     * a component
     * containment hierarchy established at the native component level.
     * @param p a <code>Point</code> object that specifies the x and y
     * coordinates to
     * be translated.
     **/
    public static void convertPointFromScreen(Point p, Component c) {
        int x, y;

        // Subtracts the same chain of offsets that convertPointToScreen adds, so converting to
        // screen and back with one component returns the starting point.
        do {
            if (c instanceof Applet) {
                Point pp = c.getLocationOnScreen();
                x = pp.x;
                y = pp.y;
            } else {
                // don't want to call this for Applets
                Rectangle r = c.getBounds();
                x = r.x;
                y = r.y;
            }

            p.x -= x;
            p.y -= y;

            if (c instanceof Window) {
                break;
            }

            if (c instanceof Applet) {
                break;
            }

            c = c.getParent();
        } while (c != null);
    }

    // when set, mouse events are redispatched to the components beneath the filler
    public void setPopup(boolean isPopup) {
        m_isPopup = isPopup;
    }
}
