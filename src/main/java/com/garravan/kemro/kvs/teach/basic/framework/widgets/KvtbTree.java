/*
 * Tree widget that paints its rows on a grid of 8-pixel-wide, 16-pixel-high cells: it rounds its
 * preferred size and insets down to whole cells and installs KvtbTextItem rendering, scroll panels
 * and an item converter. The inner KvtbScrollTree does the row painting itself. It indents each
 * node by depth, asks the tree renderer for expand markers and selection bars, and writes 1-based
 * sibling numbers beside the siblings of the current selection. When the showTreeNumbers property
 * is on, typed digits are collected across key events in two fields and select the sibling with
 * that number.
 */
package com.garravan.kemro.kvs.teach.basic.framework.widgets;

import com.garravan.espresso.awt.item.KvTextItem;
import com.garravan.espresso.datasource.KvDefaultDataRenderer;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.widgets.scroll.KvScrollPanel;
import com.garravan.kemro.kv.widgets.tree.KvTree;
import com.garravan.kemro.kv.widgets.tree.KvTreeBox;
import com.garravan.kemro.kv.widgets.treetable.KvTreeTableRowItem;
import com.garravan.kemro.kvs.teach.basic.control.KvtbGraphics;
import com.garravan.kemro.kvs.teach.basic.framework.widgets.scroll.KvtbScrollPanel;
import com.garravan.kemro.kvs.teach.basic.util.KvtbConstants;
import com.garravan.kemro.kvs.teach.framework.widgets.KvtTree;
import com.garravan.kemro.kvs.teach.framework.widgets.std.KvtTreeStd;
import com.garravan.util.Config;

import rentaria.awt.ESystem;
import rentaria.awt.config.ItemSelectionRenderer;
import rentaria.awt.config.TreeRenderer;
import rentaria.awt.item.Item;
import rentaria.datasource.DataRenderer;
import rentaria.datasource.ReadWriteAccess;
import rentaria.datasource.selection.SelectionState;
import rentaria.datasource.tree.TreeDataSource;
import rentaria.datasource.tree.TreeNode;
import rentaria.datasource.tree.TreeNodeUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;

public class KvtbTree extends KvtTree
{
	public KvtbTree()
	{
		super();
		// setDataRenderer only forwards to m_tree, so this has effect only if the superclass
		// constructor has already set m_tree.
		setDataRenderer(new KvDefaultDataRenderer(
			(KvTextItem) new com.garravan.kemro.kvs.teach.basic.framework.widgets.item.KvtbTextItem()));
	}

	protected KvtTreeStd.KvtStdInnerTree createTree()
	{
		return new KvtbScrollTree(this);
	}

        
        /**
         * Rounds down to whole cells, e.g. 203x50 becomes 200x48.
         */
        public Dimension getPreferredSize()
        {
            int dashWidth = 8;
            int dashHeight = 16;
            Dimension dim = super.getPreferredSize();
            dim.width = dim.width / dashWidth * dashWidth;
            dim.height = dim.height / dashHeight * dashHeight;
            return dim;
        }
        
        /**
         * Each inset is rounded down to whole cells, so an inset smaller than one cell becomes
         * zero, e.g. left 5 gives 0 and top 20 gives 16.
         */
        public Insets getInsets()
        {
            int dashWidth = 8;
            int dashHeight = 16;
            Insets insets = super.getInsets();
            insets.left = insets.left / dashWidth * dashWidth;
            insets.right = insets.right / dashWidth * dashWidth;
            insets.bottom = insets.bottom / dashHeight * dashHeight;
            insets.top = insets.top / dashHeight * dashHeight;
            return insets;
        }


	/**
	 * A null renderer is ignored, and the renderer is handed only to the inner tree;
	 * super.setDataRenderer is not called.
	 */
	public void setDataRenderer(DataRenderer datarenderer)
	{
		if (datarenderer != null) {
			if (m_tree != null) {
				((com.garravan.kemro.kv.widgets.tree.KvTreeBox) m_tree)
					.setDataRenderer(datarenderer);
			}
		}
	}

	protected KvScrollPanel createScrollPanel(Component view)
	{
		return new KvtbScrollPanel(view);
	}

