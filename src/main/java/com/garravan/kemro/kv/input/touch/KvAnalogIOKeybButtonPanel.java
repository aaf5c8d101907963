/*
 * Builds the three-button bottom row (cancel, help, OK) for the analog I/O keyboard and passes
 * button releases on to that keyboard. The constructor creates the buttons, lays them out at the
 * fixed size and turns off offscreen drawing. On mouse release, the index of the selected button
 * and the pointer position decide whether to call ok_pressed, cancel_pressed or help_pressed on
 * the keyboard. The superclass release handling then runs. DIAG_OK_BUT_LEFT decides which outer
 * slot OK and cancel take.
 */
package com.garravan.kemro.kv.input.touch;

import com.garravan.kemro.kv.help.KvHelpBroker;
import com.garravan.kemro.kv.util.KvConstants;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;

public
class KvAnalogIOKeybButtonPanel extends KvKeybButtonPanel {

  /**
   * Receives the OK, cancel and help calls; set once in the constructor.
   */
  KvAnalogIOKeyboard analogIOKeyboard;

  /**
   * The cast truncates the scaled size; for example, a factor of 1.5 gives 438 by 67.
   */
  public static final Dimension   ANALOG_SIZE = new Dimension((int) (292*KvConstants.KEYB_SIZE_FACTOR),
                                                              (int) (45*KvConstants.KEYB_SIZE_FACTOR));

  /** Creates a new instance of KvAnalogIOKeybButtonPanel */
  public KvAnalogIOKeybButtonPanel(KvAnalogIOKeyboard analogIOKeyboard) {
    this.analogIOKeyboard = analogIOKeyboard;

    // Slot and index pairing that do_mouseReleased relies on: slot 0 is index 9 (cancel), slot 1
    // is index 10 (help, enabled only when a help map is set), and slot 2 is index 8 (OK).
    specialButtons = new KvKeybSpecialButton[3];
    specialButtons[0] = new KvKeybSpecialButton(9, this, true, "ICON_CANCEL");
    specialButtons[1] = new KvKeybSpecialButton(10, this, KvHelpBroker.getInstance().isHelpMapSet(), "ICON_HELP");
    specialButtons[2] = new KvKeybSpecialButton(8, this, true, "ICON_OK");

    // Must follow the button creation, because calculateLayout sets bounds on all three slots.
    calculateLayout(ANALOG_SIZE.width, ANALOG_SIZE.height);
    setOffscreenImgEnabled(false);
  }

  public void do_buttonPressed() {

  }

  /**
   * An action fires only if the pressed button is still under the pointer at release, so sliding
   * off a button drops the press.
   */
  public void do_mouseReleased(MouseEvent me) {
    if (selectedButton != null && selectedButton instanceof KvKeybSpecialButton) {
      Point p = me.getPoint();

      switch (selectedButton.getIdx()) {
        case 8 :
          if (specialButtons[2].contains(p.x, p.y)) {
            analogIOKeyboard.ok_pressed();
          }
          break;

        case 9 :
          if (specialButtons[0].contains(p.x, p.y)) {
            analogIOKeyboard.cancel_pressed();
          }
          break;

        case 10 :
          if (specialButtons[1].contains(p.x, p.y)) {
            analogIOKeyboard.help_pressed();
          }
          break;
      }
    }

    // Runs in every case, after any keyboard call.
    super.do_mouseReleased(me);
  }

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

    // Three equal widths with two 1-pixel gaps; a width of 292 gives (292-2)/3 = 96, leaving 2
    // pixels unused at the right.
    w = (w-hSpace*2)/3;

    // With DIAG_OK_BUT_LEFT, OK goes left and cancel goes right; help always sits in the middle.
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
    return ANALOG_SIZE;
  }

  @Override
  public
  void paint(Graphics g) {
    specialButtons[0].draw(g);
    specialButtons[1].draw(g);
    specialButtons[2].draw(g);
  }

}
