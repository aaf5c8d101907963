/*
 * Extends the numeric keypad panel with a six-column layout that adds a decimal/hexadecimal/binary
 * mode row and six hex-letter buttons. A mode button press switches the keypad's mode, stores it
 * in m_mode and calls checkButtons. After the base class updates ok, comma and sign, checkButtons
 * sets and redraws the enable state of the digit, hex, increment/decrement and mode buttons on the
 * shared offscreen image. Calls with bulk set remember the comma state, so returning to decimal
 * can restore it.
 */
package com.garravan.kemro.kv.input.touch;

import com.garravan.kemro.kv.help.KvHelpBroker;
import com.garravan.kemro.kv.util.KvConstants;

import java.awt.Dimension;
import java.awt.Graphics;

/**
 * This class is responsible for the illustration of the buttons of the
 * number keypad with decimal, hexadecimal and binary mode on the
 * corresponding buttonpanel.
 *
 */
public class KvMultiNumKeybButtonPanel extends KvNumKeybButtonPanel {
   /**
    * Width is the default application width divided by 2.1 rather than the base panel's 3.1,
    * giving room for six columns instead of four; height matches the base panel.
    */
   private static final Dimension MULTI_NUM_SIZE = new Dimension(
         (int) (KvConstants.DEFAULT_APPL_SIZE.width / 2.1 * KvConstants.KEYB_SIZE_FACTOR),
         (int) (200 * KvConstants.KEYB_SIZE_FACTOR));
   // 0: decimal, 1: hexadecimal, 2: binary
   private int m_mode = 0;
   /**
    * Written only by bulk checkButtons calls and read when the decimal mode button is pressed,
    * because hexadecimal and binary mode force the comma button off.
    */
   private boolean m_enableComma;

   public KvMultiNumKeybButtonPanel(KvNumKeypad aKeypad) {
      super(aKeypad);
   }

   /**
    * Called from the base constructor through initButtons, before this class's instance
    * initializers run. Unlike the base panel there is no paste button, and changeSignButton and
    * commaButton sit at indices 3 and 4.
    */
   protected void initSpecialButtons() {
      specialButtons = new KvKeybButton[17];
      specialButtons[0] = new KvKeybSpecialButton(0,
            this, true, "ICON_BACK");
      specialButtons[1] = new KvKeybSpecialButton(13,
            this, true, "ICON_INC");
      specialButtons[2] = new KvKeybSpecialButton(14,
            this, true, "ICON_DEC");
      specialButtons[3] = new KvKeybSpecialButton(16,
            this, true);
      changeSignButton = specialButtons[3];
      specialButtons[4] = new KvKeybSpecialButton(15,
            this, true);
      commaButton = specialButtons[4];
      specialButtons[5] = new KvKeybSpecialButton(9,
            this, true, "ICON_CANCEL");
      cancelButton = specialButtons[5];
      specialButtons[6] = new KvKeybSpecialButton(10, this,
            KvHelpBroker.getInstance().isHelpMapSet(), "ICON_HELP");
      helpButton = specialButtons[6];
      specialButtons[7] = new KvKeybSpecialButton(8, this, true,
            "ICON_OK");
      okButton = specialButtons[7];
      // hexeditor keys
      specialButtons[8] = new KvHexKeybButton(4, this);
      specialButtons[9] = new KvHexKeybButton(5, this);
      specialButtons[10] = new KvHexKeybButton(2, this);
      specialButtons[11] = new KvHexKeybButton(3, this);
      specialButtons[12] = new KvHexKeybButton(0, this);
      specialButtons[13] = new KvHexKeybButton(1, this);
      // disable
      specialButtons[8].setEnabled(false);
      specialButtons[9].setEnabled(false);
      specialButtons[10].setEnabled(false);
      specialButtons[11].setEnabled(false);
      specialButtons[12].setEnabled(false);
      specialButtons[13].setEnabled(false);
      // mode buttons: 79 decimal, 80 binary, 81 hexadecimal
      specialButtons[14] = new KvKeybSpecialButton(79, this, false);
      specialButtons[15] = new KvKeybSpecialButton(80, this, true);
      specialButtons[16] = new KvKeybSpecialButton(81, this, true);
   }

   /**
    * Only the three mode buttons are handled here; every other press goes to the base class.
    * Decimal passes the stored comma state and forces sign on, while hex and binary pass the
    * current states, which checkButtons then overrides by disabling sign and comma.
    */
   public void do_buttonPressed() {
      if (selectedButton instanceof KvKeybSpecialButton) {
         switch (((KvKeybSpecialButton) selectedButton).getIdx()) {
            case 81:
               keypad.setHexMode();
               m_mode = 1;
               checkButtons(isEnabledOk(), isEnabledComma(), isEnabledSign(), false);
               break;
            case 79:
               keypad.setDecMode();
               m_mode = 0;
               checkButtons(isEnabledOk(), m_enableComma, true, false);
               break;
            case 80:
               keypad.setBinMode();
               m_mode = 2;
               checkButtons(isEnabledOk(), isEnabledComma(), isEnabledSign(), false);
               break;
            default:
               super.do_buttonPressed();
         }
      } else {
         super.do_buttonPressed();
      }
   }

