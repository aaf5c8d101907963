package com.garravan.kemro.kvs.widgets.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.garravan.kemro.kvs.Screens;
import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.network.opc.DesignTimeServer;
import com.garravan.kemro.plc.service.HmiService;
import com.garravan.kemro.plc.variable.KVariable;

import java.awt.event.KeyEvent;
import java.io.File;
import java.net.BindException;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JRootPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

import stubs.controller.Controller;
import stubs.controller.ControllerData;

/**
 * The variable browser as started, connected at runtime to the stand-in: F10 writes the list of
 * its variables and groups to the file chosen; at design time to the design time server.
 */
public class KvsBrowserTest {

    /** the row of the tree's variable node whose name ends with the given one, -1 for none */
    private static int rowOf(JTree tree, String name) {
        for (int row = 0; row < tree.getRowCount(); row++) {
            Object node = tree.getPathForRow(row).getLastPathComponent();
            if (node instanceof KvsBrowserObject && node.toString().endsWith(name))
                return row;
        }
        return -1;
    }

    /**
     * Starts the browser with the connection of the button, opens APPL.Main in the tree as the user
     * does and waits for its variables in the table; the tree.
     */
    private static JTree openMain(String connection) throws Exception {
        new Thread(new Runnable() {
            public void run() {
                KvsBrowser.main(new String[0]);
            }
        }).start();
        ((JButton) Screens.waitFor(JButton.class, connection)).doClick();
        final JTree tree = (JTree) Screens.waitFor(JTree.class, null);
        Screens.waitFor(new Callable() {
            public Object call() {
                if (rowOf(tree, "APPL") >= 0)
                    tree.expandRow(rowOf(tree, "APPL")); // once loaded
                return Boolean.valueOf(rowOf(tree, "Main") >= 0);
            }
        });
        Screens.onScreen(new Runnable() {
            public void run() {
                tree.setSelectionRow(rowOf(tree, "Main"));
            }
        });
        Screens.waitFor(new Callable() {
            public Object call() {
                JTable table = (JTable) Screens.find(tree.getRootPane(), JTable.class, null);
                return Boolean.valueOf(table.getRowCount() > 0);
            }
        });
        return tree;
    }

    @Test
    public void f10WritesTheVariablesAndGroups() throws Exception {
        Controller controller = null;
        try {
            controller = new Controller(new ControllerData(null), 111, 0);
        } catch (BindException e) {
            Assume.assumeNoException("port mapper port 111 can't be bound", e);
        }
        try {
            final File file = File.createTempFile("vars", ".txt");
            final JTree tree = openMain("Runtime (RPC)");
            final JRootPane root = tree.getRootPane();
            SwingUtilities.invokeLater(new Runnable() { // the save dialog it opens is modal
                public void run() {
                    root.dispatchEvent(new KeyEvent(root, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_F10,
                        KeyEvent.CHAR_UNDEFINED));
                }
            });
            final JFileChooser chooser = (JFileChooser) Screens.waitFor(JFileChooser.class, null);
            Screens.onScreen(new Runnable() {
                public void run() {
                    chooser.setSelectedFile(file);
                    chooser.approveSelection();
                }
            });
            String list = (String) Screens.waitFor(new Callable() {
                public Object call() throws Exception {
                    String text = new String(Files.readAllBytes(file.toPath()), "UTF-8");
                    return text.length() > 0 ? text : null;
                }
            });
            assertTrue(list, list.indexOf("\r\nAPPL.Main.speed\r\n") > 0);
            assertTrue(list, list.indexOf("\r\nVariablegroups\r\nMain\r\n") > 0);
        } finally {
            Screens.closeAll();
            HmiService.closeAllServices();
            controller.close();
        }
    }

    /**
     * At design time the browser lists the items of the design time server (the stand-in's data
     * file) with their details, and F10 the variables browsed; an unknown item is refused.
     */
    @Test
    public void designTimeListsTheItemsOfTheDesignTimeServer() throws Exception {
        DesignTimeServer.main(new String[0]);
        try {
            JTree tree = openMain("Design Time (OPC)");
            JTable table = (JTable) Screens.find(tree.getRootPane(), JTable.class, null);
            String rows = "";
            for (int row = 0; row < table.getRowCount(); row++) {
                KVariable var = (KVariable) table.getValueAt(row, 0);
                rows += var.getName() + " " + var.getDataType() + " " + var.getFormat() + " " + var.getUnit() + " "
                    + var.getLangText() + " [" + table.getValueAt(row, 4) + "]\n";
            }
            assertTrue(rows, rows.indexOf("APPL.Main.speed INT Speed: 5.0 rpm Speed of the main drive [ ]") >= 0);
            assertTrue(rows, rows.indexOf("APPL.Main.text STRING Text: 20  State text of the machine [ ]") >= 0);
            KvsVarBrowseTree browseTree =
                (KvsVarBrowseTree) SwingUtilities.getAncestorOfClass(KvsVarBrowseTree.class, tree);
            String list = browseTree.createListOfAllVars(); // what F10 writes
            assertTrue(list, list.indexOf("\r\nAPPL.Main.speed\r\n") > 0);
            try {
                browseTree.varService.getVariable("APPL.Main.none");
                fail("an unknown item is refused");
            } catch (NetworkException e) {
                assertEquals(4, e.getReason());
            }
        } finally {
            Screens.closeAll();
            HmiService.closeAllServices();
        }
    }
}
