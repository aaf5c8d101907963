/*
 * Item that draws an image next to text, with no gap between them. Text passes through
 * KvtTranslation and, when selected, is painted here over a selection background; otherwise the
 * trimmed text goes to the superclass with the disabled flag. The image field remembers the last
 * icon so that setIcon rebuilds the image bundle only on a change.
 */
package com.garravan.kemro.kvs.teach.framework.widgets.item;

import com.garravan.espresso.awt.item.KvIconicItem;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.util.KvToolkit;
import com.garravan.kemro.kvs.teach.framework.util.KvtTranslation;

import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

/**
 * ImageItem with Text
 */
public class KvtIconicItem extends KvIconicItem
{
	/** Image for this item */
  private Image image;

  public KvtIconicItem(Image icon)
  {
    super(icon);
    setGap(0);
    image = icon;
  }

  public void drawItem(Graphics g, Component c, Rectangle bounds, boolean selected)
  {
    // The superclass draws with a null component rather than c.
    super.drawItem(g, null, bounds, selected);
    
    Image img = getImage();
    if (img != null)
    {
      img.getHeight(c);
    }
  }
  
  /**
   * Replaces the icon if it differs from the current one.
   *
   * @param icon the new icon
   */
  public void setIcon(Image icon)
  {
    // e.g. null to null does nothing and a new non-null icon rebuilds the bundle. A non-null image
    // replaced by null also rebuilds, since equals(null) is false.
    if ((image != null && !image.equals(icon))
        || (image == null && icon != null))
    {
      image = icon;
      setImageBundle(KvToolkit.createImageBundle(icon));
    }
  }

  /** {@inheritDoc} */
  protected void drawText(Graphics g, String text, Rectangle bounds, boolean selected, boolean disabled)
  {
    if (selected)
    {
      FontMetrics fm = g.getFontMetrics();
      g.setColor(KvConstants.COL_BG_SELECTED);
      // The background starts 2 pixels left of and 1 above the text bounds and is 1 pixel wider.
      g.fillRect(bounds.x - 2, bounds.y - 1, bounds.width + 1, bounds.height);

      if (isEnabled())
        g.setColor(KvConstants.COL_FONT_SELECTED);
      else
        g.setColor(KvConstants.COL_FONT_TEXTFIELD_DISABLED);
      // Selected text is drawn untrimmed at the font ascent, using the disabled colour when the
      // item is disabled.
      g.drawString(KvtTranslation.getSourceTranslationText(text), bounds.x, bounds.y + fm.getAscent());
    }
    else
    {
      // Unselected text is trimmed after translation and drawn by the superclass, with disabled
      // set to !isEnabled().
      super.drawText(g, KvtTranslation.getSourceTranslationText(text).trim(), bounds, selected, !isEnabled());
    }
  }

}//end of class KvtIconicItem
