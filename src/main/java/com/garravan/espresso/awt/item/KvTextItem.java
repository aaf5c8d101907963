/*
 * Wraps a text item so that its preferred height can be raised to the tree row height, its text is
 * drawn using its own enabled flag, and equality and hashing depend only on the item's name.
 */
package com.garravan.espresso.awt.item;

import com.garravan.kemro.kv.util.KvConstants;

import rentaria.awt.item.TextItem;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

  public class KvTextItem
    extends TextItem
  {
    private Dimension prefSize;
    private boolean fixHeight;
    private boolean enabled;

    public KvTextItem() { this(null); }
    public KvTextItem(String s)
    {
      super(s);
      prefSize = new Dimension();
      fixHeight = false;
      enabled = true;
    }

    public void setFixHeight(boolean d) { fixHeight = d; }

    public boolean isFixHeight() { return fixHeight; }

    public void setEnabled(boolean e) { enabled = e; }

    public boolean isEnabled() { return enabled; }

    public Dimension getPreferredSize(Component parent, boolean size, Dimension r)
    {
      // prefSize is replaced by the superclass result on every call, and the minimum height is
      // then written into that same object. With fixHeight on, a height below DEF_TREE_ROW_H
      // becomes DEF_TREE_ROW_H, and a larger height stays as it is.
      prefSize = super.getPreferredSize(parent, size, r);
      if (fixHeight && prefSize.height < KvConstants.DEF_TREE_ROW_H)
        prefSize.height = KvConstants.DEF_TREE_ROW_H;
      return prefSize;
    }

    // the last flag is taken from the enabled state, not from the caller
    protected void drawText(Graphics g, String text, Rectangle r, boolean noWrap, boolean active)
    {
      super.drawText(g, text, r, noWrap, !enabled);
    }
    
    /**
     * Two KvTextItems are equal when their names are equal. Two null names
     * count as equal.
     */
    public boolean equals(Object o) 
    {
       if (this == o) return true;
      
      if (o instanceof KvTextItem)
        return getName() == null ? ((KvTextItem)o).getName() == null : getName().equals(((KvTextItem)o).getName());

      // Objects that are not KvTextItems fall back to the superclass comparison.
      return super.equals(o);
    }
    
    public int hashCode() 
    {
      // Matches equals: a null name gives 0, and equal names give equal hashes.
      return getName() == null ? 0 : getName().hashCode();    
    }
  }
