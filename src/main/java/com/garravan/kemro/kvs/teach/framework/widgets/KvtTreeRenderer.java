package com.garravan.kemro.kvs.teach.framework.widgets;

import com.garravan.espresso.awt.config.rtk.vpl.KvTreeRendererVpl;
import com.garravan.kemro.kv.util.KvConstants;

import rentaria.datasource.tree.TreeNode;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Tree renderer that draws Windows-style markers and connecting lines.
 */
public class KvtTreeRenderer extends KvTreeRendererVpl {

	private int markerSize = KvConstants.DEF_TREE_MARKER_SIZE;

	private int markerSize2 = KvConstants.DEF_TREE_MARKER_SIZE / 2;

	private int markerSize4 = KvConstants.DEF_TREE_MARKER_SIZE / 4;

	private int indent = KvConstants.DEF_TREE_INDENT;

	protected boolean drawLines = KvConstants.DRAW_TREE_LINES;

	private static final Color COL_MARKER_BRD = KvConstants.COL_WIDGET_BORDER;

	private static final Color COL_SIGN = KvConstants.COL_BG_FEEDBACK;

	/**
	 * Keeps a local copy because drawMarker reads drawLines; the superclass gets the same value
	 * too.
	 */
	public void setDrawLines(boolean draw) {
		drawLines = draw;
		super.setDrawLines(draw);
	}

	public void drawMarker(Graphics g, Rectangle r, long sVisBits, TreeNode n,
			Component lblRenderer) {
		// don't draw more than the rect-height
		int markerSize = this.markerSize;
		if (r.height < markerSize) {
			// The reduced size applies to this row only.
			markerSize = r.height;
		}

		// calculate marker rectangle
		int add = (r.height - markerSize) / 2;
		// The marker is centred in a square of side r.height at the right end of r. Example: r =
		// (0, 0, 40, 20) and markerSize 9 give add 5, x 25, y 5, x1 34, y1 14.
		int x = r.x + r.width - r.height + add;
		int y = r.y + add;
		int x1 = x + markerSize;
		int y1 = y + markerSize;

		if (drawLines) {
			int midX = x + (markerSize / 2) - 1;
			TreeNode cur = n;
			g.setColor(KvConstants.DEF_TREE_LINE_COL);
			int midY = r.y + (r.height / 2);
			// draw marker-to-children line unless state bit 0x400 is set
			if (n.getFirstChild() != null
					&& (sVisBits & 0x400L) != 0x400L) {
				g.drawLine(midX, midY, midX, r.y + r.height);
			}
			// The horizontal connector starts left of the marker; with the numbers above, lineX is
			// 15 and the line runs to 32.
			int lineX = x - add - 1 - (markerSize / 2);
			if (indent < markerSize) {
				lineX += markerSize / 2;
			}
			g.drawLine(lineX, midY, midX + (markerSize / 2), midY);
			TreeNode parent = cur.getParent();
			// Vertical offset of the marker centre within the row, 4 + 5 = 9 in the example.
			int yAdd = (markerSize / 2) + add;
			// node with parent -> line from the top down to the node's centre
			if (parent != null)
				g.drawLine(lineX, r.y, lineX, r.y + yAdd);
			// sibling after node-> vertical line to bottom and to next node
			if (cur.getNextSibling() != null)
				g.drawLine(lineX, r.y + yAdd, lineX, r.y + r.height);
			// draw vertical lines of ancestors which have following siblings
			while (parent != null) {
				cur = parent;
				parent = parent.getParent();
				// Each ancestor level lies one indent further left.
				lineX -= indent;
				if (cur.getNextSibling() != null)
					g.drawLine(lineX, r.y, lineX, r.y + r.height);
			}
		}

		// draw the marker only for nodes with children whose state bit
		// 0x20000 is not set
		boolean childs = (n.getChildCount() > 0);

		if ((sVisBits & 0x20000L) != 0x20000L
				&& childs) {
			g.setColor(KvConstants.COL_BG_DISABLED);
			g.fillRect(x, y, markerSize, markerSize);

			g.setColor(COL_MARKER_BRD);
			// drawRect covers width + 1 pixels, hence the - 1 to stay inside markerSize.
			g.drawRect(x, y, markerSize - 1, markerSize - 1);

			// draw small shadow
			g.setColor(KvConstants.COL_SHADOW_LIGHT);
			g.drawLine(x + 1, y + 1, x1 - 2, y + 1);
			g.drawLine(x + 1, y + 2, x + 1, y1 - 2);
			g.drawLine(x + 1, y + 2, x1 - 3, y + 2);
			g.drawLine(x + 2, y + 3, x + 2, y1 - 3);

			g.setColor(KvConstants.COL_SHADOW_DARK);
			g.drawLine(x + 2, y1 - 2, x1 - 2, y1 - 2);
			g.drawLine(x1 - 2, y + 2, x1 - 2, y1 - 2);
			g.drawLine(x + 3, y1 - 3, x1 - 3, y1 - 3);
			g.drawLine(x1 - 3, y + 3, x1 - 3, y1 - 3);

			// draw sign
			int thick = 3;
			int signX = x + KvConstants.BRD_OFFSET;
			// Centres the 3-pixel bar on the row: (3 + 1) / 2 = 2, so a row of height 20 at y 0
			// gets rows 8 to 10.
			int signY = r.y + (r.height / 2) - ((thick + 1) / 2);
			g.setColor(COL_SIGN);
			g.fillRect(signX, signY, markerSize - (2 * KvConstants.BRD_OFFSET) - 1,
					thick);

			// draw sign vertical part if state bit 0x400 is set
			if ((sVisBits & 0x400L) == 0x400L) {
				// A vertical bar centred on the marker turns the horizontal bar into a plus sign.
				signX = x + (markerSize / 2) - ((thick + 1) / 2);
				signY = y + KvConstants.BRD_OFFSET;
				g.fillRect(signX, signY, thick,
						markerSize - (2 * KvConstants.BRD_OFFSET) - 1);
			}
		}
	}
}
