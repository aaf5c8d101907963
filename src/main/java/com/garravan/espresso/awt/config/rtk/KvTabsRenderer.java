/*
 * Renders the tab strip of a tab container and answers hit tests against the same geometry.
 * Alignments 2 and 3 lay tabs out vertically and every other value lays them out horizontally.
 * drawTabs and pickTab both walk the tabs from the state's start index, stepping by each tab's
 * size plus getTabHExcess or getTabVExcess, so they agree only while they share those excess
 * values. drawTabScroll paints the scroll arrow buttons and hands the button face and arrow to the
 * shared rendering toolkit.
 */
package com.garravan.espresso.awt.config.rtk;

import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.util.KvToolkit;

import rentaria.awt.config.TabsRenderer;
import rentaria.awt.config.TabsRenderingState;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

public class KvTabsRenderer implements TabsRenderer, KvConstants {
	public int getStartInset(int alignment) {
		return 2;
	}

	/**
	 * Extra width per tab beyond its content. Horizontal tabs add TAB_GAP on top of padding on
	 * both sides; drawTabs and pickTab subtract that gap again for the painted width, so it
	 * becomes empty space between tabs.
	 */
	public int getTabHExcess(int alignment) {

		switch (alignment) {
		// vertical alignments
		case 2:
		case 3:
			return 2 * TAB_HSPACE;

		default:
			return TAB_GAP + 2 * TAB_HSPACE;
		}
	}

	/**
	 * Extra height per tab. Vertical tabs add TAB_GAP, which drawTabs subtracts from the painted
	 * height; horizontal tabs only pad the content up to DEF_TAB_H.
	 */
	public int getTabVExcess(int alignment) {

		switch (alignment) {
		// vertical alignments
		case 2:
		case 3:
			return KvConstants.TAB_GAP + KvConstants.DEF_TAB_H - KvConstants.TAB_ITEM_MIN_H;

		default:
			return KvConstants.DEF_TAB_H - KvConstants.TAB_ITEM_MIN_H;
		}
	}

	/**
	 * Scroll buttons are square, DEF_TAB_H on each side, whatever the context.
	 */
	public int getTabScrollWidth(Component context) {
		return KvConstants.DEF_TAB_H;
	}

	public int getTabScrollHeight(Component context) {
		return KvConstants.DEF_TAB_H;
	}

	/**
	 * Draws one scroll button, or nothing when the button does not match the scroll state. For
	 * horizontal alignments the caller's rectangle is modified: its y is set to 0.
	 */
	public void drawTabScroll(Graphics g, Rectangle r, long flags, int alignment, Component context) {
		// prefill
		if ((alignment == 2) || (alignment == 3))
			flags |= ALIGN_VERTICAL;
		else
			r.y = 0;

		// The two direction bits are tested as raw masks. The minus-button flag selects left or
		// up, and its absence selects right or down.
		final boolean forward = (flags & 0x8000000L) == 0x8000000L;
		final boolean backward = (flags & 0x4000000L) == 0x4000000L;
		final boolean left = (flags & SCROLL_BUTTON_MINUS) == SCROLL_BUTTON_MINUS;
		boolean hor = (flags & ALIGN_VERTICAL) != ALIGN_VERTICAL;

		// compute direction
		final int DIR_RIGHT = 2;
		final int DIR_LEFT = 3;
		final int DIR_UP = 0;
		final int DIR_DOWN = 1;
		int direction = DIR_RIGHT;

		if (hor) {
			if (left) {
				direction = DIR_LEFT;
			} // Else we are done already
		}
		else {
			if (left) {
				direction = DIR_UP;
			}
			else {
				direction = DIR_DOWN;
			}
		}

		// A minus button is painted only when the forward bit is set, and a plus button only when
		// the backward bit is set; otherwise the area is left untouched.
		if (((forward == true) && ((direction == DIR_LEFT) || (direction == DIR_UP)))
				|| ((backward == true) && ((direction == DIR_RIGHT) || (direction == DIR_DOWN)))) {
			g.setColor(COL_BG_CONTROL);
			g.fillRect(r.x, r.y, r.width, r.height);
			// the button has same dimensions
			KvToolkit.getRenderingToolkit().getScrollbarRenderer().drawScrollbarButton(g, r, flags, context);

			int x = r.x;
			int y = r.y;
			// Arrow size scales with the smaller side: a 20 by 20 button gives min(16/5, 16/5) + 3
			// = 6.
			int size = Math.min((r.height - 4) / 5, (r.width - 4) / 5) + 3;

			// The anchor sits about a third in from the side the arrow points to; for a 20 by 20
			// button at 0,0 pointing right, x = 20 - 26/3 = 12 and y = 19/2 = 9.
			switch (direction) {
				case DIR_UP:
					x += (r.width - 1) / 2;
					y += r.height / 3;
					break;
				case DIR_DOWN:
					x += (r.width - 1) / 2;
					y += r.height - (r.height + 6) / 3;
					break;
				case DIR_RIGHT:
					x += r.width - (r.width + 6) / 3;
					y += (r.height - 1) / 2;
					break;
				case DIR_LEFT:
					x += r.width / 3;
					y += (r.height - 1) / 2;
					break;
				default:
					break;
			}
			KvToolkit.getRenderingToolkit().getUtilsRenderer().drawArrow(g, x, y, size, flags, direction, true);
		}

	}

	/**
	 * Unselected tabs get the disabled text color, not a separate normal one.
	 */
	public Color getTabContentColor(boolean selected) {
		return selected ? TAB_TEXT_SELECTED_COL : TAB_TEXT_DISABLED_COL;
	}

