package com.garravan.kemro.kvs.explorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.garravan.kemro.kv.dialog.KvMessageDialog;
import com.garravan.kemro.kv.util.KvToolkit;
import com.garravan.kemro.kv.widgets.KvButton;
import com.garravan.kemro.kv.widgets.table.KvTable;
import com.garravan.kemro.kvs.KvsRuntime;
import com.garravan.kemro.kvs.Screens;
import com.garravan.kemro.plc.network.MountExeption;
import com.garravan.kemro.plc.network.MountableDevice;
import com.garravan.kemro.plc.network.RemoteDeviceInfo;
import com.garravan.kemro.plc.service.HmiSystemService;
import com.garravan.kemro.plc.service.MountStateListener;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The explorer opens the drive of the shipped settings, the controller's disk; the mount dialog's
 * drives are the controller's, mounted and unmounted through the system service.
 */
public class ExplorerMaskTest extends KvsRuntime {

    @Test
    public void opensControllerDisk() throws Exception {
        File disk = new File("target/controller-files/harddisk0").getAbsoluteFile();
        new FileWriter(new File(disk, "explorer.txt")).close();
        ExplorerMask mask = new ExplorerMask();
        mask.onFirstShow();
        assertEquals(disk, mask.treeModel.getSelectedPath());
        int files = 0;
        for (File f : disk.listFiles())
            files += f.isFile() ? 1 : 0;
        assertEquals(files, mask.treeModel.getTableModel().getRowCount());
    }

    /**
     * After a rename no file is chosen and Delete is grey (the list read again dropped the table's
     * selection unheard, and Delete deleted the first file of the new list).
     */
    @Test
    public void renameLeavesDeleteGrey() throws Exception {
        File disk = new File("target/controller-files/harddisk0").getAbsoluteFile();
        new File(disk, "omega.txt").delete();
        new FileWriter(new File(disk, "kappa.txt")).close();
        final ExplorerMask mask = new ExplorerMask();
        final Frame window = new Frame();
        nameInDialog(mask, window, "Text.rename", "kappa.txt", "omega.txt");
        final boolean[] enabled = new boolean[1];
        Screens.onScreen(new Runnable() { // after the rename
            public void run() {
                enabled[0] = mask.menuBar.getMenuAction("Text.clear").isUserEnabled(); // as the mediator sets it
                window.dispose();
            }
        });
        assertTrue(new File(disk, "omega.txt").exists());
        assertFalse(enabled[0]);
    }

    /**
     * A rename onto an existing name is refused ("The name could not be changed.") and leaves
     * both files (File.renameTo replaced the existing file here, without a word).
     */
    @Test
    public void renameOntoAnExistingNameIsRefused() throws Exception {
        File disk = new File("target/controller-files/harddisk0").getAbsoluteFile();
        FileWriter kappa = new FileWriter(new File(disk, "kappa.txt"));
        kappa.write("kappa");
        kappa.close();
        new FileWriter(new File(disk, "omega.txt")).close();
        Frame window = new Frame();
        try {
            nameInDialog(new ExplorerMask(), window, "Text.rename", "kappa.txt", "omega.txt");
            Component box = Screens.waitFor(KvMessageDialog.class, null);
            Screens.clickToClose(Screens.find((Container) box, KvButton.class, "OK"));
        } finally {
            window.dispose();
        }
        assertEquals(5, new File(disk, "kappa.txt").length());
        assertEquals(0, new File(disk, "omega.txt").length());
    }

    /**
     * Deleting a folder deletes a link in it to another folder, not that folder's files (they
     * were deleted through the link).
     */
    @Test
    public void folderDeletedKeepsTheLinkedFolder() throws Exception {
        File disk = new File("target/controller-files/harddisk0").getAbsoluteFile();
        File kept = new File(disk, "kept");
        kept.mkdir();
        new FileWriter(new File(kept, "kept.txt")).close();
        File gone = new File(disk, "gone");
        gone.mkdir();
        Files.createSymbolicLink(new File(gone, "link").toPath(), kept.toPath());
        ExplorerMask mask = new ExplorerMask();
        mask.onFirstShow();
        assertTrue(mask.treeModel.delDirRecursive(gone));
        assertTrue(new File(kept, "kept.txt").exists());
    }

