/*
 * Draws tree row decorations for this look: connector lines linking a node to its parent and
 * siblings, an expand/collapse box with a plus or minus sign, and selection bars. drawMarker and
 * inMarker compute the box the same way, as a square at the right end of the row rectangle,
 * clamped to the row height and centred vertically, so hit-testing matches what is painted. Marker
 * size, indent, gap and line drawing are per-instance settings that start from KvConstants
 * defaults.
 */
package com.garravan.espresso.awt.config.rtk.vpl;

import com.garravan.espresso.awt.config.rtk.KvTreeRendererInterface;
import com.garravan.kemro.kv.util.KvConstants;

import rentaria.datasource.tree.TreeNode;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

public class KvTreeRendererVpl implements KvTreeRendererInterface, KvConstants
{
	private static final Color COL_MARKER_BRD 	= COL_WIDGET_BORDER;
	private static final Color COL_SIGN 		= COL_BG_FEEDBACK;
	
	/**
	 * Configured marker edge in pixels; drawMarker and inMarker shrink it to the row height when
	 * the row is shorter.
	 */
	private int markerSize 		= DEF_TREE_MARKER_SIZE;
	/**
	 * Horizontal step between tree levels; drawMarker moves ancestor lines left by this amount.
	 */
	private int indent 			= DEF_TREE_INDENT;
	/**
	 * Kept only for setTreeGap/getTreeGap; drawMarker and inMarker use a local gap derived from
	 * the row height.
	 */
	private int gap 			= DEF_TREE_GAP;
	/**
	 * When false, drawMarker skips every connector line and paints only the box.
	 */
	private boolean drawLines	= DRAW_TREE_LINES;
	
	public boolean isDrawLines()
	{
		return drawLines;
	}


	public void setDrawLines(boolean drawLines)
	{
		this.drawLines = drawLines;
	}


	public void setMarkerSize(int markerSize)
	{
		this.markerSize = markerSize;
	}

	/**
	 * @see com.garravan.espresso.awt.config.rtk.KvTreeRendererInterface#getMarkerSize()
	 */
	public int getMarkerSize()
	{
		return markerSize;
	}
	
	
	/**
	 * @see com.garravan.espresso.awt.config.rtk.KvTreeRendererInterface#setTreeIndent
	 */
	public void setTreeIndent(int indent)
	{
		this.indent = indent;
	}

	/**
	 * @see com.garravan.espresso.awt.config.rtk.KvTreeRendererInterface#getTreeIndent()
	 */
	public int getTreeIndent()
	{
		return indent;
	}

	
	/**
	 * @see com.garravan.espresso.awt.config.rtk.KvTreeRendererInterface#setTreeGap
	 */
	public void setTreeGap(int gap)
	{
		this.gap = gap;
	}

