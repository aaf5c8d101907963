package com.garravan.kemro.kv.menu;

import com.garravan.util.KTimer;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Menu button that repeats its action while it is held: the first repetition follows the press
 * after the delay, further ones every repeat interval, until the button is released.
 */
public class RepeatMenu extends MenuAction
{
  private KTimer m_timer;

  /**
   * @param delay milliseconds from the press to the first repetition
   * @param repeat milliseconds between the repetitions
   */
  public RepeatMenu(Image image, String command, String baseName, int delay, int repeat)
  {
    super(image, command, baseName);
    // Each tick fires the button's action event, which reaches the listeners of this menu item.
    m_timer = new KTimer(repeat, new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        fireActionEvent();
      }
    });
    m_timer.setInitialDelay(delay);
    addMouseListener(new MouseAdapter()
    {
      public void mousePressed(MouseEvent e)
      {
        if (isEnabled())
          m_timer.start();
      }

      public void mouseReleased(MouseEvent e)
      {
        m_timer.stop();
      }
    });
  }
}