	/**
	 * Delegates to KvtbObjectItemConverter.setValueTvb, passing false as the last argument.
	 */
	protected Item setObjectItemValue(
		Item item,
		Object obj,
		boolean sort)
	{
		return KvtbObjectItemConverter.setValueTvb(
			item,
			obj,
			sort,
			false);
	}

	protected Item setObjectItemValue(
		Item item,
		Object obj,
		boolean sort,
		Object pseudomodel)
	{
		return KvtbObjectItemConverter.setValueTvb(
			item,
			obj,
			sort,
			pseudomodel,
			false);
	}

	protected KvTextItem createTextItem()
	{
		return new com.garravan.kemro.kvs.teach.basic.framework.widgets.item.KvtbTextItem();
	}
	/**
	 * Inner tree that paints the rows, handles digit selection and reports that focus is never
	 * locked.
	 */
	protected static class KvtbScrollTree
		extends
			com.garravan.kemro.kvs.teach.framework.widgets.std
				.KvtTreeStd
				.KvtStdInnerTree
		implements
			com.garravan.kemro.kvs.teach.basic.framework.widgets
				.KvtbFocusLockedInterface,
			com.garravan.kemro.kvs.teach.framework.widgets.KvtScrollable
	{


	/**
	 * m_selectionInput is the number built from the digits typed so far. m_selectionTimeStamp is
	 * when the current digit sequence began, not when the last digit was typed.
	 */
	private int m_selectionInput = 0;
	private long m_selectionTimeStamp = 0;
    /**
     * Read once per instance, default true. It switches digit selection, the painted sibling
     * numbers and the wider 32-pixel indent.
     */
    private boolean showTreeNumbers=Config.getBooleanProperty("showTreeNumbers",true);

    public void repaint()
    {
		super.repaint();
		// The scroll panel is repainted too, so it stays in step with the tree.
		KvScrollPanel scrollPanel = ((KvTree) this).getScrollPanel();
		if (scrollPanel != null) {
			((Component) scrollPanel)
				.repaint();
        }
	}



	public boolean assignFocusManagement()
	{
		boolean res = super.assignFocusManagement();
		// When the root is visible and nothing is selected, the root is selected so a selection
		// exists after focus is taken.
		if (isRootVisible() && (getSelection() == null))
			selectNode(((TreeDataSource)((KvTree)this).getModel()).getRoot());
		return res;
	}

	protected KvtbScrollTree(KvtTreeStd tree)
	{
		super(tree);
	}

	protected KvScrollPanel createScrollPanel(Component view)
    {
		return new com.garravan.kemro.kvs.teach.basic.framework
            .widgets.scroll.KvtbScrollPanel(view);
    }



	/**
	 * True only when both nodes have the same non-null parent, which includes the selection
	 * itself; a null node, a null selection or a root gives false.
	 */
	protected boolean isInSelectionScope(TreeNode node)
	{
		TreeNode sel=getSelection();
		if (sel==null || node==null)
			return false;

		TreeNode selParent=sel.getParent();
		TreeNode nodeParent=node.getParent();
		if (selParent==null || nodeParent==null)
			return false;

		return nodeParent.equals(selParent);
	}

	/**
	 * Walks the parent's children from the first one and returns the 1-based position, e.g. 3 for
	 * the third child. A node without a parent gives 1, and a node not found among the children
	 * gives the child count plus one.
	 */
	protected int getIndex(TreeNode node)
	{
		TreeNode par=node.getParent();
		int index=1;
		if (par!=null)
		{
			TreeNode child=par.getFirstChild();
			while (child!=null)
			{
				if (child.equals(node))
					return index;

				index++;
				child=child.getNextSibling();
			}
		}

		return index;
	}

	protected void processKeyEvent(KeyEvent keyEvent)
	{
		if (keyEvent.getID()==KeyEvent.KEY_PRESSED)
		{
			char key=keyEvent.getKeyChar();

			// Digits typed within 1.5 s form a sibling number to select.
			if (showTreeNumbers && Character.isDigit(key))
			{
				long time=System.currentTimeMillis();
				// The stamp is not renewed on later digits, so the whole sequence must fall within
				// 1.5 s of its first digit: digits at 0 s and 1.4 s combine, and one at 1.6 s
				// starts over.
				if ((m_selectionTimeStamp+1500) < time)
				{
					m_selectionInput=0;
					m_selectionTimeStamp=time;
				}

				// Appends the digit, e.g. '1' then '2' gives 12.
				m_selectionInput=m_selectionInput*10+((int)key-(int)'0');

				TreeNode sel=getSelection();
				if (sel!=null)
				{
					if (sel.getParent()!=null)
					{
						// A number larger than the sibling count restarts from the last digit
						// alone. With 5 siblings, typing 1 then 7 gives 17, which becomes 7; that
						// is still out of range, so nothing is selected.
						if (m_selectionInput>sel.getParent().getChildCount())
						{


							m_selectionInput=(int)key-(int)'0';
						}
					}
				}

				if (sel!=null)
				{
					TreeNode parent=sel.getParent();
					if (parent!=null)
					{
						// Zero or an out-of-range number selects nothing; otherwise the loop steps
						// from the first child to the n-th sibling.
						if (m_selectionInput>0 &&
								m_selectionInput<=parent.getChildCount() )
						{
							TreeNode child=parent.getFirstChild();
							for(int i=0;i<m_selectionInput-1;i++)
								child=child.getNextSibling();
							m_sel.select(child);
						}
					}
				}

				// Digits are consumed here and never reach super.processKeyEvent.
				repaint();
				return;
			}
			else
				m_selectionInput=0;
		}
		super.processKeyEvent(keyEvent);
		repaint();
	}







	protected void paintComp(Graphics g)
	{
		Dimension maxSize = getMaxDataRendererSize(this);
		int enumerationWidth = 32;

		// Nothing is painted without data or while the renderer reports an empty size.
		if (    m_data == null
			|| (maxSize.width <= 0)
			|| (maxSize.height <= 0))
		{
			return;
		}

		ESystem.updateGraphics(g, this);

		TreeRenderer treeRenderer = ((KvTreeBox) this).getTreeRenderer();
		Rectangle clip = g.getClipBounds();

		g.setColor(KvConstants.DEF_TABLE_BACKGROUND_COL);
		g.fillRect(clip.x, clip.y, clip.width, clip.height);

		// A focused tree that is not under focus management gets an 8-pixel foreground bar at the
		// left of the clip area.
		if (hasFocus() && (!((KvTreeBox) this).hasFocusManagement())) {
			g.setColor(KvtbConstants.COLOR_FOREGROUND);
			((KvtbGraphics) g).gText.fillRect(
				clip.x,
				clip.y,
				8,
				clip.height);
		}
		int maxHeight = maxSize.height;
		Dimension size = getSize();
		boolean focused =
			KvConstants.ALWAYS_DRAW_SELECTED ? true : super.hasFocus();

		TreeNode node = m_topOfList;
		int visibleRows = m_numVisible;
		// m_extraRow adds one row, so a partly visible row at the bottom is also painted.
		if (m_extraRow)
			visibleRows++;

		long renderFlags = getRenderFlags();
		Color foreground = getForeground();
		if (foreground == null)
			foreground = Color.black;

		Font font = getFont();
		if (font != null) {
			g.setFont(font);
		}

        // Indent per depth level, e.g. depth 2 starts at 64 with numbers and at 16 without,
        // leaving room for the number column.
        int indentWidth;
        if(showTreeNumbers)
        	indentWidth = enumerationWidth;
        else
			indentWidth = 8;

		((ReadWriteAccess) m_data).readBegin();
		try {

			Dimension prefSize = new Dimension();
			Rectangle itemRect = new Rectangle(
				0,
				0,
				size.width + m_leftPos,
				maxHeight);
			Rectangle markerRect = null;
			TreeNode root = m_data.getRoot();

			// Paints from m_topOfList downward, one row per visible node, until the visible rows
			// are used up or the nodes run out.
			for (int row = 0;
				(node != null) && (row < visibleRows);
				row++, node = m_treeutils.getNextVisibleNode(node))
			{

				Item item =
					m_data2item.getItemForData(node.getRenderableData());

				boolean selected = ((SelectionState) m_sel).isSelected(node);
				if (!selectionEnabled) {
					selected = false;
				}

				itemRect.x = TreeNodeUtils.getDepth(node) * indentWidth;
				// The item spans from its indent to the right edge of the horizontally scrolled
				// width.
				itemRect.width = size.width + m_leftPos - itemRect.x;

				// The root gets no expand marker and no number.
				if (!node.equals(root))
				{
					if (markerRect == null)
					{
						markerRect = new Rectangle(0, 0, 9, maxHeight);
					}
					// The marker spans the whole indent, shifted left by the horizontal scroll
					// m_leftPos; the renderer draws the sign at its right end.
					markerRect.width = itemRect.x;
					markerRect.height = maxHeight;
					markerRect.x = -m_leftPos;
					markerRect.y = itemRect.y;

					long markerFlags = renderFlags;
					if (((KvTreeBox) this).isCollapsed(node))
					{
						// collapsed marker flag
						markerFlags |= 0x400L;
					}

					if (item instanceof KvTreeTableRowItem)
					{
						// For tree-table rows the marker is clipped to the first cell's width, and
						// skipped when it starts right of that width; the clip is restored
						// afterwards.
						if (markerRect.x
							< ((KvTreeTableRowItem) item).getCellWidths(0))
						{
							g.clipRect(
								markerRect.x,
								markerRect.y,
								((KvTreeTableRowItem) item)
									.getCellWidths(0),
								markerRect.height);
							treeRenderer.drawMarker(
								g,
								markerRect,
								markerFlags,
								node,
								this);
							g.setClip(clip.x, clip.y, clip.width, clip.height);
						}
					}
					else
					{
						treeRenderer.drawMarker(
							g,
							markerRect,
							markerFlags,
							node,
							this);
					}
				}

				g.setColor(foreground);

				// Items that cannot draw their own selection get a bar sized to their preferred
				// size and centred in the row, e.g. height 12 in a 16-pixel row is offset by 2.
				// The text colour then switches to the renderer's selected colour.
				if (selected
					&& item != null
					&& (!item.canDrawSelected()))
				{
					if (markerRect == null)
					{
						markerRect = new Rectangle(0, 0, 9, maxHeight);
					}
					markerRect.setSize(
						item.getPreferredSize(this, true, prefSize));
					markerRect.x = -m_leftPos + itemRect.x;
					markerRect.y = itemRect.y + (maxHeight - markerRect.height) / 2;

					((ItemSelectionRenderer) treeRenderer).drawSelectionBar(
						g,
						markerRect,
						focused,
						this);

					g.setColor(((ItemSelectionRenderer) treeRenderer).getSelectedTextColor(
						focused,
						this));
				}

				// Applies the horizontal scroll only while drawing the item; it is undone after
				// drawing.
				itemRect.x -= m_leftPos;

				if (item != null) {
					item.drawItem(g, this, itemRect, selected);
				
					// Sibling numbers in front of the nodes next to the selection
                    if (showTreeNumbers && !node.equals(root))
                    {
						// Numbers appear only under focus management and only on siblings of the
						// selection.
						if     (((KvTreeBox) this).hasFocusManagement())
							if  (isInSelectionScope(node))
							{
								int counter=getIndex(node);
								String cntStr;
								// Single digits get a leading space so they line up with two-digit
								// numbers, e.g. " 7" and "12". The string is drawn 32 pixels left
								// of the item, inside the indent.
								if (counter>9)
									cntStr=Integer.toString(counter);
								else
									cntStr=" "+counter;

								Color memCol=g.getColor();
								g.setColor(KvtbConstants.COLOR_FOREGROUND);
								g.setColor(memCol);
								((KvtbGraphics)g).gText.drawString(cntStr, itemRect.x - enumerationWidth, itemRect.y);
							}
                    }

					// The item may have changed the clip, so it is reset before the next row.
					g.setClip(clip.x, clip.y, clip.width, clip.height);
                }

				itemRect.x += m_leftPos;
				// Moves down one row height for the next node.
				itemRect.y += maxHeight;

			}
		} finally {
			((ReadWriteAccess) m_data).readFinish();
		}
	}

	public boolean isFocusLocked()
	{
		return false;
	}
	}
}
