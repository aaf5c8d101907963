/*
 * Captures the application's visible component tree into numbered PNG files, taking each shot on
 * its own thread. getRoot resolves the screenshot directory once, creating it if needed, and seeds
 * the shared counter from the highest number found after the last '_' in the existing file names.
 * The constructor picks the next unused tv_NNN.png name and starts the thread. run paints the
 * component into an offscreen image, optionally shows a progress dialog, and writes the file
 * through Jimi or ImageIO. After two seconds it updates the dialog with the outcome and closes it,
 * and a failed write clears root so the next shot resolves the directory again.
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
import java.awt.image.RenderedImage;
import java.io.File;

import javax.imageio.ImageIO;

/**
 * The class helps to create and save a screen shot.
 */
public class KvtScreenShot extends Thread {

	/**
	 * Cached screenshot directory; it is null until the first getRoot call, and set back to null
	 * after a failed capture.
	 */
	private static File root;
	/**
	 * Highest shot number seen or handed out so far, shared by all instances; for example,
	 * existing "tv_012.png" and "tv_005.png" leave it at 12.
	 */
	private static int counter;
	/**
	 * Set when the class loads and set again by each constructor, so run and makeScreenShot use
	 * the controller current at the time of the shot.
	 */
	private static KvtAbstractController controller = KvtTeachViewController.getController();

	/**
	 * Progress dialog opened by makeScreenShot when not silent; run only updates and closes it
	 * when it is non-null.
	 */
	private KvtTempDialogController contr;
	private File file;
	private boolean silent;

	public static File getRoot() {
		if (root == null) {
			// get canonical path
			String path = ".";
			root = new File(path);
			try {
				path = root.getCanonicalPath();
			} catch (Exception e) {
				path = ".";
			}
			// A working directory whose canonical path ends in "view" or "java" gets a plain
			// "screenshots" subfolder; anything else, including the "." fallback after a failed
			// getCanonicalPath, gets System/view/screenshots.
			if (!(path.toLowerCase().endsWith("view") || path.toLowerCase().endsWith("java"))) {
				root = createDirectory(root, "System", "view", "screenshots");
			}
			else {
				root = createDirectory(root, "screenshots", null, null);
			}
			// set counter
			try {
				String[] files = root.list();
				if (files != null) {
					for (int i = 0; i < files.length; ++i) {
						// Tracing "tv_012.png": '_' is at 2, key is "012.png", '.' is at 3, and
						// "012" parses to 12. Names without '_' or '.' after position 0, or with a
						// non-numeric part, leave counter unchanged.
						int index = files[i].lastIndexOf('_');
						if (index > 0) {
							String key = files[i].substring(index + 1);
							index = key.lastIndexOf(".");
							if (index > 0) {
								try {
									counter = Math.max(counter, Integer.parseInt(key.substring(0, index)));
								} catch (Exception ec) {
									// not a int, ignore this one
								}
							}
						}
					}
				}
			} catch (Exception e) {
				// ignore
			}
		}
		return root;
	}

	/**
	 * The number of screen shots (tv_*.png) in the screen shot directory.
	 */
	public static int getNoOfScreenshots() {
		// Calling getRoot here can create the directory; list() returns null when the path is not
		// a readable directory, which counts as zero shots.
		String[] files = getRoot().list();
		int n = 0;
		for (int i = 0; files != null && i < files.length; ++i) {
			if (files[i].startsWith("tv_") && files[i].endsWith(".png")) {
				n++;
			}
		}
		return n;
	}

	/**
	 * Each deeper level is handled only when the one above is non-null, so dir2 is ignored without
	 * dir1. The result is the deepest File built, whether or not mkdir succeeded.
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

	private File getFile(File root, int cnt) {
		String counter = "" + (cnt);
		// Pads to at least three digits: 7 gives tv_007.png, and 1234 stays tv_1234.png.
		while (counter.length() < 3) {
			counter = "0" + counter;
		}
		return new File(root, "tv_" + counter + ".png");
	}

	/**
	 * Create a screen shot.
	 *
	 * @param silent if true, no dialog is shown while the screen shot is saved.
	 */
	public KvtScreenShot(boolean silent) {
		controller = KvtTeachViewController.getController();
		this.silent = silent;
		// Pre-incrementing and then skipping taken names gives each shot a number above every one
		// seen so far, without overwriting files that already exist.
		file = getFile(getRoot(), ++counter);
		while (file.exists()) {
			file = getFile(getRoot(), ++counter);
		}
		// start runs last, so run sees silent and file already set.
		start();
	}

	public void run() {
		try {
			boolean success = makeScreenShot(file);
			if (contr != null) {
				if (success) {
					contr.setTitle(controller.getTranslationText("KvtScreenShot.success.title"));
					contr.setText(file.getCanonicalPath());
				} else {
					contr.setTitle(controller.getTranslationText("KvtScreenShot.error.title"));
					contr.setText(controller.getTranslationText("KvtScreenShot.error.text"));
				}
				// Keeps the result visible for two seconds; an interrupt, like any other exception
				// here, is silently dropped.
				Thread.sleep(2000);
				KvtDialogFactory.closeDialog(contr);
			}
		} catch (Exception e) {
			// ignore
		}
	}

	public static void makeScreenShot(boolean silent) {
		new KvtScreenShot(silent);
	}

	private boolean makeScreenShot(File file) {
		try {
			Component p = null;
			// On a terminal the KvToolkit root is captured; otherwise it is the first child of the
			// application container.
			if(!KvtSystem.isTerminal()) {
				p = ((Container) KvsApplication.getInstance()).getComponent(0);
			} else {
				p = KvToolkit.getRoot();
			}
			Rectangle r = p.getBounds();
			Image i = p.createImage(r.width, r.height);
			// The image is painted before the dialog opens, so the dialog never appears in the
			// screenshot.
			p.paintAll(i.getGraphics());
			if(!silent) {
				String title = controller.getTranslationText("KvtScreenShot.temp.title");
				contr = new KvtTempDialogController(title, file.getCanonicalPath());
				KvtDialogFactory.openDialog(contr);
			}
			// ImageIO.write needs a RenderedImage, so Jimi handles VxWorks and any image that is
			// not one.
			if(KvtSystem.isRunningOnVxWorks() || !(i instanceof RenderedImage)) {
				Jimi.putImage(i, file.getPath());
			}
			else {
				ImageIO.write((RenderedImage)i, "png", file);
			}
			i.flush();
			return true;
		} catch (Exception e1) {
			e1.printStackTrace();
			// Clearing root makes the next getRoot rescan the directory and recompute counter from
			// the files.
			root = null;
			return false;
		}
	}

}
