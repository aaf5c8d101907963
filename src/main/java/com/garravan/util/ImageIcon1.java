package com.garravan.util;

import java.awt.Image;
import java.net.URL;
import javax.swing.ImageIcon;

/**
 * An icon of an image; the image is loaded when the icon is made.
 */
public class ImageIcon1 extends ImageIcon
{
  public ImageIcon1( Image image )
  {
    super( image );
  }

  /**
   * The image at the URL.
   */
  public ImageIcon1( URL location )
  {
    super( location );
  }

  /**
   * The image in the bytes of an image file (GIF, JPEG or PNG).
   */
  public ImageIcon1( byte[] imageData )
  {
    super( imageData );
  }
}
