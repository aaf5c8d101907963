/*
 * Translates key events into the mapping IDs that items use in their key handling, and gives
 * display names for those IDs and for selection modifiers. getKeyMapping reduces the event's
 * modifiers to the Ctrl, Shift, Meta and Alt bits and maps Ctrl clipboard keys and Alt scroll keys
 * in every state. It then looks in the table for the given state (edit, component, navigate or
 * input method), and a key found nowhere yields 0. getSelectionFlag turns the low modifier bits of
 * a state into SELECT_* flags. The class keeps no instance fields, so each result depends only on
 * the arguments, and the M_*, MASK_* and SELECT_* names it uses without declaring come through
 * InputMap.
 */
package com.garravan.espresso.awt.config;

import rentaria.awt.config.InputMap;

import java.awt.event.KeyEvent;

/**
 * An InputMap is interface between key events and
 * internal mapping IDs. It transforms the various platform
 * dependent KeyEvent IDs into a common set of mapping
 * IDs, which are used by an item in it's key event processing.
 */

public class KvInputMap implements InputMap
{
    // Mapping IDs +400
    /** Moves focus down outside of composite */
    public static final int M_COMP_DOWN = 0x194;
    /** Moves focus up outside of composite */
    public static final int M_COMP_UP = 0x195;

    // Scrolling +400
    /** Scroll left */
    public static final int SCROLL_LEFT = 0x19a;
    /** Scroll down */
    public static final int SCROLL_DOWN = 0x19b;
    /** Scroll right */
    public static final int SCROLL_RIGHT = 0x19c;
    /** Scroll up */
    public static final int SCROLL_UP = 0x19d;
    /** Scroll page up */
    public static final int SCROLL_PAGE_UP = 0x19e;
    /** Scroll page down */
    public static final int SCROLL_PAGE_DOWN = 0x19f;
    /** Scroll to home */
    public static final int SCROLL_HOME = 0x1a0;
    /** Scroll to end */
    public static final int SCROLL_END = 0x1a1;

    public KvInputMap()
    {
    }


