package rentaria.awt.item;

/**
 *  Constants for the position of an image in
 *  relation to a label's text.
 *
 */

/*===========================================================================
|   Description:  An extension of TextItemConstants.
|                 Used by ImageItems with setImagePosition() and
|                 getImagePosition() to indicate where the image is
|                 drawn in relation to the text.
+==========================================================================*/

public interface ImageItemConstants
extends TextItemConstants {

	/**
	 * Order matters: code tests ranges, with 0-2 above, 3-5 below, 6-8 left and 9-11 right.
	 */
	static final int ABOVE_LEFT    = 0;
	static final int ABOVE_CENTER  = 1;
	static final int ABOVE_RIGHT   = 2;
	static final int BELOW_LEFT    = 3;
	static final int BELOW_CENTER  = 4;
	static final int BELOW_RIGHT   = 5;
	static final int LEFT_TOP      = 6;
	static final int LEFT_MIDDLE   = 7;
	static final int LEFT_BOTTOM   = 8;
	static final int RIGHT_TOP     = 9;
	static final int RIGHT_MIDDLE  = 10;
	static final int RIGHT_BOTTOM  = 11;

	/**
	 * Aliases for the middle or centre of each side.
	 */
	static final int LEFT          = LEFT_MIDDLE;
	static final int RIGHT         = RIGHT_MIDDLE;
	static final int TOP           = ABOVE_CENTER;
	static final int BOTTOM        = BELOW_CENTER;
}
