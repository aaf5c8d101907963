package com.garravan.kemro.kvs.modem;

import static org.junit.Assert.assertEquals;

import com.garravan.kemro.kv.menu.MenuAction;
import com.garravan.kemro.kv.widgets.KvTextArea;
import com.garravan.kemro.kvs.KvsRuntime;
import com.garravan.kemro.kvs.Screens;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.concurrent.Callable;

import org.junit.Test;

/**
 * The modem mask's trace tells what its commands do in words.
 */
public class KvsModemMaskTest extends KvsRuntime {

    /**
     * Test on a host without a modem traces the test and the failed connection as texts (it traced
     * the text keys Testing_Modem and modemConnectionFailed).
     */
    @Test
    public void testTracesTexts() throws Exception {
        final KvsModemMask mask = new KvsModemMask();
        final Frame window = new Frame();
        final KvTextArea[] trace = new KvTextArea[1];
        Screens.onScreen(new Runnable() {
            public void run() {
                try {
                    mask.onFirstShow();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                window.add(mask);
                window.setSize(800, 600);
                window.setVisible(true);
                trace[0] = (KvTextArea) Screens.find(mask, KvTextArea.class, null);
                MenuAction test = mask.m_menuBar.getMenuAction(KvsModemMask.CMD_TEST);
                test.actionPerformed(new ActionEvent(test, ActionEvent.ACTION_PERFORMED, KvsModemMask.CMD_TEST));
            }
        });
        String text = (String) Screens.waitFor(new Callable() {
            public Object call() {
                String t = trace[0].getText();
                return t.split("\n", -1).length > 3 ? t : null; // three lines
            }
        });
        window.dispose();
        assertEquals("\nTesting the modem ...\nNo connection to the modem.\n", text);
    }
}
