/*
 * Paints one tree row's expand/collapse box, the connecting lines to its parent and ancestors, and
 * its selection bar, and tests whether a click falls in that box. drawMarker and inMarker place
 * the marker square the same way: its size is clamped to the row height, it is centred vertically,
 * and it sits at the right end of the row rectangle. For example, r=(40,0,20,16) with size 9 gives
 * offset 3 and a box from (47,3) to (56,12). Size, indent and line settings are mutable fields
 * shared by every row painted with this instance, so a setter changes all later rows.
 */
package com.garravan.espresso.awt.config.rtk;

import com.garravan.kemro.kv.util.KvConstants;

import rentaria.datasource.tree.TreeNode;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

//---------------------------------------------------------------------------------------------------------------------

public class KvTreeRendererProfessional implements KvTreeRendererInterface, KvConstants
{
   /**
    * These defaults come from KvConstants, which the class implements, and can be changed later
    * through the setters.
    */
   private int        markerSize = DEF_TREE_MARKER_SIZE;
   private int        indent     = DEF_TREE_INDENT;
   private int        gap        = DEF_TREE_GAP;
   private boolean    drawLines  = DRAW_TREE_LINES;
   private Color      lineColor  = DEF_TREE_LINE_COL;
//---------------------------------------------------------------------------------------------------------------------

   public boolean isDrawLines()
   {
      return drawLines;
   } 
//---------------------------------------------------------------------------------------------------------------------
   public void setDrawLines(boolean drawLines)
   {
      this.drawLines = drawLines;
   } 
//---------------------------------------------------------------------------------------------------------------------

