/*
 * Builds the cancel, help and OK button row for the bit-field keyboard and sends button releases
 * to that keyboard. The constructor creates the buttons, lays them out at the fixed size and turns
 * off offscreen drawing. A release calls ok_pressed, cancel_pressed or help_pressed only if the
 * pointer is still over the pressed button, then hands off to the superclass. DIAG_OK_BUT_LEFT
 * swaps which outer slot OK and cancel take, with help always in the middle.
 */
package com.garravan.kemro.kv.input.touch;

import com.garravan.kemro.kv.help.KvHelpBroker;
import com.garravan.kemro.kv.util.KvConstants;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;

/**
 * Class contains the buttonPanel for the bitField keyboards
 * also the button definition is made here
 *
 */
public class KvBitKeybButtonPanel extends KvKeybButtonPanel {

  /**
   * The cast truncates the scaled size; at a factor of 1 it is 400 by 50.
   */
  public static final Dimension BIT_SIZE = new Dimension((int)(400*KvConstants.KEYB_SIZE_FACTOR), (int)(50*KvConstants.KEYB_SIZE_FACTOR));
  /**
   * Receives the button callbacks; set once in the constructor.
   */
  private KvBitKeyboard m_keyboard;

  /** Creates a new instance of KvBitKeybButtonPanel */
  public KvBitKeybButtonPanel(KvBitKeyboard keyboard) {
    m_keyboard = keyboard;

    //anlegen und anordnen der Buttons
    specialButtons = new KvKeybSpecialButton[3];
    // Slot 0 is index 9 (cancel), slot 1 is index 10 (help, enabled only with a help map), and
    // slot 2 is index 8 (OK); the release switch depends on this pairing.
    specialButtons[0] = new KvKeybSpecialButton(9, this, true, "ICON_CANCEL");
    specialButtons[1] = new KvKeybSpecialButton(10, this, KvHelpBroker.getInstance().isHelpMapSet(), "ICON_HELP");
    specialButtons[2] = new KvKeybSpecialButton(8, this, true, "ICON_OK");

    // Must follow the button creation, because all three slots get bounds here.
    calculateLayout(BIT_SIZE.width, BIT_SIZE.height);
    setOffscreenImgEnabled(false);
  }

  /*
   * Do nothing.
   */
  @Override
  public void do_buttonPressed() {
  }

  /*
   * Adds functionality for ButtonOK, ButtonCancel and ButtonHelp
   */
  @Override
  public void do_mouseReleased(MouseEvent me) {
    if (selectedButton != null && selectedButton instanceof KvKeybSpecialButton) {
      Point p = me.getPoint();

      switch (selectedButton.getIdx()) {
        case 8 :
          // Checking the slot's bounds again means that releasing off the button does nothing.
          if (specialButtons[2].contains(p.x, p.y)) {
            m_keyboard.ok_pressed();
          }
          break;

        case 9 :
          if (specialButtons[0].contains(p.x, p.y)) {
            m_keyboard.cancel_pressed();
          }
          break;

        case 10 :
          if (specialButtons[1].contains(p.x, p.y)) {
            m_keyboard.help_pressed();
          }
          break;
      }
    }

    // Runs after any keyboard call, in every case.
    super.do_mouseReleased(me);
  }

  @Override
  public void calculateLayout(int width, int height) {
    setSize(width, height);
    int x, y, w, h;

    final int hSpace = 1;
    final int topMargin = 10,
    bottomMargin = 0;
    final int leftMargin = 0,
    rightMargin = 0;

    x = leftMargin;
    y = topMargin;

    w = width-leftMargin-rightMargin;
    h = height-topMargin-bottomMargin;

    // For a width of 400: (400-2)/3 = 132 per button, and 132*3+2 = 398, so 2 pixels are left at
    // the right; height is 50 minus the 10-pixel top margin.
    w = (w-hSpace*2)/3;

        if (KvConstants.DIAG_OK_BUT_LEFT) {
          specialButtons[2].setBounds(x, y, w, h);
        } else {
          specialButtons[0].setBounds(x, y, w, h);
        }

        x += w+hSpace;

        specialButtons[1].setBounds(x, y, w, h);

        x += w+hSpace;

        if (KvConstants.DIAG_OK_BUT_LEFT) {
          specialButtons[0].setBounds(x, y, w, h);
        } else {
          specialButtons[2].setBounds(x, y, w, h);
        }
  }

  public Dimension getPreferredSize() {
    return BIT_SIZE;
    }

  /**
   * Draws the keyboardbuttons into the given grapics objects
   * @param g the Graphics from the buttonPanel
   */
  @Override
  public void paint(Graphics g) {
    specialButtons[0].draw(g);
    specialButtons[1].draw(g);
    specialButtons[2].draw(g);
  }

}
