package com.garravan.kemro.kvs.explorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.garravan.kemro.kvs.KvsRuntime;
import com.garravan.kemro.plc.network.MountExeption;
import com.garravan.kemro.plc.network.MountableDevice;
import com.garravan.kemro.plc.network.RemoteDeviceInfo;
import com.garravan.kemro.plc.service.HmiSystemService;
import com.garravan.kemro.plc.service.MountStateListener;

import java.io.File;
import java.io.FileWriter;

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
