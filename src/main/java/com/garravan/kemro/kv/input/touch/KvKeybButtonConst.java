/*
 * Defines integer constants shared by the touch keyboards: the three input modes, the slot numbers
 * under which special keys are stored in a panel's specialButtons array, and further numbered
 * entries ending at TEXT_CNT. As interface fields they are implicitly public, static and final.
 */
package com.garravan.kemro.kv.input.touch;

public interface KvKeybButtonConst {

    /**
     * Same values as the mode constants in KvKeybButtonPanel; the mode is the column index into
     * KvKeybButtonText.charSet.
     */
    final static int NORMAL_MODE = 0;
    final static int SHIFT_MODE = 1;
    final static int ALT_MODE = 2;

    /**
     * Slot numbers; the alphanumeric panel allocates 26 slots, so only constants up to 25 fit its
     * array.
     */
    final static int BACK = 0;
    final static int TAB = 1;
    final static int DEL = 2;
    final static int CAPS = 3;
    final static int ENTER = 4;
    final static int SHIFT = 5;
    final static int CTRL = 6;
    final static int ALT = 7;
    final static int OK = 8;
    final static int CANCEL = 9;
    final static int HELP = 10;
    final static int COPY = 11;  
    final static int PASTE = 12;
    
    final static int INC = 13;
    final static int DEC = 14;
    final static int COMMA = 15;
    final static int CHANGE_SIGN = 16;
    final static int SELECTALL = 17;
    final static int UP = 18;
    final static int DOWN = 19;
    final static int LEFT = 20;
    final static int RIGHT = 21;
    final static int SELECT = 22;
    final static int EXTENDED = 23;
    final static int INC1 = 24;
    final static int DEC1 = 25;
    final static int INC10 = 26;
    final static int DEC10 = 27;
    
    final static int DAY = 28;
    final static int MONTH = 29;
    final static int YEAR = 30;
    final static int HOUR = 31;
    final static int MINUTE = 32;
    final static int SECOND = 33;
    
    final static int DIGITAL_IO = 34;
    final static int SET_ON = 35;
    final static int SET_OFF = 36;
    final static int FORCE_ON = 37;
    final static int FORCE_OFF = 38;
    final static int FORCE_CLEAR = 39;
    final static int ACTUAL_VALUE = 40;
    final static int FORCE_VALUE = 41;
    final static int FORCE_ACTIVATED = 42;
    
    final static int CLIPBOARD = 43;
    /**
     * Matches the 49 character keys the alphanumeric panel creates.
     */
    final static int BUTTON_CNT = 49; 
    
    /**
     * Evaluates to 44; the next named value, BIT_TAB1, is 76.
     */
    final static int BIT_1 = CLIPBOARD + 1;   
    final static int BIT_TAB1 = 76;
    final static int BIT_TAB2 = 77;
    final static int BINARY_FORMAT = 78;
    final static int DEC_MODE = 79;
    final static int BIN_MODE = 80;
    final static int HEX_MODE = 81;
    final static int TEXT_CNT = 82;
 
}
