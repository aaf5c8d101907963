/*
 * Tree renderer without expand boxes. drawMarker paints only connector lines, and only while
 * drawLines is on, and inMarker never reports a hit, so rows cannot be toggled through the marker.
 * The indent, 16 px unless changed by setTreeIndent, sets both getTreeIndentWidth and the column
 * each line is drawn in.
 */
package com.garravan.espresso.awt.config.rtk;

import com.garravan.kemro.kv.util.KvConstants;

import rentaria.awt.config.TreeRenderer;
import rentaria.datasource.tree.TreeNode;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

public class KvTreeRendererNonCollapsable implements TreeRenderer, KvConstants {
	public static final Color grey30 = new Color(179, 179, 179);
	public static final Color grey60 = new Color(102, 102, 102);

	private int indent = 16;

	private boolean drawLines = DRAW_TREE_LINES;

	public boolean isDrawLines() {
		return drawLines;
	}

	public void setDrawLines(boolean drawLines) {
		this.drawLines = drawLines;
	}

	public void setTreeIndent(int indent) {
		this.indent = indent;
	}

	public int getTreeIndent() {
		return this.indent;
	}

	public void drawMarker(Graphics g, Rectangle r, long flags, TreeNode node, Component c) {
		// draw lines
		int x;
		// draw marker of me
		TreeNode selected = node;
		if (drawLines) {
			TreeNode parent = node.getParent();
			boolean topLevel = false;
			if (parent != null) {
				// first level
				if ((parent.getParent() == null) && (parent.getFirstChild() == node)) {
					topLevel = true;
				}
			}

			x = r.x + r.width - indent / 2;
			g.setColor(grey30);
			int y = r.y + r.height / 2;
			// draw current
			if (node.getNextSibling() == null) {
				// next sibling does not exist
				if (!topLevel) {
					g.drawLine(x, r.y, x, y); // draw vertical
					g.drawLine(x, y, x + indent / 2 - 1, y); // draw horizon
				}

			}
			else {
				g.drawLine(x, y, x + indent / 2 - 1, y); // draw horizontal
			}

			// draw lines to parent
			while (selected != null) {
				if (selected.getNextSibling() != null) {
					// For the top-level first child the line starts at the row centre, so no line
					// runs above the first row.
					if (topLevel) {
						g.drawLine(x, r.y + r.height / 2, x, r.y + r.height - 1);
					}
					else {
						g.drawLine(x, r.y, x, r.y + r.height - 1);
					}
				}
				// Each step moves one indent left; with indent 16, r.x 0 and width 48, the columns
				// are x 40, then 24, then 8.
				x -= indent;

				selected = selected.getParent();
			}
		}

	}

	public int getTreeIndentWidth(Component c) {
		return indent;
	}

	public boolean inMarker(Rectangle r, int px, int py, long flags, Component c) {
		return false;
	}

	public void drawSelectionBar(Graphics g, Rectangle r, boolean hover, Component c) {
		if (hover == true) { // draw filled rect
			g.setColor(KvConstants.COL_BG_SELECTED);
			g.fillRect(r.x, r.y, r.width, r.height);
			g.setColor(KvConstants.COL_FONT_SELECTED);
		}
		else { // draw rect
			g.setColor(grey60);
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
