/*
 * A list widget on the 8 by 16 character grid that numbers its rows from 1. Typed digits select a
 * row by number, and several digits typed close together form one number. Painting snaps the clip,
 * insets and row positions to whole cells. It reserves two cells on the left of each row for the
 * row number and holds read access on the list data while it draws. Sizes and insets are also
 * rounded down to whole cells, and the grid's own scroll panel is used.
 */
package com.garravan.kemro.kvs.teach.basic.framework.widgets;

import com.garravan.kemro.kv.widgets.KvListBox;
import com.garravan.kemro.kv.widgets.list.KvList;
import com.garravan.kemro.kv.widgets.scroll.KvScrollPanel;
import com.garravan.kemro.kvs.teach.basic.control.KvtbGraphics;
import com.garravan.kemro.kvs.teach.basic.framework.widgets.scroll.KvtbScrollPanel;
import com.garravan.kemro.kvs.teach.basic.util.KvtbConstants;
import com.garravan.kemro.kvs.teach.framework.widgets.KvtList;

import rentaria.awt.EContainer;
import rentaria.awt.config.ItemSelectionRenderer;
import rentaria.awt.config.ListRenderer;
import rentaria.awt.item.Item;
import rentaria.datasource.ReadWriteAccess;
import rentaria.datasource.list.ListDataSource;
import rentaria.datasource.selection.DefaultSelectionManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;

/**
 * List with numbered rows, drawn on the character grid
 */
public class KvtbList extends KvtList implements KvtbFocusLockedInterface {

  /**
   * The row number built up from digit keys so far. 0 means no number is pending.
   */
  protected int m_selectionInput=0;
  
  /**
   * Time, in milliseconds, when the current digit sequence started. The 1.5 s window counts from
   * this first digit, not from the last one.
   */
  protected long m_selectionTimeStamp;
  
  /**
   * Asks for room for two rows by default.
   */
  public KvtbList() {
    ((KvListBox)this).setPreferredRowCount(2);
  }

  /**
   * Repaints the enclosing scroll panel as well, if there is one, so the row numbers and
   * scrollbars stay in step with the list.
   */
  public void repaint() {
    super.repaint();
    KvScrollPanel scrollPanel=((KvListBox)this).getScrollPanel();
    if (scrollPanel!=null) {
      ((Component)scrollPanel).repaint();
    }
  }
  
  public Dimension getPreferredSize () {
    int width = 8;
    int height = 16;
    Dimension dim = super.getPreferredSize();
    dim.width = (dim.width / width) * width;
    dim.height = (dim.height / height) * height;
    return dim;
  }
  
  /**
   * Rounds each inset down to whole cells. For example, left 10 becomes 8 and top 20 becomes 16.
   */
  public Insets getInsets () {
    int width = 8;
    int height = 16;
  
    Insets b = super.getInsets ();
    b.left = (b.left / width) * width;
    b.right = (b.right / width) * width;
    b.bottom = (b.bottom / height) * height;
    b.top = (b.top / height) * height;
    return b;
  }
  
  protected void createScrollPanel(Object constraints) {
    m_scrollPanel = new KvtbScrollPanel(this, constraints);
  }  
  
  // digit keys select a row by its number; digits typed within 1.5 s are combined
  protected void processKeyEvent(KeyEvent e) {
    // Digit keys are handled only on KEY_PRESSED. Their other events are used up here and never
    // reach the base class. Any other key clears the pending number and is passed on.
    char keyChar = e.getKeyChar();
    if (Character.isDigit(keyChar)) {
      if (e.getID() == KeyEvent.KEY_PRESSED) {
        long now = System.currentTimeMillis();
        if (m_selectionTimeStamp + 1500L < now) {
          m_selectionInput=0;
          m_selectionTimeStamp = now;
        }
        m_selectionInput = (m_selectionInput * 10) + keyChar - '0';
        // A number past the last row starts over with the digit just typed. With 25 rows, typing 1
        // and then 2 selects row 12 (index 11). Typing 3 next gives 123, which is too large, so it
        // becomes 3.
        if (m_selectionInput > ((ListDataSource)((KvList)this).getModel()).getDataCount()) {
          m_selectionInput = keyChar - '0';
        }
        // A leading 0 gives 0, which selects nothing.
        if (m_selectionInput > 0 && m_selectionInput <= ((ListDataSource)((KvList)this).getModel()).getDataCount()) {
          ((KvList)this).setSelectionInterval(m_selectionInput-1,m_selectionInput-1);
        }
        repaint();
      }
    } else {
      m_selectionInput=0;
      super.processKeyEvent(e);
    }
  }

