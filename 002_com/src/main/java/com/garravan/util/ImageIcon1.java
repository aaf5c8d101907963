package com.garravan.util;

import java.awt.Image;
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
}
