/*
 * A button that keeps firing action events while the mouse is held: pressing starts a timer
 * created with SCROLL_DELAY_IN_MS and this button as its listener, each timer event fires the
 * button's action event, and releasing stops the timer.
 */
package com.garravan.kemro.kv.widgets;

import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.util.KTimer;

import java.awt.Image;

/**
 * Button Widget Kv
 */
public class KvRepeatButton extends KvButton implements java.awt.event.ActionListener, java.awt.event.MouseListener
{

  private KTimer m_timer;
  private boolean pjworks31 = false;

  public KvRepeatButton()
  {
    this(null, null, 1);
  }

  public KvRepeatButton(Image image)
  {
    this(null, image, 1);
  }

  public KvRepeatButton(String label)
  {
    this(label, null, 1);
  }

  public KvRepeatButton(String label, Image image, int accessory)
  {
    super(label, image, accessory);
    // One timer is created per button and reused for every press.
    m_timer = new KTimer(KvConstants.SCROLL_DELAY_IN_MS, this);
    addMouseListener(this);

    // auto-repeat is disabled on the tvtawt AWT
    String productString = System.getProperty("com.windriver.awt.name");

    // When the com.windriver.awt.name system property is tvtawt, pjworks31 is set, and after that
    // presses and releases no longer start or stop the timer.
    if (productString != null && productString.equals("tvtawt"))
      pjworks31 = true;
  }

  public void actionPerformed(java.awt.event.ActionEvent e)
  {
    fireActionEvent();
  }

  public void mouseClicked(java.awt.event.MouseEvent e)
  {
  }
  public void mousePressed(java.awt.event.MouseEvent e)
  {
    if (!pjworks31)
      m_timer.start();
  }
  public void mouseReleased(java.awt.event.MouseEvent e)
  {
    if (!pjworks31)
      m_timer.stop();
  }
  public void mouseEntered(java.awt.event.MouseEvent e)
  {
  }
  public void mouseExited(java.awt.event.MouseEvent e)
  {
  }
}
