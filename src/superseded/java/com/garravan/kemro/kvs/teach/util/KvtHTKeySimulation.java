/*
 * Emulates the hard keys of a hand-held terminal as up to four clickable image strips (left,
 * right, top, bottom) that surround the main view. A properties file is read from the working
 * directory or else the class path, and each line names a panel by a two-character prefix and sets
 * its image, its pressed image or a button rectangle. A press on a button either writes TRUE/FALSE
 * to a controller variable through a wrapper kept in one shared variable group, or sends a native
 * key code and fires a MessageEvent to the registered listeners. The wrappers are rebuilt whenever
 * the controller connects or its scope structure changes. A DEFINE line switches on a mode where
 * new rectangles can be drawn with the mouse and written back to the file.
 */
package com.garravan.kemro.kvs.teach.util;

import com.garravan.kemro.jni.MessageEvent;
import com.garravan.kemro.jni.MessageEventListener;
import com.garravan.kemro.jni.NativeHTKeys;
import com.garravan.kemro.kv.util.KvToolkit;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtMessageDialogController;
import com.garravan.kemro.kvs.teach.dialog.KvtControllerResponseListener;
import com.garravan.kemro.kvs.teach.framework.mask.KvtDialogFactory;
import com.garravan.kemro.kvs.teach.framework.util.KvtLogger;
import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.dfl.structural.KStructAdministratorListener;
import com.garravan.kemro.teach.dfl.structural.KStructNode;
import com.garravan.kemro.teach.dfl.structural.KStructScope;
import com.garravan.kemro.teach.dfl.value.KStructVarWrapper;
import com.garravan.kemro.teach.dfl.value.KVariableGroup;
import com.garravan.kemro.teach.dfl.value.KVariableGroupListener;
import com.garravan.util.ImageLoader;
import com.garravan.util.KResourceManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * An emulation for hard keys of an industrial hand held terminal.
 */
public class KvtHTKeySimulation implements KvtTeachviewConnectionListener, KVariableGroupListener, KStructAdministratorListener {
    private SidePanel left;

    private SidePanel right;

    private SidePanel top;

    private SidePanel bottom;

    /**
     * Set by a DEFINE line in the settings file and never reset; while true, panels draw button
     * outlines and two presses define a new rectangle.
     */
    private static boolean DEFINEMODE = false;

    /**
     * Settings file name, used both for reading at construction and for writing in store().
     */
    private static String fileName;
    /**
     * Variable group that holds the wrappers of every variable-bound button; it is null before
     * connection and after disconnection.
     */
    private static KVariableGroup vars;
    /**
     * Singleton instance; ButtonDim reads its dfl and calls store() on it.
     */
    private static KvtHTKeySimulation sim;

    /**
     * Maps key names from the htkeys resource bundle to native key codes.
     */
    private final static Hashtable keys = new Hashtable(47);
    /**
     * Maps a feedback variable wrapper to the panel that must repaint when that variable changes.
     */
    private final static Hashtable feedbackTable = new Hashtable(11);
    /**
     * MessageEventListeners that are told of every native key press and release.
     */
    private final Vector listener = new Vector(5);
    /**
     * Maps a key to the one ButtonDim using it, or to a Vector once two or more buttons share it,
     * so that pressing one repaints the others.
     */
    private final static Hashtable equalVars = new Hashtable(11);
    /**
     * When true and a modal window is open, a press closes popups instead of acting as a key.
     */
    private static boolean isTouchMode = false;

    private KTcDfl dfl;

    /**
     * Creates the instance on first use, registers it for connection events and calls
     * teachviewConnected at once, so an existing connection is picked up without waiting for an
     * event.
     */
    public static KvtHTKeySimulation getInstance() {
        if( sim==null ) {
            sim = new KvtHTKeySimulation();
            KvtSystemCommunicator.addConnectionListener( sim );
            sim.teachviewConnected();
        }

        return sim;
    }