	/**
	 * @see com.garravan.espresso.awt.config.rtk.KvTreeRendererInterface#getTreeGap()
	 */
	public int getTreeGap()
	{
		return gap;
	}
	
	
	/**
	 * @see com.garravan.espresso.awt.config.rtk.KvTreeRendererInterface#drawMarker
	 */
	public void drawMarker(Graphics g, Rectangle r, long style, TreeNode node, Component c)
	{
		TreeNode lastChild 	= null;
		// Clamping writes a local copy, so the configured size stays for later rows; inMarker
		// clamps the same way.
		int markerSize = this.markerSize;
		if (r.height < markerSize)
		{
			markerSize = r.height;
		}
		// Centres the marker vertically: row height 20 and marker 9 give gap (20-9)/2 = 5.
		int gap = (r.height - markerSize) / 2;
		
		// The marker sits in the rightmost r.height pixels of the row, shifted by gap; with r.x=0,
		// width 60, height 20, gap 5 it spans x=45 to 54.
		int x = r.x + r.width - r.height + gap;
		int y = r.y + gap;
		
		int x2 = x + markerSize;
		int y2 = y + markerSize;
		
		if (drawLines)
		{
			// x3 is the marker's centre column minus one pixel, where the line toward the children
			// drops.
			int x3 = x+markerSize/2-1;
			lastChild 			= node;
			g.setColor(DEF_TREE_LINE_COL);
			
			int yMode 			= r.y + r.height/ 2; 
			
			//draw vertical line below marker (if node has children)
			if ((node.getFirstChild() != null) && ((style & TREE_NODE_COLLAPSED) != TREE_NODE_COLLAPSED))
			{
				// Drawn from mid-row to the row bottom only for expanded nodes with a first child,
				// so it meets the child row below.
				g.drawLine(x3, yMode, x+markerSize/2-1, r.y+r.height);
			}
			
			
			// xPos is this node's connector column, half a marker left of the box less gap and one
			// pixel; when the indent is narrower than the marker it moves half a marker right.
			int xPos = x - gap-1 - markerSize/2; 				
			if (indent < markerSize) xPos += markerSize/2;
			
			
			//draw horizontal line to current node left of marker
			g.drawLine(xPos, yMode, x3+markerSize/2, yMode);
			
			TreeNode parent = node.getParent();
			// Row-relative y of the marker's middle, where the vertical connector meets the
			// horizontal one.
			int markCenter = markerSize/2+gap;
			
			//draw vertical line above marker (if no root node)
			if (parent != null)
			{
				// Only non-root nodes get the upper half of the connector.
				g.drawLine(xPos, r.y, xPos, r.y + markCenter);
			}
			
			//draw vertical line below marker (if not last sibling)
			if (node.getNextSibling() != null)
			{
				// Only nodes with a next sibling get the lower half, so the last child ends in an
				// L shape.
				g.drawLine(xPos, r.y + markCenter, xPos, r.y + r.height);
			}
            
			//draw vertical lines at parent levels of marker
			while (parent != null)
			{
				// Each ancestor step moves one indent left and continues a full-height line there
				// only if that ancestor has a next sibling.
				lastChild 	= parent;
				parent 		= parent.getParent();
				xPos -= indent;
				if (lastChild.getNextSibling() != null)
				{
					g.drawLine(xPos, r.y, xPos, r.y + r.height);
				}
			}
		}
        
        // The box depends only on children and the collapse-disabled bit, not on drawLines.
        boolean hasChildren = (node.getChildCount() > 0);
		
		//draw marker if not flat and children available
        if (((style & TREE_COLLAPSE_DISABLED) != TREE_COLLAPSE_DISABLED) && hasChildren)
        {
            // Filled box with a one-pixel border, then two light lines along the top and left and
            // two dark lines along the bottom and right, giving a raised bevel.
            g.setColor(COL_BG_DISABLED);
            g.fillRect(x,y,markerSize,markerSize);
    		
            g.setColor(COL_MARKER_BRD);
            g.drawRect(x,y,markerSize - 1,markerSize - 1);
    		
            g.setColor(COL_SHADOW_LIGHT);
            g.drawLine(x + 1, y + 1, x2 - 2, y + 1);
            g.drawLine(x + 1, y + 2, x + 1 , y2 - 2);
            g.drawLine(x + 1, y + 2, x2 - 3, y + 2);
            g.drawLine(x + 2, y + 3, x + 2 , y2 - 3);
    		
            g.setColor(COL_SHADOW_DARK);
            g.drawLine(x + 2, y2 - 2, x2 - 2, y2 - 2);
            g.drawLine(x2 - 2, y + 2, x2 - 2, y2 - 2);
            g.drawLine(x + 3, y2 - 3, x2 - 3, y2 - 3);
            g.drawLine(x2 - 3, y + 3, x2 - 3, y2 - 3);

            //thickness of the sign bars
            final int layoutFactor = 3;
            int xn = x+BRD_OFFSET;
            // The bar is three pixels thick, centred on the row midline: row y=0, height 20 gives
            // yn = 10 - 2 = 8, covering rows 8 to 10.
            int yn = r.y + r.height / 2  - (layoutFactor + 1) / 2;
            g.setColor(COL_SIGN);
            g.fillRect(xn,yn,markerSize - 2 * BRD_OFFSET - 1,layoutFactor);

            //draw vertical bar of the sign
            if ((style & TREE_NODE_COLLAPSED) == TREE_NODE_COLLAPSED)
            {
                // Collapsed nodes also get the vertical bar, turning the minus into a plus; its
                // length matches the horizontal bar's width.
                g.fillRect(x + markerSize / 2 - (layoutFactor + 1) / 2,
                    y + BRD_OFFSET,layoutFactor,markerSize - 2 * BRD_OFFSET - 1);
            }
        }
    }

	
	/**
	 * 
	 * @see com.garravan.espresso.awt.config.rtk.KvTreeRendererInterface#getTreeIndentWidth
	 */
	public int getTreeIndentWidth(Component c)
	{
		return indent;
	}
	

	/**
	 * @see com.garravan.espresso.awt.config.rtk.KvTreeRendererInterface#inMarker
	 */
	public boolean inMarker(Rectangle r, int x, int y, long style, Component c)
	{
		// With collapsing disabled no box is drawn, so no point can hit it.
		if ((style & TREE_COLLAPSE_DISABLED) == TREE_COLLAPSE_DISABLED)
		{
			return false;
		}
		
		// Same clamping and placement as drawMarker, so the hit area is the painted square.
		int markerSize = Math.min(this.markerSize, r.height);
		int gap = (r.height - markerSize) / 2;
		int x1 	= r.x + r.width - r.height + gap;
		int y1 	= r.y + gap;
		
		int x2 	= x1 + markerSize;
		int y2 	= y1 + markerSize;	

	 	// Bounds are inclusive, so with x1=45 and marker 9 any x from 45 to 54 hits.
	 	return ((x >= x1) && (x <= x2) && (y >= y1) && (y <= y2));
	}
	

	/**
	 * @see com.garravan.espresso.awt.config.rtk.KvTreeRendererInterface#drawSelectionBar
	 */
	public void drawSelectionBar(Graphics g, Rectangle r, boolean hasFocus, Component c)
	{
		// Focused selection fills the row; unfocused selection only outlines it in the same
		// colour.
		if (hasFocus)
		{
			g.setColor(COL_BG_SELECTED);
			g.fillRect(r.x, r.y, r.width, r.height);
		}
		else
		{
			// draw a simple rectangle frame as selection mark
			g.setColor(COL_BG_SELECTED);
			g.drawRect(r.x, r.y, r.width - 1, r.height - 1);
		}
	}

	
	/**
	 * @see com.garravan.espresso.awt.config.rtk.KvTreeRendererInterface#getSelectedTextColor
	 */
	public Color getSelectedTextColor(boolean hasFocus, Component c)
	{
		// Pairs with drawSelectionBar: the selected font colour goes over the filled bar, and the
		// normal font colour over the unfocused outline.
		if (hasFocus)
		{
			return COL_FONT_SELECTED;
		}
		else
		{
			return COL_FONT;
		}
	}
	
}