    /**
     * Maps a key event in the given state to a mapping ID
     * (0 means this combination is unknown to this InputMap).
     * <BR>For modifiers:
     * 0 = none
     * 1 = Shift
     * 2 = Ctrl
     * 3 = Shift + Ctrl
     * 8 = Alt
     */
    public int getKeyMapping( KeyEvent evt, int state )
    {
        // getModifiers returns the InputEvent masks Shift 1, Ctrl 2, Meta 4 and Alt 8; anding
        // keeps only these four, so the equality tests below ignore any other bits. Meta is kept,
        // so any combination that includes Meta matches no test below and returns 0.
        int modifiers = evt.getModifiers();
        modifiers &= evt.CTRL_MASK |
                evt.SHIFT_MASK |
                evt.META_MASK |
                evt.ALT_MASK;

        int keyCode = evt.getKeyCode();

        // Ctrl + key, for all states
        if ( ( modifiers == KeyEvent.CTRL_MASK ) )
        {
            // Ctrl+C, Ctrl+X and Ctrl+V are checked before the state, so they map to clipboard IDs
            // in every state, edit mode included; other Ctrl keys fall through to the state
            // tables.
            switch ( keyCode )
            {
                case KeyEvent.VK_C:
                    return M_CLIPB_COPY;

                case KeyEvent.VK_X:
                    return M_CLIPB_CUT;

                case KeyEvent.VK_V:
                    return M_CLIPB_PASTE;
            }
        } // Ctrl + Code

        // Alt mappings also apply in every state and take priority over the state tables.
        if ( modifiers == KeyEvent.ALT_MASK ) // Alt + key, for all states
        {
            switch ( keyCode )
            {
                case KeyEvent.VK_LEFT:
                    return SCROLL_LEFT;

                case KeyEvent.VK_DOWN:
                    return SCROLL_DOWN;

                case KeyEvent.VK_RIGHT:
                    return SCROLL_RIGHT;

                case KeyEvent.VK_UP:
                    return SCROLL_UP;

                case KeyEvent.VK_HOME:
                    return SCROLL_HOME;

                case KeyEvent.VK_END:
                    return SCROLL_END;

                case KeyEvent.VK_PAGE_UP:
                    return SCROLL_PAGE_UP;

                case KeyEvent.VK_PAGE_DOWN:
                    return SCROLL_PAGE_DOWN;
            }
        }

        if ( ( state == MASK_EDIT ) )
        {
            // Shift and no modifier share the caret keys, so Shift+Left gives M_EDIT_LEFT like
            // Left; Enter, Delete, BackSpace and Insert count only with no modifier, so
            // Shift+Enter returns 0.
            if ( ( modifiers == 0 ) || ( modifiers == KeyEvent.SHIFT_MASK ) )
            {
                if ( modifiers == 0 )
                {
                    switch ( keyCode )
                    {
                        case KeyEvent.VK_ENTER:
                            return M_EDIT_NEWLINE;
                        case KeyEvent.VK_DELETE:
                            return M_EDIT_DELETE;
                        case KeyEvent.VK_BACK_SPACE:
                            return M_EDIT_BACKSPACE;
                        case KeyEvent.VK_INSERT:
                            return M_EDIT_TOGGLE_INSERT;
                    }
                }
                switch ( keyCode )
                {
                    case KeyEvent.VK_LEFT:
                        return M_EDIT_LEFT;

                    case KeyEvent.VK_RIGHT:
                        return M_EDIT_RIGHT;

                    case KeyEvent.VK_UP:
                        return M_EDIT_UP;

                    case KeyEvent.VK_DOWN:
                        return M_EDIT_DOWN;

                    case KeyEvent.VK_PAGE_UP:
                        return M_EDIT_PAGEUP;

                    case KeyEvent.VK_PAGE_DOWN:
                        return M_EDIT_PAGEDOWN;

                    case KeyEvent.VK_HOME:
                        return M_EDIT_LINEHOME;

                    case KeyEvent.VK_END:
                        return M_EDIT_LINEEND;
                }
            }
            else if ( ( modifiers == KeyEvent.CTRL_MASK ) || ( modifiers == ( KeyEvent.SHIFT_MASK | KeyEvent.CTRL_MASK ) ) )
            {
                // Ctrl+Enter gives a newline like plain Enter, but Ctrl+Shift+Enter returns 0;
                // Ctrl with Up or Down is not listed and also returns 0.
                if ( modifiers == KeyEvent.CTRL_MASK )
                {
                    switch ( keyCode )
                    {
                        case KeyEvent.VK_ENTER:
                            return M_EDIT_NEWLINE;
                    }
                }
                // Ctrl and Ctrl+Shift share the word, page and document jumps, so for example
                // Ctrl+Shift+Home gives M_EDIT_DOCHOME.
                switch ( keyCode )
                {
                    case KeyEvent.VK_LEFT:
                        return M_EDIT_PREVWORD;

                    case KeyEvent.VK_RIGHT:
                        return M_EDIT_NEXTWORD;

                    case KeyEvent.VK_PAGE_UP:
                        return M_EDIT_PAGEHOME;

                    case KeyEvent.VK_PAGE_DOWN:
                        return M_EDIT_PAGEEND;

                    case KeyEvent.VK_HOME:
                        return M_EDIT_DOCHOME;

                    case KeyEvent.VK_END:
                        return M_EDIT_DOCEND;
                }


            }

        }
        else if ( ( state == MASK_COMPONENT ) )
        {
            // Component keys act only with no modifier, except Tab, whose Shift and Ctrl forms are
            // handled in the branches below, and the Alt popup keys.
            if ( ( modifiers == 0 ) )
            {
                switch ( keyCode )
                {
                    case KeyEvent.VK_SPACE:
                        return M_COMP_TOGGLE_BOOLEAN;

                    case KeyEvent.VK_ESCAPE:
                        return M_COMP_CANCEL;

                    case KeyEvent.VK_ENTER:
                        return M_COMP_BUTTON_PRESS;

                    case KeyEvent.VK_TAB:
                        if ( modifiers == 0 )
                            return M_COMP_NEXT;
                        else if ( modifiers == KeyEvent.SHIFT_MASK )
                            return M_COMP_PREVIOUS;
                        break;

                    // Left and Right step between components like Tab and Shift+Tab, while Up and
                    // Down leave the composite through M_COMP_UP and M_COMP_DOWN.
                    case KeyEvent.VK_LEFT:
                        return M_COMP_PREVIOUS;

                    case KeyEvent.VK_RIGHT:
                        return M_COMP_NEXT;

                    case KeyEvent.VK_UP:
                        return M_COMP_UP;

                    case KeyEvent.VK_DOWN:
                        return M_COMP_DOWN;

                    case KeyEvent.VK_CANCEL:
                        return M_COMP_CANCEL;

                }
            }
            else if ( ( modifiers == KeyEvent.SHIFT_MASK ) )
            {
                // Shift+Tab steps back; Ctrl+Tab and Ctrl+Shift+Tab below move down and up out of
                // the composite instead.
                switch ( keyCode )
                {
                    case KeyEvent.VK_TAB:
                        return M_COMP_PREVIOUS;
                }
            }
            else if ( ( modifiers == KeyEvent.CTRL_MASK ) )
            {
                switch ( keyCode )
                {
                    case KeyEvent.VK_TAB:
                        return M_COMP_DOWN;
                }
            }
            else if ( ( modifiers == ( KeyEvent.SHIFT_MASK | KeyEvent.CTRL_MASK ) ) )
            {
                switch ( keyCode )
                {
                    case KeyEvent.VK_TAB:
                        return M_COMP_UP;
                }
            }
            else if ( ( ( modifiers | KeyEvent.SHIFT_MASK ) == ( KeyEvent.ALT_MASK | KeyEvent.SHIFT_MASK ) ) ) // Alt or Alt + Shift
            {
                // The test ors Shift into the modifiers, so it holds for Alt and for Alt+Shift;
                // only Alt+Shift reaches it with Up or Down, because plain Alt with those keys
                // already returned a scroll ID above.
                switch ( keyCode )
                {
                    case KeyEvent.VK_UP:
                    case KeyEvent.VK_DOWN:
                        return M_COMP_OPEN_POPUP;
                }
            }

        }
        else if ( ( state == MASK_NAVIGATE ) )
        {
            if ( ( modifiers == 0 ) || ( modifiers == KeyEvent.SHIFT_MASK ) )
            {
                // Delete counts only with no modifier; the movement keys below accept Shift as
                // well, so Shift+End gives M_NAV_GOTO_LAST.
                if ( modifiers == 0 )
                {
                    switch ( keyCode )
                    {
                        case KeyEvent.VK_DELETE:
                            return M_NAV_DELETE;
                    }
                }
                switch ( keyCode )
                {
                    case KeyEvent.VK_PAGE_DOWN:
                        return M_NAV_PAGEDOWN;

                    case KeyEvent.VK_PAGE_UP:
                        return M_NAV_PAGEUP;

                    case KeyEvent.VK_DOWN:
                        return M_NAV_DOWN;

                    case KeyEvent.VK_RIGHT:
                        return M_NAV_RIGHT;

                    case KeyEvent.VK_UP:
                        return M_NAV_UP;

                    case KeyEvent.VK_LEFT:
                        return M_NAV_LEFT;

                    case KeyEvent.VK_HOME:
                        return M_NAV_GOTO_FIRST;

                    case KeyEvent.VK_END:
                        return M_NAV_GOTO_LAST;
                }
            }
        }
        else if ( ( state == MASK_INPUT_METHOD ) )
        {
            if ( ( modifiers == 0 ) || ( modifiers == KeyEvent.SHIFT_MASK ) )
            {
                // Shift makes no difference to these keys, and Up and Down both map to
                // M_IM_SHOWPOP.
                switch ( keyCode )
                {
                    case KeyEvent.VK_BACK_SPACE:
                        return M_IM_BACKSPACE;
                    case KeyEvent.VK_ENTER:
                        return M_IM_COMMITALL;
                    case KeyEvent.VK_ESCAPE:
                        return M_IM_CANCEL;
                    case KeyEvent.VK_SPACE:
                        return M_IM_COMMITPART;
                    case KeyEvent.VK_END:
                        return M_IM_END;
                    case KeyEvent.VK_HOME:
                        return M_IM_START;
                    case KeyEvent.VK_LEFT:
                        return M_IM_LEFT;
                    case KeyEvent.VK_RIGHT:
                        return M_IM_RIGHT;
                    case KeyEvent.VK_DELETE:
                        return M_IM_DELETE;
                    case KeyEvent.VK_UP:
                    case KeyEvent.VK_DOWN:
                        return M_IM_SHOWPOP;
                }
            }
            else
            {
                if ( ( modifiers == KeyEvent.CTRL_MASK ) && ( keyCode == KeyEvent.VK_I ) ) // CTRL + I
                    return M_CYCLE_OPTIONS;
                if ( ( modifiers == KeyEvent.CTRL_MASK ) && ( keyCode == KeyEvent.VK_O ) ) // CTRL + O
                    return M_SHOW_OPTIONS;
            }

        }



        // not mapped
        return 0;
    }


