package com.garravan.kemro.kvs.explorer;

import com.garravan.espresso.awt.item.KvIconicItem;

import java.awt.Image;
import java.io.File;

/**
* A <code>KvIconicItem</code> that contains a <code>File</code> object.
* It is used for iconic representation of files.
*/
public class KvExplorerItem extends KvIconicItem {
  /**
   * Null unless set by the four-argument constructor or by setFile; the other constructors never
   * set it.
   */
  private File file = null;

  /**
  * Constructs an empty <code>KvExplorerItem</code>.
  */
  public KvExplorerItem() {
    super();
  }

  /**
  * Constructs a <code>KvExplorerItem</code> with an image.
  *
  *@param image the image of the item
  */
  public KvExplorerItem(Image image) {
    super(image);
  }

  /**
  * Constructs a <code>KvExplorerItem</code> with an image and text.
  *
  *@param image the image
  *@param text the text
  */
  public KvExplorerItem(Image image, String text) {
    super(image, text);
  }

  /**
  * Constructs a <code>KvExplorerItem</code> with an image and text.
  *
  *@param image the image
  *@param text the text
  *@param file the file to bind to the item
  */
  public KvExplorerItem(Image image, String text, File file) {
    super(image, text);
    this.file = file;
  }

  /**
  * Constructs a <code>KvExplorerItem</code> with an image and text.
  *
  *@param image the image
  *@param text the text
  *@param vmargin the vertical margin between text and image in pixel
  *@param hmargin the horizontal margin between text and image in pixel
  */
  public KvExplorerItem(Image image, String text, int vmargin, int hmargin) {
    super(image, text, vmargin, hmargin);
  }

  /**
  * Sets a file object binded to this item
  *
  *@param file file, which will be represented by the item
  */
  public void setFile(File file) {
    // Replaces any previously bound file; passing null unbinds it.
    this.file = file;
  }

  /**
  * Returns a file binded to this item
  */
  public File getFile() {
    // May be null when no file was bound, so callers must check before using it.
    return file;
  }
}
