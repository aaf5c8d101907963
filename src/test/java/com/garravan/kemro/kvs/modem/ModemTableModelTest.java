package com.garravan.kemro.kvs.modem;

import static org.junit.Assert.assertEquals;

import com.garravan.kemro.kv.dialog.KvMessageDialog;
import com.garravan.kemro.kv.util.KvToolkit;
import com.garravan.kemro.kv.widgets.KvButton;
import com.garravan.kemro.kvs.KvsRuntime;
import com.garravan.kemro.kvs.Screens;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.File;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The modem's address list is saved to and loaded from the controller's file the shipped
 * ModemAddresses setting names.
 */
public class ModemTableModelTest extends KvsRuntime {

    @Test
    public void addressListKept() throws Exception {
        ModemTableModel saved = new ModemTableModel();
        saved.addEntry(new AddressNode("Service", "0123456"));
        saved.addEntry(new AddressNode("Office", "0654321"));
        saved.saveAddressList();
        ModemTableModel loaded = new ModemTableModel();
        loaded.loadAddressList();
        assertEquals(2, loaded.getRowCount());
        assertEquals("0654321", ((AddressNode) loaded.getValueAt(1, -1)).getNumber());
    }

    /**
     * A list that can't be written says so (the failure was only logged: the new entry showed in
     * the list and was lost).
     */
    @Test
    public void failedSaveIsShown() throws Exception {
        File file = new File("target/controller-files/harddisk0/ModemAddresses.xml");
        file.delete();
        file.mkdir(); // a folder where the file is written
        final Frame window = new Frame();
        final ModemTableModel model = new ModemTableModel();
        model.addEntry(new AddressNode("Service", "0123456"));
        try {
            Screens.onScreen(new Runnable() {
                public void run() {
                    window.add(KvToolkit.getRoot()); // where the runtime's dialogs open
                    window.setSize(800, 600);
                    window.setVisible(true);
                }
            });
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    model.saveAddressList();
                }
            });
            Component box = Screens.waitFor(KvMessageDialog.class, null);
            Screens.clickToClose(Screens.find((Container) box, KvButton.class, null));
        } finally {
            window.dispose();
            file.delete();
        }
    }
}
