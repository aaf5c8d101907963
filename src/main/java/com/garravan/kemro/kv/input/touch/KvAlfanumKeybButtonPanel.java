/*
 * Lays out and drives the touch key panel of an alphanumeric virtual keyboard. The constructor
 * creates 49 character keys and a sparse array of special keys, then calculateLayout places them
 * in six rows sized from the panel's width and height. Presses arrive in do_buttonPressed, which
 * keeps the caps, shift, numeric and select state here and forwards editing commands to the owning
 * KvAlfanumKeyboard. do_mouseReleased fires OK, Cancel and Help only on release, and then redraws
 * the released key in the superclass's offscreen image. Both handlers share the inherited
 * selectedButton, buttons and specialButtons.
 */
package com.garravan.kemro.kv.input.touch;

import com.garravan.kemro.kv.help.KvHelpBroker;
import com.garravan.kemro.kv.util.KvConstants;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;

/**
 * A keyboard canvas used to draw keys. This is the lowest level keyboard
 * implementation.
 */
public class KvAlfanumKeybButtonPanel extends KvKeybButtonPanel {
	/**
	 * Set in the constructor when the keyboard is a KvExtendedAlfanumKeyboard. It decides whether
	 * toggle key 0x17 is created and whether the space bar shrinks from eight to six key widths.
	 */
	protected boolean isExtended;
	
	/**
	 * Scaled by KEYB_SIZE_FACTOR and not final, so a later change alters every layout and
	 * getPreferredSize result that follows.
	 */
	public static Dimension ALFANUM_SIZE = new Dimension((int) (560 * KvConstants.KEYB_SIZE_FACTOR), (int)(240 * KvConstants.KEYB_SIZE_FACTOR));
	/**
	 * Starts as a copy of ALFANUM_SIZE; multiline panels lay out at this size and report it
	 * instead.
	 */
	public static Dimension ALFANUM_MULTI_SIZE = new Dimension(ALFANUM_SIZE);
    /** The base keyboard */
    KvAlfanumKeyboard keyboard;

    /** Is the caps-lock set? */
    boolean capsPressed = false;
    /** Is the select button selected? */
    boolean selectPressed = false;
	/**
	 * Set only by the two-argument constructor and read by getPreferredSize.
	 */
	protected boolean isMultiline = false;
    
    /**
     * create the given keyboard canvas
     *
     * @param keyb the keyboard this panel belongs to
     */
    public KvAlfanumKeybButtonPanel(KvAlfanumKeyboard keyb) {
        super();
		// This must be set before initButtons runs, because initButtons reads it to decide whether
		// to create the toggle key.
		isExtended = keyb instanceof KvExtendedAlfanumKeyboard;

        // save panel
        keyboard = keyb;
        
        setFont(KvConstants.VIRT_ALPHANUM_KEYB_FONT);

        // init the buttons
		initButtons();
    }

	/**
	 * The one-argument constructor creates keys but sets no bounds, so this constructor always
	 * finishes with calculateLayout. Multiline mode enables enter (4), up (18) and down (19),
	 * which initButtons creates with false as their third argument.
	 */
	public KvAlfanumKeybButtonPanel(KvAlfanumKeyboard keyb, boolean isMultiline) {
		this(keyb);
		if (isMultiline) {
			this.isMultiline = true;
			specialButtons[4].setEnabled(true); // enter, move up, move down
			specialButtons[18].setEnabled(true);
			specialButtons[19].setEnabled(true);
			calculateLayout(ALFANUM_MULTI_SIZE.width, ALFANUM_MULTI_SIZE.height);
		} else {
			calculateLayout(ALFANUM_SIZE.width, ALFANUM_SIZE.height);
		}
	}

