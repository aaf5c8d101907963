/*
 * Tree renderer for the cell-grid look. It first lets the superclass draw, then adds its own
 * painting on the KvtbGraphics text layer, snapping positions to 8x16 cells. For nodes with
 * children, drawMarker writes "-", then "+" over it when the collapsed flag is set.
 * drawSelectionBar fills the selection with whichever of the two theme colours is not the current
 * one, then restores the original colour.
 */
package com.garravan.kemro.kvs.teach.basic.framework.widgets;

import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kvs.teach.basic.control.KvtbGraphics;
import com.garravan.kemro.kvs.teach.basic.util.KvtbConstants;
import com.garravan.kemro.kvs.teach.framework.widgets.KvtTreeTableRenderer;

import rentaria.datasource.tree.TreeNode;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

public class KvtbTreeRenderer extends KvtTreeTableRenderer
{

	public KvtbTreeRenderer()
	{
		super();
	}

	public void drawMarker(
		Graphics gContext,
		Rectangle rect,
		long flags,
		TreeNode node,
		Component comp)
	{

		super.drawMarker(gContext, rect, flags, node, comp);

		int cWidth = 8;
		int cHeight = 16;
		int markerSize = 8;

		// The marker occupies the last 8 pixels at the right end of the given rectangle.
		int startX = rect.x + rect.width - markerSize;
		int startY = rect.y;

		Color origCol = gContext.getColor();
		boolean hasChild = (node.getChildCount() > 0);

		// 0x20000: no-marker flag
		if (((flags & 0x20000L)
			!= 131072L)
			&& hasChild)
		{

			((KvtbGraphics) gContext).gText.fillRect(
				startX,
				startY,
				markerSize,
				markerSize);

			int signThickness = cHeight;
			int beginX = startX + KvConstants.BRD_OFFSET;
			int beginY =
				rect.y
					+ rect.height / 2
					- (signThickness + 1) / 2;
			((KvtbGraphics) gContext).gText.fillRect(
				beginX,
				beginY,
				markerSize
					- 2 * KvConstants.BRD_OFFSET
					- 1,
				signThickness);
			// The text position is rounded down to whole cells, and its size to whole cells with a
			// minimum of one, e.g. a width of 5 becomes 8.
			Rectangle kvtbRect =
			new Rectangle(
				beginX,
				beginY,
				markerSize - 2 * KvConstants.BRD_OFFSET - 1,
				signThickness);
			kvtbRect.x = kvtbRect.x / cWidth * cWidth;
			kvtbRect.y = kvtbRect.y / cHeight * cHeight;
			kvtbRect.width =
				(kvtbRect.width > cWidth
					? kvtbRect.width / cWidth * cWidth
					: cWidth);
			kvtbRect.height =
				(kvtbRect.height > cHeight
					? kvtbRect.height / cHeight * cHeight
					: cHeight);
			((KvtbGraphics) gContext)
				.gText
				.drawString("-", kvtbRect.x, kvtbRect.y, false);

			// 0x400: collapsed flag
			if ((flags & 0x400L)
				== 1024L) {
				beginX = startX + markerSize / 2 - (signThickness + 1) / 2;
				beginY = startY + KvConstants.BRD_OFFSET;
				((KvtbGraphics) gContext).gText.fillRect(
					beginX,
					beginY,
					signThickness,
					markerSize - 2 * KvConstants.BRD_OFFSET - 1);
				((KvtbGraphics) gContext).gText.drawString(
					"+",
					kvtbRect.x,
					kvtbRect.y,
					false);
			}
		}

		gContext.setColor(origCol);
	}
	/**
	 * Works on a clone, so the caller's rectangle (markerRect in KvtbTree) is left unchanged. x, y
	 * and size are rounded down to cells and the fill is one cell wider, e.g. x 13 and width 20
	 * give x 8 and a 24-pixel fill.
	 */
	public void drawSelectionBar(
		Graphics gContext,
		Rectangle rect,
		boolean hasFocus,
		Component comp)
	{
		super.drawSelectionBar(gContext, rect, hasFocus, comp);

		int width = 8;
		int height = 16;
		rect = (Rectangle) rect.clone();
		rect.x = rect.x / width * width;
		rect.y = rect.y / height * height;
		rect.width = rect.width / width * width;
		rect.height = rect.height / height * height;

		Color color = gContext.getColor();

		// Inverts against the current colour: foreground becomes background, and anything else
		// becomes foreground.
		gContext.setColor(
			color.equals(KvtbConstants.COLOR_FOREGROUND)
				?
			KvtbConstants.COLOR_BACKGROUND
				: KvtbConstants.COLOR_FOREGROUND);

		    ((KvtbGraphics) gContext).gText.fillRect(
			    rect.x,
			    rect.y,
				rect.width 
                    + width,
			    rect.height);

		gContext.setColor(color);
	}
}
