package com.garravan.kemro.plc.fwu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garravan.kemro.kvs.KvsRuntime;
import com.garravan.kemro.plc.catalog.AbstractDeviceInfo;
import com.garravan.kemro.plc.catalog.KCatHardwareObj;
import com.garravan.kemro.plc.catalog.KCatSInt32Obj;
import com.garravan.kemro.plc.service.HmiIOService;

import org.junit.Test;

/**
 * The system information's hardware and firmware update: an IO module's device information, and
 * its firmware updated to the controller's reference version.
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
}