    /**
     * Creates all the buttons for this keyboard
     */
    public void initButtons() {
        // create all buttons
        buttons = new KvKeybButton[0x31];
        // Indices 0x00 to 0x30 give 49 keys: rows of 14, 12, 11 and 11 use indices 0 to 47, and
        // index 48 is the space bar in the bottom row.
        for (int i = 0x00; i < 0x31; i++)
            buttons[i] = new KvKeybButton(i, this);

        // There are 26 slots, but 0x0D to 0x10, 0x18 and 0x19 are never filled, and 0x17 is filled
        // only for extended keyboards; those stay null.
        specialButtons = new KvKeybSpecialButton[0x1a];

        // Each key's index equals its array slot, so getIdx() in the handlers can be used directly
        // against specialButtons.
        specialButtons[0x00] = new KvKeybSpecialButton(0x00, this, true, "ICON_BACK"); // back
        specialButtons[0x01] = new KvKeybSpecialButton(0x01, this, true, "ICON_TAB"); // tab
        specialButtons[0x02] = new KvKeybSpecialButton(0x02, this, true); // del
        specialButtons[0x11] = new KvKeybSpecialButton(0x11, this, true); // select all
        specialButtons[0x03] = new KvKeybSpecialButton(0x03, this, true, "ICON_CAPS"); // caps lock
        specialButtons[0x04] = new KvKeybSpecialButton(0x04, this, false, "ICON_ENTER"); // enter
        specialButtons[0x05] = new KvKeybSpecialButton(0x05, this, true, "ICON_SHIFT"); // shift
        specialButtons[0x0C] = new KvKeybSpecialButton(0x0C, this, true, "ICON_PASTE"); // paste
        specialButtons[0x12] = new KvKeybSpecialButton(0x12, this, false, "ICON_UP"); // up
        specialButtons[0x16] = new KvKeybSpecialButton(0x16, this, true, "ICON_SELECT"); // select
        specialButtons[0x06] = new KvKeybSpecialButton(0x06, this, false); // blank1
        specialButtons[0x07] = new KvKeybSpecialButton(0x07, this, true); // blank2
        specialButtons[0x0B] = new KvKeybSpecialButton(0x0B, this, true, "ICON_COPY"); // copy
        specialButtons[0x14] = new KvKeybSpecialButton(0x14, this, true, "ICON_LEFT"); // left
        specialButtons[0x13] = new KvKeybSpecialButton(0x13, this, false, "ICON_DOWN"); // down
        specialButtons[0x15] = new KvKeybSpecialButton(0x15, this, true, "ICON_RIGHT"); // right
        specialButtons[0x09] = new KvKeybSpecialButton(0x09, this, true, "ICON_CANCEL"); // cancel
        // Help's third argument is whether the help broker has a help map set, rather than a
        // constant like the other keys.
        specialButtons[0x0A] = new KvKeybSpecialButton(0x0A, this, KvHelpBroker.getInstance().isHelpMapSet(), "ICON_HELP"); // help
        specialButtons[0x08] = new KvKeybSpecialButton(0x08, this, true, "ICON_OK"); // ok
		if (isExtended) {
			specialButtons[0x17] = new KvKeybSpecialButton(0x17, this, true); // keyboard toggle
		}
    }

    /**
     * A button on the keyboard was pressed. This may be a normal character
     * button or a special 'command' button. Take care of the input. If a
     * character is added and <code>capsPressed</code> is not set, switch
     * back to lower case.
     */
    public void do_buttonPressed() {
        // if a special button was pressed
        if (selectedButton instanceof KvKeybSpecialButton) {
            KvKeybSpecialButton button = (KvKeybSpecialButton) selectedButton;

            switch (button.getIdx()) {
            // Caps toggles a lasting upper-case mode (mode 1); turning it off returns to lower
            // case (mode 0).
            case 3: // caps
                capsPressed = !capsPressed;
                if (capsPressed)
                    changeMode(1); // upper case
                else
                    changeMode(0); // lower case
                repaint();
                break;

            // Shift switches lower or numeric mode to upper case for one character, which the
            // character branch below then resets. Pressing it again in upper case goes back to
            // lower case, but not while caps lock holds upper case.
            case 5: // shift
                if (getMode() != 1) {
                    changeMode(1);
                    repaint();
                } else if (!capsPressed) {
                    changeMode(0);
                    repaint();
                }
                break;

            // blank2 toggles between numeric mode 2 and lower case.
            case 7: // blank2
                if (getMode() != 2) { // numeric
                    changeMode(2);
                    repaint();
                } else {
                    changeMode(0);
                    repaint();
                }
                break;

            case 4: // enter
					// enter_pressed inserts a newline into the editor; this key is enabled only on
					// multiline panels.
					keyboard.enter_pressed();
					break;

            case 2: // delete
                keyboard.delChar();
                break;

            case 0: // backspace
                keyboard.backChar();
                break;

            case 1: // tab
                keyboard.tabChar();
                break;

            case 11: // copy
                keyboard.copyToClipboard();
                break;

            case 12: // paste
                keyboard.pasteClipboard();
                break;

            case 17: // select all
                keyboard.selectAll();
                break;

			// Key 23 exists only when isExtended is set; the instanceof test checks the same
			// condition against the keyboard itself before casting.
			case 23: // toggle, only extended keyboard
					if (keyboard instanceof KvExtendedAlfanumKeyboard) {
						((KvExtendedAlfanumKeyboard)keyboard).specialButtonPressed();
					}
					break;
			
            case 18: // up
            case 19: // down
            case 20: // left
            case 21: // right
                // Indices 18 to 21 are passed on unchanged, because KvAlfanumKeyboard.moveCursor
                // switches on the same values. selectPressed makes the move extend the selection.
                keyboard.moveCursor(button.getIdx(), selectPressed);
                break;
            case 22: // select
                // Index 22 matches no case in moveCursor, so this call updates the select flag
                // without moving the cursor.
                selectPressed = !selectPressed;
                keyboard.moveCursor(button.getIdx(), selectPressed);
                break;
            }  // end switch button index
        } else {
            // add the button's character to the keyboard
            keyboard.addChar(selectedButton.getChar());

            // if caps lock is set or we're in numeric mode
            if (capsPressed) {
                // Caps lock keeps upper case after a character; a repaint is needed only when
                // leaving numeric mode. Shift and numeric last for one character and fall back to
                // lower case with a repaint; in lower case the mode is set again without a
                // repaint.
                int oldMode = getMode();
                changeMode(1);
                if (oldMode == 2)
                    repaint();
            } else if (getMode() == 1) {
                changeMode(0);
                repaint();
            } else if (getMode() == 2) {
                changeMode(0);
                repaint();
            } else
                changeMode(0);
        }
    }

