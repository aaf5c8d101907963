package com.garravan.kemro.plc.fwu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garravan.kemro.kvs.KvsRuntime;
import com.garravan.kemro.plc.catalog.AbstractDeviceInfo;
import com.garravan.kemro.plc.catalog.KCatHardwareObj;
import com.garravan.kemro.plc.catalog.KCatSInt32Obj;
import com.garravan.kemro.plc.fwu.event.FwUpdateEvent;
import com.garravan.kemro.plc.fwu.event.FwUpdateListener;
import com.garravan.kemro.plc.service.HmiIOService;
import com.garravan.kemro.plc.service.HmiService;

import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.Test;

import stubs.controller.Controller;
import stubs.controller.ControllerData;
import stubs.controller.TeachControlTest;

/**
 * The system information's hardware and firmware update: an IO module's device information, and
 * its firmware updated to the controller's reference version, or the failure of the update told.
 */
public class FwUpdateableElementTest extends KvsRuntime {

    @Test
    public void updateToReference() throws Exception {
        HmiIOService io = HmiIOService.getService();
        KCatHardwareObj hw = (KCatHardwareObj) io.getIOItem(0, "IO.DI16");
        AbstractDeviceInfo info = io.getDeviceInfo(hw);
        assertEquals("123456", info.getHwInfo()[0].getSerialNumberString());
        assertEquals("1.0.0", info.getFwInfo()[0].getInfo());
        FwUpdateableElement element = new FwUpdateableElement(hw,
            (KCatSInt32Obj) io.getIOItem(0, "IO.DI16" + Constants.ACCEPTED_FLAG));
        assertTrue(element.needsUpdate());
        assertEquals(0, element.processUpdate(false));
        assertEquals("1.1.0", io.getDeviceInfo(hw).getFwInfo()[0].getInfo());
    }

    /**
     * An update that the controller refuses (a NetworkException: the stand-in holds no post-update
     * step of a reference, here the module's Fw to 1.1.0 after 1.0.5) tells its listeners an error
     * before its end (the failure was only logged, and the end looked like a success).
     */
    @Test
    public void refusedUpdateTellsAnError() throws Exception {
        restart(new String[] { "catalog.FwuRef.DI16.Fw.version", "STRING:1.0.5",
            "catalog.FwuRef.DI16.Fw.Post.version", "STRING:1.1.0" });
        final Vector told = new Vector();
        try {
            FirmwareUpdateController controller = new FirmwareUpdateController();
            assertEquals(1, controller.getFwUpdateableElements().length);
            controller.addFwUpdateListener(new FwUpdateListener() {
                public void updateStateChanged(FwUpdateEvent e) {
                    told.addElement(new Integer(e.getType()));
                }
            });
            controller.update();
            for (int i = 0; i < 100 && !told.contains(new Integer(FwUpdateEvent.FINISHED)); i++)
                Thread.sleep(100);
        } finally {
            restart(null);
        }
        assertEquals("[" + FwUpdateEvent.STARTED + ", " + FwUpdateEvent.ERROR + ", "
            + FwUpdateEvent.FINISHED + "]", told.toString());
    }

    /**
     * A new stand-in with the data's values and the given changes, new services, and the
     * references read anew.
     */
    private static void restart(String[] changes) throws Exception {
        s_controller.close();
        HmiService.closeAllServices();
        Field references = FwVersionManager.class.getDeclaredField("m_instance");
        references.setAccessible(true);
        references.set(null, null);
        s_controller = new Controller(new ControllerData(changes == null ? null
            : TeachControlTest.dataFile("fwu", changes)), 111, 0);
    }
}