    /**
     * Reads each bundle value as either "n" or "n|text" and stores the integer n; for example
     * "12|Start" maps to 12. A value starting with '|' is skipped, and a value that is not a
     * number is dropped silently by the catch.
     */
    private void loadKeys() {
        ResourceBundle bundle = KResourceManager.getResourceBundle("htkeys", Locale.getDefault());

        if (bundle != null) {
            Enumeration e = bundle.getKeys();
            while (e.hasMoreElements()) {
                try {
                    final String key = ((String) e.nextElement()).trim();
                    final String val = bundle.getString(key).trim();
                    final int index = val.indexOf('|');
                    if (index > 0) {
                        keys.put(key, new Integer(val.substring(0, index)));
                    } else if (index < 0) {
                        keys.put(key, new Integer(val));
                    }
                } catch (Exception ex) {
                }
            }
        } else {
            // Resolves the class once and caches it in ownClass for use as the log source.
            KvtLogger.error(ownClass == null ? (ownClass = classForName("com.garravan.kemro.kvs.teach.util.KvtHTKeySimulation")) : ownClass, "htkeys not found");
        }
    }

    /**
     * True once at least one panel line has been read from the settings file.
     */
    public boolean isValid() {
        return (left != null) || (right != null) || (top != null) || (bottom != null);
    }

    /**
     * The key table is loaded before the panels. While the constructor runs, sim is still null, so
     * setKey finds no dfl and variable-bound buttons start out without wrappers; they are bound
     * later by treeChanged.
     */
    private KvtHTKeySimulation() {
        loadKeys();
        fileName = KvtSystem.getHardKeySettingKey()+".properties";
        loadProperty();
    }

    /**
     * Acts only while dfl is null, so repeated calls do nothing. Under the dfl lock it creates the
     * group, listens for structure changes and calls treeChanged on the root to bind every
     * button's variable.
     */
    public void teachviewConnected() {
        synchronized (this) {
            if (dfl == null) {
                dfl = KvtSystemCommunicator.getTcDfl();
                if (dfl != null) {
                    synchronized (dfl.getLockObject()) {
                        createVariableGoups();
                        dfl.structure.addStructAdministratorListener(this);
                        treeChanged(dfl.structure.getRoot());
                    }
                }
            }
        }
    }

    /**
     * Reverses teachviewConnected: it stops listening, clears both key tables, releases the group
     * and drops dfl and vars, so the next connection starts from scratch.
     */
    public void teachviewDisconnected() {
        synchronized (this) {
            synchronized (dfl.getLockObject()) {
                dfl.structure.removeStructAdministratorListener(this);
                feedbackTable.clear();
                vars.release();
                equalVars.clear();
                dfl = null;
                vars = null;
            }
        }
    }

    /**
     * Creates the group named "HardKeySimulation" and registers this object, so value changes
     * arrive in changed().
     */
    private void createVariableGoups() {
        KTcDfl d = dfl;
        if (d != null) {
            vars = d.variable.createVariableGroup("HardKeySimulation");
            vars.addListener(this);
        }
    }

    /**
     * Repaints the panel that shows feedback for this variable, so its pressed overlay follows the
     * controller value.
     */
    public void changed(KStructVarWrapper variable) {
        if (variable != null) {
            final Component c = (Component) feedbackTable.get(variable);
            if (c != null) {
                c.repaint();
            }
        }
    }

    public void allActualValuesUpdated() {
    }

    public void addMessageListener(MessageEventListener l) {
        this.listener.addElement(l);
    }

    public void removeMessageListener(MessageEventListener l) {
        this.listener.removeElement(l);
    }

    /**
     * Calls listeners by index in the order they were added.
     */
    protected void fireMessageReceived(MessageEvent e) {
        for (int i = 0; i < listener.size(); i++) {
            MessageEventListener l = (MessageEventListener) listener.elementAt(i);
            l.messageReceived(e);
        }
    }

    /**
     * Writes the four panels in the order left, right, top, bottom, in the same line format that
     * processLine reads. An IOException is ignored.
     */
    private void store() {
        try {
            File file = new File(fileName);

            BufferedWriter out = new BufferedWriter(new FileWriter(file));
            left.write(out);
            right.write(out);
            top.write(out);
            bottom.write(out);
            out.close();
        } catch (IOException e) {
        }


    }

