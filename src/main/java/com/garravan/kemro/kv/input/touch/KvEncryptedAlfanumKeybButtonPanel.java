/*
 * Builds an alphanumeric touch keyboard from 49 character keys and 19 special keys, all of the
 * encrypted button types, and places them in six rows. The constructor creates every key and
 * disables the character keys this layout leaves unused. Only then does it run calculateLayout,
 * because layout dereferences every key it places. changeMode sets the number-row flags before
 * handing the mode to the superclass, so anything drawn for the new mode already sees them. The
 * panel reports the same fixed size it lays itself out for.
 */
package com.garravan.kemro.kv.input.touch;

import com.garravan.kemro.kv.help.KvHelpBroker;
import com.garravan.kemro.kv.util.KvConstants;

import java.awt.Dimension;
import java.awt.Graphics;

public class KvEncryptedAlfanumKeybButtonPanel extends KvAlfanumKeybButtonPanel {

    public KvEncryptedAlfanumKeybButtonPanel(KvAlfanumKeyboard parent) {
        super(parent);	
        // The length must stay 49: calculateLayout places indices 0 to 48, and KvKeybButtonPanel's
        // mouse and drawing loops walk every element without a null check, so each slot must be
        // filled.
        buttons = new KvKeybEncryptedButton[49];
        for (int i=0; i< 49; i++) {
            buttons[i] = new KvKeybEncryptedButton(i, this);
        }
        
        // The disabled keys sit at the start or end of their rows (0, 11 to 13, 24 and 25, 35 to
        // 37, 45 to 47), plus 48, the wide key on the fifth row; KvKeybButtonPanel.do_mousePressed
        // ignores presses on them.
        buttons[0].setEnabled(false);
        buttons[11].setEnabled(false);
        buttons[12].setEnabled(false);
        buttons[13].setEnabled(false);
        buttons[24].setEnabled(false);
        buttons[25].setEnabled(false);
        buttons[35].setEnabled(false);
        buttons[36].setEnabled(false);
        buttons[37].setEnabled(false);
        buttons[45].setEnabled(false);
        buttons[46].setEnabled(false);
        buttons[47].setEnabled(false);
        buttons[48].setEnabled(false);
        
        // Sized 26 so slot constants up to 25 can index it; only 19 slots are filled here, and the
        // null ones are skipped by KvKeybButtonPanel's loops.
        specialButtons = new KvKeybSpecialButton[26];

        // Each special key is stored under its KvKeybButtonConst slot number, which is how
        // calculateLayout and the base panel find it; the boolean differs per key, and the
        // trailing string, where present, is an ICON_ identifier.
        specialButtons[KvKeybButtonConst.BACK] = new KvKeybEncryptedSpecialButton(KvKeybButtonConst.BACK, this, 
                true, "ICON_BACK");

        specialButtons[KvKeybButtonConst.TAB] = new KvKeybEncryptedSpecialButton(KvKeybButtonConst.TAB, this, false,
                "ICON_TAB");

        specialButtons[KvKeybButtonConst.DEL] = new KvKeybEncryptedSpecialButton(KvKeybButtonConst.DEL, this, true);
        specialButtons[KvKeybButtonConst.SELECTALL] = 
            new KvKeybEncryptedSpecialButton(KvKeybButtonConst.SELECTALL, this, true);

        specialButtons[KvKeybButtonConst.CAPS] = new KvKeybEncryptedSpecialButton(KvKeybButtonConst.CAPS, this, true,
                "ICON_CAPS");
        specialButtons[KvKeybButtonConst.ENTER] = new KvKeybEncryptedSpecialButton(KvKeybButtonConst.ENTER, this, false,
                "ICON_ENTER");
        specialButtons[KvKeybButtonConst.SHIFT] = new KvKeybEncryptedSpecialButton(KvKeybButtonConst.SHIFT, this, true,
                "ICON_SHIFT");
        
        specialButtons[KvKeybButtonConst.PASTE] = 
            new KvKeybEncryptedSpecialButton(KvKeybButtonConst.PASTE, this, true, "ICON_PASTE");
        specialButtons[KvKeybButtonConst.UP] = 
            new KvKeybEncryptedSpecialButton(KvKeybButtonConst.UP, this, false, "ICON_UP");
        specialButtons[KvKeybButtonConst.SELECT] = 
            new KvKeybEncryptedSpecialButton(KvKeybButtonConst.SELECT, this, true, "ICON_SELECT");
        specialButtons[KvKeybButtonConst.CTRL] = new KvKeybEncryptedSpecialButton(KvKeybButtonConst.CTRL, this, false);
        specialButtons[KvKeybButtonConst.ALT] = new KvKeybEncryptedSpecialButton(KvKeybButtonConst.ALT, this, false);
        specialButtons[KvKeybButtonConst.COPY] = 
            new KvKeybEncryptedSpecialButton(KvKeybButtonConst.COPY, this, true, "ICON_COPY"); 
        specialButtons[KvKeybButtonConst.LEFT] = 
            new KvKeybEncryptedSpecialButton(KvKeybButtonConst.LEFT, this, true, "ICON_LEFT"); 
        specialButtons[KvKeybButtonConst.DOWN] = 
            new KvKeybEncryptedSpecialButton(KvKeybButtonConst.DOWN, this, false, "ICON_DOWN"); 
        specialButtons[KvKeybButtonConst.RIGHT] = 
            new KvKeybEncryptedSpecialButton(KvKeybButtonConst.RIGHT, this, true, "ICON_RIGHT");
        specialButtons[KvKeybButtonConst.CANCEL] = 
            new KvKeybEncryptedSpecialButton(KvKeybButtonConst.CANCEL, this, true, "ICON_CANCEL");
        // For HELP the boolean is the help broker's isHelpMapSet() result, read once, here at
        // construction time.
        specialButtons[KvKeybButtonConst.HELP] = 
            new KvKeybEncryptedSpecialButton(KvKeybButtonConst.HELP, this, 
                                             KvHelpBroker.getInstance().isHelpMapSet(), 
                                             "ICON_HELP");
        specialButtons[KvKeybButtonConst.OK] = 
            new KvKeybEncryptedSpecialButton(KvKeybButtonConst.OK, this, true, "ICON_OK"); 
      
        // Runs last because it sets bounds on every key created above; it uses ALFANUM_SIZE, the
        // same size getPreferredSize reports.
        calculateLayout(KvAlfanumKeybButtonPanel.ALFANUM_SIZE.width, 
                        KvAlfanumKeybButtonPanel.ALFANUM_SIZE.height);
    }
    
