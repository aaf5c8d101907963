/*
 * Takes a screenshot of an AWT component by painting it into an offscreen image of the component's
 * current size and saving that image as PNG. By default it goes to hardcopy.png, resolved against
 * the working directory.
 */
package com.garravan.kemro.kvs.print;

import com.ibm.log4j.Category;
import com.sun.jimi.core.Jimi;
import com.sun.jimi.core.JimiException;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.io.FileOutputStream;
import java.io.IOException;

public class Hardcopy {

  public final static String filename = "hardcopy.png";
  protected final static Category CAT = Category.getInstance(Hardcopy.class.getName());

  /**
   * erzeugt einen Screenshot
   */
  public static void makeHardcopy(final Component component) {
    makeHardcopy(filename, component);
  }

  public static void makeHardcopy(String fileName, final Component component) {
    Dimension dim = component.getSize();
    // The component must be displayable, since otherwise createImage returns null and the next
    // line fails. The image size equals the component's size at this moment.
    Image image = component.createImage(dim.width, dim.height);
    final Graphics g = image.getGraphics();
    g.setClip(0, 0, dim.width, dim.height);
    component.paint(g);
    g.dispose();
    FileOutputStream fos = null;
    try {
      fos = new FileOutputStream(fileName);
      Jimi.putImage("image/png", image, fos);
    }
    catch (IOException io) {
      // Write failures are logged at error level; the method still returns normally.
      CAT.error(null, io);
    }
    catch (JimiException je) {
      CAT.error(null, je);
    }
    finally {
      try {
        // A failure while closing is logged only at debug level, below the write errors above.
        if (fos != null)
          fos.close();
      }
      catch (IOException io) {
        CAT.debug(null, io);
      }
    }
  }

}