   private static final Color grey60    = new Color(0x66,0x66,0x66);
   private static final Color WHITE_COL = Color.white;
//---------------------------------------------------------------------------------------------------------------------
   public void setMarkerSize(int size)
   {
      markerSize = size;
   }
//---------------------------------------------------------------------------------------------------------------------
   public int getMarkerSize()
   {
      return markerSize;
   }
//---------------------------------------------------------------------------------------------------------------------
   public void setTreeIndent(int indent)
   {
      this.indent = indent;
   }
//---------------------------------------------------------------------------------------------------------------------
   public int getTreeIndent()
   {
      return indent;
   }
//---------------------------------------------------------------------------------------------------------------------
   public void setTreeGap(int gap)
   {
      this.gap = gap;
   }
//---------------------------------------------------------------------------------------------------------------------
   public int getTreeGap()
   {
      return gap;
   }
//---------------------------------------------------------------------------------------------------------------------
   public void drawMarker(Graphics g, Rectangle r, long state, TreeNode node, Component treeView)
   {
      // Shrinks a local copy only, so the configured size stays for later rows.
      int markerSize = Math.min(this.markerSize, r.height);

      // This is half the spare height, so the square is vertically centred; a row of height 16
      // with size 9 gives offset 3.
      int offset = (r.height - markerSize) / 2; 
      // The row rectangle's last r.height pixels form a square cell at its right end, and the
      // marker is centred inside that cell.
      int x1 = r.x + r.width - r.height + offset;
      int y1 = r.y + offset; 
      int x2 = x1 + markerSize;
      int y2 = y1 + markerSize;
      // paint tree lines
      if( drawLines )
      {  
         // This is the marker's centre column; with x1=47 and size 9 it is 50.
         int lx1 = x1 + markerSize/2 -1;

         TreeNode _node1 = node;
         g.setColor(lineColor);
         // paint split line from center to bottom (state bit 0x400 not set)
         if( node.getFirstChild() != null && (state & TREE_NODE_COLLAPSED) != TREE_NODE_COLLAPSED )
            g.drawLine(lx1, r.y+r.height/2, lx1, r.y+r.height);
         // paint line pointing to box
         int lx2 = x1-offset-1 - markerSize/2;
         // anchor x (for first level nodes it's x at root)
         if( indent < markerSize )
            lx2 += markerSize/2;
         // The horizontal stub runs from the parent's line column to inside the marker, and the
         // box painted afterwards covers its inner end whenever a box is drawn.
         int yc = r.y+r.height/2;
         g.drawLine(lx2, yc, lx1 + markerSize/2, yc); // paint point line
         // Painting parent lines up
         TreeNode _node2 = _node1.getParent();
         // The upper half of the connector reaches from the row top to the row middle: with size 9
         // and offset 3 it ends at r.y+7.
         int lowerEnd = markerSize/2 + offset;
         if( _node2 != null )
            g.drawLine(lx2, r.y, lx2, r.y+lowerEnd);
         // The lower half is drawn only when a sibling follows, so the last child ends in an L
         // shape rather than a T.
         if( _node1.getNextSibling() != null )
            g.drawLine(lx2, r.y+lowerEnd, lx2, r.y+r.height);

         // paint vertical lines of ancestors that have further siblings
         while( _node2 != null )
         {
            // Each step moves one level up and one indent to the left, so ancestor columns are
            // assumed to be exactly indent pixels apart.
            _node1 = _node2;
            _node2 = _node2.getParent();
            lx2 -= indent;
            // An ancestor with a later sibling still has rows below this one, so its column gets a
            // line across the whole row height.
            if( _node1.getNextSibling() != null )
               g.drawLine(lx2, r.y, lx2, r.y+r.height);
         }
      }

      // The box appears only for nodes that have children and only when collapsing is not
      // disabled; otherwise just the lines are left.
      boolean _hasChildren = (node.getChildCount() > 0);
      // no box when state bit 0x20000 is set
      if( (state & TREE_COLLAPSE_DISABLED) != TREE_COLLAPSE_DISABLED && _hasChildren )
      {
         g.setColor(COL_BG_DISABLED);
         // The fill hides the tree lines already painted under the square.
         g.fillRect(x1, y1, markerSize, markerSize); // fill with background
         // draw border and shadows
         g.setColor(grey60);
         // The dark frame is drawn one pixel inside the square's size; the light top and left
         // edges and the dark bottom and right edges then give a raised look.
         g.drawRect(x1,y1,markerSize-1,markerSize-1);
         g.setColor(COL_SHADOW_LIGHT);
         g.drawLine(x1+1,y1+1,x2-2,y1+1);
         g.drawLine(x1+1,y1+2,x1+1,y2-2);
         g.setColor(grey60);
         g.drawLine(x1+2, y2-2, x2-2, y2-2);
         g.drawLine(x2-2, y1+2, x2-2, y2-2);

         // draw box with (-) and (+)
         int bl = markerSize/2-BRD_OFFSET-1;
         int bs = bl;
         // A collapsed node shows '+' to offer expanding, and an expanded node shows '-'.
         if( (state & TREE_NODE_COLLAPSED) == TREE_NODE_COLLAPSED )
         {
            // paint '+' sign in box
            int _x1 = x1 + markerSize/2 - 2;
            // The '+' is traced as a closed outline, one segment at a time around the cross, with
            // grey and white alternating by edge to give an embossed look.
            int _y1 = y1 + BRD_OFFSET;
            int _x2 = _x1+2;
            int _y2 = _y1;
            g.setColor(grey60);
            g.drawLine(_x1, _y1, _x2, _y2);  // to right
            g.setColor(WHITE_COL);
            _x1 = _x2+1;
            _y1 = _y2;
            _x2 = _x1;
            _y2 = _y1+bs-1;
            g.drawLine(_x1, _y1, _x2, _y2); //down
            g.setColor(grey60);
            _x1 = _x2+1;
            _y1 = _y2;
            _x2 = _x1+bl-3;
            g.drawLine(_x1, _y1, _x2, _y2); // to right
            g.setColor(WHITE_COL);
            _x1 = _x2+1;
            _y1 = _y2;
            _x2 = _x1;
            _y2 = _y1+3;
            g.drawLine(_x1, _y1, _x2, _y2); //down
            _x1 = _x2-1;
            _y1 = _y2;
            _x2 = _x1-bl+2;
            g.drawLine(_x1, _y1, _x2, _y2); // to left
            _x1 = _x2;
            _y1 = _y2+1;
            _y2 = _y1+bs-2;
            g.drawLine(_x1, _y1, _x2, _y2); //down
            _x1 = _x2-1;
            _y1 = _y2;
            _x2 = _x1-2;
            g.drawLine(_x1, _y1, _x2, _y2); // to left
            _x1 = _x2;
            _y1 = _y2-1;
            _y2 = _y1-bs+2;
            g.setColor(grey60);
            g.drawLine(_x1, _y1, _x2, _y2); //up 
            _x1 = _x2-1;
            _y1 = _y2;
            _x2 = _x1-bl+2;
            g.setColor(WHITE_COL);
            g.drawLine(_x1, _y1, _x2, _y2); // to left
            _x1 = _x2;
            _y1 = _y2-1;
            _y2 = _y1-2;
            g.setColor(grey60);
            g.drawLine(_x1, _y1, _x2, _y2); //up 
            _x1 = _x2+1;
            _y1 = _y2;
            _x2 = _x1+bl-2;
            g.drawLine(_x1, _y1, _x2, _y2); // to right
            _x1 = _x2;
            _y1 = _y2-1;
            _y2 = _y1-bs+3;
            g.drawLine(_x1, _y1, _x2, _y2); //up 
         }
         else
         {
            // paint '-' sign in box
            int _x1 = x1+BRD_OFFSET;
            // The '-' is an outlined bar four pixels high near the row middle, with grey top and
            // left edges and white right and bottom edges.
            int _y1 = r.y+r.height/2-2;
            int _x2 = x1+markerSize-BRD_OFFSET-2;
            int _y2 = _y1;
            g.setColor(grey60);
            g.drawLine(_x1, _y1, _x2, _y2); // to right
            _x1 = _x2+1;
            _y1 = _y2;
            _x2 = _x1;
            _y2 = _y1+3;
            g.setColor(WHITE_COL);
            g.drawLine(_x1, _y1, _x2, _y2); //down
            _x1 = _x2-1;
            _y1 = _y2;
            _x2 = x1+BRD_OFFSET;
            _y2 = _y1;
            g.drawLine(_x1, _y1, _x2, _y2); // to left
            _x1 = _x2;
            _y1 = _y2-1;
            _y2 = _y1-2;
            g.setColor(grey60);
            g.drawLine(_x1, _y1, _x2, _y2); //up 
         }
      }
   }
//---------------------------------------------------------------------------------------------------------------------
   public int getTreeIndentWidth(Component treeView)
   {
      // The indent is the same for every component.
      return indent;
   }
//---------------------------------------------------------------------------------------------------------------------

