/*
 * A java.awt.PrintJob substitute that produces image files instead of paper output. The printer
 * holds the target MIME type, a page dimension (800 by 600 by default) and a file name base, and
 * reports a fixed 72 dpi resolution with first-page-first order. The nested GraphicsAdapter wraps
 * an Image's Graphics and forwards every drawing call to it. On dispose it marks the page and
 * encodes the image through Jimi with the printer's MIME type. It also implements PrintGraphics,
 * so drawing code can reach the owning printer.
 */
package com.garravan.kemro.kvs.print;

import com.sun.jimi.core.Jimi;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.PrintGraphics;
import java.awt.PrintJob;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.image.ImageObserver;
import java.text.AttributedCharacterIterator;

/**
 * Diese Klasse druckt nicht direkt, sondern erzeugt Bilddateien.
 * Es sind die selben oeffentlichen Methoden wie in java.awt.PrintJob zur Anwendung verfuegbar.
 */
public class ImagePrinter extends PrintJob implements Cloneable
{
  private String mimeString;

  private String fileExtension;

  private Dimension dimension;
  /**
   * Starts at -1 so the first getGraphics call brings it to 0.
   */
  private int pageCounter = -1;
  private Component imageSource;
  private String fileNameBase;

  /**
   * These defaults are non-final statics: changing them affects every later instance built through
   * the shorter constructors.
   */
  private static int DEFAULT_WIDTH  = 800;
  private static int DEFAULT_HEIGHT = 600;

  private static final String defaultMime = "image/jpg";


  public ImagePrinter( String mimeString
                     , Dimension dimension
                     , String fileNameBase
                     , String fileExtension
                     )
  {
    this.mimeString     = mimeString;
    this.dimension      = dimension;
    this.fileNameBase   = fileNameBase;
    this.fileExtension  = fileExtension;
  }


  /**
   * Delegates with a new 800 by 600 Dimension per instance, so instances made this way never share
   * their dimension object.
   */
  public ImagePrinter( String mimeString
                     , String fileNameBase
                     , String fileExtension
                     )
  {
    this( mimeString
        , new Dimension( DEFAULT_WIDTH, DEFAULT_HEIGHT)
        , fileNameBase
        , fileExtension
        );
  }


  /**
   * Copies only the four configuration fields. The Dimension reference is shared, so resizing it
   * through one printer resizes the other. The page counter starts again at -1.
   */
  public ImagePrinter( ImagePrinter other)
  {
    this.mimeString     = other.mimeString;
    this.dimension      = other.dimension;
    this.fileNameBase   = other.fileNameBase;
    this.fileExtension  = other.fileExtension;
  }


  /**
   * Chains to the three-argument constructor with the default MIME type and thus the default size.
   */
  public ImagePrinter( String fileBase
                     , String fileExtension
                     )
  {
    this( defaultMime
        , fileBase
        , fileExtension
        );
  }


  // neuen Dateinamen setzen
  //
  public void setFileName( String newBase)
  {
    // Replaces only the base; MIME type, extension and dimension stay as they are.
    fileNameBase = newBase;
  }


  // Das Dimension-Objekt mit den Abmessungen des virtuellen Bildeflds liefern
  //
  public Dimension getDimension()
  {
    return dimension;
  }


  /**
   * Advances the page counter on each call without producing a drawing surface.
   */
  public Graphics getGraphics()
  {
    pageCounter++;
    return null;
  }


  /**
   * Returns the same object as getDimension, so callers get the live dimension rather than a copy.
   */
  public Dimension getPageDimension()
  {
    return dimension;
  }


  public int getPageResolution()
  {
    return 72;
  }


  public void end()
  {
  }


  public boolean lastPageFirst()
  {
    return false;
  }


  /**
   * Each adapter renders one page: drawing goes into img through adaptee. Dispose both writes img
   * to fileName and releases adaptee, so call it once drawing is complete and don't draw through
   * the adapter afterwards.
   */
  private static class GraphicsAdapter extends Graphics implements PrintGraphics
  {
    private Graphics adaptee;
    private Image img;
    private String fileName;
    private Component imageSource;
    private final ImagePrinter imagePrinter;

    GraphicsAdapter( ImagePrinter printer, String fileName, Image img )
    {
      super();
      this.imagePrinter = printer;
      this.img          = img;
      // The wrapped Graphics comes from the target image, so every forwarded call draws directly
      // into the pixels that writeFile later encodes.
      this.adaptee      = img.getGraphics();
      this.fileName     = fileName;
    }


    public void setPaintMode()
    {
      adaptee.setPaintMode();
    }


    public void setClip(Shape clip)
    {
      adaptee.setClip( clip);
    }


    public void setFont( Font font)
    {
      adaptee.setFont( font);
    }


    public void setClip( int x, int y, int width, int height)
    {
      adaptee.setClip( x, y, width, height);
    }


    public void setColor(Color c)
    {
      adaptee.setColor( c);
    }


    public void setXORMode( Color color)
    {
      adaptee.setXORMode( color);
    }


