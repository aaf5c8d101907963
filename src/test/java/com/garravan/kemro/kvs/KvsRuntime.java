package com.garravan.kemro.kvs;

import com.garravan.kemro.kvs.control.KvsFrame;
import com.garravan.kemro.kvs.control.KvsUserManager;
import com.garravan.kemro.kvs.util.KvsConfig;
import com.garravan.kemro.plc.service.HmiService;
import com.garravan.util.Config;

import java.io.IOException;
import java.lang.reflect.Field;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;

import stubs.controller.Controller;
import stubs.controller.ControllerData;

/**
 * For the tests of the KVS library's masks: the stand-in in-process (port 111) and the runtime's
 * configuration, user manager and frame, as KvsApplication sets them up before a mask shows; the
 * test classes extend it.
 */
public class KvsRuntime {

    protected static Controller s_controller;

    @BeforeClass
    public static void start() throws Exception {
        Assume.assumeTrue(System.getenv("DISPLAY") != null);
        // the runtime's configuration, even after other tests made a plain one in this JVM
        Field config = Config.class.getDeclaredField("instance");
        config.setAccessible(true);
        if (!(config.get(null) instanceof KvsConfig))
            config.set(null, null);
        KvsConfig.getInstance();
        try {
            s_controller = new Controller(new ControllerData(null), 111, 0);
        } catch (java.net.BindException e) {
            Assume.assumeNoException("port 111 can't be bound", e);
        }
        HmiService.setBrowseMode(true);
        KvsUserManager.getSharedInstance();
        new KvsFrame();
    }

    @AfterClass
    public static void stop() throws IOException {
        HmiService.closeAllServices();
        HmiService.setBrowseMode(false);
        if (s_controller != null)
            s_controller.close();
        s_controller = null;
    }
}
