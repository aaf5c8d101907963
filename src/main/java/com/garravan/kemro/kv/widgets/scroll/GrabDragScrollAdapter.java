/*
 * Scrolls a KvScrollPanel when the user presses on a view component and drags. The constructor
 * registers the adapter as mouse and motion listener on the view. A press records the reference
 * point and shows a move cursor, and release restores the default cursor. Each drag compares the
 * pointer with the last reference point; once it has moved more than stepWidth pixels on an axis,
 * the panel's scroll position shifts against the drag in multiples of scrollWidth.
 */
package com.garravan.kemro.kv.widgets.scroll;

import com.garravan.kemro.kv.util.KvToolkit;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

/**
 *  Scrolls a KvScrollPanel by grabbing and dragging its view
 */
public class GrabDragScrollAdapter extends MouseAdapter implements MouseMotionListener {
  // - private members
  //------------------
  private KvScrollPanel scrollPanel;
  /**
   * Its screen location is added to the drag coordinates before they are compared.
   */
  private Component view;
  private int xPressed;
  private int yPressed;
  /**
   * Reference point for the next drag, replaced only when a drag moves more than stepWidth on some
   * axis.
   */
  private int lastX;
  private int lastY;
  /**
   * A drag must exceed stepWidth pixels on an axis to scroll that axis; each step moves
   * scrollWidth pixels.
   */
  private static final int stepWidth = 10;
  private static final int scrollWidth = 20;
  private boolean scrollHorizontal = false;
  private boolean scrollVertical = false;
  /**
   * Signed step count of the last scroll per axis; 0 for an axis that did not move far enough.
   */
  private int factorX = 1;
  private int factorY = 1;
  private boolean first = true;

  // - Public methods
  //-----------------

  /**
   *  Constructor for the GrabDragScrollAdapter object
   *
   *@param  scrollPanel  The panel to scroll
   *@param  view         The component that receives the mouse events
   */
  public GrabDragScrollAdapter(KvScrollPanel scrollPanel, Component view) {
    if (view != null) {
      view.removeMouseListener(this);
      view.removeMouseMotionListener(this);
    }
    this.scrollPanel = scrollPanel;
    this.view = view;
    view.addMouseMotionListener(this);
    view.addMouseListener(this);
  }

  // - MouseListener
  //----------------
  public void mousePressed(MouseEvent e) {
    first = true;
    xPressed = e.getX();
    yPressed = e.getY();
    lastX = xPressed;
    lastY = yPressed;
    KvToolkit.setCursor(Cursor.MOVE_CURSOR);
  }


  public void mouseReleased(MouseEvent e) {
    KvToolkit.setCursor(Cursor.DEFAULT_CURSOR);
  }

  // - MouseMotionListener
  //----------------------

  public void mouseDragged(MouseEvent e) {
    Point p = view.getLocationOnScreen();
    int x = p.x + xPressed + e.getX();
    int y = p.y + yPressed + e.getY();
    int deltaX = 0;
    int deltaY = 0;
    deltaX = Math.abs(x - lastX);
    deltaY = Math.abs(y - lastY);

    if (deltaY > stepWidth) {
      scrollVertical = true;
      if (lastY < y) {
        factorY = 1;
      } else {
        factorY = -1;
      }
    } else {
      scrollVertical = false;
    }

    if (deltaX > stepWidth) {
      scrollHorizontal = true;
      if (lastX < x) {
        factorX = 1;
      } else {
        factorX = -1;
      }
    } else {
      scrollHorizontal = false;
    }

    if (scrollVertical || scrollHorizontal) {
      // Steps are the distance in tens of pixels, capped at 10 vertically and 3 horizontally: a
      // 35-pixel downward move gives stepY 3, and the vertical position drops by 60.
      int stepY = deltaY / stepWidth < stepWidth ? deltaY / stepWidth : stepWidth;
      int stepX = deltaX / stepWidth < 3 ? deltaX / stepWidth : 3;

      factorX = scrollHorizontal ? factorX * stepX : 0;
      factorY = scrollVertical ? factorY * stepY : 0;
      lastX = x;
      lastY = y;
      // the first drag step after pressing only sets the reference point
      if (!first) {
        scrollPanel.setScrollPosition(scrollPanel.getHScrollPosition()
                 - scrollWidth * factorX, scrollPanel.getVScrollPosition() - scrollWidth * factorY);
      }
      first = false;
    }
  }


  public void mouseMoved(MouseEvent e) {
  }

}
