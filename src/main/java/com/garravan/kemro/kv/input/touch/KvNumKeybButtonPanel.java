package com.garravan.kemro.kv.input.touch;

import com.garravan.kemro.kv.help.KvHelpBroker;
import com.garravan.kemro.kv.util.KvConstants;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;

/**
 * This class is responsible for the illustration of the buttons of the
 * NumberKeypad on the corresponding buttonpanel.
 */

public class KvNumKeybButtonPanel extends KvKeybButtonPanel {

   // special functionkeys
   protected KvKeybButton commaButton;
   protected KvKeybButton changeSignButton;
   protected KvKeybButton okButton, cancelButton, helpButton;

   /**
    * Sized for four columns and five rows: a third of the application width, and 200, both scaled
    * by KEYB_SIZE_FACTOR.
    */
   public static final Dimension NUM_SIZE =
      new Dimension((int) (KvConstants.DEFAULT_APPL_SIZE.width / 3.1 * KvConstants.KEYB_SIZE_FACTOR),
            (int) (200 * KvConstants.KEYB_SIZE_FACTOR));

   protected KvNumKeypad keypad;

   /**
    * Constructor
    *
    * @param keypad
    *           keypad, which activates this class
    */
   public KvNumKeybButtonPanel(KvNumKeypad keypad) {
      super();
      this.keypad = keypad;
      setFont(KvConstants.VIRT_NUM_KEYB_FONT);
      // initButtons calls initSpecialButtons and calculateLayout, which subclasses override,
      // before any subclass field initializers have run.
      initButtons();
   }

   /**
    * initializes the buttons
    */
   public void initButtons() {
      // Array order follows the screen row by row: 7 8 9, 4 5 6, 1 2 3, then 0. The array index is
      // therefore not the digit, and subclasses rely on positions 6 and 9 holding 1 and 0.
      buttons = new KvKeybButton[10];
      buttons[0] = new KvNumKeybButton(7, this);
      buttons[1] = new KvNumKeybButton(8, this);
      buttons[2] = new KvNumKeybButton(9, this);
      buttons[3] = new KvNumKeybButton(4, this);
      buttons[4] = new KvNumKeybButton(5, this);
      buttons[5] = new KvNumKeybButton(6, this);
      buttons[6] = new KvNumKeybButton(1, this);
      buttons[7] = new KvNumKeybButton(2, this);
      buttons[8] = new KvNumKeybButton(3, this);
      buttons[9] = new KvNumKeybButton(0, this);

      // Must precede calculateLayout, which positions the special buttons and the named references
      // set there.
      initSpecialButtons();

      calculateLayout(NUM_SIZE.width, NUM_SIZE.height);
   }

   protected void initSpecialButtons() {
      specialButtons = new KvKeybSpecialButton[9];
      specialButtons[0] = new KvKeybSpecialButton(0,
            this, true, "ICON_BACK");
      specialButtons[1] = new KvKeybSpecialButton(13,
            this, true, "ICON_INC");
      specialButtons[2] = new KvKeybSpecialButton(14,
            this, true, "ICON_DEC");
      specialButtons[3] = new KvKeybSpecialButton(12,
            this, true, "ICON_NUMPASTE");
      specialButtons[4] = new KvKeybSpecialButton(16,
            this, true);
      changeSignButton = specialButtons[4];
      specialButtons[5] = new KvKeybSpecialButton(15, this,
            true);
      commaButton = specialButtons[5];
      specialButtons[6] = new KvKeybSpecialButton(9,
            this, true, "ICON_CANCEL");
      cancelButton = specialButtons[6];
      specialButtons[7] = new KvKeybSpecialButton(10,
            this, KvHelpBroker.getInstance().isHelpMapSet(), "ICON_HELP");
      helpButton = specialButtons[7];
      specialButtons[8] = new KvKeybSpecialButton(8, this,
            true, "ICON_OK");
      okButton = specialButtons[8];
   }

   /**
    * activate/deactivate the comma button
    *
    * @param enable
    *           true -> enable button, false -> disable button
    */
   protected void enableComma(boolean enable) {
      // Null until initSpecialButtons assigns it.
      if (commaButton != null)
         commaButton.setEnabled(enable);
   }

   /**
    * activate/deactivate the okButton button
    *
    * @param enable
    *           true -> enable button, false -> disable button
    */
   protected void enableOk(boolean enable) {
      if (okButton != null)
         okButton.setEnabled(enable);
   }

   /**
    * activate/deactivate the changesignbutton
    *
    * @param enable
    *           true -> enable button, false -> disable button
    */
   protected void enableChangeSign(boolean enable) {
      if (changeSignButton != null)
         changeSignButton.setEnabled(enable);
   }

   /**
    * returns if the comma button is enabled
    *
    * @return status of button
    */
   protected boolean isEnabledComma() {
      // Reports false while the button does not exist.
      if (commaButton != null)
         return commaButton.isEnabled();
      return false;
   }

   /**
    * returns if the okButton button is enabled
    *
    * @return status of button
    */
   protected boolean isEnabledOk() {
      if (okButton != null)
         return okButton.isEnabled();
      return false;
   }

   /**
    * returns if the changeSign button is enabled
    *
    * @return status of button
    */
   protected boolean isEnabledSign() {
      if (changeSignButton != null)
         return changeSignButton.isEnabled();
      return false;
   }

