package com.garravan.kemro.kvs.modem;

import static org.junit.Assert.assertEquals;

import com.garravan.kemro.kvs.KvsRuntime;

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
}
