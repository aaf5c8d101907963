/*
 * Turns key events into command codes for one of four regions, and gives display names for
 * commands and selection modes. Only the Shift, Ctrl, Meta and Alt bits of the modifiers are kept.
 * Every test compares that set exactly, so an extra modifier usually leaves a key unmapped. No
 * state is kept between calls.
 */
package rentaria.awt.config;

import java.awt.event.KeyEvent;

/**
   Default input map.
   <P>
*/
class DefaultInputMap implements InputMap
{
	public int getKeyMapping(KeyEvent ke, int id)
	{
		// Alt Graph is among the dropped bits, so it does not stop a binding from matching.
		int flags = ke.getModifiers() & (KeyEvent.SHIFT_MASK | KeyEvent.CTRL_MASK | KeyEvent.META_MASK | KeyEvent.ALT_MASK);
		int code = ke.getKeyCode();
		// This test runs before the region switch, so Ctrl+C, Ctrl+X and Ctrl+V map to clipboard
		// commands in every region. Ctrl+Shift+C skips this test and then finds no binding in any
		// region.
		if(flags==KeyEvent.CTRL_MASK) {
			switch(code) {
				case KeyEvent.VK_C:
					return M_CLIPB_COPY;
				case KeyEvent.VK_X:
					return M_CLIPB_CUT;
				case KeyEvent.VK_V:
					return M_CLIPB_PASTE;
				default:
					break;
			}
		}
		// An id outside the four MASK values matches no case and falls through to M_UNAVAILABLE.
		switch(id) {
			case MASK_EDIT:
				// Movement keys give the same command with or without Shift, which leaves Shift
				// for getSelectionFlag to read as SELECT_RANGE.
				if(flags==0 || flags==KeyEvent.SHIFT_MASK) {
					// BackSpace, Enter, Delete and Insert are bound only with no modifier;
					// Shift+Enter falls to the movement switch and ends unmapped.
					if(flags==0) {
						switch(code) {
							case KeyEvent.VK_BACK_SPACE:
								return M_EDIT_BACKSPACE;
							case KeyEvent.VK_ENTER:
								return M_EDIT_NEWLINE;
							case KeyEvent.VK_DELETE:
								return M_EDIT_DELETE;
							case KeyEvent.VK_INSERT:
								return M_EDIT_TOGGLE_INSERT;
						}
					}
					switch(code) {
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
				} else if(flags==KeyEvent.CTRL_MASK || flags==(KeyEvent.SHIFT_MASK|KeyEvent.CTRL_MASK)) {
					// Enter starts a new line with Ctrl alone but not with Ctrl+Shift. Example:
					// Ctrl+Shift+Left gives SHIFT|CTRL, skips the clipboard test and this check,
					// and yields M_EDIT_PREVWORD.
					if(flags==KeyEvent.CTRL_MASK) {
						switch(code) {
							case KeyEvent.VK_ENTER:
								return M_EDIT_NEWLINE;
						}
					}
					switch(code) {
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
				break;

			case MASK_COMPONENT:
				// Shift is accepted only together with Tab, so Shift+Enter and Shift+Space stay
				// unmapped; Tab gives M_COMP_NEXT and Shift+Tab gives M_COMP_PREVIOUS.
				if(flags==0 || (flags==KeyEvent.SHIFT_MASK && code==KeyEvent.VK_TAB)) {
					switch(code) {
						case KeyEvent.VK_ESCAPE:
						case KeyEvent.VK_CANCEL:
							return M_COMP_CANCEL;
						case KeyEvent.VK_TAB:
							if(flags==0)
								return M_COMP_NEXT;
							else if(flags==KeyEvent.SHIFT_MASK)
								return M_COMP_PREVIOUS;
							break;
						case KeyEvent.VK_ENTER:
							return M_COMP_BUTTON_PRESS;
						case KeyEvent.VK_SPACE:
							return M_COMP_TOGGLE_BOOLEAN;
					}
				} else if(flags==KeyEvent.ALT_MASK || flags==(KeyEvent.ALT_MASK|KeyEvent.SHIFT_MASK)) {
					// Up and Down both open the popup, with Alt alone or with Alt and Shift.
					switch(code) {
						case KeyEvent.VK_DOWN:
						case KeyEvent.VK_UP:
							return M_COMP_OPEN_POPUP;
					}
				}
				break;

			case MASK_NAVIGATE:
				if(flags==0 || flags==KeyEvent.SHIFT_MASK) {
					// Delete removes an entry only when no modifier is held; Shift+Delete matches
					// neither switch.
					if(flags==0) {
						switch(code) {
							case KeyEvent.VK_DELETE:
								return M_NAV_DELETE;
						}
					}
					switch(code) {
						case KeyEvent.VK_LEFT:
							return M_NAV_LEFT;
						case KeyEvent.VK_RIGHT:
							return M_NAV_RIGHT;
						case KeyEvent.VK_UP:
							return M_NAV_UP;
						case KeyEvent.VK_DOWN:
							return M_NAV_DOWN;
						case KeyEvent.VK_PAGE_UP:
							return M_NAV_PAGEUP;
						case KeyEvent.VK_PAGE_DOWN:
							return M_NAV_PAGEDOWN;
						case KeyEvent.VK_HOME:
							return M_NAV_GOTO_FIRST;
						case KeyEvent.VK_END:
							return M_NAV_GOTO_LAST;
					}
				}
				break;

			case MASK_INPUT_METHOD:
				if(flags==0 || flags==KeyEvent.SHIFT_MASK) {
					// Unlike the edit region, these buffer keys also match with Shift, so
					// Shift+Enter commits the whole buffer and Shift+Space commits part of it.
					switch(code) {
						case KeyEvent.VK_DELETE:
							return M_IM_DELETE;
						case KeyEvent.VK_BACK_SPACE:
							return M_IM_BACKSPACE;
						case KeyEvent.VK_ESCAPE:
							return M_IM_CANCEL;
						case KeyEvent.VK_ENTER:
							return M_IM_COMMITALL;
						case KeyEvent.VK_SPACE:
							return M_IM_COMMITPART;
					}
					switch(code) {
						case KeyEvent.VK_LEFT:
							return M_IM_LEFT;
						case KeyEvent.VK_RIGHT:
							return M_IM_RIGHT;
						case KeyEvent.VK_UP:
						case KeyEvent.VK_DOWN:
							return M_IM_SHOWPOP;
						case KeyEvent.VK_HOME:
							return M_IM_START;
						case KeyEvent.VK_END:
							return M_IM_END;
					}
				}	else if(flags==KeyEvent.CTRL_MASK) {
					switch(code) {
						case KeyEvent.VK_O:
							return M_SHOW_OPTIONS;
						case KeyEvent.VK_I:
							return M_CYCLE_OPTIONS;
					}
				}
				break;
		}
		return M_UNAVAILABLE;
	}

	/**
	 * The first switch sizes the array, with two entries for a new line and one for any other
	 * command; the second switch fills entry zero. For M_EDIT_NEWLINE the result is Enter or Ctrl
	 * + Enter, then Ctrl + Enter.
	 */
	public String[] getKeyMappingNames(int mid, int pos)
	{
		String[] nm;
		switch(mid) {
			case M_EDIT_NEWLINE:
				nm=new String[]{"Enter", "Ctrl + Enter"};
				break;
			default:
				nm=new String[]{null};
				break;
		}
		switch(mid) {
			case M_EDIT_NEWLINE:
				nm[0]="Enter or Ctrl + Enter";
				break;
			case M_EDIT_BACKSPACE:
				nm[0]="BackSpace";
				break;
			case M_EDIT_DELETE:
				nm[0]="Delete";
				break;
			case M_EDIT_TOGGLE_INSERT:
				nm[0]="Insert";
				break;
			case M_EDIT_LEFT:
				nm[0]="Left";
				break;
			case M_EDIT_RIGHT:
				nm[0]="Right";
				break;
			case M_EDIT_UP:
				nm[0]="Up";
				break;
			case M_EDIT_DOWN:
				nm[0]="Down";
				break;
			case M_EDIT_PAGEUP:
				nm[0]="Page Up";
				break;
			case M_EDIT_PAGEDOWN:
				nm[0]="Page Down";
				break;
			case M_EDIT_PAGEHOME:
				nm[0]="Ctrl + Page Up";
				break;
			case M_EDIT_PAGEEND:
				nm[0]="Ctrl + Page Down";
				break;
			case M_EDIT_LINEHOME:
				nm[0]="Home";
				break;
			case M_EDIT_LINEEND:
				nm[0]="End";
				break;
			case M_EDIT_DOCHOME:
				nm[0]="Ctrl + Home";
				break;
			case M_EDIT_DOCEND:
				nm[0]="Ctrl + End";
				break;
			case M_EDIT_NEXTWORD:
				nm[0]="Ctrl + Right";
				break;
			case M_EDIT_PREVWORD:
				nm[0]="Ctrl + Left";
				break;
			case M_CLIPB_COPY:
				nm[0]="Ctrl + C";
				break;
			case M_CLIPB_CUT:
				nm[0]="Ctrl + X";
				break;
			case M_CLIPB_PASTE:
				nm[0]="Ctrl + V";
				break;
			case M_COMP_TOGGLE_BOOLEAN:
				nm[0]="Space";
				break;
			case M_COMP_BUTTON_PRESS:
				nm[0]="Enter";
				break;
			case M_COMP_NEXT:
				nm[0]="Tab";
				break;
			case M_COMP_PREVIOUS:
				nm[0]="Shift + Tab";
				break;
			// Commands with no name of their own here, such as M_COMP_CANCEL and the input-method
			// commands, get the text <Unavailable>.
			default:
				nm[0]="<Unavailable>";
				break;
		}
		return nm[0]!=null ? nm : null;
	}

	/**
	 * Returns a bit set: Shift alone gives SELECT_RANGE, Ctrl alone gives SELECT_INDIVIDUAL, and
	 * both together give 1|2 = 3. Any set that includes Meta or Alt, such as Shift+Alt, gives
	 * SELECT_NONE.
	 */
	public int getSelectionFlag(int ms)
	{
		ms&=(KeyEvent.SHIFT_MASK | KeyEvent.CTRL_MASK | KeyEvent.META_MASK | KeyEvent.ALT_MASK);
		switch(ms) {
			case KeyEvent.SHIFT_MASK:
				return InputMap.SELECT_RANGE;
			case KeyEvent.CTRL_MASK:
				return InputMap.SELECT_INDIVIDUAL;
			case KeyEvent.SHIFT_MASK | KeyEvent.CTRL_MASK:
				return InputMap.SELECT_RANGE | InputMap.SELECT_INDIVIDUAL;
			default:
				return InputMap.SELECT_NONE;
		}
	}

	/**
	 * Only the exact values 1, 2 and 3 have names; every other value, SELECT_NONE included, reads
	 * <No Selection>.
	 */
	public String getSelectionFlagName(int sf)
	{
		switch(sf) {
			case InputMap.SELECT_RANGE:
				return "Shift";
			case InputMap.SELECT_INDIVIDUAL:
				return "Ctrl";
			case InputMap.SELECT_RANGE | InputMap.SELECT_INDIVIDUAL:
				return "Shift + Ctrl";
			default:
				return "<No Selection>";
		}
	}
}