    /**
     * A new folder named as an existing file is refused ("A folder of this name exists already.")
     * and leaves the file (the failed mkdir was followed by deleting the file).
     */
    @Test
    public void newFolderNamedAsAFileKeepsTheFile() throws Exception {
        File disk = new File("target/controller-files/harddisk0").getAbsoluteFile();
        FileWriter lambda = new FileWriter(new File(disk, "lambda"));
        lambda.write("lambda");
        lambda.close();
        Frame window = new Frame();
        try {
            final boolean[] done = nameInDialog(new ExplorerMask(), window, "btnNew", null, "lambda");
            Component box = Screens.waitFor(KvMessageDialog.class, null);
            Screens.clickToClose(Screens.find((Container) box, KvButton.class, "OK"));
            Screens.waitFor(new Callable() {
                public Object call() {
                    return Boolean.valueOf(done[0]);
                }
            });
        } finally {
            window.dispose();
        }
        assertEquals(6, new File(disk, "lambda").length());
    }

    /**
     * Shows the mask in the window as the runtime does, chooses the file (if one is named) and
     * gives the name to the dialog of the mask's command (Rename, New folder) with its OK; the
     * flag it returns is set once the command has ended.
     */
    private static boolean[] nameInDialog(final ExplorerMask mask, final Frame window, final String command, final String from, final String to) throws Exception {
        final boolean[] done = new boolean[1];
        Screens.onScreen(new Runnable() {
            public void run() {
                mask.completeMask();
                window.add(KvToolkit.getRoot()); // where the runtime's dialogs open
                KvToolkit.getRoot().getContent().setLayout(new BorderLayout());
                KvToolkit.getRoot().getContent().add(mask);
                window.setSize(800, 600);
                window.setVisible(true);
                mask.onShow();
                KvTable table = (KvTable) Screens.find(mask, KvTable.class, null);
                for (int i = 0; from != null && i < table.getModel().getRowCount(); i++)
                    if (from.equals(String.valueOf(table.getModel().getValueAt(i, 0))))
                        table.setSelectionInterval(i, i);
            }
        });
        SwingUtilities.invokeLater(new Runnable() { // its dialog waits on the event thread
            public void run() {
                mask.mediator.actionPerformed(new ActionEvent(mask, ActionEvent.ACTION_PERFORMED, command));
                done[0] = true;
            }
        });
        final KvNewFolderDialog dialog = (KvNewFolderDialog) Screens.waitFor(KvNewFolderDialog.class, null);
        Screens.onScreen(new Runnable() {
            public void run() {
                dialog.setName(to);
                dialog.actionPerformed(new ActionEvent(Screens.find(dialog, KvButton.class, "OK"), ActionEvent.ACTION_PERFORMED, "OK"));
            }
        });
        return done;
    }

    @Test
    public void mountDrive() throws Exception {
        HmiSystemService service = HmiSystemService.getService();
        MountableDevice[] drives = service.getAllMountDevices(1);
        assertEquals(2, drives.length);
        RemoteDeviceInfo info = service.getMountDeviceInfo(drives[0].getLocalName()).getDriveInfo();
        info.setDriveName("//server/share");
        info.setUserName("operator");
        final Object done = new Object();
        synchronized (done) {
            service.mountDevice(info, new MountStateListener() {
                public void stateChanged(int state) {}
                public void finished() {
                    synchronized (done) {
                        done.notifyAll();
                    }
                }
            });
            done.wait(10000);
        }
        assertEquals(6, service.getMountDeviceState(info.getLocalName()));
        try {
            service.mountDevice(info, null);
            fail("mounted twice");
        } catch (MountExeption e) {
            assertEquals(1, e.getReason());
        }
    }
}
