/*
 * Renders drawing calls into a character grid instead of pixels. Each call shifts pixel
 * coordinates by transX/transY, limits them by the clip bounds of g, divides by
 * charWidth/charHeight to get cells, and writes into buffer, where cell index is row * bWidth +
 * column. Slot 0 of a cell holds the character and slot 1 an attribute flag. g supplies only the
 * clip rectangle and, for fillRect, the color; nothing is painted on it.
 */
package com.garravan.kemro.kvs.teach.basic.control;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

public class KvtbGraphicsText {

	public static final char HORIZONTAL_LINE = 0x2550;

	public static final char VERTICAL_LINE = 0x2551;

	public static final char TOP_LEFT_CORNER = (char)0x2554;

	public static final char TOP_RIGHT_CORNER = (char)0x2557;

	public static final char BOTTOM_LEFT_CORNER = (char)0x255a;

	public static final char BOTTOM_RIGHT_CORNER = (char)0x255d;

	/**
	 * Attribute values stored in slot 1 of a cell; drawCursor ORs CURSOR_ATTRIBUTE onto whatever
	 * attribute is already there, so the bits can combine.
	 */
	protected static final int NO_ATTRIBUTE = 0x00;

	protected static final int INVERSE_ATTRIBUTE = 0x01;

	protected static final int CURSOR_ATTRIBUTE = 0x02;


	protected Graphics g;

	/**
	 * Flat cell array of bWidth * bHeight entries; the loops in the rect methods stop at
	 * buffer.length so writes never pass the end.
	 */
	protected char [] [] buffer;

	protected int bWidth;

	protected int bHeight;

	protected int charWidth;

	protected int charHeight;

	/**
	 * Pixel offsets added to every coordinate before converting to cells; callers set them to
	 * place a component's drawing inside the grid.
	 */
	public int transX;

	public int transY;


	protected KvtbGraphicsText(Graphics g, char [] [] buffer, int width, int height, int charWidth, int charHeight) {
		this.g = g;
		this.buffer = buffer;
		bWidth = width;
		bHeight = height;
		this.charWidth = charWidth;
		this.charHeight = charHeight;
	}


	/**
	 * Only vertical or horizontal lines are drawn; any other line writes nothing. The loop steps
	 * by bWidth to move one row down. Example: charWidth 8, charHeight 16, bWidth 80, x1 20, y 0
	 * to 47 gives cells 2, 82 and 162.
	 */
	public void drawLine(int x1, int y1, int x2, int y2) {
		Rectangle r = g.getClipBounds();
		if ((x1 == x2)  &&  (r.x <= x1)  &&  (x1 < r.x + r.width)) {
			//vertical line
			int cx = (transX + x1) / charWidth;
			int cy1 = (transY + Math.max(y1, r.y)) / charHeight;
			int cy2 = (transY + Math.min(y2, r.y + r.height - 1)) / charHeight;
			for (int i = (cy1 * bWidth  +  cx);  i <= (cy2 * bWidth  +  cx);  i += bWidth) {
				buffer[i][0] = VERTICAL_LINE;
			}
		}
		else if ((y1 == y2)  &&  (r.y <= y1)  &&  (y1 < r.y + r.height)) {
			//horizontal line
			int cx1 = (transX + Math.max(x1, r.x)) / charWidth;
			int cx2 = (transX + Math.min(x2, r.x + r.width - 1)) / charWidth;
			int cy1 = (transY + y1) / charHeight;
			for (int i = (cy1 * bWidth  +  cx1);  i <= (cy1 * bWidth  +  cx2);  i++) {
				buffer[i][0] = HORIZONTAL_LINE;
			}
		}
	}