  /**
   * Paints only whole cells inside the clip. When the list has focus but does not manage focus
   * itself, the first cell column is filled in the foreground colour as a focus mark.
   */
  public void paint(Graphics g) {
    int cWidth=8;
    int cHeight=16;
    Dimension itemSize = m_maxDataBox;
    ListRenderer renderer = ((KvListBox)this).getListRenderer();
    Rectangle clip = g.getClipBounds();
    clip.x=(clip.x / cWidth) * cWidth;
    clip.y=(clip.y / cHeight) * cHeight;
    clip.width=(clip.width / cWidth) * cWidth;
    clip.height=(clip.height / cHeight) * cHeight;
    g.setClip( clip.x, clip.y, clip.width, clip.height );
    Color origCol = g.getColor();
    g.setColor(KvtbConstants.COLOR_BACKGROUND);
    ((KvtbGraphics)g).gText.fillRect(clip.x, clip.y, clip.width, clip.height);    
    if (((EContainer)this).hasFocus() && !((KvListBox)this).hasFocusManagement()) {
      g.setColor(KvtbConstants.COLOR_FOREGROUND);
      ((KvtbGraphics)g).gText.fillRect(clip.x, clip.y, cWidth, clip.height);
    }
    Insets ins = getInsets();
    g.setClip( 
              (clip.x + ins.left) / cWidth  * cWidth, 
              (clip.y + ins.top) / cHeight  * cHeight, 
              (clip.width  - ins.right  - ins.left) / cWidth * cWidth, 
              (clip.height - ins.bottom - ins.top)/ cHeight * cHeight
    );
    if (itemSize.width > 0 && itemSize.height > 0) {
      int itemHeight = itemSize.height;
      Dimension size = ((Component)this).getSize();
      boolean isFocused = ((EContainer)this).hasFocus ();
      int firstRow = m_topOfList;
      // The row past the last fully visible one is drawn only when m_extraRow is set. The last row
      // is also capped to the final data index.
      int lastRow = m_numVisible + firstRow;
      if (!m_extraRow) {
        lastRow--;
      }
      // hold read access on the data while drawing
      ((ReadWriteAccess)m_data).readBegin();
      try {
        // Two cells are kept free on the left of each row, and the 1-based row number is drawn
        // there.
        int enumerationWidth=16;
        Rectangle rectangle = new Rectangle(
                                            (-m_leftPos + ins.left) / cWidth * cWidth +enumerationWidth,
                                            (ins.top) / cHeight * cHeight,
                                            (m_maxDataBox.width) / cWidth * cWidth,
                                            (itemHeight) / cHeight * cHeight);
        int dataCount = m_data.getDataCount();
        if (lastRow >= dataCount)
          lastRow = dataCount - 1;
        // draw the visible rows
        for (; firstRow <= lastRow; firstRow++) {
          // Get the item for this row.
          Object data = m_data.getData(firstRow);
          Item item = m_data2item.getItemForData(data);

          // Check if item is selected.
          boolean isSelected = ((DefaultSelectionManager) m_sel).isSelectedRef(data);

          // If the item cannot be drawn selected then draw selection bar.
          if (isSelected && !item.canDrawSelected()) {
            // Increase rectangle width that the bar can be seen.
            Rectangle tmp = rectangle;
            int w = rectangle.width>size.width?rectangle.width:size.width;
            w=(w / cWidth) * cWidth;
            rectangle = new Rectangle(rectangle.x, 
                                      (rectangle.y), 
                                       w, 
                                       rectangle.height);
            ((ItemSelectionRenderer) renderer).drawSelectionBar( g, rectangle,
                    isFocused, this);
            rectangle = tmp;
          }
          // create enumeration
          String cntStr = Integer.toString(firstRow+1);          
          Color memCol = g.getColor();
          g.setColor(memCol);
          ((KvtbGraphics)g).gText.drawString(cntStr, rectangle.x-enumerationWidth, rectangle.y);
          
          // Draw item.
          item.drawItem(g, this, rectangle, isSelected);
          // adjust to next rectangle.
          rectangle.y += itemHeight;
          // Each row's top is snapped down to the cell grid after it moves on by the item height.
          rectangle.y=(rectangle.y / cHeight) * cHeight;
        }
        g.setClip(clip.x, clip.y, clip.width, clip.height);
      } finally {
        ((ReadWriteAccess)m_data).readFinish();
        g.setColor(origCol);
      }
    }
    g.setColor(origCol);
  }

  /**
   * The list never holds on to focus.
   */
  public boolean isFocusLocked() {
    return false;
  }
}