    /**
     * Handles one non-comment line. "DEFINE" turns on define mode and makes sure all four panels
     * exist. Any other line must start with l_, r_, t_ or b_, which picks a panel and creates it
     * if needed; other lines are ignored. The rest is key=value, for example
     * "l_HT_12=fb,10,20,30,40" adds a feedback button to the left panel.
     */
    private void processLine(String line) {
        SidePanel panel = null;
        if (line.startsWith("DEFINE")) {
            DEFINEMODE = true;
            if (right == null) {
                right = new SidePanel(this, "r_");
            }

            if (top == null) {
                top = new SidePanel(this, "t_");
            }

            if (left == null) {
                left = new SidePanel(this, "l_");
            }

            if (bottom == null) {
                bottom = new SidePanel(this, "b_");
            }

            // Adds each panel's motion listener once more; the panel already registered itself in
            // its constructor.
            left.addMouseMotionListener(left);
            right.addMouseMotionListener(right);
            top.addMouseMotionListener(top);
            bottom.addMouseMotionListener(bottom);
            return;
        }

        if (line.startsWith("l_")) {
            if (left == null) {
                left = new SidePanel(this, "l_");
            }
            panel = left;
        } else if (line.startsWith("r_")) {
            if (right == null) {
                right = new SidePanel(this, "r_");
            }
            panel = right;
        } else if (line.startsWith("t_")) {
            if (top == null) {
                top = new SidePanel(this, "t_");
            }
            panel = top;
        } else if (line.startsWith("b_")) {
            if (bottom == null) {
                bottom = new SidePanel(this, "b_");
            }
            panel = bottom;
        } else {
            return;
        }

        // Drops the two-character panel prefix; a line with no '=' after it, or with '=' first,
        // adds nothing.
        line = line.substring(2);

        final int index = line.indexOf("=");
        if (index > 0) {
            final String key = line.substring(0, index).trim();
            final String val = line.substring(index + 1).trim();
            if (key.equalsIgnoreCase("image")) {
                panel.setImage(val);
            } else if (key.equalsIgnoreCase("imagePressed")) {
                panel.setPressedImage(val);
            } else {
                panel.addButton(key, val);
            }
        }


    }

