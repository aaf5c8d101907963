package com.garravan.kemro.kvs.teach.control;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.BindException;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

import com.garravan.kemro.plc.catalog.KCatStringObj;
import com.garravan.kemro.plc.service.HmiIOService;
import com.garravan.util.Config;

import stubs.controller.Controller;
import stubs.controller.ControllerData;
import stubs.controller.TeachControlTest;

/**
 * The teach view's control rights held in a catalog value (the setting ControlRightVariable),
 * against the controller stand-in started in-process (port 111).
 */
public class KvtControlPermissionTest {

    private static Controller s_controller;

    @BeforeClass
    public static void start() throws Exception {
        // before KvtControlPermission reads the setting
        Config.getProperties().put("ControlRightVariable", "Application.controlRight");
        try {
            s_controller = new Controller(new ControllerData(TeachControlTest.dataFile("controlright",
                new String[] { "catalog.Application.controlRight", "STRING:" })), 111, 0);
        } catch (BindException e) {
            Assume.assumeNoException("port mapper port 111 can't be bound", e);
        }
    }

    @AfterClass
    public static void stop() throws Exception {
        if (s_controller != null)
            s_controller.close();
    }

    /**
     * The control rights follow the controller's value (the teach view kept the rights it took
     * while another station took them): a second client writes its own identifier.
     */
    @Test
    public void controlRightsFollowTheController() throws Exception {
        KvtControlPermission.getControlRights(true, false);
        assertTrue(KvtControlPermission.hasControlRights());
        HmiIOService service = HmiIOService.getService();
        KCatStringObj other = (KCatStringObj) service.getIOItem(0, "Application.controlRight");
        other.setValue("OTHER_PENDANT");
        service.writeIOItem(other);
        for (int i = 0; i < 200 && KvtControlPermission.hasControlRights(); i++)
            Thread.sleep(100);
        assertFalse(KvtControlPermission.hasControlRights());
        assertTrue(KvtControlPermission.existsControlUser());
    }
}
