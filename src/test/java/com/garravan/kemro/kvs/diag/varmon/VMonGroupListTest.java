package com.garravan.kemro.kvs.diag.varmon;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garravan.kemro.kvs.KvsRuntime;

import java.io.File;

import org.junit.Test;

/**
 * The variable monitor's groups on the controller's disk.
 */
public class VMonGroupListTest extends KvsRuntime {

    /**
     * A group saved and deleted is no longer listed (the delete of name.XML missed the name.xml
     * the group was saved as, and the group came back).
     */
    @Test
    public void deletedGroupStaysDeleted() throws Exception {
        VMonGroupList list = new VMonGroupList();
        list.createGroupDir();
        list.writeGroup(new VMonGroup("t34"));
        list.readGroupList();
        assertTrue(list.getGroupNames().contains("t34"));
        list.deleteGroup("t34");
        list.readGroupList();
        assertFalse(list.getGroupNames().contains("t34"));
    }

    /**
     * A group is saved in the folder varmon of the controller's persistence folder (the
     * stand-in's data named a file, and the groups landed in "persistence.datvarmon").
     */
    @Test
    public void groupInPersistenceFolder() throws Exception {
        VMonGroupList list = new VMonGroupList();
        list.createGroupDir();
        list.writeGroup(new VMonGroup("t42"));
        assertTrue(new File("target/controller-files/harddisk0/persistence/varmon/t42.xml").isFile());
        list.deleteGroup("t42");
    }
}