	/**
	 * x2 and y2 subtract one so the border covers exactly width by height pixels; the corners are
	 * written after the four lines and overwrite their end cells, each only if that corner pixel
	 * lies inside the clip.
	 */
	public void drawRect(int x, int y, int width, int height) {
		//border lines
		int x1 = x;
		int y1 = y;
		int x2 = x + width - 1;
		int y2 = y + height - 1;
		drawLine(x1, y1, x2, y1);
		drawLine(x2, y1, x2, y2);
		drawLine(x1, y2, x2, y2);
		drawLine(x1, y1, x1, y2);
		//top left
		Rectangle r = g.getClipBounds();
		if ((r.x <= x)  &&  (x < r.x + r.width)  &&  (r.y <= y)  &&  (y < r.y + r.height)) {
			int cx = (transX + x) / charWidth;
			int cy = (transY + y) / charHeight;
			buffer[cy * bWidth  +  cx][0] = TOP_LEFT_CORNER;
		}
		//top right
		if ((r.x < x + width)  &&  (x + width <= r.x + r.width)  &&  (r.y <= y)  &&  (y < r.y + r.height)) {
			int cx = (transX + x + width - 1) / charWidth;
			int cy = (transY + y) / charHeight;
			buffer[cy * bWidth  +  cx][0] = TOP_RIGHT_CORNER;
		}
		//bottom left
		if ((r.x <= x)  &&  (x < r.x + r.width)  &&  (r.y < y + height)  &&  (y + height <= r.y + r.height) ) {
			int cx = (transX + x) / charWidth;
			int cy = (transY + y + height - 1) / charHeight;
			buffer[cy * bWidth  +  cx][0] = BOTTOM_LEFT_CORNER;
		}
		//bottom right
		if ((r.x < x + width)  &&  (x + width <= r.x + r.width)  &&  (r.y < y + height)  &&  (y + height <= r.y + r.height) ) {
			int cx = (transX + x + width - 1) / charWidth;
			int cy = (transY + y + height - 1) / charHeight;
			buffer[cy * bWidth  +  cx][0] = BOTTOM_RIGHT_CORNER;
		}
	}


	public void clearRect(int x, int y, int width, int height) {
		Rectangle r = g.getClipBounds();
		x += transX;
		y += transY;
		r.x += transX;
		r.y += transY;

		// The clip intersection is computed in translated pixels. The cells run from the one it
		// begins in to the last one it covers whole. Example: clipX 10, clipW 30, charWidth 8 gives
		// cells 1 to 4.
		int clipX = ((x < r.x) ? r.x : x);
		int clipY = ((y < r.y) ? r.y : y);
		int clipW = (((x + width) <= (r.x + r.width)) ? (x + width) : (r.x + r.width)) - clipX;
		int clipH = (((y + height) <= (r.y + r.height)) ? (y + height) : (r.y + r.height)) - clipY;

		if ((0 < clipW)  &&  (0 < clipH)) {
			//rectangle in clipping
			int cx = clipX / charWidth;
			int cy = clipY / charHeight;
			int cw = (clipX + clipW) / charWidth - cx;
			int ch = (clipY + clipH) / charHeight - cy;
			for (int iy = cy;  iy < (cy + ch);  iy++) {
				int offset = iy * bWidth;
				for (int ix = cx;  (ix < (cx + cw))  &&  ((offset + ix) < buffer.length);  ix++) {
					buffer[offset + ix][0] = ' ';
					buffer[offset + ix][1] = NO_ATTRIBUTE;
				}
			}
		}
	}


	public void invertRect(int x, int y, int width, int height) {
		Rectangle r = g.getClipBounds();
		x += transX;
		y += transY;
		r.x += transX;
		r.y += transY;

		int clipX = ((x < r.x) ? r.x : x);
		int clipY = ((y < r.y) ? r.y : y);
		int clipW = (((x + width) <= (r.x + r.width)) ? (x + width) : (r.x + r.width)) - clipX;
		int clipH = (((y + height) <= (r.y + r.height)) ? (y + height) : (r.y + r.height)) - clipY;

		if ((0 < clipW)  &&  (0 < clipH)) {
			//rectangle in clipping
			int cx = clipX / charWidth;
			int cy = clipY / charHeight;
			// Unlike clearRect, partly covered cells at the right and bottom are not counted.
			// Example: clipX 10, clipW 30, charWidth 8 gives cx 1, cw 3, cells 1 to 3.
			int cw = clipW / charWidth;
			int ch = clipH / charHeight;
			for (int iy = cy;  iy < (cy + ch);  iy++) {
				int offset = iy * bWidth;
				for (int ix = cx;  (ix < (cx + cw))  &&  ((offset + ix) < buffer.length);  ix++) {
					buffer[offset + ix][1] = INVERSE_ATTRIBUTE;
				}
			}
		}
	}


	public void fillRect(int x, int y, int width, int height) {
		Rectangle r = g.getClipBounds();
		x += transX;
		y += transY;
		r.x += transX;
		r.y += transY;

		//fill color
		Color c = g.getColor();
		// A black fill color marks the cells inverse; any other color leaves them plain, and the
		// characters become blanks in both cases.
		char attribute = (char) (Color.black.equals(c)  ?  INVERSE_ATTRIBUTE  :  NO_ATTRIBUTE);

		int clipX = ((x < r.x) ? r.x : x);
		int clipY = ((y < r.y) ? r.y : y);
		int clipW = (((x + width) <= (r.x + r.width)) ? (x + width) : (r.x + r.width)) - clipX;
		int clipH = (((y + height) <= (r.y + r.height)) ? (y + height) : (r.y + r.height)) - clipY;

		if ((0 < clipW)  &&  (0 < clipH)) {
			//rectangle in clipping
			int cx = clipX / charWidth;
			int cy = clipY / charHeight;
			int cw = clipW / charWidth;
			int ch = clipH / charHeight;
			for (int iy = cy;  iy < (cy + ch);  iy++) {
				int offset = iy * bWidth;
				for (int ix = cx;  (ix < (cx + cw))  &&  ((offset + ix) < buffer.length);  ix++) {
					buffer[offset + ix][0] = ' ';
					buffer[offset + ix][1] = attribute;
				}
			}
		}
	}