    /**
     * Trims each line and skips blank lines and those starting with '#'. Any exception stops
     * reading and is logged.
     */
    private void loadProperty() {
        if (fileName != null) {
            try {
                InputStream stream = tryOpen();

                if (stream != null) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(stream));

                    String line = in.readLine();
                    while (line != null) {
                        line = line.trim();
                        if (!line.startsWith("#") && line.length() > 0) {
                            processLine(line);
                        }
                        line = in.readLine();

                    }

                    in.close();
                }

            } catch (Exception e) {
                KvtLogger.error(this, "file loading failed", e);
            }
        }

    }

    /**
     * Prefers a file of that name relative to the working directory and falls back to a system
     * class path resource, which can be null.
     */
    private InputStream tryOpen() throws FileNotFoundException {
        File file = new File(fileName);
        if (file != null && file.exists()) {
            return new BufferedInputStream(new FileInputStream(file));
        }

        return ClassLoader.getSystemResourceAsStream(fileName);
    }

    public Component getLeftPanel() {
        return left;
    }

    public Component getRightPanel() {
        return right;
    }

    public Component getTopPanel() {
        return top;
    }

    public Component getBottomPanel() {
        return bottom;
    }

    /**
     * Reacts only to scope nodes. Feedback and grouping tables are cleared and the group released
     * first, because createVariables re-runs setKey, which fills them again. Without a structural
     * node the wrappers are dropped and the group is not activated.
     */
    public void treeChanged(KStructNode parent) {
        if (parent instanceof KStructScope) {
            feedbackTable.clear();
            vars.release();
            equalVars.clear();
            if (parent.getTcStructuralNode() != null) {
                if (left != null) {
                    left.createVariables();
                }

                if (right != null) {
                    right.createVariables();
                }

                if (top != null) {
                    top.createVariables();
                }

                if (bottom != null) {
                    bottom.createVariables();
                }

                vars.activate();
            } else {
                if (left != null) {
                    left.releaseVariables();
                }

                if (right != null) {
                    right.releaseVariables();
                }

                if (top != null) {
                    top.releaseVariables();
                }

                if (bottom != null) {
                    bottom.releaseVariables();
                }

            }
        }
    }

    /**
     * Rebuilds all button bindings the same way as treeChanged when a scope is inserted.
     */
    public void nodeInserted(KStructNode parent, KStructNode node) {
        if (node instanceof KStructScope) {
            feedbackTable.clear();
            equalVars.clear();
            vars.release();

            if (left != null) {
                left.createVariables();
            }

            if (right != null) {
                right.createVariables();
            }

            if (top != null) {
                top.createVariables();
            }

            if (bottom != null) {
                bottom.createVariables();
            }

            vars.activate();
        }
    }

    /**
     * Rebuilds the bindings when a scope is removed, exactly as nodeInserted does.
     */
    public void nodeRemoved(KStructNode parent, KStructNode node) {
        if (node instanceof KStructScope) {
            feedbackTable.clear();
            equalVars.clear();
            vars.release();

            if (left != null) {
                left.createVariables();
            }

            if (right != null) {
                right.createVariables();
            }

            if (top != null) {
                top.createVariables();
            }

            if (bottom != null) {
                bottom.createVariables();
            }

            vars.activate();
        }
    }

    /**
     * One strip of the key frame: it draws its image scaled to its size, overlays the pressed
     * image inside button rectangles and turns mouse events into key presses. Button coordinates
     * are kept in unscaled image pixels.
     */
    private static class SidePanel extends Component implements MouseListener, MouseMotionListener, KvtControllerResponseListener {
        private final Vector buttons;
        private Image img;
        private Image pimg;
        private String imgStr;
        private String pimgStr;
        private final Dimension dimension;

        /**
         * First corner of a rectangle in define mode; -1 means no corner has been clicked yet.
         */
        private int oldX = -1;
        private int oldY = -1;

        /**
         * Last pointer position, used to draw the rubber-band rectangle in define mode.
         */
        private Point mouse;
        private String prefix;
        /**
         * Rectangle being defined; it is added to buttons only when the dialog answer is "OK".
         */
        private ButtonDim defineButton;
        private final KvtHTKeySimulation owner;

        /**
         * Writes the panel in settings format, for example "l_image=...", "l_imagePressed=..." and
         * "l_HT_12=fb,10,20,30,40", with coordinates cut to int.
         */
        private void write(BufferedWriter out) throws IOException {
            out.write("\n");
            out.write(prefix + "image=" + imgStr + "\n");
            out.write(prefix + "imagePressed=" + pimgStr + "\n");
            for (int i = 0; i < buttons.size(); i++) {
                ButtonDim d = ((ButtonDim) buttons.elementAt(i));
                out.write(prefix + d.varKey + "=" + (d.feedback ? "fb," : "") + (int) d.x + "," + (int) d.y + "," + (int) d.w + "," + (int) d.h + "\n");

            }
            System.out.println("");
        }

        private SidePanel(KvtHTKeySimulation sim, String p) {
            this.owner = sim;
            this.buttons = new Vector();
            this.dimension = new Dimension();
            prefix = p;
            // The panel listens to its own mouse events.
            addMouseListener(this);
            addMouseMotionListener(this);
        }

        private void releaseVariables() {
            for (int i = 0; i < buttons.size(); i++) {
                ButtonDim b = (ButtonDim) buttons.elementAt(i);
                b.releaseVariable();
            }
        }

        private void createVariables() {
            for (int i = 0; i < buttons.size(); i++) {
                ButtonDim b = (ButtonDim) buttons.elementAt(i);
                b.createVariable();
            }
        }

        private void setPressedImage(String i) {
            pimgStr = i;
            pimg = ImageLoader.loadIcon(i);
        }

        /**
         * The natural size of the image becomes the preferred size and the base for the scale
         * factors computed in paint.
         */
        private void setImage(String i) {
            imgStr = i;
            img = ImageLoader.loadIcon(i);
            dimension.width = img.getWidth(null);
            dimension.height = img.getHeight(null);
        }

        public Dimension getPreferredSize() {
            return dimension;
        }

        /**
         * setKey runs before the "fb," prefix is parsed, so feedback is still false during that
         * first call; createVariables later calls setKey again with the flag set. Tokens fill x,
         * y, w and h in order, so "fb,10,20,30,40" gives a feedback button at 10,20 sized 30x40.
         * Extra tokens are ignored, missing ones stay 0, and a non-number logs the error and
         * leaves the button out.
         */
        private void addButton(String key, String val) {
            final ButtonDim dim = new ButtonDim(this);
            dim.setKey(key);

            if (val.toLowerCase().startsWith("fb,")) {
                dim.feedback = true;
                val = val.substring(3);
            }

            try {
                int pos = 0;
                for (final StringTokenizer tok = new StringTokenizer(val, ","); tok.hasMoreElements(); ) {
                    final int i = Integer.parseInt(((String) tok.nextElement()).trim());
                    switch (pos) {
                        case 0:
                            dim.x = i;
                            break;
                        case 1:
                            dim.y = i;
                            break;
                        case 2:
                            dim.w = i;
                            break;
                        case 3:
                            dim.h = i;
                            break;
                    }
                    pos++;
                }
                buttons.addElement(dim);
            } catch (NumberFormatException e) {
                KvtLogger.error(this, e);
            }
        }

        public void mouseClicked(MouseEvent e) {
        }

        /**
         * In define mode, the first press stores a corner and the second turns both corners into
         * image coordinates by dividing by the scale, then asks for confirmation. For example,
         * corners (40,10) and (20,50) at scale 2 give x=10, y=5, w=10, h=20. After that, the first
         * button under the pointer that has a key is pressed, and the method returns so one press
         * triggers at most one button.
         */
        public void mousePressed(MouseEvent e) {
            if (KvtHTKeySimulation.isTouchMode && KvToolkit.getOpenModalCount() > 0) {
                KvToolkit.closePopup();
                KvToolkit.closePopupMenu();
            } else {
                final Point p = e.getPoint();
                if (KvtHTKeySimulation.DEFINEMODE) {
                    if (defineButton == null) {
                        defineButton = new ButtonDim(this);
                    }
                    if (oldX >= 0) {
                        String msgTxt = "";
                        defineButton.x = Math.min(oldX, p.x) / ButtonDim.scaleX;
                        defineButton.y = Math.min(oldY, p.y) / ButtonDim.scaleY;
                        defineButton.w = (Math.abs(p.x - oldX)) / ButtonDim.scaleX;
                        defineButton.h = (Math.abs(p.y - oldY)) / ButtonDim.scaleY;

                        msgTxt = "x=" + defineButton.x + ", " + "y=" + defineButton.y + ", " + "w=" + defineButton.w + ", " + "h=" + defineButton.h;

                        KvtDialogFactory.openDialog(new KvtMessageDialogController(this, "Button Key", msgTxt, 2));
                        repaint();
                        oldX = -1;
                    } else {
                        oldX = p.x;
                        oldY = p.y;
                    }
                }

                for (int i = 0; i < buttons.size(); i++) {
                    ButtonDim b = (ButtonDim) buttons.elementAt(i);
                    if (b.fit(p.x, p.y) && b.varKey != null) {
                        b.pressed();
                        Object o = KvtHTKeySimulation.equalVars.get(b.varKey);
                        if (o instanceof Vector) {
                            for (int index = 0; index < ((Vector) o).size(); index++) {
                                final Object obj = ((Vector) o).elementAt(index);
                                // Repaints the other buttons that share this key so they show the
                                // pressed state too; they can sit on other panels.
                                if (!obj.equals(ButtonDim.pressed)) {
                                    ((ButtonDim) obj).parent.repaint();
                                }
                            }
                        }
                        repaint();
                        return;
                    }
                }
            }

        }

        /**
         * Releases the single global pressed button, even one on another panel, after repainting
         * the other buttons that share its key.
         */
        public void mouseReleased(MouseEvent e) {
            if (ButtonDim.pressed != null && ButtonDim.pressed.varKey != null) {
                Object o = KvtHTKeySimulation.equalVars.get(ButtonDim.pressed.varKey);
                if (o instanceof Vector) {
                    for (int index = 0; index < ((Vector) o).size(); index++) {
                        final Object obj = ((Vector) o).elementAt(index);
                        if (!ButtonDim.pressed.equals(obj)) {
                            ((ButtonDim) obj).parent.repaint();
                        }

                    }
                }
                ButtonDim.pressed.released();
                repaint();
            }
        }

        /**
         * Sets the shared static scale from this panel's size against its image size; for example,
         * a 100-pixel-high image in a 200-pixel-high panel gives scaleY 2. The pressed overlay is
         * drawn only on the panel that owns the pressed button. Then each button whose variable is
         * TRUE, or that shares the pressed key, gets the overlay inside its own clip.
         */
        public void paint(Graphics g) {

            final Dimension d = getSize();

            ButtonDim.scaleY = (double) d.height / dimension.height;
            ButtonDim.scaleX = (double) d.width / dimension.width;

            g.drawImage(img, 0, 0, d.width, d.height, null);
            if (ButtonDim.pressed != null) {
                if (pimg != null && equals(ButtonDim.pressed.parent)) {
                    ButtonDim.pressed.setClipping(g);
                    g.drawImage(pimg, 0, 0, d.width, d.height, null);
                    final Object o = KvtHTKeySimulation.equalVars.get(ButtonDim.pressed.varKey);
                    if (o instanceof Vector) {
                        for (int i = 0; i < ((Vector) o).size(); i++) {
                            final Object obj = ((Vector) o).elementAt(i);
                            if (!ButtonDim.pressed.equals(obj)) {
                                ((ButtonDim) obj).parent.repaint();
                            }
                        }
                    }

                }
            }
            for (int i = 0; i < buttons.size(); i++) {
                ButtonDim b = (ButtonDim) buttons.elementAt(i);
                if (b.showFeedBack() || b.forcedUpdate()) {
                    b.setClipping(g);
                    g.drawImage(pimg, 0, 0, d.width, d.height, null);
                }
            }

            // Define mode draws every button outline in red, the rectangle being dragged in white
            // and the rectangle awaiting confirmation in yellow.
            if (KvtHTKeySimulation.DEFINEMODE) {
                g.setColor(Color.red);
                for (int i = 0; i < buttons.size(); i++) {
                    ButtonDim b = (ButtonDim) buttons.elementAt(i);
                    b.paint(g);
                }

                if (oldX >= 0 && mouse != null) {
                    g.setColor(Color.white);
                    final int w = Math.abs(mouse.x - oldX);
                    final int h = Math.abs(mouse.y - oldY);

                    g.drawRect(Math.min(oldX, mouse.x), Math.min(oldY, mouse.y), w, h);
                }

                if (defineButton != null && defineButton.w > 0) {
                    g.setColor(Color.yellow);
                    defineButton.paint(g);
                }
            }

        }

        public void mouseEntered(MouseEvent e) {
        }

        /**
         * Releasing when the pointer leaves the panel keeps a key from staying pressed with no
         * release event.
         */
        public void mouseExited(MouseEvent e) {
            if (ButtonDim.pressed != null) {
                ButtonDim.pressed.released();
                repaint();
            }
        }

        /**
         * Finds the first button under the pointer and releases the pressed button once the
         * pointer has left it; moving back does not press it again.
         */
        public void mouseDragged(MouseEvent e) {
            final Point p = e.getPoint();
            ButtonDim button = null;
            for (int i = 0; i < buttons.size(); i++) {
                ButtonDim b = (ButtonDim) buttons.elementAt(i);
                if (b.fit(p.x, p.y)) {
                    button = b;
                    break;
                }
            }
            if (ButtonDim.pressed != null && (button == null || !button.equals(ButtonDim.pressed))) {
                ButtonDim.pressed.released();
                repaint();
            }

        }

        /**
         * Stores the pointer and repaints so the rubber band follows the mouse, unless touch mode
         * has a modal window open.
         */
        public void mouseMoved(MouseEvent e) {
            if (!KvtHTKeySimulation.isTouchMode || KvToolkit.getOpenModalCount() <= 0) {
                mouse = e.getPoint();
                repaint();
            }
        }

        /**
         * On "OK", adds the rectangle, starts a new one and rewrites the settings file; any other
         * answer zeroes the size, and paint draws only a rectangle with w greater than 0.
         */
        public boolean respond(Object chooser, Object selected) {
            if ("OK".equals(selected)) {
                buttons.addElement(defineButton);
                defineButton = new ButtonDim(this);
                KvtHTKeySimulation.sim.store();
            } else {
                defineButton.w = 0;
                defineButton.h = 0;
            }
            return true;
        }


    }

    /**
     * Button rectangle in image pixels, bound either to a native key or to a controller variable.
     * The scale factors and the pressed button are static, so they are shared by all panels and at
     * most one button counts as pressed at a time.
     */
    private static class ButtonDim {
        private static double scaleY = 1;
        private static double scaleX = 1;
        private static ButtonDim pressed;
        private double x;
        private double w;
        private double y;
        private double h;
        private String varKey;
        private KStructVarWrapper wrapper;
        private final SidePanel parent;
        /**
         * A disabled button ignores presses; a variable key without a wrapper, or a feedback-only
         * button, is disabled.
         */
        private boolean enabled = true;
        /**
         * True if the button shows its variable's Boolean value as a pressed overlay.
         */
        private boolean feedback = false;

        private ButtonDim(SidePanel p) {
            parent = p;
        }

        /**
         * Scales the rectangle to panel pixels and includes its edges; for example, x=10 and w=30
         * at scaleX 2 accept px from 20 to 80.
         */
        private boolean fit(double px, double py) {
            return ((px >= x * scaleX) && (py >= y * scaleY) && (px <= x * scaleX + w * scaleX) && (py <= y * scaleY + h * scaleY));
        }

        /**
         * True only when a feedback button's cached value is Boolean TRUE.
         */
        public boolean showFeedBack() {
            if (feedback && wrapper != null) {
                final Object val = wrapper.getActualValue();
                if (val instanceof Boolean) {
                    return ((Boolean) val).booleanValue();
                }
            }
            return false;
        }

        /**
         * Reads the current value directly for enabled feedback buttons; it is also true for every
         * button that shares the pressed button's key, so those buttons draw as pressed as well.
         */
        private boolean forcedUpdate() {
            if (feedback && enabled && wrapper != null) {
                final Object val = wrapper.readActualValue(null);
                if (val instanceof Boolean) {
                    return ((Boolean) val).booleanValue();
                }
            }
            if (pressed != null && pressed.varKey != null && pressed.varKey.equals(varKey)) {
                return true;
            }
            return false;
        }

        /**
         * Keys starting with "HT" are native keys and get no wrapper. Other keys are looked up as
         * controller variables, and a found wrapper joins the group; a feedback button also maps
         * its wrapper to its panel and becomes display-only. Then the key is grouped: the first
         * button is stored alone, and a second one turns the entry into a Vector and makes both
         * buttons enabled and feedback.
         */
        private void setKey(String key) {
            if (key.startsWith("HT")) {
                varKey = key;
            } else {
                KTcDfl d = (KvtHTKeySimulation.sim != null ? KvtHTKeySimulation.sim.dfl : null);
                wrapper = null;

                if (d != null) {
                    wrapper = d.variable.createKStructVarWrapper(key);
                }
                varKey = key;

                enabled = (wrapper != null);

                if (enabled) {
                    KvtHTKeySimulation.vars.add(wrapper);
                    if (feedback) {
                        KvtHTKeySimulation.feedbackTable.put(wrapper, parent);
                        enabled = false;
                    }
                }
            }

            // group buttons that share the same key
            final Object o = KvtHTKeySimulation.equalVars.get(key);
            if (o == null) {
                KvtHTKeySimulation.equalVars.put(key, this);
            } else if (o instanceof Vector) {
                ((Vector) o).addElement(this);
            } else if (o instanceof ButtonDim) {
                ((ButtonDim) o).enabled = true;
                ((ButtonDim) o).feedback = true;
                enabled = true;
                feedback = true;

                KvtHTKeySimulation.equalVars.remove(key);
                final Vector v = new Vector(3);
                v.addElement(o);
                v.addElement(this);
                KvtHTKeySimulation.equalVars.put(key, v);
            }
        }

        /**
         * Drops only the wrapper; the button keeps its key and can be rebound by createVariable.
         */
        public void releaseVariable() {
            wrapper = null;
        }

        /**
         * Rebinds by running setKey again, which also adds the button back into the key grouping.
         */
        public void createVariable() {
            setKey(varKey);
        }

        /**
         * Does nothing while disabled. A bound variable is set to TRUE. Otherwise the code is
         * taken from the key table, then replaced by the number after the first three characters
         * of the key if that parses; for example "HT_12" gives 12. Native send errors are ignored,
         * and the listeners still receive the code.
         */
        private void pressed() {
            if (enabled) {
                pressed = this;
                if (wrapper != null) {
                    wrapper.setActualValue(Boolean.TRUE);
                } else if (varKey != null) {

                    Integer i = (Integer) KvtHTKeySimulation.keys.get(varKey);
                    try {
                        i = new Integer(Integer.parseInt(varKey.substring(3)));
                    } catch (Exception e) {
                    }

                    if (i != null) {
                        final int value = i.intValue();
                        try {
                            NativeHTKeys.getInstance().sendKey(value, true);
                        } catch (Exception e) {
                        }
                        MessageEvent e = new MessageEvent(this, value);
                        KvtHTKeySimulation.getInstance().fireMessageReceived(e);
                    }
                }

            }
        }

        /**
         * Always clears the global pressed button, even when disabled. The release event carries
         * the code with bit 0x80 set, so release of 12 reports 140.
         */
        private void released() {
            pressed = null;
            if (wrapper != null) {
                wrapper.setActualValue(Boolean.FALSE);
            } else if (varKey != null) {
                Integer i = (Integer) KvtHTKeySimulation.keys.get(varKey);
                try {
                    i = new Integer(Integer.parseInt(varKey.substring(3)));
                } catch (Exception e) {
                }

                if (i != null) {
                    final int value = i.intValue();
                    try {
                        NativeHTKeys.getInstance().sendKey(value, false);
                    } catch (Exception e) {
                    }
                    MessageEvent e = new MessageEvent(this, value | 0x80);
                    KvtHTKeySimulation.getInstance().fireMessageReceived(e);
                }
            }
        }

        /**
         * Draws the outline in panel pixels using the current shared scale.
         */
        private void paint(Graphics g) {
            g.drawRect(
                (int) (x * scaleX),
                (int) (y * scaleY),
                (int) (w * scaleX),
                (int) (h * scaleY));
        }

        /**
         * Widens the clip by one pixel on each side so the overlay also covers the rectangle's
         * border.
         */
        private void setClipping(Graphics g) {
            g.setClip(
                (int) (x * scaleX) - 1,
                (int) (y * scaleY) - 1,
                (int) (w * scaleX) + 2,
                (int) (h * scaleY) + 2);
        }

    }

    // lazily resolved class reference used as log source
    static Class ownClass;



    /**
     * Turns a ClassNotFoundException into a NoClassDefFoundError, so callers need not catch a
     * checked exception.
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