   /**
    * updates the ok, comma and change sign buttons and redraws the changed
    * ones on the offscreen image
    *
    * @param bulk
    *           no repaint is done if this parameter is true
    */
   public void checkButtons(boolean enableOk, boolean enableComma, boolean enableSign,
         boolean bulk) {
      // Without an offscreen image the method returns before changing any button state.
      if (offscreen == null)
         offscreen = createImage(null, 0);
      if (offscreen == null)
         return;
      Graphics g = offscreen.getGraphics();

      // Only buttons whose state changes are redrawn. Unlike the enable helpers, these lines
      // require the ok, comma and sign buttons to exist.
      if (okButton.isEnabled() != enableOk) {
         // change status
         enableOk(enableOk);
         // redraw
         okButton.draw(g);
      }
      if (commaButton.isEnabled() != enableComma) {
         // change status
         enableComma(enableComma);
         // redraw
         commaButton.draw(g);
      }
      if (changeSignButton.isEnabled() != enableSign) {
         // change status
         enableChangeSign(enableSign);
         // redraw
         changeSignButton.draw(g);
      }
      g.dispose();
   
      if(!bulk){
         // paint
         repaint();
      }
   }

   /**
    * draws the buttons with the apropriate size.
    */
   public void calculateLayout(int width, int height) {
      setSize(width, height);

      // Four columns with three one-pixel gaps and five rows with four. For example, a width of
      // 203 gives (203 - 3) / 4 = 50.
      int buttonwidth = (width - 3) / 4;
      int buttonheight = (height - 4) / 5;

      int i = 0;
      int x0 = 0;
      int y0 = 0;
      int x = 0;
      int y = 0;
      for (int n = 0; n < 3; n++) {
         for (int m = 0; m < 3; m++) {
            x = x0 + m * (buttonwidth + 1);
            y = y0 + n * (buttonheight + 1);
            buttons[i].setBounds(x, y, buttonwidth, buttonheight);
            i++;
         }
      }
      x0 = 0;
      y0 = 0;
      x = x0 + 0 * (buttonwidth + 1);
      y = y0 + 3 * (buttonheight + 1);
      buttons[i].setBounds(x, y, buttonwidth, buttonheight);

      x0 = 0;
      y0 = 0;
      x = x0 + 3 * (buttonwidth + 1);
      y = y0 + 0 * (buttonheight + 1);
      i = 0;
      // Column 3, rows 0 to 3: back, increase, decrease and paste.
      for (int n = 0; n < 4; n++) {
         // x,y not changed
         specialButtons[i].setBounds(x, y + n * (buttonheight + 1), buttonwidth,
               buttonheight);
         i++;
      }

      x0 = 0;
      y0 = 0;
      x = x0 + 0 * (buttonwidth + 1);
      y = y0 + 3 * (buttonheight + 1);
      // Row 3 continues after digit 0 with change sign and comma in columns 1 and 2.
      changeSignButton.setBounds(x0 + buttonwidth + 1, y, buttonwidth, buttonheight);
      commaButton
            .setBounds(x0 + 2 * buttonwidth + 2, y, buttonwidth, buttonheight);
      y = y0 + 4 * (buttonheight + 1);
      // DIAG_OK_BUT_LEFT puts a double-width ok first. Otherwise ok is double width at the right
      // end, after cancel and help.
      if (KvConstants.DIAG_OK_BUT_LEFT) {
         okButton.setBounds(x0, y, 2 * buttonwidth + 1, buttonheight);
         helpButton.setBounds(x0 + 2 * buttonwidth + 2, y, buttonwidth, buttonheight);
         cancelButton.setBounds(x0 + 3 * buttonwidth + 3, y, buttonwidth, buttonheight);
      } else {
         cancelButton.setBounds(x0, y, buttonwidth, buttonheight);
         helpButton.setBounds(x0 + buttonwidth + 1, y, buttonwidth, buttonheight);
         okButton.setBounds(x0 + 2 * buttonwidth + 2, y, buttonwidth * 2, buttonheight);
      }
   }

   /**
    * reacts on the "pressed" action of the numberkeypad.
    */
   public void do_buttonPressed() {
      if (selectedButton instanceof KvKeybSpecialButton) {
         // Ok, cancel and help (8, 9, 10) are not handled here but on release in do_mouseReleased.
         switch (((KvKeybSpecialButton) selectedButton).getIdx()) {
            case 0:
               keypad.back_pressed();
               break;
            case 16:
               keypad.changeSign();
               break;
            case 15:
               // comma
               keypad.addChar(KvKeybButtonText.specialButtonLabels[15].charAt(0));
               break;
            case 13:
               keypad.increase();
               break;
            case 14:
               keypad.decrease();
               break;
            case 12:
               keypad.pasteClipboard();
               break;
         }
      } else {
         keypad.addChar(selectedButton.getChar());
      }
      // The text field is repainted after every press, whether or not it changed.
      keypad.textField.repaint();
   }

   /**
    * reacts on the mouseReleased method of the numberkeypad
    *
    * @param e
    *           source event
    */
   public void do_mouseReleased(MouseEvent e) {
      // selectedButton is read here, before the base call below resets it.
      if (selectedButton != null
            && selectedButton instanceof KvKeybSpecialButton) {
         Point point;
         int i;
         point = e.getPoint();
         i = selectedButton.getIdx();

         // 10: help, 9: cancel, 8: ok
         switch (i) {
            case 10:
               if (helpButton.contains(point.x, point.y))
                  keypad.help_pressed();
               break;
            case 9:
               if (cancelButton.contains(point.x, point.y))
                  keypad.cancel_pressed();
               break;
            case 8:
               if (okButton.contains(point.x, point.y))
                  keypad.ok_pressed();
               break;
         }
      }
      // reset button panel
      super.do_mouseReleased(e);
   }

   /**
    * returns the preferred size of the the numerical keyboard
    * 
    * @return dimensions of the numerical keyboard
    */
   public Dimension getPreferredSize() {
      return NUM_SIZE;
   }
}
