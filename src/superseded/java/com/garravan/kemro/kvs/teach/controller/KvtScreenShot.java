/*
 * Captures the visible teach-view UI into numbered PNG files, one thread per shot. The constructor
 * picks the next free name from a static counter, which getRoot() seeds from the files already in
 * the target directory, and then starts the thread. run() renders the component offscreen and
 * writes it with Jimi; unless the shot is silent, a temporary dialog is updated with the outcome
 * and closed after two seconds. root and counter are shared by all shots, and a failed shot clears
 * root so the next one rebuilds the directory and rescans the counter.
 */
package com.garravan.kemro.kvs.teach.controller;

import com.garravan.kemro.kv.util.KvToolkit;
import com.garravan.kemro.kvs.control.KvsApplication;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtTempDialogController;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractController;
import com.garravan.kemro.kvs.teach.framework.mask.KvtDialogFactory;
import com.garravan.kemro.kvs.teach.util.KvtSystem;
import com.sun.jimi.core.Jimi;

import java.awt.Component;
import java.awt.Container;
import java.awt.Image;
import java.awt.Rectangle;
import java.io.File;

/**
 * This class stores a screenshot of the current teach view dialog masks.
 *
 * For each screenshot a PNG file is created in the system/view/screenshots
 * directory below the working directory (or in a screenshots directory if the
 * working directory ends with "view" or "java"). The filenames are
 * incremented for each shot.
 *
 * Unless silent, a message about the result is shown for 2 seconds.
 *
 * For using this class the jimi package from Sun is needed.
 *
 */
public class KvtScreenShot extends Thread {

    private KvtTempDialogController contr;

    /**
     * Holds the highest number seen or used so far. It is incremented before use, so in an empty
     * directory the first shot is tv_001.png.
     */
    private static int counter;

    private File file;

    private static File root;

    private boolean silent;

    /**
     * Set once when the class loads and refreshed by every constructor.
     */
    private static KvtAbstractController controller = KvtTeachViewController.getController();

    public static File getRoot() {
        if (root == null) {
            String path = ".";
            root = new File(path);
            try {
                path = root.getCanonicalPath();
            } catch (Exception e) {
                path = ".";
            }

            // A working directory ending in "view" or "java" (any case) gets ./screenshots; any
            // other gets ./system/view/screenshots.
            if (path.toLowerCase().endsWith("view") || path.toLowerCase().endsWith("java")) {
                root = createDirectory(root, "screenshots", null, null);
            } else {
                root = createDirectory(root, "system", "view", "screenshots");
            }

            try {
                // Seeds the counter from names such as "tv_012.png": the text between the last '_'
                // and the last '.' is parsed, giving 12. Names without a number are skipped.
                String[] files = root.list();
                if (files != null) {
                    for (int i = 0; i < files.length; i++) {
                        int index = files[i].lastIndexOf('_');
                        if (index > 0) {
                            String key = files[i].substring(index + 1);
                            index = key.lastIndexOf(".");
                            if (index > 0) {
                                try {
                                    counter = Math.max(counter, Integer.parseInt(key.substring(0, index)));
                                } catch (Exception ec) {
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }

        }
        return root;
    }

    /**
     * Descends one level per non-null name, creating each missing directory, and stops at the
     * first null name. It returns the deepest directory reached.
     */
    private static File createDirectory(File root, String dir1, String dir2, String dir3) {
        if (dir1 != null) {
            root = new File(root, dir1);
            if (!root.exists()) {
                root.mkdir();
            }
            if (dir2 != null) {
                root = new File(root, dir2);
                if (!root.exists()) {
                    root.mkdir();
                }
                if (dir3 != null) {
                    root = new File(root, dir3);
                    if (!root.exists()) {
                        root.mkdir();
                    }
                }
            }
        }
        return root;
    }

    /**
     * Pads the number to at least three digits: 7 gives tv_007.png, while 1234 stays tv_1234.png.
     */
    private File getFile(File root, int cnt) {
        String counter = "" + cnt;
        while (counter.length() < 3) {
            counter = "0" + counter;
        }

        return new File(root, "tv_" + counter + ".png");
    }

    public KvtScreenShot(boolean silent) {
        controller = KvtTeachViewController.getController();

        this.silent = silent;

        // Skips numbers whose file already exists, so an existing shot is never overwritten.
        file = getFile(getRoot(), ++counter);
        while (file.exists()) {
            file = getFile(getRoot(), ++counter);
        }

        // The thread starts from the constructor, so makeScreenShot(boolean) needs no reference to
        // the new object.
        this.start();
    }

    public void run() {
        try {
            boolean success = makeScreenShot(file);
            // contr is only set by makeScreenShot when the shot is not silent, so silent shots
            // skip every dialog step.
            if (contr != null) {
                if (success) {
                    contr.setTitle(controller.getTranslationText("KvtScreenShot.success.title"));
                    contr.setText(file.getCanonicalPath());
                } else {
                    contr.setTitle(controller.getTranslationText("KvtScreenShot.error.title"));
                    contr.setText(controller.getTranslationText("KvtScreenShot.error.text"));
                }

                // Keeps the result visible for two seconds on this thread, then closes the dialog.
                Thread.sleep(2000);
                KvtDialogFactory.closeDialog(contr);
            }
        } catch (Exception e) {
        }
    }

    public static void makeScreenShot(boolean silent) {
        new KvtScreenShot(silent);
    }

    private boolean makeScreenShot(File file) {
        try {
            Component component = null;
            // Outside terminal mode the first child of the application container is captured; in
            // terminal mode, KvToolkit's root component is captured.
            if (!KvtSystem.isTerminal()) {
                component = ((Container) KvsApplication.getInstance()).getComponent(0);
            } else {
                component = KvToolkit.getRoot();
            }

            Rectangle bounds = component.getBounds();
            Image image = component.createImage(bounds.width, bounds.height);
            component.paint(image.getGraphics());

            // The dialog opens only after the component has been painted, so it never appears in
            // the shot itself.
            if (!silent) {
                String title = controller.getTranslationText("KvtScreenShot.temp.title");
                contr = new KvtTempDialogController(title, file.getCanonicalPath());
                KvtDialogFactory.openDialog(contr);
            }

            Jimi.putImage(image, file.getPath());
            image.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // Clearing root makes the next getRoot() call recreate the directory and rescan the
            // counter.
            root = null;
            return false;
        }
    }

}
