package rentaria.awt.config;

import java.io.Serializable;

/**
   General renderer interface. This is a base interface for the specific renderers,
   and defines the drawing state flags they share.
   <P>
*/
public interface Renderer extends Serializable
{
	/**
	   Draws a mouse-over effect.
	*/
	long MOUSE_OVER=1;

	/**
	   Draws a mouse-press effect.
	*/
	long MOUSE_PRESSED=2;

	/**
	   Draws a selected switch state (for widgets which support switching).
	*/
	long STATE_SELECTED=4;

	/**
	   Draws a combo box whose popup is open.
   */
	long COMBO_POPUP_OPEN=8;

	/**
	   Draws a maximized iframe.
	*/
	long IFRAME_MAXIMIZED=16;

	/**
	   Draws an in-focus state.
	*/
	long COMP_IN_FOCUS=32;

	/**
	   Draws a disabled state.
	*/
	long COMP_DISABLED=64;

	/**
	   Draws a scrollbar button in minus state.
   */
	long SCROLL_BUTTON_MINUS=128;

	/**
	   Vertically oriented.
	*/
	long ALIGN_VERTICAL=256;

	/**
	   Draws a minimized iframe.
   */
	long IFRAME_MINIMIZED=512;

	/**
	   Draws a tree node in collapsed state.
	   @see #TREE_COLLAPSE_DISABLED
	*/
	long TREE_NODE_COLLAPSED=1024;

	/**
	   Draws the top side of border elements. May be combined with other side flags. */
	long BORDER_SIDE_TOP=2048;

	/**
	   Draws the left side of border elements. May be combined with other side flags. */
	long BORDER_SIDE_LEFT=4096;

	/**
	   Draws the bottom side of border elements. May be combined with other side flags. */
	long BORDER_SIDE_BOTTOM=8192;

	/**
	   Draws the right side of border elements. May be combined with other side flags. */
	long BORDER_SIDE_RIGHT=16384;

	/**
	   Draws the border with a raised edge. This value is typically combined with one ore more BORDER_SIDE flags.
	*/
	long BORDER_BEVEL_RAISED=32768;

	/**
	   Indicates that this widget may gain focus. */
	long COMP_MAY_GAIN_FOCUS=65536;

	/**
	   Indicates that collapsing the tree node is disabled. */
	long TREE_COLLAPSE_DISABLED=131072;

	/**
	   Draws a wrapping panel that wraps a text field.
	*/
	long WRAP_TEXTFIELD=1048576;

	/** Draws a wrapping panel that wraps a combo box.
	   @see #WRAP_TEXTFIELD
	*/
	long WRAP_AS_COMBO=262144;

	/**
	   Draws a wrapping panel that wraps a text area.
	   @see #WRAP_TEXTFIELD
	*/
	long WRAP_TEXTAREA=524288;

	/**
	   Draws a wrapping panel that wraps a table.
   */
	long WRAP_TABLE=2097152;

	/**
	   Marks the first column of a table.
	   @see #TABLE_LASTCOLUMN
   */
	long TABLE_FIRSTCOLUMN=4194304;

	/**
	   Marks the last column of a table.
	   @see #TABLE_FIRSTCOLUMN
	*/
	long TABLE_LASTCOLUMN=8388608;

	/**
	   Indicates that a child component of this component is in focus.
	*/
	long CHILD_COMP_IN_FOCUS=16777216;

	/**
	   Indicates that a child component of this component is disabled.
	*/
	long CHILD_COMP_DISABLED=33554432;

	/**
	   Indicates that the content can be scrolled further in the plus direction.
	*/
	long PLUS_CAN_SCROLL=67108864;

	/**
	   Indicates that the content can be scrolled further in the minus direction.
	*/
	long MINUS_CAN_SCROLL=134217728;

	/**
	   The item is empty.
	*/
	long EMPTY_ITEM=268435456;
}
