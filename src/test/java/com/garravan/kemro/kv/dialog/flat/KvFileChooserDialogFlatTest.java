package com.garravan.kemro.kv.dialog.flat;

import static org.junit.Assert.assertNull;

import com.garravan.kemro.kv.dialog.KvMessageDialog;
import com.garravan.kemro.kv.util.KvToolkit;
import com.garravan.kemro.kv.widgets.KvButton;
import com.garravan.kemro.kv.widgets.std.KvTextFieldStd;
import com.garravan.kemro.kvs.KvsRuntime;
import com.garravan.kemro.kvs.Screens;
import com.garravan.kemro.kvs.util.KvsConfig;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.lang.ref.WeakReference;
import java.util.concurrent.Callable;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The file chooser's file name, typed into its field; the folder list and box that the choosers
 * share.
 */
public class KvFileChooserDialogFlatTest extends KvsRuntime {

    @BeforeClass
    public static void start() throws Exception {
        // the key input of a terminal: keys typed into the field
        System.setProperty("DisplayMode", "Terminal");
        ((KvsConfig) KvsConfig.getInstance()).putDefault("UserInputMode", "1");
        KvsRuntime.start();
    }

    /**
     * The name is checked when OK is pressed, not while it is typed: a folder's name is refused
     * then (the error opened at the first key, which emptied the field, and stopped the typing).
     */
    @Test
    public void aFolderNameIsRefusedOnOk() throws Exception {
        final Frame window = new Frame();
        try {
            Screens.onScreen(new Runnable() {
                public void run() {
                    window.add(KvToolkit.getRoot()); // where the runtime's dialogs open
                    KvToolkit.getRoot().getContent().setLayout(new BorderLayout());
                    window.setSize(800, 600);
                    window.setVisible(true);
                }
            });
            SwingUtilities.invokeLater(new Runnable() { // the dialog waits on the event thread
                public void run() {
                    new KvFileChooserDialogFlat(KvFileChooserDialogFlat.SAVE, null).showDialog();
                }
            });
            final KvFileChooserDialogFlat dialog = (KvFileChooserDialogFlat) Screens.waitFor(KvFileChooserDialogFlat.class, null);
            final KvTextFieldStd field = (KvTextFieldStd) Screens.find(dialog, KvTextFieldStd.class, null);
            String folder = null;
            File[] files = new File(dialog.getSelectedDirectory()).listFiles();
            for (int i = 0; folder == null && i < files.length; i++)
                if (files[i].isDirectory() && files[i].getName().matches("[a-z]+"))
                    folder = files[i].getName();
            Screens.waitFor(new Callable() {
                public Object call() {
                    field.requestFocus();
                    return Boolean.valueOf(field.hasFocus());
                }
            });
            for (int i = 0; i < folder.length(); i++) {
                final char c = folder.charAt(i);
                SwingUtilities.invokeLater(new Runnable() { // an error would wait on the event thread
                    public void run() {
                        field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c));
                    }
                });
            }
            final Component[] box = new Component[1];
            Screens.onScreen(new Runnable() {
                public void run() {
                    Window[] windows = Window.getWindows();
                    for (int i = 0; box[0] == null && i < windows.length; i++)
                        box[0] = Screens.find(windows[i], KvMessageDialog.class, null);
                }
            });
            assertNull(box[0]);
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    dialog.actionPerformed(new ActionEvent(dialog.getOkButton(), ActionEvent.ACTION_PERFORMED, "OK"));
                }
            });
            Screens.clickToClose(Screens.find((Container) Screens.waitFor(KvMessageDialog.class, null), KvButton.class, "OK"));
            Screens.clickToClose(dialog.getCancelButton());
        } finally {
            window.dispose();
        }
    }

    /**
     * A chooser opened earlier is let go once another is opened: it no longer listens to the
     * folder list and box that the choosers share (each chooser stayed their listener, kept and
     * reacting, as long as the program ran).
     */
    @Test
    public void anEarlierChooserIsLetGo() throws Exception {
        final WeakReference[] earlier = new WeakReference[1];
        Screens.onScreen(new Runnable() {
            public void run() {
                earlier[0] = new WeakReference(new KvDirectoryChooserDialogFlat(KvDirectoryChooserDialogFlat.LOAD, null));
                new KvFileChooserDialogFlat(KvFileChooserDialogFlat.LOAD, null);
            }
        });
        for (int i = 0; earlier[0].get() != null && i < 50; i++) {
            System.gc();
            Thread.sleep(100);
        }
        assertNull(earlier[0].get());
    }
}
