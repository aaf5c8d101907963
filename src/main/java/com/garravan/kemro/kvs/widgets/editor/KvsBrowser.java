/*
 * Shows a frame that first asks through an option dialog whether to connect at design time or at
 * runtime, then hosts a KvsVarBrowsePanel built for that mode. Pressing F10 in the window writes
 * the panel's list of all variables to a file chosen in a save dialog. Closing the window closes
 * the shared HmiVariableService, then exits the program.
 */
package com.garravan.kemro.kvs.widgets.editor;

import com.ibm.log4j.Category;
import com.garravan.kemro.plc.service.HmiVariableService;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class KvsBrowser extends JFrame implements ActionListener {

    protected final static Category CAT = Category.getInstance(KvsBrowser.class.getName());
    KvsVarBrowsePanel varBrowsePanel;
    BorderLayout borderLayout1 = new BorderLayout();

    public static void main(String[] args) {
        new KvsBrowser();
    }

    /**
     * An exception while building the window is only logged at debug level and not rethrown.
     */
    public KvsBrowser() {
        try {
            jbInit();
        } catch (Exception e) {
            CAT.debug(null, e);
        }

    }

    private void jbInit() {
        // The frame is its own listener, so F10 calls actionPerformed while any component of this
        // window has focus.
        this.getRootPane().registerKeyboardAction(this, KeyStroke.getKeyStroke(KeyEvent.VK_F10, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        this.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                // Window listeners run before EXIT_ON_CLOSE takes effect, so the service is closed
                // before the process ends.
                HmiVariableService.getService().close();
            }
        });
        this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        String[] name = new String[2];
        name[0] = "Design Time (OPC)";
        name[1] = "Runtime (RPC)";
        int retval = JOptionPane.showOptionDialog(null, "Auswahl der Verbindung", "Browser", JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, name, name[0]);
        // 1 = Design Time, 2 = Runtime
        int viewMode = 2;
        // Only the first button (index 0) selects design time. The second button, or closing the
        // dialog (-1), keeps runtime mode 2.
        if (retval == 0) {
            viewMode = 1;
        }
        varBrowsePanel = new KvsVarBrowsePanel(viewMode);
        this.getContentPane().setLayout(borderLayout1);
        this.setTitle("Kemro Variablenbrowser");
        this.getContentPane().add(varBrowsePanel);
        this.pack();
        this.setVisible(true);
    }

    public void actionPerformed(ActionEvent e) {
        JFileChooser fc = new JFileChooser();
        PrintWriter out = null;

        int rückgabeWert = fc.showSaveDialog(this);
        if (rückgabeWert == JFileChooser.APPROVE_OPTION) {
            Component root = SwingUtilities.getRoot(this);
            Cursor orgCursor = root.getCursor();
            // The wait cursor goes on the top-level window and is put back after the writer is
            // closed, whether or not the export failed.
            root.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            File file = fc.getSelectedFile();
            try {
                // FileWriter replaces any existing content, and the whole list is written with one
                // println.
                out = new PrintWriter(new FileWriter(file));
                if (out != null) {
                    out.println(varBrowsePanel.createListOfAllVars());
                }
            } catch (Exception ex) {
                CAT.debug(null, ex);
                JOptionPane.showMessageDialog(this, "Export fehlgeschlagen: " + ex, "Browser", JOptionPane.ERROR_MESSAGE);
                // If the writer was already open, the exception text is also written into the
                // file.
                if (out != null) {
                    out.println(ex);
                }
            }
            if (out != null) {
                out.close();
            }
            root.setCursor(orgCursor);
        }
    }

}