	/**
	 * Returns one content rectangle per tab, indexed like the tab sizes; entries before the start
	 * index stay null. The tab sizes must hold at least getTabCount entries.
	 */
	public Rectangle[] drawTabs(Graphics g, Rectangle r, TabsRenderingState s, long flags, Component context) {

		int alignment = s.getAlignment();
		Dimension dim[] = s.getTabSizes();
		int tabs = s.getTabCount();
		int first = s.getStartIndex();
		int selected = s.getSelectedIndex();
		Rectangle result[] = new Rectangle[tabs];

		if ((alignment != 2) && (alignment != 3)) {
			// horizontal drawing
			// draw Headerline
			g.setColor(COL_WIDGET_BORDER_SELECTED);
			if (alignment == 0) {
				g.drawLine(r.x, r.y + r.height - 1, r.x + r.width - 1, r.y + r.height - 1);

			}
			else {
				g.drawLine(r.x, r.y, r.x + r.width - 1, r.y);
			}

			// draw items
			int offset = 0;
			int y = r.y;

			// Alignment 1 starts the tabs one pixel down, so the headerline drawn at r.y stays
			// visible.
			if (alignment == 1)
				y++;

			for (int i = first; i < tabs; i++) {
				Dimension d = dim[i];
				int top = r.y + (r.height - d.height) / 2 - 1;
				// The painted width is d.width + 2 * TAB_HSPACE, and the content rectangle starts
				// TAB_HSPACE in from the tab's left edge.
				int width = d.width + getTabHExcess(alignment) - TAB_GAP;
				result[i] = new Rectangle(r.x + offset + (getTabHExcess(alignment) - TAB_GAP) / 2, top, d.width,
						d.height);

				if (i == selected) {
					g.setColor(TAB_FOCUS_COL);
				}
				else {
					g.setColor(TAB_COL);
				}
				// Fill and outline share the same width; an outline height of r.height - 2 covers
				// r.height - 1 rows, matching the fill.
				g.fillRect(r.x + offset, y, width - 1, r.height - 1);

				if (i == selected) {
					g.setColor(COL_WIDGET_BORDER_SELECTED);
				}
				else {
					g.setColor(COL_WIDGET_BORDER);
				}
				g.drawRect(r.x + offset, y, width - 1, r.height - 2);
				// The step includes TAB_GAP, which leaves that gap unpainted before the next tab.
				offset += d.width + getTabHExcess(alignment);
			}

		}
		else {
			// vertical drawing
			// draw Headerline
			g.setColor(COL_WIDGET_BORDER_SELECTED);
			if (alignment == 2) {
				g.drawLine(r.x + r.width - 1, r.y, r.x + r.width - 1, r.y + r.height - 1);
			}
			else {
				g.drawLine(r.x, r.y, r.x, r.y + r.height - 1);
			}

			// draw items
			int offset = 0;
			int x = r.x;

			if (alignment == 3)
				x++;

			for (int i = first; i < tabs; i++) {
				Dimension d = dim[i];
				// The TAB_GAP added by getTabVExcess is subtracted here, so the painted height is
				// d.height + DEF_TAB_H - TAB_ITEM_MIN_H and the gap stays empty.
				int height = d.height + getTabVExcess(alignment) - TAB_GAP;
				result[i] = new Rectangle(x + getTabHExcess(alignment) / 2, r.y + offset
						+ getTabVExcess(alignment) / 2 - 1, d.width, d.height);

				if (i == selected) {
					g.setColor(TAB_FOCUS_COL);
				}
				else {
					g.setColor(TAB_COL);
				}
				g.fillRect(x, r.y + offset, r.width - 2, height - 1);

				if (i == selected) {
					g.setColor(COL_WIDGET_BORDER_SELECTED);
				}
				else {
					g.setColor(COL_WIDGET_BORDER);
				}
				g.drawRect(x, r.y + offset, r.width - 2, height - 1);
				offset += d.height + getTabVExcess(alignment);
			}
		}

		return result;
	}

	/**
	 * Returns the index of the tab under px, py, or -1 when the point lies in a gap, before the
	 * first visible tab or past the last one. The strip positions mirror drawTabs, so a change to
	 * one needs the same change in the other.
	 */
	public int pickTab(int px, int py, Rectangle r, TabsRenderingState s, Component context) {

		int alignment = s.getAlignment();
		Dimension dim[] = s.getTabSizes();
		int tabs = s.getTabCount();
		int first = s.getStartIndex();
		int selected = -1;
		Rectangle current = new Rectangle();

		if ((alignment != 2) && (alignment != 3)) {

			int x = r.x;
			int excHor = getTabHExcess(alignment);

			for (int i = first; i < tabs; i++) {
				Dimension d = dim[i];
				current.x = x;
				current.y = r.y;
				current.width = d.width + excHor - TAB_GAP;
				current.height = r.height;

				if (contains(current, px, py) == true) {
					selected = i;
					break;
				}

				x += d.width + excHor;
			}
		}
		else {
			int y = r.y;
			int excVer = getTabVExcess(alignment);

			for (int i = first; i < tabs; i++) {
				Dimension d = dim[i];
				current.x = r.x;
				current.y = y;
				current.width = r.width;
				current.height = d.height + excVer - TAB_GAP;

				if (contains(current, px, py) == true) {
					selected = i;
					break;
				}

				y += d.height + excVer;
			}
		}
		return selected;
	}

	/**
	 * Half-open test: the right and bottom edges count as outside, so two adjacent strips never
	 * both claim a point.
	 */
	private boolean contains(Rectangle r, int x, int y) {
		boolean result = false;

		if ((x >= r.x) && (x < r.x + r.width)) {

			if ((y >= r.y) && (y < r.y + r.height)) {
				result = true;
			}
		}
		return result;
	}
}