    /**
     * Keys 1 to 10 are enabled only in NORMAL_MODE. The flags are set before super.changeMode so
     * that whatever the superclass draws for the new mode shows the number row in its new state.
     * The flags are set even when the mode does not change.
     */
    public void changeMode(int mode) {
        enableNumButtons(mode == NORMAL_MODE);
        super.changeMode(mode);
    }    
    
    // number row keys (indices 1..10)
    private void enableNumButtons(boolean enable) {     
        // Only sets flags and draws nothing; the visible keys change when they are next drawn.
        buttons[1].setEnabled(enable);
        buttons[2].setEnabled(enable);
        buttons[3].setEnabled(enable);
        buttons[4].setEnabled(enable);
        buttons[5].setEnabled(enable);
        buttons[6].setEnabled(enable);
        buttons[7].setEnabled(enable);
        buttons[8].setEnabled(enable);
        buttons[9].setEnabled(enable);
        buttons[10].setEnabled(enable);
    }
    
    /**
     * Redraws keys 1 to 10 into the offscreen image, each with the clip set to that key's bounds
     * so it cannot paint over its neighbours, then calls the no-argument repaint; if the image
     * yields no Graphics, nothing happens.
     */
    private void drawNumButtons() {
        Graphics g = offscreen.getGraphics();
        if (g != null) {
            g.setClip(buttons[1].posx, buttons[1].posy, buttons[1].width, buttons[1].height);
            buttons[1].draw(g);
            g.setClip(buttons[2].posx, buttons[2].posy, buttons[2].width, buttons[2].height);
            buttons[2].draw(g);
            g.setClip(buttons[3].posx, buttons[3].posy, buttons[3].width, buttons[3].height);
            buttons[3].draw(g);
            g.setClip(buttons[4].posx, buttons[4].posy, buttons[4].width, buttons[4].height);
            buttons[4].draw(g);
            g.setClip(buttons[5].posx, buttons[5].posy, buttons[5].width, buttons[5].height);
            buttons[5].draw(g);
            g.setClip(buttons[6].posx, buttons[6].posy, buttons[6].width, buttons[6].height);
            buttons[6].draw(g);
            g.setClip(buttons[7].posx, buttons[7].posy, buttons[7].width, buttons[7].height);
            buttons[7].draw(g);
            g.setClip(buttons[8].posx, buttons[8].posy, buttons[8].width, buttons[8].height);
            buttons[8].draw(g);
            g.setClip(buttons[9].posx, buttons[9].posy, buttons[9].width, buttons[9].height);
            buttons[9].draw(g);
            g.setClip(buttons[10].posx, buttons[10].posy, buttons[10].width, buttons[10].height);
            buttons[10].draw(g);
            
            repaint();
        }
    }    
    