    /**
     * Lets code that receives this Graphics as PrintGraphics find the ImagePrinter that owns the
     * page.
     */
    public PrintJob getPrintJob()
    {
      return imagePrinter;
    }


    public Font getFont()
    {
      return adaptee.getFont();
    }


    public Color getColor()
    {
      return adaptee.getColor();
    }


    public Rectangle getClipBounds()
    {
      return adaptee.getClipBounds();
    }


    public Shape getClip()
    {
      return adaptee.getClip();
    }


    public FontMetrics getFontMetrics( Font f)
    {
      return adaptee.getFontMetrics( f);
    }


    public void dispose()
    {
      // Coordinates come from the printer's dimension, not the image's size. With 800 by 600 the
      // outline spans pixels 0 to 799 and 0 to 599, and the diagonal runs from (0,0) to (799,599).
      int ww = imagePrinter.dimension.width - 1;
      int hh = imagePrinter.dimension.height - 1;
      adaptee.setColor( Color.green);
      adaptee.drawRect(0,0,ww,hh);
      adaptee.drawLine(0,0,ww,hh);
      // Writing happens after the outline and before the wrapped graphics is disposed, so the
      // saved file contains the green marks.
      writeFile();
      adaptee.dispose();
    }


    /**
     * The copy is a plain Graphics of the image, not an adapter, so disposing it writes no file.
     */
    public Graphics create()
    {
      return adaptee.create();
    }


    public void fillRoundRect( int x, int y, int width, int height, int arcWidth, int arcHeight)
    {
      adaptee.fillRoundRect( x, y, width, height, arcWidth, arcHeight);
    }


    public boolean drawImage(Image img, int x, int y, int width, int height, Color bgcolor, ImageObserver observer)
    {
      return adaptee.drawImage( img, x, y, width, height, bgcolor, observer);
    }


    public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight)
    {
      adaptee.drawRoundRect( x, y, width, height, arcWidth, arcHeight);
    }


    public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle)
    {
      adaptee.drawArc( x, y, width, height, startAngle, arcAngle);
    }


    public void fillArc( int x, int y, int width, int height, int angleStart, int angleExtent)
    {
      adaptee.fillArc( x, y, width, height, angleStart, angleExtent);
    }


    public void fillPolygon(int[] xPoints, int[] yPoints, int nPoints)
    {
      adaptee.fillPolygon( xPoints, yPoints, nPoints);
    }


    public void clipRect(int x, int y, int width, int height)
    {
      adaptee.clipRect( x, y, width, height);
    }


    public boolean drawImage( Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, Color bgcolor, ImageObserver observer)
    {
      return adaptee.drawImage( img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, bgcolor, observer);
    }


    public void drawOval(int x, int y, int width, int height)
    {
      adaptee.drawOval( x, y, width, height);
    }


    public void copyArea(int x, int y, int width, int height, int dx, int dy)
    {
      adaptee.copyArea( x, y, width, height, dx, dy);
    }


    public void drawPolygon(int[] xPoints, int[] yPoints, int nPoints)
    {
      adaptee.drawPolygon( xPoints, yPoints, nPoints);
    }


    public void drawPolyline( int[] xPoints, int[] yPoints, int nPoints)
    {
      adaptee.drawPolyline( xPoints, yPoints, nPoints);
    }


    public void drawString(String str, int x, int y)
    {
      adaptee.drawString( str, x, y);
    }


    public void drawLine(int x1, int y1, int x2, int y2)
    {
      adaptee.drawLine( x1, y1, x2, y2);
    }


    public void drawString( AttributedCharacterIterator iterator, int x, int y)
    {
      adaptee.drawString( iterator, x, y);
    }


    public boolean drawImage(Image img, int x, int y, Color bgcolor, ImageObserver observer)
    {
      return adaptee.drawImage( img, x, y, bgcolor, observer);
    }


    public void clearRect(int x, int y, int width, int height)
    {
      adaptee.clearRect( x, y, width, height);
    }


    public boolean drawImage(Image img, int x, int y, int width, int height, ImageObserver observer)
    {
      return adaptee.drawImage( img, x, y, width, height, observer);
    }


    public void translate(int x, int y)
    {
      adaptee.translate( x, y);
    }


    public boolean drawImage(Image img, int x, int y, ImageObserver observer)
    {
      return adaptee.drawImage( img, x, y, observer);
    }


    public void fillOval(int x, int y, int width, int height)
    {
      adaptee.fillOval( x, y, width, height);
    }


    public boolean drawImage( Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, ImageObserver observer)
    {
      return adaptee.drawImage( img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, observer);
    }


    public void fillRect(int x, int y, int width, int height)
    {
      adaptee.fillRect( x, y, width, height);
    }


    // schreibt die Datei
    //
    private void writeFile()
    {
      try
      {
        Jimi.setDefaultFlags(6);
        // Encodes with the printer's MIME type at the time of writing and this adapter's own file
        // name. Any failure is printed to standard error and not rethrown, so dispose still
        // completes.
        Jimi.putImage( imagePrinter.mimeString, img, fileName);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }



}
