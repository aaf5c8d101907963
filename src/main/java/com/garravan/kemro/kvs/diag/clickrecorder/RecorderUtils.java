package com.garravan.kemro.kvs.diag.clickrecorder;

import com.garravan.espresso.awt.border.KvTitledBorder;
import com.garravan.espresso.awt.item.KvAbstractItem;
import com.garravan.espresso.awt.item.KvSelectListItemInterface;
import com.garravan.kemro.kv.dialog.KvDialog;
import com.garravan.kemro.kv.input.touch.KvKeybDialog;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.util.KvToolkit;
import com.garravan.kemro.kv.widgets.KvCheckBox;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.KvTabPanel;
import com.garravan.kemro.kv.widgets.scroll.KvScrollbar;
import com.garravan.kemro.kv.widgets.table.KvTable;
import com.garravan.kemro.kv.widgets.tree.KvTree;
import com.garravan.kemro.kv.widgets.treetable.KvTreeTable;
import com.garravan.kemro.kv.widgets.treetable.KvTreeTableNodeInterface;
import com.garravan.kemro.kvs.control.KvsApplication;
import com.garravan.kemro.kvs.diag.clickrecorder.plugins.RecorderPlugin;

import rentaria.awt.Border;
import rentaria.awt.DoubleBufferPanel;
import rentaria.awt.EComboListBox;
import rentaria.awt.EInternalFrame;
import rentaria.awt.ETabSelector;
import rentaria.awt.editor.TextEditorDef;
import rentaria.awt.guidef.LabelDef;
import rentaria.awt.item.Item;
import rentaria.datasource.tree.TreeNode;
import rentaria.datasource.tree.TreeNodeUtils;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.imageio.ImageIO;

/**
 * The class RecorderUtils implements utilities
 */
public class RecorderUtils {

    /** top component */
    private static Component top;

    /** reused event position */
    private static Point point = new Point(0, 0);

    /** screenshot canvas */
    private static BufferedImage bufferedImage;

    /** screenshot counter */
    private static int number = 1;

    /** screen resolution plugin */
    private static RecorderPlugin plugin;

    /** log direcotory */
    private static String logDir = "";

    /**
     * Get top component
     * 
     * @return the top component
     */
    private static Component getTopComponent() {
        // The root is resolved once, by climbing the parents of the application instance, and is
        // then cached for every later call.
        if (top == null) {
            top = KvsApplication.getInstance();
            while (top.getParent() != null) {
                top = top.getParent();
            }
        }
        return top;
    }