    /**
     * The grid unit is buttonWidth = diagWidth / 15.5, truncated. Worked example at 620 by 245:
     * buttonWidth is 40, buttonHeight is 39, and the rows start at y 5, 45, 85, 125, 165 and 205.
     */
    protected void calculateLayout(int currentWidth, int currentHeight) {
        final int KEYBOARD_ROWS = 6;
        final int FIRST_KEY_COLUMN_COUNT = 14;
        final int SHIFT_KEY_COLUMN_COUNT = 12;
        final double BUTTON_COLUMN_COUNT = 15.5;
        
        setSize(currentWidth, currentHeight);

        int top = 5;
        final int bottom = 0;
        final int left = 0;
        final int right = 0;

        int diagWidth  = currentWidth  - left - right;
        int diagHeight = currentHeight - top  - bottom;

        int buttonWidth  = (int)(diagWidth / BUTTON_COLUMN_COUNT);
        // Subtracting 5 leaves room for the five 1-pixel gaps between six rows, since row r starts
        // at top + r*(buttonHeight + 1); with diagHeight 240 this gives 235 / 6 = 39.
        int buttonHeight = (diagHeight - 5) / KEYBOARD_ROWS;

        int startX = left;
        int startY = top;

        int yOffset = 0;
        
        int i;
        // The index i carries over between the row loops, so the rows take keys 0–13, 14–25, 26–36
        // and 37–47 in order; changing any row's count shifts every later index, including the
        // ones the constructor disables.
        for (i = 0; i < FIRST_KEY_COLUMN_COUNT; i++) {
            buttons[i].setBounds(startX + i*buttonWidth, startY, buttonWidth, buttonHeight);
        }
        // BACK takes whatever width the 14 keys leave, which absorbs the rounding; at width 620
        // the keys end at 560, so BACK is 60 wide.
        specialButtons[KvKeybButtonConst.BACK].setBounds(startX + i*buttonWidth,
        							   startY,
									   diagWidth - (FIRST_KEY_COLUMN_COUNT*buttonWidth),  
                                       buttonHeight);
        
        // TAB, DEL and SELECTALL split the width left by 12 keys: (620 - 480) / 3 = 46 each.
        // Integer division makes the row end at 618.
        int tabWidth = (diagWidth - SHIFT_KEY_COLUMN_COUNT*buttonWidth) / 3;
        specialButtons[KvKeybButtonConst.TAB].setBounds(startX, startY + buttonHeight + 1, 
                                      tabWidth, buttonHeight);
        
        int j = 0;
        // yOffset is 0, so these keys line up with the rest of the row.
        for (; i < 26; i++) {        
            buttons[i].setBounds(startX + tabWidth + j*buttonWidth,
                                 startY + buttonHeight + 1 - yOffset, 
                                 buttonWidth, buttonHeight - yOffset);          
            j ++;
        }
        specialButtons[KvKeybButtonConst.DEL].setBounds(startX + tabWidth + j*buttonWidth, 
                                     startY + buttonHeight + 1, 
                                     tabWidth, buttonHeight);
        specialButtons[KvKeybButtonConst.SELECTALL].setBounds(startX + tabWidth + j*buttonWidth + tabWidth, 
                                       startY + buttonHeight + 1, 
                                       tabWidth, buttonHeight);
        
        // CAPS and ENTER share the width left by 11 keys: (620 - 440) / 2 = 90 each, so ENTER ends
        // at 620.
        int capsWidth = (diagWidth - 11*buttonWidth) / 2;
        specialButtons[KvKeybButtonConst.CAPS].setBounds(startX, startY + 2*(buttonHeight + 1),  
        		capsWidth, buttonHeight);
        
        j = 0;
        for (; i < 37; i++) {
            buttons[i].setBounds(startX + capsWidth + j++*buttonWidth, startY + 2*(buttonHeight + 1), 
                                buttonWidth, buttonHeight);
        }
        specialButtons[KvKeybButtonConst.ENTER].setBounds(startX + capsWidth + j*buttonWidth, 
                                       startY + 2*(buttonHeight + 1), capsWidth, buttonHeight);

        // SHIFT matches BACK's width; the 11 keys plus PASTE, UP and SELECT fill exactly 14 units,
        // so the row ends flush at 60 + 14*40 = 620.
        int leftShiftWidth = diagWidth - (FIRST_KEY_COLUMN_COUNT*buttonWidth);
        specialButtons[KvKeybButtonConst.SHIFT].setBounds(startX, startY + 3*(buttonHeight + 1), 
                                       leftShiftWidth, buttonHeight);
        
        j = 0;
        for (; i < 48; i++) {
            buttons[i].setBounds(startX + leftShiftWidth + j*buttonWidth, 
                                startY + 3*(buttonHeight + 1), buttonWidth, buttonHeight);
            j++;
        }
        int arrowWidth = buttonWidth;
        specialButtons[KvKeybButtonConst.PASTE].setBounds(startX + leftShiftWidth + j*buttonWidth, 
                                        startY + 3*(buttonHeight + 1), buttonWidth, 
                                        buttonHeight);
        j++;
        specialButtons[KvKeybButtonConst.UP].setBounds(startX + leftShiftWidth + j*buttonWidth, 
                                     startY + 3*(buttonHeight + 1), arrowWidth, buttonHeight);
        j++;
        specialButtons[KvKeybButtonConst.SELECT].setBounds(startX + leftShiftWidth + j*buttonWidth, 
                                         startY + 3*(buttonHeight + 1), buttonWidth, buttonHeight);

        // CTRL and ALT split the width left by 12 units: (620 - 480) / 2 = 70 each. Key 48 is 8
        // units (320) wide, and COPY, LEFT, DOWN and RIGHT take one unit each, ending at 620.
        int ctrlWidth = (diagWidth - SHIFT_KEY_COLUMN_COUNT*buttonWidth) / 2;
        int altWidth = ctrlWidth;
        specialButtons[KvKeybButtonConst.CTRL].setBounds(startX, startY + 4*(buttonHeight + 1), 
                                      ctrlWidth, buttonHeight);
        specialButtons[KvKeybButtonConst.ALT].setBounds(startX + ctrlWidth, startY + 4*(buttonHeight + 1), 
                                     altWidth, buttonHeight);
        
        int spaceWidth = 6*buttonWidth + 2 *buttonWidth;
        
        buttons[48].setBounds(startX + ctrlWidth + altWidth, startY + 4*(buttonHeight + 1), 
                             spaceWidth, buttonHeight);
        
        specialButtons[KvKeybButtonConst.COPY].setBounds(startX + ctrlWidth + altWidth + spaceWidth,  
                                      startY + 4*(buttonHeight + 1), buttonWidth, buttonHeight);
        specialButtons[KvKeybButtonConst.LEFT].setBounds(startX + ctrlWidth + altWidth + spaceWidth + buttonWidth, 
                                      startY + 4*(buttonHeight + 1), 
                                      arrowWidth, buttonHeight);
        specialButtons[KvKeybButtonConst.DOWN].setBounds(startX + ctrlWidth + altWidth + spaceWidth + 2*buttonWidth, 
                                      startY + 4*(buttonHeight + 1), 
                                      arrowWidth, buttonHeight);
        specialButtons[KvKeybButtonConst.RIGHT].setBounds(startX + ctrlWidth + altWidth + spaceWidth + 3*buttonWidth, 
                                       startY + 4*(buttonHeight + 1), 
                                       arrowWidth, buttonHeight);

        // The last row is split into thirds (620 / 3 = 206). DIAG_OK_BUT_LEFT puts OK first and
        // CANCEL last when true and swaps them when false; HELP always stays in the middle.
        int diagButtonWidth = diagWidth / 3;
        final boolean left_ok = KvConstants.DIAG_OK_BUT_LEFT;
        if (left_ok) { 
            specialButtons[KvKeybButtonConst.OK].setBounds(startX, 
                                         startY + 5*(buttonHeight + 1), 
                                         diagButtonWidth, buttonHeight);  
        } else {
            specialButtons[KvKeybButtonConst.CANCEL].setBounds(startX, 
                                        startY + 5*(buttonHeight + 1), 
                                        diagButtonWidth, buttonHeight);
        }
        specialButtons[KvKeybButtonConst.HELP].setBounds(startX + diagButtonWidth, 
                                       startY + 5*(buttonHeight + 1), 
                                       diagButtonWidth, buttonHeight);
        if (left_ok) {
            specialButtons[KvKeybButtonConst.CANCEL].setBounds(startX + 2*diagButtonWidth, 
                                             startY + 5*(buttonHeight + 1), 
                                             diagButtonWidth, buttonHeight);
        } else {
            specialButtons[KvKeybButtonConst.OK].setBounds(startX + 2*diagButtonWidth, 
                    startY + 5*(buttonHeight + 1), 
                    diagButtonWidth, buttonHeight);
        }
    }
    
    /**
     * Returns the same size the constructor lays out for, so the preferred size matches the
     * computed key positions.
     */
    public Dimension getPreferredSize() { 
        return ALFANUM_SIZE; 
    }    
}
