package com.garravan.kemro.kvs.diag.clickrecorder;

import static org.junit.Assert.assertTrue;

import com.garravan.kemro.kv.widgets.KvCheckBox;
import com.garravan.kemro.kvs.Screens;
import com.garravan.kemro.plc.service.HmiService;

import java.awt.Component;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.io.File;
import java.net.BindException;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.Assume;
import org.junit.Test;

import stubs.controller.Controller;
import stubs.controller.ControllerData;

/**
 * The click recorder as started on the KVS runtime (-r): a click on the login dialog's check box is
 * written to the file, with its place and the class clicked.
 */
public class ClickRecorderTest {

    @Test
    public void clickIsWrittenToTheFile() throws Exception {
        Controller controller = null;
        try {
            controller = new Controller(new ControllerData(null), 111, 0);
        } catch (BindException e) {
            Assume.assumeNoException("port mapper port 111 can't be bound", e);
        }
        try {
            final File clicks = File.createTempFile("clicks", ".txt");
            File shots = Files.createTempDirectory("screenshots").toFile();
            ClickRecorderEdeSwingApp.main(new String[] { "com.garravan.kemro.kvs.control.KvsApplication",
                "-r", clicks.getPath(), shots.getPath() + File.separator });
            Component box = Screens.waitFor(KvCheckBox.class, null);
            Thread.sleep(500); // drawn
            Point p = box.getLocationOnScreen();
            Robot robot = new Robot();
            robot.mouseMove(p.x + 5, p.y + 5);
            robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
            robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
            final String line = (p.x + 5) + "|" + (p.y + 5) + "|";
            String text = (String) Screens.waitFor(new Callable() {
                public Object call() throws Exception {
                    String text = new String(Files.readAllBytes(clicks.toPath()), "UTF-8");
                    return text.indexOf(line) >= 0 ? text : null;
                }
            });
            assertTrue(text, text.indexOf("|KvCheckBox") > 0);
        } finally {
            Screens.closeAll();
            HmiService.closeAllServices();
            controller.close();
        }
    }
}
