// Stand-in for com.sun.jimi.core.Jimi of Sun's Jimi image library, which no registry serves: writes
// an AWT image in the format of a MIME type or file suffix, handing the encoding on to
// javax.imageio.
package com.sun.jimi.core;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import javax.swing.ImageIcon;

public class Jimi {
  /**
   * Sets the flags with which Jimi held images in memory while loading them. javax.imageio keeps
   * images its own way and only writes here, so they change nothing.
   */
  public static void setDefaultFlags(int flags) {
  }

  /** Writes image to out in the format of the MIME type, e.g. "image/png". */
  public static void putImage(String mimeType, Image image, OutputStream out) throws JimiException {
    write(ImageIO.getImageWritersByMIMEType(mimeType), mimeType, image, out);
  }

  /** Writes image to the file in the format of the MIME type. */
  public static void putImage(String mimeType, Image image, String fileName) throws JimiException {
    write(ImageIO.getImageWritersByMIMEType(mimeType), mimeType, image, fileName);
  }

  /** Writes image to the file in the format of the file name's suffix, e.g. ".png". */
  public static void putImage(Image image, String fileName) throws JimiException {
    String suffix = fileName.substring(fileName.lastIndexOf('.') + 1);
    write(ImageIO.getImageWritersBySuffix(suffix), suffix, image, fileName);
  }

  private static void write(Iterator writers, String format, Image image, String fileName) throws JimiException {
    try {
      FileOutputStream out = new FileOutputStream(fileName);
      try {
        write(writers, format, image, out);
      } finally {
        out.close();
      }
    } catch (IOException e) {
      throw new JimiException(fileName + ": " + e.getMessage());
    }
  }

  private static void write(Iterator writers, String format, Image image, OutputStream out) throws JimiException {
    if (!writers.hasNext())
      throw new JimiException("no encoder for " + format);
    ImageWriter writer = (ImageWriter) writers.next();
    try {
      ImageOutputStream ios = ImageIO.createImageOutputStream(out);
      try {
        writer.setOutput(ios);
        writer.write(toRgb(image));
      } finally {
        ios.close();
        writer.dispose();
      }
    } catch (IOException e) {
      throw new JimiException("encoding " + format + " failed: " + e.getMessage());
    }
  }

  /** The image as opaque RGB pixels, which every encoder takes; waits for an image still loading. */
  private static BufferedImage toRgb(Image image) {
    if (image instanceof BufferedImage && ((BufferedImage) image).getType() == BufferedImage.TYPE_INT_RGB)
      return (BufferedImage) image;
    ImageIcon loaded = new ImageIcon(image);
    BufferedImage rgb = new BufferedImage(loaded.getIconWidth(), loaded.getIconHeight(), BufferedImage.TYPE_INT_RGB);
    Graphics g = rgb.getGraphics();
    g.drawImage(image, 0, 0, null);
    g.dispose();
    return rgb;
  }
}