    /**
     * Ignores state and names the default binding for each ID it knows; any other ID, SCROLL_*,
     * M_COMP_UP and M_COMP_DOWN included, gives the single entry <Unavailable>. Only one key is
     * named per ID, so M_COMP_PREVIOUS reads Shift + Tab although Left also maps to it in
     * component state.
     */
    public String[] getKeyMappingNames( int mappingID, int state )
    {
        String[] strRet = new String[1];
        strRet[0] = null;
        if ( mappingID == M_EDIT_NEWLINE )
        {
            // For M_EDIT_NEWLINE the array has two entries. The switch below overwrites the first, and the
            // second stays "Ctrl + Enter".
            strRet = new String[2];
            strRet[0] = "Enter";
            strRet[1] = "Ctrl + Enter";
        }
        switch ( mappingID )
        {
            case M_COMP_TOGGLE_BOOLEAN:
                strRet[0] = "Space";
                break;
            case M_COMP_BUTTON_PRESS:
                strRet[0] = "Enter";
                break;
            case M_COMP_NEXT:
                strRet[0] = "Tab";
                break;
            case M_COMP_PREVIOUS:
                strRet[0] = "Shift + Tab";
                break;
            case M_EDIT_UP:
                strRet[0] = "Up";
                break;
            case M_EDIT_DOWN:
                strRet[0] = "Down";
                break;
            case M_EDIT_RIGHT:
                strRet[0] = "Right";
                break;
            case M_EDIT_LEFT:
                strRet[0] = "Left";
                break;
            case M_EDIT_PAGEUP:
                strRet[0] = "Page Up";
                break;
            case M_EDIT_PAGEDOWN:
                strRet[0] = "Page Down";
                break;
            case M_EDIT_PAGEHOME:
                strRet[0] = "Ctrl + Page Up";
                break;
            case M_EDIT_PAGEEND:
                strRet[0] = "Ctrl + Page Down";
                break;
            case M_EDIT_LINEHOME:
                strRet[0] = "Home";
                break;
            case M_EDIT_LINEEND:
                strRet[0] = "End";
                break;
            case M_EDIT_DOCHOME:
                strRet[0] = "Ctrl + Home";
                break;
            case M_EDIT_DOCEND:
                strRet[0] = "Ctrl + End";
                break;
            case M_EDIT_PREVWORD:
                strRet[0] = "Ctrl + Left";
                break;
            case M_EDIT_NEXTWORD:
                strRet[0] = "Ctrl + Right";
                break;
            case M_EDIT_DELETE:
                strRet[0] = "Delete";
                break;
            case M_EDIT_BACKSPACE:
                strRet[0] = "BackSpace";
                break;
            case M_EDIT_TOGGLE_INSERT:
                strRet[0] = "Insert";
                break;

            case M_CLIPB_COPY:
                strRet[0] = "Ctrl + C";
                break;
            case M_CLIPB_CUT:
                strRet[0] = "Ctrl + X";
                break;
            case M_CLIPB_PASTE:
                strRet[0] = "Ctrl + V";
                break;
            case M_EDIT_NEWLINE:
                strRet[0] = "Enter or Ctrl + Enter";
                break;
            default:
                strRet[0] = "<Unavailable>";
        }
        if ( strRet[0] != null )
            return strRet;
        else
            return null;
    }

    public int getSelectionFlag( int state )
    {
        // Keeps the low four bits Shift 1, Ctrl 2, Meta 4 and Alt 8, so any Meta or Alt bit gives
        // SELECT_NONE; for example 9 (Alt+Shift) gives SELECT_NONE, while 3 gives SELECT_RANGE |
        // SELECT_INDIVIDUAL.
        int modifiers = state & 0xf;
        if ( modifiers == KeyEvent.SHIFT_MASK )
            return SELECT_RANGE;
        if ( modifiers == KeyEvent.CTRL_MASK )
            return SELECT_INDIVIDUAL;
        if ( modifiers == ( KeyEvent.SHIFT_MASK | KeyEvent.CTRL_MASK ) )
            return SELECT_RANGE | SELECT_INDIVIDUAL;
        return SELECT_NONE;
    }

    public String getSelectionFlagName( int state )
    {
        // Compares the whole state without masking, so only 1, 2 and 3 get names; every other
        // value, 0 included, gives <No Selection>.
        if ( state == 1 )
            return "Shift";
        if ( state == 2 )
            return "Ctrl";
        if ( state == 3 )
            return "Shift + Ctrl";
        return "<No Selection>";
    }


}