	public void drawString(String string, int x, int y) {
		drawString (string,x,y,false);
	}

	public void drawString(String string, int x, int y,boolean cropString)	{
		Rectangle r = g.getClipBounds();
		x += transX;
		y += transY;
		r.x += transX;
		r.y += transY;

		int clipX = ((x < r.x) ? r.x : x);
		int clipY = ((y < r.y) ? r.y : y);
		// The clip width reaches to the smaller of the grid's right edge and the clip's right
		// edge, not to the string's end, and cw below rounds a partly covered last cell up.
		int clipW = ((bWidth * charWidth <= (r.x + r.width)) ? (bWidth * charWidth) : (r.x + r.width)) - clipX;
		int clipH = ((bHeight * charHeight <= (r.y + r.height)) ? (bHeight * charHeight) : (r.y + r.height)) - clipY;
		int cx = clipX / charWidth;
		int cy = clipY / charHeight;
		int cw = (clipX + clipW + charWidth - 1) / charWidth - cx;
		int ch = clipH / charHeight;
		int sx = x / charWidth;
		int sy = y / charHeight;

		int length = string.length();

		// When cropping, a colon at position above zero splits the text: the part before it gets
		// at most two thirds of cw, the rest minus one cell for the colon goes to the part after.
		// Example: cw 12, prefix Speed gives pre 5, post 6.
		if (cropString && length > cw) {
			int pos = string.indexOf(":");
			if (pos > 0) {
				String prefix = string.substring(0, pos).trim();
				String postfix = string.substring(pos + 1).trim();
				int pre = Math.min(cw * 2 /3, prefix.length());
				int post = cw - pre - 1;
				string = new StringBuffer()
					.append(shortenString(prefix, pre))
					.append(":")
					.append(shortenString(postfix, post)).toString();
			} else {
				string = shortenString(string, cw);
			}
		}
		length = string.length();
		
		if ((0 < cw)  &&  (0 < ch)  &&  ( (cy <= sy)  &&  (sy <= (cy + ch)) )  &&  ( ((cx <= sx) && (sx < (cx + cw)))  ||  ((cx < sx + length) && (sx < (cx + cw))) )) {
			//string in clipping
			int offset = 0;
			// A string starting left of column 0 skips its first -sx characters, tracked by
			// offset, so the copy begins at column 0.
			if (sx < 0) {
				offset = -sx;
				length += sx;
				sx = 0;
			}

			// beg drops characters left of column cx and end stops at column cx + cw. Example: sx
			// 2, cx 5, cw 10, length 20 gives beg 3, end 13.
			int beg = offset + ((sx < cx  &&  cx < sx + length)  ?  (cx - sx)  :  0);
			int end = offset + ((cx + cw < sx + length)  ?  (cx + cw - sx)  :  length);

			int index = cy * bWidth  +  sx;
			for (int i = beg;  i < end;  i++) {
				buffer[index + i - offset][0] = string.charAt(i);
			}
		}
	}

	/**
	 * Shortens only when maxlen exceeds 2, keeping maxlen / 2 trailing characters and the rest
	 * minus one leading ones around a tilde. Example: ABCDEFGHIJ with maxlen 7 gives ABC~HIJ,
	 * exactly 7 characters.
	 */
	private String shortenString(String string, int maxlen) {
		int length = string.length();
		if (length > maxlen && maxlen > 2) {
			int post = maxlen / 2;
			int pre = maxlen - post - 1;
			return new StringBuffer()
						.append(string.substring(0, pre))
						.append("~")
						.append(string.substring(length - post)).toString();
		}
		return string;
	}

	/**
	 * Marks the single cell under the pixel point, provided the point lies inside the clip.
	 */
	public void drawCursor(int x, int y) {
		Rectangle r = g.getClipBounds();
		r.x += transX;
		r.y += transY;

		x += transX;
		y += transY;

		if ((r.x <= x)  &&  (x < r.x + r.width)  &&  (r.y <= y)  &&  (y < r.y + r.height)) {
			int cx = x / charWidth;
			int cy = y / charHeight;

			int index = cy * bWidth  +  cx;
			buffer [index][1] |= CURSOR_ATTRIBUTE;
		}
	}
}