   public void checkButtons(boolean enableOk, boolean enableComma, boolean enableSign,
         boolean bulk) {
      // The base call may create the offscreen image, which the code below then draws on.
      super.checkButtons(enableOk, enableComma, enableSign, bulk);
      if (bulk) {
      // store komma status
         m_enableComma = enableComma;
      }
      Graphics g = offscreen.getGraphics();
      // enabled buttons/ disabled buttons
      switch (m_mode) {
         // Decimal: all digits, increment/decrement, sign and comma follow the arguments, hex
         // letters off, decimal button disabled.
         case 0:
            // mode buttons
            specialButtons[14].setEnabled(false);
            specialButtons[15].setEnabled(true);
            specialButtons[16].setEnabled(true);
            specialButtons[14].draw(g);
            specialButtons[15].draw(g);
            specialButtons[16].draw(g);
            // +/-
            specialButtons[1].setEnabled(true);
            specialButtons[2].setEnabled(true);
            specialButtons[1].draw(g);
            specialButtons[2].draw(g);
            // numbers
            enableNumberBlock(true, false, g);
            // hex
            enableHexBlock(false, g);
            // change sign
            enableChangeSign(enableSign);
            // comma
            enableComma(enableComma);
            changeSignButton.draw(g);
            commaButton.draw(g);
            break;
         // Hexadecimal: digits and hex letters on, sign, comma and increment/decrement off.
         case 1:
            // mode buttons
            specialButtons[14].setEnabled(true);
            specialButtons[15].setEnabled(true);
            specialButtons[16].setEnabled(false);
            // change sign and comma
            enableChangeSign(false);
            enableComma(false);
            changeSignButton.draw(g);
            commaButton.draw(g);
            // numbers
            enableNumberBlock(true, false, g);
            // hex
            enableHexBlock(true, g);
            // +/-
            specialButtons[1].setEnabled(false);
            specialButtons[2].setEnabled(false);
            specialButtons[1].draw(g);
            specialButtons[2].draw(g);
            specialButtons[14].draw(g);
            specialButtons[15].draw(g);
            specialButtons[16].draw(g);
            break;
         // Binary: enableNumberBlock(false, true) disables every digit except buttons[6] and
         // buttons[9], which the base initButtons labels 1 and 0.
         case 2:
            // mode buttons
            specialButtons[14].setEnabled(true);
            specialButtons[15].setEnabled(false);
            specialButtons[16].setEnabled(true);
            // change sign and comma
            enableChangeSign(false);
            enableComma(false);
            changeSignButton.draw(g);
            commaButton.draw(g);
            specialButtons[1].setEnabled(false);
            specialButtons[2].setEnabled(false);
            specialButtons[1].draw(g);
            specialButtons[2].draw(g);
            // numbers
            enableNumberBlock(false, true, g);
            // hex
            enableHexBlock(false, g);
            // mode buttons
            specialButtons[14].draw(g);
            specialButtons[15].draw(g);
            specialButtons[16].draw(g);
            break;
      }
      g.dispose();
      if (!bulk) {
         // paint
         repaint();
      }
      // The arguments are ignored by this class's calculateLayout, which always uses
      // MULTI_NUM_SIZE.
      calculateLayout(0, 0);
   }

   /**
    * In binary mode with enabled false, indices 6 and 9 (digits 1 and 0) are skipped: neither
    * changed nor redrawn, so they keep whatever state the previous mode left, e.g. enabled after
    * decimal or hex.
    */
   private void enableNumberBlock(boolean enabled, boolean binMode, Graphics g) {
      int sz = buttons.length;
      for (int i = 0; i < sz; i++) {
         if (binMode && !enabled) {
            if (i == 6 || i == 9) {
               continue;
            } else {
               buttons[i].setEnabled(enabled);
               buttons[i].draw(g);
            }
         } else {
            buttons[i].setEnabled(enabled);
            buttons[i].draw(g);
         }
      }
   }
   
   /**
    * specialButtons[8] stands for all six hex buttons; they are changed and redrawn only when its
    * state differs from the requested one.
    */
   private void enableHexBlock(boolean enabled, Graphics g){
      // hex
      if (specialButtons[8].isEnabled() != enabled) {
         specialButtons[8].setEnabled(enabled);
         specialButtons[9].setEnabled(enabled);
         specialButtons[10].setEnabled(enabled);
         specialButtons[11].setEnabled(enabled);
         specialButtons[12].setEnabled(enabled);
         specialButtons[13].setEnabled(enabled);
         specialButtons[8].draw(g);
         specialButtons[9].draw(g);
         specialButtons[10].draw(g);
         specialButtons[11].draw(g);
         specialButtons[12].draw(g);
         specialButtons[13].draw(g);
      }      
   }

