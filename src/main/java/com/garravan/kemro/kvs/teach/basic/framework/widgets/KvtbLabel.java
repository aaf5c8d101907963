package com.garravan.kemro.kvs.teach.basic.framework.widgets;

import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kvs.teach.framework.widgets.KvtLabel;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;

/**
 * This implementation of
 * <code>KvLabel</code> contains some special behavior for the KVT text mode.
 *
 */
public class KvtbLabel extends KvtLabel {

  private static final int CHAR_WIDTH = 8;
  private static final int CHAR_HEIGHT = 16;

  /**
   * Creates a label without text and image.
   */
  public KvtbLabel()
  {
    super(null, null, 2);
  }

  /**
   * Creates a label with text.
   */
  public KvtbLabel(String text)
  {
    super(null, null, 2);
    setText(text);
  }

/**
* Sets the image used by the component.
* <br>
* Text labels show no image, so the call is ignored.
*
* @param img the image
*/
  public void setIcon(Image img)
  {
    // Kein Image bei Text-Label
  }

/**
* Sets the font used by the component.
* <br>
* The given font is ignored and a fixed font is set.
*
* @param font the font
*/
  public void setFont(Font font)
  {
    // The argument, even null, is ignored and the fixed label font is always set.
    super.setFont(KvConstants.DEF_LABEL_FONT);
  }

/**
* Gets the preferred size of the component.
*
* @return the preferred size
*/
  public Dimension getPreferredSize()
  {
    int width;
    int height;

    // Width
    if (getText().length() > 0)
    {
      // One cell per character, with the height always one row. For example, "Speed" gives 40x16.
      width = (CHAR_WIDTH * getText().length());
    }
    else
    {
      width = 0;
    }

    height = CHAR_HEIGHT;

    return new Dimension(width, height);
  }

/**
* Sets the preferred size of the component in pixels, rounded down to whole character cells.
*
* @param width the width
* @param height the height
*/
  public void setPreferredSize(int width, int height)
  {
    // Rounded down to whole cells, so a value below one cell becomes 0.
    width  = (width / CHAR_WIDTH) * CHAR_WIDTH;
    height = (height / CHAR_HEIGHT) * CHAR_HEIGHT;

    super.setPreferredSize(width, height);
  }

/**
* Sets the preferred size of the component in pixels, rounded down to whole character cells.
*
* @param dim the new size
*/
  public void setPreferredSize(Dimension dim)
  {
    // The passed Dimension is rounded in place, so the caller's object changes too.
    dim.width  = (dim.width / CHAR_WIDTH) * CHAR_WIDTH;
    dim.height = (dim.height / CHAR_HEIGHT) * CHAR_HEIGHT;
    super.setPreferredSize(dim);
  }
}