   public boolean inMarker(Rectangle r, int px, int py, long state, Component treeView)
   {
      // When collapsing is disabled, clicks never hit the marker, which matches drawMarker
      // skipping the box in that state.
      if( (state & TREE_COLLAPSE_DISABLED) == TREE_COLLAPSE_DISABLED )
         return false;

      // The geometry repeats drawMarker exactly, so the hit area stays over the painted square; if
      // one is changed, the other must change with it.
      int markerSize = Math.min(this.markerSize, r.height);
      int offset = (r.height - markerSize) / 2;
      int x1 = r.x + r.width - r.height + offset;
      int y1 = r.y + offset; 
      int x2 = x1 + markerSize;
      int y2 = y1 + markerSize;

      // The bounds are inclusive, so with x1=47 and size 9 every px from 47 through 56 counts as a
      // hit.
      if( px >= x1 && px <= x2 && py >= y1 && py <= y2 )
         return true;
      else
         return false;
   }
//---------------------------------------------------------------------------------------------------------------------
   public void drawSelectionBar(Graphics g, Rectangle r, boolean cond, Component treeView)
   {
      if( cond )
      {
         // The selected font colour is left set on the graphics context, so text painted next with
         // g appears in the selection colour.
         g.setColor(COL_BG_SELECTED);
         g.fillRect(r.x, r.y, r.width, r.height);
         g.setColor(COL_FONT_SELECTED);
      }
      else
      {
         g.setColor(COL_BG_SELECTED);
         // Unselected rows get only an outline; width-1 and height-1 keep the right and bottom
         // edges inside the rectangle.
         g.drawRect(r.x, r.y, r.width-1, r.height-1);
      }
   }
//---------------------------------------------------------------------------------------------------------------------
   public Color getSelectedTextColor(boolean cond, Component treeView)
   {
      // This colour matches what drawSelectionBar leaves set for the same cond value.
      if( cond )
         return COL_FONT_SELECTED;
      else
         return COL_FONT;
   }
}