   /**
    * Both arguments are overwritten, so the base constructor's call with NUM_SIZE still yields the
    * wider size. The grid is six columns by five rows with 1-pixel gaps; e.g. a width of 605 gives
    * buttonwidth (605-5)/6 = 100 and columns at x = 0, 101, 202, 303, 404, 505.
    */
   public void calculateLayout(int width, int height) {
      // without border:
      width = MULTI_NUM_SIZE.width;
      height = MULTI_NUM_SIZE.height;
      setSize(width, height);

      width = MULTI_NUM_SIZE.width;
      height = MULTI_NUM_SIZE.height;

      int buttonwidth = (width - 5) / 6;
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
            // Digits 7-8-9, 4-5-6, 1-2-3 fill columns 0-2 of rows 0-2; afterwards i is 9, so digit
            // 0 goes to column 0 of row 3.
            buttons[i].setBounds(x, y, buttonwidth, buttonheight);
            i++;
         }
      }
      x0 = 0;
      y0 = 0;
      x = x0 + 0 * (buttonwidth + 1);
      y = y0 + 3 * (buttonheight + 1);
      buttons[i].setBounds(x, y, buttonwidth, buttonheight);
      // right button block
      x0 = 0;
      y0 = 0;
      x = x0 + 5 * (buttonwidth + 1);
      y = y0 + 0 * (buttonheight + 1);
      i = 0;
      // x,y not changed
      for (int n = 0; n < 4; n++) {
         // Column 5 from the second row down, since row 0 of that column holds the hexadecimal
         // mode button; y starts at buttonheight, not buttonheight + 1.
         specialButtons[i].setBounds(x, y + buttonheight + n * (buttonheight + 1), buttonwidth, buttonheight);
         i++;
      }
      // upper button block: hex editor !!!
      x0 = 0;
      y0 = 0;
      x = x0 + 3 * (buttonwidth + 1);
      y = y0 + 1 * (buttonheight + 1);
      int n, m;
      // Three rows by two columns in columns 3-4, rows 1-3: index 8 + n*2 + m maps row 1 to 8 and
      // 9, row 2 to 10 and 11, row 3 to 12 and 13.
      for (n = 0; n < 3; n++) {
         for (m = 0; m < 2; m++) {
            specialButtons[8 + (n * 2 + m)].setBounds(x + m * (buttonwidth + 1),
                  y + n * (buttonheight + 1), buttonwidth, buttonheight);
         }
      }
      // middle button block
      x0 = 0;
      y0 = 0;
      x = x0 + 3 * (buttonwidth + 1);
      y = y0 + 0 * (buttonheight + 1);
      // Row 0, columns 3 to 5 in index order: decimal (79), binary (80), hexadecimal (81).
      for (n = 0; n < 3; n++) {
         specialButtons[14 + n].setBounds(x, y, buttonwidth, buttonheight);
         x += buttonwidth + 1;
      }
      // bottom button block
      x0 = 0;
      y0 = 0;
      x = x0 + 5 * (buttonwidth + 1);
      y = y0 + 0 * (buttonheight + 1);
      y = y0 + 3 * (buttonheight + 1);
      // changeSignButton is also specialButtons[3], so this replaces the column-5 bounds the
      // earlier loop gave it.
      changeSignButton.setBounds(x0 + buttonwidth + 1, y, buttonwidth, buttonheight);
      commaButton.setBounds(x0 + 2 * buttonwidth + 2, y, buttonwidth, buttonheight);

      y = y0 + 4 * (buttonheight + 1);
      // The bottom row holds three double-width buttons; with buttonwidth 100 they start at x = 0,
      // 202 and 404. The flag only swaps ok and cancel between the left and right ends.
      if (KvConstants.DIAG_OK_BUT_LEFT) {
         okButton.setBounds(x0, y, 2 * buttonwidth + 1, buttonheight);
         helpButton.setBounds(x0 + 2 * buttonwidth + 2, y, 2 * buttonwidth + 1,
               buttonheight);
         cancelButton.setBounds(x0 + 4 * buttonwidth + 4, y, 2 * buttonwidth + 1,
               buttonheight);
      } else {
         cancelButton.setBounds(x0, y, buttonwidth * 2, buttonheight);
         helpButton.setBounds(x0 + 2 * buttonwidth + 2, y, buttonwidth * 2 + 1,
               buttonheight);
         okButton.setBounds(x0 + 4 * buttonwidth + 4, y, buttonwidth * 2 + 1,
               buttonheight);
      }
   }

   public Dimension getPreferredSize() {
      return MULTI_NUM_SIZE;
   }

   /**
    * Only stores the value; the buttons change on the next checkButtons call. A value other than
    * 0, 1 or 2 matches no case there, so no mode-dependent buttons are touched.
    */
   public void setMode(int mode) {
      m_mode = mode;
   }
}