    /**
     * Set screen resolution plugin
     * 
     * @param classname
     *            class name
     */
    protected static void setPlugin(String classname) {
        try {
            // The class needs an accessible no-argument constructor. On any failure, or when the
            // class is not a RecorderPlugin, the previous plugin stays in place.
            Object mesg = Class.forName(classname).newInstance();
            if (mesg instanceof RecorderPlugin) {
                plugin = (RecorderPlugin) mesg;
                System.out.println("Using plugin " + classname);
            }
            else {
                System.out.println("Plugin " + classname + " not loaded");
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Get log direcotory
     * 
     * @return log directory
     */
    public static String getLogDir() {
        return logDir;
    }

    /**
     * Set log direcotory
     * 
     * @param _logDir
     *            log directory
     */
    public static void setLogDir(String _logDir) {
        // A trailing separator is ensured so that names can be appended directly. Example: "logs"
        // becomes "logs/" on Unix.
        if (_logDir.endsWith("/") || _logDir.endsWith("\\")) {
            logDir = _logDir;
        }
        else {
            logDir = _logDir + File.separatorChar;
        }
        // make log dir
        new File(logDir).mkdirs();
    }

    /**
     * Calculate speed
     * 
     * @param speed
     *            speed
     * @return calculated speed
     */
    public static int calcSpeed(int speed) {
        if (plugin != null) {
            // Without a plugin, the speed is returned unchanged.
            return plugin.calcTime(speed);
        }
        return speed;
    }

    /**
     * Read file
     * 
     * @param st
     *            file name
     * 
     * @return result vector, or null if reading failed
     */
    public static Vector readFile(String st) {
        Vector vec = new Vector();
        InputStream in = null;

        try {
            File file = new File(st);
            in = new BufferedInputStream(new FileInputStream(file));
            if (in != null) {
                BufferedReader reader = new BufferedReader(
                                                           new InputStreamReader(
                                                                                 in));
                String line = reader.readLine();
                while (line != null) {
                    vec.addElement(line);
                    line = reader.readLine();
                }
            }
            in.close();
            return vec;
        }
        catch (Exception ex) {
            // Any failure returns null, while an empty file returns an empty vector. The stream is
            // closed when reading fails.
            closeQuietly(in);
            return null;
        }
    }

    /**
     * write file
     * 
     * @param fileName
     *            file name
     * @param data
     *            text to write
     * @return true if file writing succeeded
     */
    public static boolean writeFile(String fileName, String data) {
        OutputStream out = null;
        try {
            File file = new File(fileName);
            out = new BufferedOutputStream(
                                                        new FileOutputStream(
                                                                             file));
            if (out != null) {
                BufferedWriter writer = new BufferedWriter(
                                                           new OutputStreamWriter(
                                                                                  out));
                // The text is written in the platform default charset, with no line ending added.
                writer.write(data);
                writer.flush();
            }
            out.close();
            return true;
        }
        catch (Exception ex) {
            closeQuietly(out);
        }
        return false;
    }

    /**
     * Close the given stream, ignoring errors
     * 
     * @param c
     *            stream to close, may be null
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            }
            catch (Exception ex) {}
        }
    }

    /**
     * Write file
     * 
     * @param fileName
     *            file name
     * @param vec
     *            vector containing text
     * 
     * @return true if file writing succeeded
     */
    public static boolean writeFile(String fileName, Vector vec) {
        OutputStream out = null;
        try {
            File file = new File(fileName);
            out = new BufferedOutputStream(
                                                        new FileOutputStream(
                                                                             file));
            if (out != null) {
                BufferedWriter writer = new BufferedWriter(
                                                           new OutputStreamWriter(
                                                                                  out));
                int amount = vec.size();
                for (int i = 0; i < amount; i++) {
                    writer.write((String) vec.elementAt(i));
                    // Every line ends with CRLF, whatever the platform.
                    writer.write("\r\n");
                }
                writer.flush();
            }
            out.close();
            return true;
        }
        catch (Exception ex) {
            closeQuietly(out);
        }
        return false;
    }

    /**
     * Save properties
     * 
     * @param fileName
     *            file name
     * @param props
     *            hashtable with properties
     */
    public static void saveProperties(String fileName, Hashtable props) {
        RecorderLogger logger = RecorderLogger.createLogger(fileName, null,
                                                            false);
        if (logger != null) {
            // Keys are written as given, not lowercased, and in the table's enumeration order. If
            // no logger can be created, nothing is written and no error is reported.
            Enumeration enum1 = props.keys();
            while (enum1.hasMoreElements()) {
                String property = (String) enum1.nextElement();
                String value = (String) props.get(property);
                logger.logln(property + "=" + value);
            }
            logger.close();
        }
    }

    /**
     * Load properties
     * 
     * @param fileName
     *            file name
     * 
     * @return hashtable with laoded properties
     */
    public static Hashtable loadProperties(String fileName) {
        Hashtable hash = new Hashtable(19);
        InputStream in = null;
        try {
            File file = new File(fileName);
            in = new BufferedInputStream(new FileInputStream(file));
            if (in != null) {
                BufferedReader reader = new BufferedReader(
                                                           new InputStreamReader(
                                                                                 in));
                String line = reader.readLine();
                while (line != null) {
                    line = line.trim();
                    try {
                        // Lines that are blank or start with "#" are skipped. A key needs at least
                        // one character before the first "=", so "=x" is ignored and "a=b=c"
                        // stores "b=c" under "a".
                        if (!line.startsWith("#") && line.length() > 0) {
                            int idx = line.indexOf("=");
                            if (idx > 0) {
                                // Keys are lowercased and trimmed, so lookups must use lowercase
                                // names. For a duplicate key the later line wins.
                                String property = line.substring(0, idx).trim()
                                                      .toLowerCase();
                                String value = line.substring(idx + 1).trim();
                                hash.put(property, value);
                            }
                        }
                    }
                    catch (Exception ex) {}
                    line = reader.readLine();
                }
            }
            in.close();
        }
        catch (Exception ex) {
            closeQuietly(in);
        }
        // A missing or unreadable file yields an empty table, never null.
        return hash;
    }

    /**
     * Get screen offset of the top component
     * 
     * @return point with the offset, or null if not showing
     */
    private static Point getOffset() {
        Point offset = null;

        // get top component of this process
        getTopComponent();
        if (RecorderUtils.top != null) {
            // The offset stays null while the top is not showing, because getLocationOnScreen
            // would throw in that state.
            if (top.isShowing()) {
                offset = top.getLocationOnScreen();
            }
        }

        return offset;
    }

    /**
     * Get if the given component belongs to the called application
     * 
     * @param comp
     *            component to test
     * @return true if the component's root is the top component
     */
    protected static boolean isSameApplication(Component comp) {
        Component parent = comp;
        while (parent != null) {
            // This climbs to the root of comp's hierarchy. A null comp leaves parent null, which
            // is compared against the top component.
            if (parent.getParent() == null) {
                break;
            }
            parent = parent.getParent();
        }
        return parent == getTopComponent();
    }

    /**
     * Get if the given component is valid for further processing
     * 
     * @param comp
     *            component to test
     * 
     * @return true if component is valid for further processing
     */
    protected static boolean isValidComponent(Component comp) {
        // A component must be both visible and showing, so a visible child of a hidden parent
        // fails.
        return comp.isVisible() && comp.isShowing();
    }

    /**
     * Strip package name of the given component
     * 
     * @param comp
     *            component
     * 
     * @return clean component class name
     */
    protected static String getClassName(Component comp) {
        String className = comp.getClass().getName();
        // Only the package is stripped, so a nested class keeps its outer name. Example:
        // "p.Outer$Inner" becomes "Outer$Inner".
        int index = className.lastIndexOf(".");
        if (index >= 0) {
            className = className.substring(index + 1).trim();
        }
        return className;
    }

    /**
     * Strip package name of the given component
     * 
     * @param comp
     *            component
     * 
     * @return clean component class name
     */
    protected static String getClassName(Object comp) {
        String className = comp.getClass().getName();
        int index = className.lastIndexOf(".");
        if (index >= 0) {
            className = className.substring(index + 1).trim();
        }
        return className;
    }

    /**
     * Get position of the event
     * 
     * @param event
     *            given mouse event
     * 
     * @return event position relative to the top component
     */
    protected static Point getPositionOfEvent(MouseEvent event) {
        Component component = event.getComponent();
        Point offset = getOffset();
        if (component != null && offset != null) {
            Point loc = component.getLocationOnScreen();
            // The returned Point is one shared static instance that the next call overwrites, so a
            // caller that keeps it must copy it. Example: the component at screen (300,200), the
            // top at (100,50) and the event at (10,5) give (210,155).
            point.x = loc.x - offset.x + event.getX();
            point.y = loc.y - offset.y + event.getY();
            return point;
        }
        return null;
    }

    /**
     * Make screenshot
     * 
     * @param onlyApplication
     * 
     * @return screenshot file name that was created, else null
     */
    protected static String makeScreenShot(boolean onlyApplication,
                                           RecorderLogger logging) {
        // The counter is only advanced after an image is written, so a failed attempt reuses the
        // same name. Example: with the log dir "logs/" and number 3, the file is
        // "logs/screenshot3.png".
        String fileName = getLogDir() + "screenshot" + number + ".png";
        if (makeScreenShot(onlyApplication, logging, fileName)) {
            return fileName;
        }
        return null;
    }

    /**
     * Make screenshot
     * 
     * @param onlyApplication
     * 
     * @return false if an error occurred, else true
     */
    protected static boolean makeScreenShot(boolean onlyApplication,
                                            RecorderLogger logging,
                                            String fileName) {
        boolean result = false;
        try {
            Component comp = null;

            // check if only application windows shall be searched, then search
            // for WA top component
            if (onlyApplication) {
                // The capture covers only this application's top component, or else the whole
                // toolkit root.
                comp = RecorderUtils.getTopComponent();
            }
            // else everything shall be included
            else {
                comp = KvToolkit.getRoot();
            }

            // determine component offset
            Rectangle bounds = comp.getBounds();
            Image image = comp.createImage(bounds.width, bounds.height);

            // check if image is available
            if (image instanceof RenderedImage) {
                // ok get graphics object
                Graphics g = image.getGraphics();
                comp.paintAll(g);
                ImageIO.write((RenderedImage) image, "png", new File(fileName));
                image.flush();
                logging.info("Application screenshot saved: " + fileName);
                number++;
                result = true;
            }
        }
        catch (Exception ex) {
            logging.info("Application screenshot not saved: ");
        }

        return result;
    }

    /**
     * Get color at a position
     * 
     * @param x
     *            x-position
     * @param y
     *            y-position
     * 
     * @return color at a position
     */
    protected static int getColorAt(int x, int y) {
        try {
            if (plugin != null) {
                // Coordinates are converted through the plugin before sampling, so callers pass
                // unconverted values.
                x = plugin.calcXAbs(x);
                y = plugin.calcYAbs(y);
            }

            // determine component offset
            Component comp = RecorderUtils.getTopComponent();
            Rectangle bounds = comp.getBounds();

            // does canvas fit? if not tehn create a new one
            if (bufferedImage == null ||
                bufferedImage.getWidth() != bounds.width ||
                bufferedImage.getHeight() != bounds.height) {
                // The canvas is reused across calls and rebuilt only when the top component's size
                // changes. If createImage returns no BufferedImage, the cast fails and the catch
                // returns 0.
                bufferedImage = (BufferedImage) comp.createImage(bounds.width,
                                                                 bounds.height);
            }

            // get graphics object
            Graphics g = bufferedImage.getGraphics();
            comp.paintAll(g);
            // Coordinates outside the canvas make getRGB throw, so the method returns 0. That
            // value cannot be told apart from a pixel whose ARGB is 0.
            return bufferedImage.getRGB(x, y);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return 0;
        }
    }

    /**
     * Get component at position x, y
     * 
     * @param x
     *            x-coord
     * @param y
     *            y-coord
     * 
     * @return component at position
     */
    protected static Component getComponentAt(int x, int y) {
        // A plugin can resolve the component itself. Only when it returns null are the coordinates
        // converted to absolute ones and searched from the top component.
        if (plugin != null) {
            Component comp = plugin.getComponentAt(x, y);
            if (comp != null) {
                return comp;
            }
            x = plugin.calcXAbs(x);
            y = plugin.calcYAbs(y);
        }
        Point offset = getOffset();
        if (offset != null) {
            return getComponentAtPosition(RecorderUtils.top, offset.x,
                                          offset.y, x, y);
        }
        return null;
    }

    /**
     * Get opened KvDialog and close it
     */
    public static void closeOpenModalKvDialogs() {
        try {
            // At most one dialog is handled per call: the first visible EInternalFrame in
            // depth-first order, and within it the first keyboard or KvDialog child. All
            // exceptions are swallowed.
            if (KvToolkit.getModalDialogCount() > 0) {
                EInternalFrame frame = getOpenKvDialog(getTopComponent());
                if (frame != null) {
                    Container cont = frame.getClient();
                    if (cont != null) {
                        for (int i = 0; i < cont.getComponentCount(); i++) {
                            Component comp = cont.getComponent(i);
                            // keyboard shall be closed
                            if (comp instanceof KvKeybDialog) {
                                ((KvKeybDialog) comp).hideDialog();
                                Thread.sleep(500);
                                break;
                            }
                            // kvdialog shall be closed by cancel button press
                            else if (comp instanceof KvDialog) {
                                KvDialog dialog = (KvDialog) comp;
                                if (dialog.getCancelButton() != null) {
                                    // Closing works by sending the dialog a synthetic action whose
                                    // source is its cancel button, so the dialog's own cancel
                                    // handling runs.
                                    dialog.actionPerformed(new ActionEvent(
                                                                           dialog.getCancelButton(),
                                                                           1,
                                                                           ""));
                                    Thread.sleep(500);
                                }
                                // The loop stops at the first KvDialog even when it has no cancel
                                // button, in which case it stays open.
                                break;
                            }
                        }
                    }
                }
            }

        }
        catch (Exception ex) {}
    }

    /**
     * Get open kv dialog
     * 
     * @return open dialog
     */
    private static EInternalFrame getOpenKvDialog(Component comp) {
        if (comp.isVisible() && comp.isShowing()) {
            // A frame is returned before its children are searched, so the outermost visible frame
            // wins.
            if (comp instanceof EInternalFrame) {
                return (EInternalFrame) comp;
            }
            if (comp instanceof Container) {
                Container cont = (Container) comp;
                int amount = cont.getComponentCount();
                for (int i = 0; i < amount; i++) {
                    EInternalFrame result = getOpenKvDialog(cont.getComponent(i));
                    if (result != null) {
                        return result;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Search through all components and get the one at the position x and y
     * 
     * @param comp
     *            Component object
     * @param offsetX
     *            offsetX
     * @param offsetY
     *            offsetY
     * @param x
     *            x-pos
     * @param y
     *            y-pos
     * 
     * @return component at given position
     */
    private static Component
        getComponentAtPosition(Component comp, int offsetX, int offsetY, int x,
                               int y) {
        // An invisible or non-showing component hides its whole subtree from the search.
        if (comp.isVisible() && comp.isShowing()) {
            Dimension dim = comp.getSize();
            Point p2 = comp.getLocationOnScreen();
            int minX = p2.x - offsetX;
            int minY = p2.y - offsetY;
            int maxX = minX + dim.width;
            int maxY = minY + dim.height;
            // The bounds are inclusive on all sides, so a point on the right or bottom edge still
            // matches. Children are tried first, in index order, so the deepest match wins, and
            // among overlapping siblings the lowest index wins.
            if (x >= minX && y >= minY && x <= maxX && y <= maxY) {
                if (comp instanceof Container) {
                    Container cont = (Container) comp;
                    int amount = cont.getComponentCount();
                    for (int i = 0; i < amount; i++) {
                        Component result = getComponentAtPosition(cont.getComponent(i),
                                                                  offsetX,
                                                                  offsetY, x, y);
                        if (result != null) {
                            return result;
                        }
                    }
                }
                return comp;
            }
        }
        return null;
    }

    /**
     * Get component state
     * 
     * @param comp
     *            component
     * @param x
     *            x-pos
     * @param y
     *            y-pos
     * 
     * @return state as string
     */
    protected static String getState(Component comp, int x, int y) {
        String state = "";
        // The state depends only on the enabled flag; x and y do not affect it.
        if (!comp.isEnabled()) {
            state = "DISABLED";
        }
        else {
            state = "ENABLED";
        }
        return state;
    }

    /**
     * Get text of the component
     * 
     * @param comp
     *            component
     * @param x
     *            position x
     * @param y
     *            position y
     * 
     * @return component text
     */
    protected static String getText(Component comp, int x, int y) {
        // Unhandled component types give null. A checkbox returns its fixed wording without escape
        // replacement. An exception returns whatever text was set so far, unescaped, or null; for
        // example, a null combo value ends up as null.
        String text = null;
        try {
            if (comp instanceof KvCheckBox) {
                if (((KvCheckBox) comp).getState()) {
                    return "checked";
                }
                return "not checked";
            }
            else if (comp instanceof KvTabPanel) {
                ((KvTabPanel) comp).getComponentAt(new Point(x, y));
            }
            else if (comp instanceof LabelDef) {
                text = ((LabelDef) comp).getLabel();
            }
            else if (comp instanceof TextEditorDef) {
                text = ((TextEditorDef) comp).getText();
            }
            else if (comp instanceof EComboListBox) {
                Object value = ((EComboListBox) comp).getValue();
                text = value.toString();
            }
            else if (comp instanceof KvTreeTable) {
                // The column comes from the point and the row from y alone, both relative to the
                // tree table.
                Point point = new Point(x, y);
                TreeNode node = getNode(y, (KvTreeTable) comp);
                if (node instanceof KvTreeTableNodeInterface) {
                    Object value = ((KvTreeTableNodeInterface) node).getValueAt(((KvTreeTable) comp).columnAtPoint(point));
                    if (value instanceof KvSelectListItemInterface) {
                        text = ((KvSelectListItemInterface) value).getSelectList().getSelectedItem().toString();
                    }
                    else if (value instanceof KvAbstractItem) {
                        text = ((KvAbstractItem) value).getValue().toString();
                    }
                }
            }
            else if (comp instanceof KvTree) {
                TreeNode node = getNode(y, (KvTree) comp);
                if (node != null) {
                    Object value = node.getRenderableData();
                    text = value.toString();
                }
            }
            else if (comp instanceof KvTable) {
                Point point = new Point(x, y);
                int column = ((KvTable) comp).columnAtPoint(point);
                int row = ((KvTable) comp).rowAtPoint(point);
                // A point outside any row or column throws, and the catch leaves text null.
                Object values[] = ((KvTable) comp).getModel().getRowAt(row);
                if (values[column] instanceof KvAbstractItem) {
                    text = ((KvAbstractItem) values[column]).getValue()
                                                            .toString();
                }
            }
            else if (comp instanceof ETabSelector) {
                int index = findTabSelector((ETabSelector) comp, x, y);
                if (index >= 0) {
                    Object value = ((ETabSelector) comp).getTabAt(index);
                    text = value.toString();
                }
            }
            else if (comp instanceof KvPanel) {
                Border border = ((KvPanel) comp).getBorder();
                if (border instanceof KvTitledBorder) {
                    text = ((KvTitledBorder) border).getTitleString();
                }
            }

            if (text == null) {
                return text;
            }
            return replaceAllEscapeCodes(text).trim();
        }
        catch (Exception ex) {}
        return text;
    }

    /**
     * Replace all escape codes
     * 
     * @param text
     *            text to process
     * 
     * @return text without escape codes
     */
    private static String replaceAllEscapeCodes(String text) {
        StringBuffer buffer = new StringBuffer();
        int amount = text.length();
        for (int i = 0; i < amount; i++) {
            char c = text.charAt(i);
            // Line breaks become the two characters "/n" or "/r", so the recorded text stays on
            // one line. Example: "a\nb" becomes "a/nb".
            if (c == '\n') {
                buffer.append("/n");
            }
            else if (c == '\r') {
                buffer.append("/r");
            }
            else {
                buffer.append(c);
            }
        }
        return buffer.toString();
    }

    /**
     * Find the tab of the tab selector at the given position
     * 
     * @param comp
     *            tab selector
     * @param x
     *            x-pos
     * @param y
     *            y-pos
     * 
     * @return tab index, or -1 if none
     */
    private static int findTabSelector(ETabSelector comp, int x, int y) {
        // Tabs are assumed to sit side by side from x 0, each as wide as its preferred size.
        // Shared edges go to the earlier tab. Example: with widths 60 and 80, x 60 gives tab 0, x
        // 61 gives tab 1, and x 141 gives -1.
        int minx = 0;
        int amount = comp.getTabCount();
        for (int i = 0; i < amount; i++) {
            Object value = comp.getTabAt(i);
            Item item = (Item) value;
            Dimension dim = item.getPreferredSize(comp, false);
            if (x >= minx && x <= (minx + dim.width)) {
                return i;
            }
            minx += dim.width;
        }
        return -1;
    }

    /**
     * Find treetable node
     * 
     * @param y
     *            y-pos
     * @param comp
     *            treetable
     * 
     * @return treenode
     */
    private static TreeNode getNode(int y, KvTree comp) {
        int row = 0;
        if (comp.getScrollPanel() != null) {
            KvScrollbar bar = comp.getScrollPanel().getVScrollbar();
            if (bar != null) {
                row = bar.getValue();
            }
        }
        // The row is the scroll position plus the pixel row, which assumes every row is exactly
        // DEF_TREE_ROW_H high and that y is relative to the tree's top. Example: with a row height
        // of 20, a scroll value of 4 and y 45, the row is 4 + 2 = 6.
        row += y / KvConstants.DEF_TREE_ROW_H;

        // decrement by one if root is not visible, because root is always the
        // zeroth node
        if (!comp.isRootVisible()) {
            row--;
        }

        TreeNodeUtils utils = new TreeNodeUtils(comp);
        TreeNode node = comp.getModel().getRoot();
        // This walks the visible nodes from the root, counting the row down. A row past the last
        // visible node returns null.
        while (node != null) {
            if (row == 0) {
                return node;
            }
            node = utils.getNextVisibleNode(node);
            row--;
        }
        return null;
    }

    /**
     * Determine source component of the event
     * 
     * @param event
     *            given event
     * 
     * @return found component, or null else
     */
    public static Component getSourceComponent(AWTEvent event) {
        Object source = event.getSource();
        Component comp = null;
        // Only sources that are a DoubleBufferPanel are resolved. The event is then assumed to be
        // a MouseEvent, and any other type throws ClassCastException.
        if (source instanceof DoubleBufferPanel) {
            Container root = (DoubleBufferPanel) source;
            int x = ((MouseEvent) event).getX();
            int y = ((MouseEvent) event).getY();
            root.getComponents();
            // The source-relative x and y are passed on unchanged, so they are treated as
            // positions relative to the top component.
            comp = getComponentAt(x, y);
        }
        return comp;
    }
}
