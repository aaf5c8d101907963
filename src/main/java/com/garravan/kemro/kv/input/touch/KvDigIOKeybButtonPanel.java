package com.garravan.kemro.kv.input.touch;

import com.garravan.kemro.kv.help.KvHelpBroker;
import com.garravan.kemro.kv.util.KvConstants;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;

/**
 * Panel for setting digital Inputs.
 *
 *
 */
public class KvDigIOKeybButtonPanel extends KvKeybButtonPanel
{
  public static final Dimension DIG_SIZE = new Dimension((int) (230.0 * KvConstants.KEYB_SIZE_FACTOR),
                                                         (int) (45.0 * KvConstants.KEYB_SIZE_FACTOR));

  KvDigIOKeyboard digIOKeyboard;

  /**
   * instantiates a new KvDigIOKeybButtonPanel
   * @param parentKeyb Keyboard (KvDigIOKeyboard) this panel belongs to
   */
  public KvDigIOKeybButtonPanel(KvDigIOKeyboard parentKeyb)
  {
    super();
    digIOKeyboard = parentKeyb;
    //init buttons
    specialButtons = new KvKeybSpecialButton[3];

    specialButtons[0] = new KvKeybSpecialButton(9, this, true, "ICON_CANCEL"); // cancel
    specialButtons[1] = new KvKeybSpecialButton(10, this, KvHelpBroker.getInstance().isHelpMapSet(), "ICON_HELP"); // help
    specialButtons[2] = new KvKeybSpecialButton(8, this, true, "ICON_OK"); // ok

    calculateLayout(DIG_SIZE.width, DIG_SIZE.height);
  }

  /**
   * nothing to do, the panel has only special buttons
   */
  public void do_buttonPressed() {
  }

  /**
   * checks if an AC button (OK, Cancel, Help) is released on the button and triggers its action
   */
  public void do_mouseReleased(MouseEvent e)
  {
    // The action runs only when the release happens inside the button that was pressed.
    if (selectedButton != null)
    {
      if (selectedButton instanceof KvKeybSpecialButton)
      {
        Point p = e.getPoint();
        switch (selectedButton.getIdx())
        {
          case 8: // OK

            if (specialButtons[2].contains(p.x, p.y))
            {
              digIOKeyboard.ok_pressed();
            }
            break;
          case 9: // Cancel

            if (specialButtons[0].contains(p.x, p.y))
            {
              digIOKeyboard.cancel_pressed();
            }
            break;
          case 10: // Help

            if (specialButtons[1].contains(p.x, p.y))
            {
              digIOKeyboard.help_pressed();
            }
            break;

        }
      }
    }

    super.do_mouseReleased(e);
  }


  public void calculateLayout(int w, int h) {
    setSize(w,h);

    final int space = 1;  // space between buttons
    // The buttons start 10 px below the top of the panel, and this gap is not scaled by
    // KEYB_SIZE_FACTOR.
    final int top_dist = 10;
    final int sx = 0; // start pos of first button

    // For 230x45: bh = 35, ch = (230-2)/3 = 76, and the buttons start at x = 0, 77 and 154.
    final int bh = h - top_dist  - 0; // height of each button
    final int ch = (w-space*2)/3; //width of each button

    // DIAG_OK_BUT_LEFT swaps the outer positions of OK and cancel, while help always stays in the
    // middle.
    if(KvConstants.DIAG_OK_BUT_LEFT) {
      specialButtons[2].setBounds(sx,top_dist ,ch,bh);          // ok
    } else {
      specialButtons[0].setBounds(sx,top_dist ,ch,bh);          // cancel
    }
    specialButtons[1].setBounds(sx+ch+space,top_dist ,ch,bh); // help
    if(KvConstants.DIAG_OK_BUT_LEFT) {
      specialButtons[0].setBounds(sx+ch*2+space*2,top_dist ,ch,bh); // cancel
    } else {
      specialButtons[2].setBounds(sx+ch*2+space*2,top_dist ,ch,bh); // ok
    }
  }

  public Dimension getPreferredSize()
  {
    return DIG_SIZE;
  }

}
