package com.garravan.kemro.kvs.teach.basic.framework.widgets;

import com.garravan.kemro.kv.control.KvFocusManagedInterface;
import com.garravan.kemro.kv.widgets.scroll.KvScrollPanel;
import com.garravan.kemro.kvs.teach.basic.control.KvtbGraphics;
import com.garravan.kemro.kvs.teach.basic.controller.dialog.KvtHelpModel;
import com.garravan.kemro.kvs.teach.basic.framework.model.KvtbHelpViewVisItem;
import com.garravan.kemro.kvs.teach.basic.framework.widgets.scroll.KvtbScrollPanel;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.kvs.teach.framework.widgets.KvtScrollable;
import com.garravan.kemro.kvs.teach.framework.widgets.KvtVisItemControl;
import com.garravan.util.Utilities;

import rentaria.awt.EComponent;
import rentaria.awt.guidef.AdjustableDef;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Enumeration;
import java.util.Vector;

/**
 * This class renders a session help string in KVTB content.
 *
 */
public class KvtbHelpView extends EComponent implements KvtVisItemControl, KvtScrollable,
              KeyListener, KvFocusManagedInterface {

  /**
   * These are the kinds of ChangeEvent. In run both of them replace the model in the same way.
   */
  private static final int MODEL = 0;
  private static final int ALL = 1;

  private KvtbHelpViewVisItem m_visItem;
  private KvtHelpModel m_model;
  private final KvtbScrollPanel m_scrollPanel;

  /**
   * Content extent in pixels, set by the layout pass of paint. m_maxx is only ever raised through
   * Math.max, so it never shrinks. m_maxy is reassigned on every pass.
   */
  private int m_maxx = 0;
  private int m_maxy = 0;
  /**
   * Page scroll steps in pixels. setSize recomputes them from the viewport.
   */
  private int blockIncH = 1;
  private int blockIncV = 1;

  /** Last width passed to setBounds, used to revalidate only when the width changes. */
  private int m_oldSizeX = 0;

  protected boolean managingFocus = false;

  /**
   * Cached preferred size. Every change that can alter the layout sets it back to null.
   */
  private Dimension dimCache = null;

  public KvtbHelpView() {
    super();
    setEnabled(true);
    setFocusingEnabled(true);
    addKeyListener(this);
    m_scrollPanel = new KvtbScrollPanel(this);
    m_scrollPanel.setFocusingEnabled(true);
  }

  public Dimension getPreferredSize() {
    if (dimCache != null) return dimCache;
    int width = 8;
    int height = 16;

    // An m_maxy of 0 means no layout pass has produced rows yet, so one runs now to fill m_maxx
    // and m_maxy.
    if (m_maxy == 0) updateSizes();

    height = m_maxy;
    width = m_maxx;

    Dimension dim = new Dimension();
    dim.width = width;
    dim.height = height;
    // A clone is cached, so changes to the object returned by this call do not reach the cache.
    dimCache = (Dimension)dim.clone();
    return dim;
  }

  public void free() {
    m_model = null;
    dimCache = null;
  }

  /**
   * Returns the current VisItem of this KvtVisItemControl
   *
   * @return the current VisItem of this KvtVisItemControl
   */
  public KvtVisItem getVisItem() {
      return m_visItem;
  }

  /** Inherit Javadoc */
  public void visItemChanged(KvtChangedEvent ev) {
    // The model swap is deferred through Utilities.invokeLater. The size cache, however, is
    // cleared at once.
    switch (ev.getEventType()) {
      case 0:
      case 1:
                Utilities.invokeLater(new ChangeEvent(ALL, (KvtHelpModel)m_visItem.getModel()));
                break;
      case 2:
                Utilities.invokeLater(new ChangeEvent(MODEL, (KvtHelpModel)m_visItem.getModel()));
                break;
      default:
                break;
    } // switch
    dimCache = null;
  } // visItemChanged

  /**
   * Set the VisItem of this KvtVisItemControl
   *
   * @param visItem the VisItem of this KvtVisItemControl
   */

  public void setVisItem(KvtVisItem visItem) {
    if (visItem instanceof KvtbHelpViewVisItem) {
      m_visItem = (KvtbHelpViewVisItem)visItem;
      KvtHelpModel temp = new KvtHelpModel();

      temp.drawText("Dies ist der Test des HelpView Widgets1. Ein automatischer Zeilenumbruch wird durchgef\u00fchrt.");
      temp.drawSeparator();
      temp.drawText("Dies ist der Test des HelpView Widgets2. Ein automatischer Zeilenumbruch wird durchgef\u00fchrt.");
      temp.drawSeparator();
      temp.drawText("Dies ist der Test des HelpView Widgets3. Ein automatischer Zeilenumbruch wird durchgef\u00fchrt.");
      temp.drawSeparator();
      temp.drawText("Dies ist der Test des HelpView Widgets4. Ein automatischer Zeilenumbruch wird durchgef\u00fchrt.");
      temp.drawSeparator();
      temp.drawText("Dies ist der Test des HelpView Widgets5. Ein automatischer Zeilenumbruch wird durchgef\u00fchrt.");
      temp.drawSeparator();
      temp.drawText("Dies ist der Test des HelpView Widgets6. Ein automatischer Zeilenumbruch wird durchgef\u00fchrt.");

      if (temp instanceof KvtHelpModel) m_model = temp;
    } else {
      m_visItem = null;
    }
    dimCache = null;
    updateSizes();
    invalidate();
    repaint();
  } // setVisItem


  /**
   * Sets the bounds
   * @param x The x position of this component.
   * @param y The y position of this component.
   * @param width The width of this component.
   * @param height The height of this component.
   */
   public void setBounds(int x, int y, int width, int height)
   {
     super.setBounds(x, y, width, height);
     dimCache = null;
     updateSizes();
     // Relayout happens only when the width changes, because the width decides where splitText
     // breaks lines.
     if (width != m_oldSizeX) {
      m_oldSizeX=width;
      invalidate();
      Component c = this;

      // Stops at the first KvScrollPanel ancestor or at the topmost container, and that one is
      // validated.
      while (c.getParent() != null && !(c instanceof KvScrollPanel)) {
        c = c.getParent();
      }
      c.validate();
     }
   }

   /**
    * Sets the bounds
    * @param r The rectangle to set the component to
    */
   public void setBounds(Rectangle r) {
     setBounds(r.x, r.y, r.width, r.height);
   }

  /**
   * Sets the dimensions
   * @param d the dimensions
   */
   public void setSize(Dimension d)
   {
     setSize(d.width,d.height);
   }

  /**
   * Sets the dimensions
   * @param width The width of this component.
   * @param height The height of this component.
   */
   public void setSize(int width,int height)
   {
     dimCache = null;
    Dimension d = ((KvScrollPanel)m_scrollPanel).getViewPortSize();

    // One cell less than the viewport, so a page step keeps one column or row of the previous page
    // visible. For example, a width of 200 gives (25 - 1) * 8 = 192.
    blockIncH = (( d.width/8 ) - 1)*8;
    blockIncV = (( d.height/16 ) - 1)*16;

     super.setSize(width,height);

    ((AdjustableDef)((KvScrollPanel)m_scrollPanel).getHScrollbar()).setBlockIncrement(blockIncH);
    ((AdjustableDef)((KvScrollPanel)m_scrollPanel).getVScrollbar()).setBlockIncrement(blockIncV);

   }

  /** Recomputes the content extent by running the layout pass of paint without drawing. */
  private void updateSizes() {
    // With null graphics, paint only advances positions and updates m_maxx and m_maxy.
    paint(null);
  }

  /**
   * Splits the text given into lines according to the avail. spaces, respective word breaks.
   * @param text The text to split
   * @param posx The horizontal startposition of the first line. The code then assumes that
   *   the remaining lines have startposition 0.
   *   Single lines do not end with CR.
   * @return A Vector of String lines. Empty if there is no text or no space available.
   */
  private Vector splitText(String text, int posx) {
    Vector lines = new Vector();
    // Pixels available, rounded down to whole cells. For example, a width of 100 gives 96, which
    // is 12 characters per line.
    int available = (getSize().width / 8) * 8;
    available -= posx * 8;
    text=text.trim();    // remove leading and trailing spaces
    // If less than one cell is available, the result is an empty Vector.
    while (text.length() > 0 && available > 0) {
      String temp = null;
      if (text.length() <= available / 8) {
        temp = text;
        text = "";
      } else {
        // Takes the slice that fits and cuts it at its last space. The space goes with the
        // remainder and is removed by trim.
        temp = text.substring(0, available / 8);
        int idx = temp.length() - 1;
        for (; idx >= 0 && temp.charAt(idx) != ' '; idx--) {
          ;
        }
        // After trim, the text never starts with a space. An idx of -1 therefore means the slice
        // holds no space, and the word is split hard at the line width.
        if (idx > 0) {
          temp = text.substring(0, idx);
          text = text.substring( idx ).trim();
        } else {
          text = text.substring( temp.length() ).trim();
        }

      }
      lines.addElement(temp);
    }
    return lines;
  }

  /**
   * Paint -method
   * @param g The graphics object to paint, or null to only compute the sizes
   */
  public void paint(Graphics g) {
    int posx = 0;
    int posy = 0;

    if (g != null) {
      g.setColor(Color.WHITE);
      ((KvtbGraphics)g).gText.fillRect(0, 0, this.getSize().width, this.getSize().height);
      g.setColor(Color.BLACK);
    }

    // Each line adds 16 to posy. Types 2 and 3 add one blank row. Types other than 1, 2, 3 and 5
    // are skipped.
    for (int i = 0; m_model != null && i < m_model.getHelpElementCount(); i++) {
      KvtHelpModel.HelpElement e = m_model.getHelpElementAt(i);
      switch ( e.type ) {
        case 1 :
            // plain text
            Vector lines = splitText(e.data.toString(), posx);
            String elem;
            Enumeration e1 = lines.elements();
            while (e1.hasMoreElements()) {
              elem = (String)e1.nextElement();
              if (g != null) {
                ((KvtbGraphics)g).gText.drawString(elem, posx, posy);
                ((KvtbGraphics)g).drawString(elem, posx, posy);
              }
              posy += 16;
              m_maxx = Math.max(posx + elem.length() * 8, m_maxx);
              posx = 0;
            }
            break;
        case 2 :
        case 3 :
            // an empty line
            posy += 16;
            break;
        case 5 :
            // highlighted text
            Vector lines2 = splitText(e.data.toString(), posx);
            String elem2;
            Enumeration e2 = lines2.elements();
            while (e2.hasMoreElements()) {
              elem2 = (String)e2.nextElement();
              if (g != null) {
                ((KvtbGraphics)g).gText.fillRect(posx, posy, elem2.length() * 8, 16);
                ((KvtbGraphics)g).gText.drawString(elem2, posx, posy);
                ((KvtbGraphics)g).drawString(elem2, posx, posy);
              }
              posy += 16;
              m_maxx = Math.max(posx + elem2.length() * 8, m_maxx);
              posx = 0;
            }
            break;
        default :
                break;
            } // switch
        } // for
        // The total height is the number of rows times 16.
        m_maxy = posy;
  }

  /**
   * Event which handles the setting of the text
   */
  private class ChangeEvent implements Runnable {
    private final int kind;
        private final KvtHelpModel model;

    private ChangeEvent(int kind, KvtHelpModel model) {
      this.kind = kind;
          this.model = model;
    } // ChangeEvent

    /**
     * Runs later through invokeLater. It revalidates the nearest KvtbScrollPanel ancestor and
     * scrolls back to the top left.
     */
    public void run() {
      switch (kind) {
        case MODEL:
        case ALL:
              m_model = model;
              break;
        default:
              break;
      } // switch
      dimCache = null;
      updateSizes();
      KvtbHelpView.this.invalidate();
          Container c = KvtbHelpView.this.getParent();

          // Only a KvtbScrollPanel ancestor is revalidated. If there is none, only this component
          // is invalidated.
          while (c != null && !(c instanceof KvtbScrollPanel)) {
            c = c.getParent();
          }

      if (c != null) {
        c.invalidate();
        c.validate();
      }

      ((KvScrollPanel)m_scrollPanel).setScrollPosition(0,0);
      KvtbHelpView.this.repaint();
    } // run
  } // class: ChangeEvent

 /**
 * Returns the underlying scroll panel.
 *
 * @return the underlying scroll panel.
 */
  public KvScrollPanel getScrollPanel() {
          return m_scrollPanel;
  } // getScrollPanel

  /**
    * Inherit Javadoc
    */
   public boolean assignFocusManagement() {
     managingFocus = true;
     return true;
   }
  /**
    * Inherit Javadoc
    */
   public boolean releaseFocusManagement() {
     managingFocus = false;
     return true;
   }
  /**
    * Inherit Javadoc
    */
   public boolean hasFocusManagement() {
     return managingFocus;
   }
   /**
    * Inherit Javadoc
    */
   public boolean isFocusManagementDisabled() {
     return false;
   }

  /**
   * Inherit Javadoc
   */
  public void keyTyped(KeyEvent e) {
  }
  /**
   * Inherit Javadoc
   */
  public void keyPressed(KeyEvent e) {
    // Events already consumed are ignored. Arrow keys scroll one cell (8 px horizontally, 16 px
    // vertically) and page keys scroll one block step. Only these keys are consumed and move the
    // scroll position.
    if (!e.isConsumed()) {
            int newX = ((KvScrollPanel)m_scrollPanel).getHScrollPosition();
            int newY = ((KvScrollPanel)m_scrollPanel).getVScrollPosition();
      switch (e.getKeyCode()) {
        case KeyEvent.VK_PAGE_UP:
              newY -= blockIncV;
          e.consume();
        break;
        case KeyEvent.VK_PAGE_DOWN:
              newY += blockIncV;
          e.consume();
        break;
        case KeyEvent.VK_LEFT:
              newX -= 8;
          e.consume();
        break;
        case KeyEvent.VK_UP:
              newY -= 16;
          e.consume();
        break;
        case KeyEvent.VK_RIGHT:
              newX += 8;
          e.consume();
        break;
        case KeyEvent.VK_DOWN:
              newY += 16;
          e.consume();
        break;
        default:
        break;
      }
      if (e.isConsumed()) {
              ((KvScrollPanel)m_scrollPanel).setScrollPosition(newX, newY);
            }
          }
  }
  /**
   * Inherit Javadoc
   */
  public void keyReleased(KeyEvent e) {
      }

}
