/*
 * Paints tree connector lines and a plus/minus expand box for each row, tells whether a point
 * falls on that box, and paints the hover or focus bar. drawMarker treats r as the indent area
 * left of the row content. The node's own column is the rightmost TREE_INDENT pixels, and each
 * ancestor sits one TREE_INDENT further left.
 */
package com.garravan.espresso.awt.config.rtk;

import com.garravan.kemro.kv.util.KvConstants;

import rentaria.awt.config.TreeRenderer;
import rentaria.datasource.tree.TreeNode;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

public class KvTreeRenderer implements TreeRenderer, KvConstants {
	public static final Color grey60 = new Color(102, 102, 102);
	public static final int TREE_INDENT = 24;
	public static final int BOX_SIZE = 20;

	private Color lineColor = KvConstants.DEF_TREE_LINE_COL;

	public void drawMarker(Graphics g, Rectangle r, long flags, TreeNode node, Component c) {
		// draw lines
		int x = r.x + r.width - TREE_INDENT / 2;
		// draw marker of me
		TreeNode selected = node;

		g.setColor(lineColor);

		int center = r.y + r.height / 2;

		// The vertical line of the last child stops at the row centre, forming an L; when siblings
		// follow, the loop below draws a full-height line.
		if (node.getNextSibling() == null) {
			g.drawLine(x, r.y, x, center); // draw vertical
		}
		g.drawLine(x, center, x + TREE_INDENT / 2 - 1, center); // draw
		// horizontal

		// draw lines to parent
		while (selected != null) {
			if (selected.getNextSibling() != null) {
				g.drawLine(x, r.y, x, r.y + r.height - 1);
			}
			x -= TREE_INDENT;

			selected = selected.getParent();
		}

		// 0x20000: leaf flag
		if (((flags & TREE_COLLAPSE_DISABLED) != TREE_COLLAPSE_DISABLED) && (node.getChildCount() > 0)) {
			// draw node
			x = r.x + r.width - TREE_INDENT + 2;
			// The 20 px box is vertically centred and 2 px in from the column's left edge; the
			// minus line and the plus stroke at offset 10 cross near its middle.
			int y = r.y + (r.height - BOX_SIZE) / 2;
			g.setColor(KvConstants.DEF_TREE_MARKER_BG_COL);
			g.fillRect(x, y, BOX_SIZE, BOX_SIZE);
			g.setColor(KvConstants.DEF_TREE_MARKER_COL);
			g.drawRect(x, y, BOX_SIZE - 1, BOX_SIZE - 1);
			// horizontal line
			g.drawLine(x + 1, y + 10, x + BOX_SIZE - 2, y + 10);

			if ((flags & TREE_NODE_COLLAPSED) == TREE_NODE_COLLAPSED) {
				// vertical line to expand node
				g.drawLine(x + 10, y + 1, x + 10, y + BOX_SIZE - 2);
			}
		}
	}

	public int getTreeIndentWidth(Component c) {
		return TREE_INDENT;
	}

	public boolean inMarker(Rectangle r, int px, int py, long flags, Component c) {
		boolean result = false;

		if ((flags & TREE_COLLAPSE_DISABLED) != TREE_COLLAPSE_DISABLED) {
			// item can be expanded or collapsed
			if ((px > r.x + r.width - TREE_INDENT) && (py > r.y) && (px < r.x + r.width) && (py < r.y + r.height)) {
				result = true;
			}
		}
		return result;
	}

	public void drawSelectionBar(Graphics g, Rectangle r, boolean hover, Component c) {
		if (hover == true) { // draw filled rect
			g.setColor(KvConstants.COL_BG_SELECTED);
			g.fillRect(r.x, r.y, r.width, r.height);
			// Leaves the selected font color set, so text drawn next contrasts with the filled
			// bar.
			g.setColor(KvConstants.COL_FONT_SELECTED);
		}
		else { // draw rect
			g.setColor(KvConstants.COL_BG_FEEDBACK);
			g.drawRect(r.x, r.y, r.width - 1, r.height - 1);
		}
	}

	public Color getSelectedTextColor(boolean isSelected, Component c) {
		if (isSelected == true) {
			return KvConstants.COL_FONT_SELECTED;
		}
		else {
			return KvConstants.COL_FONT;
		}
	}
}
