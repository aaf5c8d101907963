package rentaria.awt.config;

import java.awt.event.KeyEvent;

/**
   Maps input events to commands.
   <P>
*/
public interface InputMap
{
	/**
	   Key event map region: Editing commands.
	*/
	int MASK_EDIT=0;

	/**
	   Key event map region: Commands for components.
	*/
	int MASK_COMPONENT=1;

	/**
	   Key event map region: Navigation in lists and tables.
	*/
	int MASK_NAVIGATE=2;

	/**
	   Key event map region: Input method commands.
	*/
	int MASK_INPUT_METHOD=3;

	/**
	   Command: no command is mapped to the key.
	   @see #getKeyMapping
	*/
	int M_UNAVAILABLE=0;

	/**
	   Command: Toggles a boolean setting. This might be needed for example for checkboxes.
	*/
	int M_COMP_TOGGLE_BOOLEAN=1;

	/**
	   Command: presses the button.
	*/
	int M_COMP_BUTTON_PRESS=2;

	/**
	   Command: cancel action.
	*/
	int M_COMP_CANCEL=3;

	/**
	   Command: transfer focus to the next component of a component group.
	*/
	int M_COMP_NEXT=4;

	/**
	   Command: transfer focus to the previous component of a component group.
	*/
	int M_COMP_PREVIOUS=5;

	/**
	   Command: open a popup menu.
	*/
	int M_COMP_OPEN_POPUP=6;

	/**
	   Command: move left.
	*/
	int M_EDIT_LEFT=100;

	/**
	   Command: move right.
	*/
	int M_EDIT_RIGHT=101;

	/**
	   Command: move up.
	*/
	int M_EDIT_UP=102;

	/**
	   Command: move down.
	*/
	int M_EDIT_DOWN=103;

	/**
	   Command: page up.
	*/
	int M_EDIT_PAGEUP=104;

	/**
	   Command: page down.
	*/
	int M_EDIT_PAGEDOWN=105;

	/**
	   Command: move to the top of the page.
	*/
	int M_EDIT_PAGEHOME=106;

	/**
	   Command: move to the bottom of the page.
	*/
	int M_EDIT_PAGEEND=107;

	/**
	   Command: move to the home position in the current line.
	   @see #M_EDIT_PAGEHOME
	*/
	int M_EDIT_LINEHOME=108;

	/**
	   Command: move to the end position in the current line.
	   @see #M_EDIT_PAGEEND
	*/
	int M_EDIT_LINEEND=109;

	/**
	   Command: move to the home position of the edit area.
	   @see #M_EDIT_LINEHOME
	*/
	int M_EDIT_DOCHOME=110;

	/**
	   Command: move to the end position of the edit area.
	   @see #M_EDIT_LINEEND
    */
	int M_EDIT_DOCEND=111;

	/**
	   Command: move to the next word.
	*/
	int M_EDIT_NEXTWORD=112;

	/**
	   Command: move to the previous word.
   */
	int M_EDIT_PREVWORD=113;

	/**
	   Command: delete character after cursor
	*/
	int M_EDIT_DELETE=114;

	/**
	   Command: delete character before cursor
	*/
	int M_EDIT_BACKSPACE=115;

	/**
	   Command: toggle between overwrite and insert mode.
	*/
	int M_EDIT_TOGGLE_INSERT=116;

	/**
	   Command: start a new line.
	*/
	int M_EDIT_NEWLINE=117;

	/**
	   Command: move left.
	*/
	int M_NAV_LEFT=200;

	/**
	   Command: move right.
	*/
	int M_NAV_RIGHT=201;

	/**
	   Command: move up.
	*/
	int M_NAV_UP=202;

	/**
	   Command: move down.
	*/
	int M_NAV_DOWN=203;

	/**
	   Command: page up.
	*/
	int M_NAV_PAGEUP=204;

	/**
	   Command: page down.
	*/
	int M_NAV_PAGEDOWN=205;

	/**
	   Command: move to the first entry.
	*/
	int M_NAV_GOTO_FIRST=206;

	/**
	   Command: move to the last entry.
	*/
	int M_NAV_GOTO_LAST=207;

	/**
	   Command: delete current entry.
	*/
	int M_NAV_DELETE=208;

	/**
	   Command: delete character after cursor.
	*/
	int M_IM_DELETE=301;

	/**
	   Command: delete character before cursor.
	*/
	int M_IM_BACKSPACE=302;

	/**
	   Command: commit the complete buffer to the client.
	*/
	int M_IM_COMMITALL=303;

	/**
	   Command: commit part of the buffer to the client.
	*/
	int M_IM_COMMITPART=304;

	/**
	   Command: cancel IM operation, that is terminate the IM buffer without changing the client.
	*/
	int M_IM_CANCEL=305;

	/**
	   Command: move left in the buffer.
	*/
	int M_IM_LEFT=306;

	/**
	   Command: move right in the buffer.
	*/
	int M_IM_RIGHT=307;

	/**
	   Command: move to the start of the buffer.
	*/
	int M_IM_START=308;

	/**
	   Command: move to the end of the buffer.
	*/
	int M_IM_END=309;

	/**
	   Command: show or cycle candidate popup window.
	*/
	int M_IM_SHOWPOP=310;

	/**
	   Command: cycle to next input method.
	*/
	int M_CYCLE_OPTIONS=311;

	/**
	   Command: show available input methods to the user, and let him select.
	*/
	int M_SHOW_OPTIONS=312;

	/**
	   Command: clipboard copy.
	*/
	int M_CLIPB_COPY=200;

	/**
	   Command: clipboard cut.
	*/
	int M_CLIPB_CUT=201;

	/**
	   Command: clipboard paste.
	*/
	int M_CLIPB_PASTE=202;

	/**
	   Selection mode flag: no selection.
	*/
	int SELECT_NONE=0;

	/**
	   Selection mode flag: ranged selection.
	*/
	int SELECT_RANGE=1;

	/**
	   Selection mode flag: individual selection.
	*/
	int SELECT_INDIVIDUAL=2;

	/**
	   Returns the input command corresponding to a keyboard event.
	   @param ke the event
	   @param region which region to process, a MASK_XXX value
	   @return command code signaling the action, or M_UNAVAILABLE if no command is mapped
	*/
	int getKeyMapping(KeyEvent ke, int region);

	/**
	   Returns the key combination for a command.
	   @param cmd command code
	   @param indent not used by the default input map
	   @return array of key names, or NULL if the command is unavailable
	*/
	String[] getKeyMappingNames(int cmd, int indent);

	/**
	   Returns the selection mode flag for the modifier keys of a key press.
	   @param modflag modifier keys for the current key press
	   @return selection mode flag
	*/
	int getSelectionFlag(int modflag);

	/**
	   Returns the key combination for a selection mode flag.
	   @param selflag flag code
	   @return name of the mode
	*/
	String getSelectionFlagName(int selflag);
}