    /**
     * OK, Cancel and Help act on release, and only when the release point still lies inside the
     * same key, so sliding off a key drops the action.
     */
    public void do_mouseReleased(MouseEvent e) {
        if (selectedButton != null) {
            if (selectedButton instanceof KvKeybSpecialButton) {
                Point point = e.getPoint();
                switch (selectedButton.getIdx()) {
                case 8: // ok
                    if (specialButtons[8].contains(point.x, point.y))
                        keyboard.ok_pressed();
                    break;

                case 9: // cancel
                    if (specialButtons[9].contains(point.x, point.y))
                        keyboard.cancel_pressed();
                    break;

                case 10: // help
                    if (specialButtons[10].contains(point.x, point.y))
                        keyboard.help_pressed();
                    break;
                }  // switch button pos
            }

            selectedButton.setSelected(false);
			// These lines re-apply the toggle highlights after the released key is cleared, so
			// select and caps stay marked while their modes are on.
			specialButtons[22].setSelected(selectPressed);
	        specialButtons[0x03].setSelected(capsPressed);

            // do not (un)select buttons for key being active immediately
            if (!((selectedButton == specialButtons[0x03] && capsPressed) || 
                  (selectedButton == specialButtons[0x16] && selectPressed)) && (offscreen != null)) {
                // Only the released key's rectangle is redrawn into the offscreen image and
                // repainted. This is skipped when caps or select was just turned on, so those keys
                // keep their pressed look.
                Graphics offscreenGr = offscreen.getGraphics();
                if (offscreenGr != null) {
                    offscreenGr.setClip(selectedButton.posx, selectedButton.posy, selectedButton.width, selectedButton.height);
                    selectedButton.draw(offscreenGr);
                    offscreenGr.dispose();
                    repaint(selectedButton.posx, selectedButton.posy, selectedButton.width, selectedButton.height);
                }
            }
            // Clearing the selection makes further releases do nothing until another key is
            // pressed.
            selectedButton = null;
        } // if selectedButton != null
    }
    
    
	/**
	 * With a size factor of 1 and a 560x240 panel, keys are 36x38 pixels and the rows start at y =
	 * 5, 44, 83, 122, 161 and 200, ending at 238.
	 */
	protected void calculateLayout(int width, int height) {
		setSize(width, height);
		// layout the buttons
		final int marginTop = 5;
		final int marginLeft = 0;
		int marginBottom = 0;
		int innerWidth = width - marginLeft;
		int innerHeight = height - marginTop - marginBottom;

		// Each row is 15.5 key units wide: 560 / 15.5 gives 36. The height left after the top
		// margin is 235; subtracting 5 and dividing among six rows gives 38.
		int buttonWidth = (int) (innerWidth / 15.5);
		int buttonHeight = (innerHeight - 5) / 6;

		int buttonIndex = 0;

		int x = marginLeft;
		int y = marginTop;

		for (buttonIndex = 0; buttonIndex < 14; buttonIndex++)
			buttons[buttonIndex].setBounds(x + (buttonIndex * buttonWidth), y, buttonWidth, buttonHeight);
		// back
		specialButtons[0x00].setBounds(x + (buttonIndex * buttonWidth), y, innerWidth - (14 * buttonWidth), buttonHeight);

		y += (buttonHeight + 1);

		// tab, del, select all
		int tabWidth = (innerWidth - (12 * buttonWidth)) / 3;
		specialButtons[0x01].setBounds(x, y, tabWidth, buttonHeight);
		int offset = 0;
		for (; buttonIndex < 26; buttonIndex++, offset++)
			buttons[buttonIndex].setBounds(x + tabWidth + (offset * buttonWidth), y, buttonWidth, buttonHeight);
		// After the loop, offset is 12, so delete and select all follow the twelfth key.
		specialButtons[0x02].setBounds(x + tabWidth + (offset * buttonWidth), y, tabWidth, buttonHeight);
		specialButtons[0x11].setBounds(x + 2 * tabWidth + (offset * buttonWidth), y, tabWidth, buttonHeight);

		y += (buttonHeight + 1);

		// caps lock, enter
		int capsWidth = (innerWidth - (11 * buttonWidth)) / 2;
		specialButtons[0x03].setBounds(x, y, capsWidth, buttonHeight);
		for (offset = 0; buttonIndex < 37; buttonIndex++, offset++)
			buttons[buttonIndex].setBounds(x + capsWidth + (offset * buttonWidth), y, buttonWidth, buttonHeight);
		specialButtons[0x04].setBounds(x + capsWidth + (offset * buttonWidth), y, capsWidth, buttonHeight);

		// shift, paste, up, select
		y += (buttonHeight + 1);

		// Shift takes 560 - 504 = 56, so shift, 11 keys, paste, up and select fill exactly 14 key
		// widths after it.
		int shiftWidth = innerWidth - (14 * buttonWidth);
		specialButtons[0x05].setBounds(x, y, shiftWidth, buttonHeight);
		for (offset = 0; buttonIndex < 48; buttonIndex++, offset++)
			buttons[buttonIndex].setBounds(x + shiftWidth + (offset * buttonWidth), y, buttonWidth, buttonHeight);
		specialButtons[0x0C].setBounds(x + shiftWidth + (offset * buttonWidth), y, buttonWidth, buttonHeight);
		offset += 1;
		specialButtons[0x12].setBounds(x + shiftWidth + (offset * buttonWidth), y, buttonWidth, buttonHeight);
		offset += 1;
		specialButtons[0x16].setBounds(x + shiftWidth + (offset * buttonWidth), y, buttonWidth, buttonHeight);

		// blank1, blank2, space, copy, left, down, right
		y += (buttonHeight + 1);
		// The two blank keys split (560 - 432) / 2 = 64 each. Copy, left, down and right sit at
		// fixed offsets of 8 to 11 key widths, so the space bar plus any toggle key always spans
		// eight widths.
		int blankWidth = (innerWidth - (12 * buttonWidth)) / 2;
		specialButtons[0x06].setBounds(x, y, blankWidth, buttonHeight);
		specialButtons[0x07].setBounds(x + blankWidth, y, blankWidth, buttonHeight);
		if (isExtended) {
			buttons[48].setBounds(x + 2 * blankWidth, y, 6 * buttonWidth, buttonHeight);
			specialButtons[0x17].setBounds(x + 2 * blankWidth + 6 * buttonWidth, y, 2 * buttonWidth, buttonHeight);
		} else {
			buttons[48].setBounds(x + 2 * blankWidth, y, 8 * buttonWidth, buttonHeight);
		}
		specialButtons[0x0B].setBounds(x + 2 * blankWidth + 8 * buttonWidth, y, buttonWidth, buttonHeight);
		specialButtons[0x14].setBounds(x + 2 * blankWidth + 9 * buttonWidth, y, buttonWidth, buttonHeight);
		specialButtons[0x13].setBounds(x + 2 * blankWidth + 10 * buttonWidth, y, buttonWidth, buttonHeight);
		specialButtons[0x15].setBounds(x + 2 * blankWidth + 11 * buttonWidth, y, buttonWidth, buttonHeight);

		// ok | help | cancel, or cancel | help | ok
		y += (buttonHeight + 1);
		// Three dialog buttons of 560 / 3 = 186 each. DIAG_OK_BUT_LEFT swaps OK and Cancel, and
		// Help always stays in the middle.
		int dialogButtonWidth = (innerWidth) / 3;
		boolean okLeft = KvConstants.DIAG_OK_BUT_LEFT;
		if (okLeft)
			specialButtons[0x08].setBounds(x, y, dialogButtonWidth, buttonHeight);
		else
			specialButtons[0x09].setBounds(x, y, dialogButtonWidth, buttonHeight);
		specialButtons[0x0A].setBounds(x + dialogButtonWidth, y, dialogButtonWidth, buttonHeight);
		if (okLeft)
			specialButtons[0x09].setBounds(x + 2 * dialogButtonWidth, y, dialogButtonWidth, buttonHeight);
		else
			specialButtons[0x08].setBounds(x + 2 * dialogButtonWidth, y, dialogButtonWidth, buttonHeight);
	}
    

	/**
	 * Returns the shared static Dimension itself, not a copy.
	 */
	public Dimension getPreferredSize() {
		if (isMultiline) {
			return ALFANUM_MULTI_SIZE;
		} else {
			return ALFANUM_SIZE;
		}
	}
}
