package com.garravan.kemro.kvs.teach.basic.framework.widgets;

import com.garravan.espresso.awt.item.KvTextItem;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.widgets.scroll.KvScrollPanel;
import com.garravan.kemro.kv.widgets.tree.KvTree;
import com.garravan.kemro.kv.widgets.tree.KvTreeBox;
import com.garravan.kemro.kv.widgets.tree.KvTreeModelInterface;
import com.garravan.kemro.kv.widgets.treetable.KvTreeTable;
import com.garravan.kemro.kv.widgets.treetable.KvTreeTableDataRendererInterface;
import com.garravan.kemro.kv.widgets.treetable.KvTreeTableRowItem;
import com.garravan.kemro.kvs.teach.basic.control.KvtbGraphics;
import com.garravan.kemro.kvs.teach.basic.framework.widgets.item.KvtbTextItem;
import com.garravan.kemro.kvs.teach.basic.framework.widgets.item.KvtbTreeTableRowItem;
import com.garravan.kemro.kvs.teach.basic.framework.widgets.scroll.KvtbScrollPanel;
import com.garravan.kemro.kvs.teach.basic.framework.widgets.treetable.KvtbTreeTableDataRenderer;
import com.garravan.kemro.kvs.teach.framework.model.KvtTreeTableVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.kvs.teach.framework.widgets.KvtTreeTable;
import com.garravan.util.Config;

import rentaria.awt.EContainer;
import rentaria.awt.ESystem;
import rentaria.awt.config.ItemSelectionRenderer;
import rentaria.awt.config.TreeRenderer;
import rentaria.awt.item.Item;
import rentaria.datasource.DataRenderer;
import rentaria.datasource.ReadWriteAccess;
import rentaria.datasource.selection.SelectionState;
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
import java.awt.event.KeyListener;

/**
 * Basic TreeTable Panel. Shows the data model in a pictured treetable
 * and supports marking single table rows and subtree.
 */
public class KvtbTreeTable extends KvtTreeTable implements KeyListener, KvtbFocusLockedInterface{
    private int    m_selectionInput     = 0;
    private long   m_selectionTimeStamp = 0;
    private boolean showTreeNumbers = Config.getBooleanProperty("showTreeNumbers", true);
    private boolean showMultiLine = false;
    

    /**
     * Creates a new KvtbTreeTable and registers it as its own key listener.
     */
    public KvtbTreeTable() {
        super();
        addKeyListener(this);
    }
    
    public void setVisItem(KvtVisItem visItem) {
        // Only tree table vis items carry the double line flag. Any other vis item keeps the
        // previous showMultiLine value.
        if(visItem instanceof KvtTreeTableVisItem) {
        	showMultiLine = ((KvtTreeTableVisItem)visItem).doubleLine();
        	// Focus management held by the current selection item is released before the vis item
        	// is replaced.
        	if (m_selectionItem != null && m_selectionItem.hasFocusManagement()) {
        		m_selectionItem.releaseFocusManagement ();
        	}
        }
        super.setVisItem(visItem);
    }
    
    public void repaint() {
        super.repaint();
        KvScrollPanel p = getScrollPanel();
        if (p != null) {
            p.repaint();
        }
    }
    
    protected void processKeyEvent(KeyEvent keyEvent) {
        //consider processing digits as tree table selection
        if (keyEvent.getID() == KeyEvent.KEY_PRESSED) {
            if (m_selectionItem == null) {
                char key = keyEvent.getKeyChar();
                if (showTreeNumbers && Character.isDigit(key)) {
                    long time = System.currentTimeMillis ();
                    // The window is measured from the first digit of a sequence, because the
                    // timestamp is only set on a reset. Digits pressed more than 1500 ms after
                    // that start a new number.
                    if ((m_selectionTimeStamp + 1500) < time) {
                        //last keyevent over 1500ms ago -> reset
                        m_selectionInput     = 0;
                        m_selectionTimeStamp = time;
                    }
                    //shift select input + 1 position left and take new pressed digit as unit
                    m_selectionInput     = (m_selectionInput * 10) + (key - '0');
                    //if new selection input results in a value greater than parents child count
                    //use only the last digit as simpler input
                    TreeNode sel = getSelection();
                    // If the number built so far exceeds the sibling count, only the last digit is
                    // kept. For example, 12 with 8 siblings becomes 2, so a mistyped prefix does
                    // not block further input.
                    if ((sel != null) && (sel.getParent() != null) && (m_selectionInput > sel.getParent().getChildCount())) {
                        m_selectionInput = key - '0';
                    }
                    if (sel != null) {
                        TreeNode parent = sel.getParent();
                        // Numbers are 1-based and must lie within the sibling count. 0, or a
                        // selection without a parent, selects nothing.
                        if ((parent != null) && (m_selectionInput > 0) && (m_selectionInput <= parent.getChildCount())) {
                            //try to select row n of selected node
                            TreeNode child = parent.getFirstChild ();
                            // Walks input - 1 steps along the sibling chain. This relies on
                            // getChildCount matching the number of siblings reachable by
                            // getNextSibling.
                            for (int i = 0; i < m_selectionInput - 1; i ++) {
                                child = child.getNextSibling();
                            }
                            m_sel.select(child);
                        }
                    }
                    repaint();
                    //consume keyevent
                    return;
                }
            }
            // Any pressed key that is not a handled digit clears the pending number, so the next
            // digit starts fresh.
            m_selectionInput = 0;
        }
        super.processKeyEvent(keyEvent);
        repaint();
    }

    /**
     * Set the list header items, override if needed with different Items or labels.
     */
    public void setHeader(String[] header) {
        m_header = new Object[header.length];
        for (int i = 0; i < header.length; i++) {
            m_header[i] = new KvtbTextItem(header[i]);
        }
        m_headerRowItem = new KvtbTreeTableRowItem(this, m_header);
        if(m_cellWidths != null) {
         	m_headerRowItem.setCellWidths(m_cellWidths);
         }
    }

    /** 
    * Sets the column widths of the table (more exactly: the width of the data renderer cells)
    * @param widths an array containing the widths of the different columns
    * @param isPercentage true if columnWidths are to be interpreted as percent values of viewport-width
    */
     public void setColumnWidths(int[] widths, boolean isPercentage) {
         // Both arrays receive the raw input values. In percentage mode, calculateColumnWidths
         // later overwrites m_cellWidths from the vis item's column sizes.
         m_cellWidths = new int[widths.length];
         m_cellWidthPercentages = new int[widths.length];
         isCellWidthInPercentage = isPercentage;
         for (int i=0, n=widths.length; i<n; i++) {
             m_cellWidthPercentages[i] = widths[i];
             m_cellWidths[i] = widths[i];
         }
         calculateColumnWidths();
         invalidate();
         repaint();
     }
	
	public void setBounds(int x, int y, int width, int height) {
        super.setBounds(x,y,width,height);
        if(m_cellWidths != null) {
         	calculateColumnWidths();
        }
     }

	private void calculateColumnWidths() {
		if(m_cellWidths != null) {
			DataRenderer dataRenderer = getDataRenderer();
			if (dataRenderer instanceof KvTreeTableDataRendererInterface) {
				if (isCellWidthInPercentage) {
				    //calculate cell widths from the column sizes given (the vis item's, or one
				    //column when it has none) in chars of 8 pixels
					int[] sizes = m_cellWidthPercentages;
					for(int i = 0; i < sizes.length; i++) {
						m_cellWidths[i] = sizes[i] * 8;
					}
					 
					// The first cell loses 4 px, but only if it stays positive. For example, 80
					// becomes 76, while 4 stays 4.
					if (m_cellWidths[0]-4 > 0) {
					   m_cellWidths[0] = m_cellWidths[0] - 4;
					}
					((KvTreeTableDataRendererInterface)dataRenderer).setCellWidths(m_cellWidths);
				}
				else {
                    //calculate total width from cell widths
                    m_totalVisibleWidth = 0;
                    // The total is summed before the first cell is reduced by 4, so it still
                    // includes those 4 px.
                    for (int i=0, n=m_cellWidths.length; i<n; i++) {
                        m_cellWidths[i] = m_cellWidthPercentages[i];
                        m_totalVisibleWidth += m_cellWidths[i];
                    }
                    if (m_cellWidths[0]-4 > 0) {
                       m_cellWidths[0] = m_cellWidths[0] - 4;
                    }
                    ((KvTreeTableDataRendererInterface)dataRenderer).setCellWidths(m_cellWidths);
				}
				// The header row gets the same widths so its columns line up with the data cells.
				if (m_headerRowItem != null) {
					m_headerRowItem.setCellWidths(m_cellWidths);
				}
			}
		}
	}
	
	/**
     * Get the preferred size of the widget (calc. by table data renderer size).
     * Override to get different standard sizes.
     */
    public Dimension getPreferredSize() {
        Dimension dim = super.getPreferredSize();
        // Rounds down to whole character cells of 8x16 px. For example, 203x50 becomes 200x48.
        dim.width = (dim.width / 8) * 8;
        dim.height = (dim.height / 16) * 16;
        return dim;
    }

    /**
     * Get the size of the margins (border and insets). 
     * Keeps this margins as multipices of 8 and 16 for char screens.
     * Override for arbitrary pixel-widths.
     */
    public Insets getInsets() {
        final int cwidth = 8;
        final int cheight = 16;
        Insets insets = super.getInsets();
        // Each inset is rounded down to a character multiple. For example, a left inset of 10
        // becomes 8 and a top inset of 20 becomes 16.
        insets.left = (insets.left / cwidth * cwidth);
        insets.right = (insets.right / cwidth * cwidth);
        insets.bottom = (insets.bottom / cheight * cheight);
        insets.top = (insets.top / cheight * cheight);
        return insets;
    }

    /**
     * Get the height from the header row in pixels.
     * Override this methode if you need other dimensions than single line.
     */
    protected int getHeaderHeight() {
        return 16;
    }

    /**
     * Calls super method with single line height.
     * Override to change.
     */
    public void setHeaderRowHeight(int height) {
        // The requested height is ignored. The header always uses one 16 px line.
        super.setHeaderRowHeight(16);
    }

    /**
     * Returns a keba scrollpanel with own scrolling.
     * You can overwrite this method if you want to use own scrollpanels.
     */
    protected KvScrollPanel createScrollPanel(Component view) {
    	return new KvtbScrollPanel(view);
    }
    
    /**
     * Get the maximum dimension of the data renderer.
     * Override to change.
     */
    protected Dimension getMaxDataRendererSize(Component component) {
        Dimension d = super.getMaxDataRendererSize(component);
        if (showMultiLine) {
        	// Double line mode uses two 16 px text lines per row.
        	d.height = 32;
        }
        return d;
    }

    protected void paintComp(Graphics g) {
        final Dimension rowSize = getMaxDataRendererSize(this);
        final int enumerationWidth = 32;

        if (m_data != null && rowSize.width > 0 && rowSize.height > 0) {
            ESystem.updateGraphics(g, this);
            final TreeRenderer treeRenderer = getTreeRenderer();
            final Rectangle clip = g.getClipBounds();

            //clear background
            g.setColor(KvConstants.DEF_TABLE_BACKGROUND_COL);
            g.fillRect(clip.x, clip.y, clip.width, clip.height);

            //calculate data size
            final int maxHeight = rowSize.height;
            final Dimension size = getSize();

            //do we have the focus?
            boolean drawSelected = KvConstants.ALWAYS_DRAW_SELECTED ? true : super.hasFocus();
            
            //get first visible node
            TreeNode node = m_topOfList;
            int visibleCount = m_numVisible;
            if (m_extraRow) {
                // The extra row covers a partly visible row at the bottom.
                visibleCount++;
            }
            long renderFlags = getRenderFlags();
            Color color = getForeground();
            if (color == null) {
                color = Color.black;
            }
            Font font = getFont();
            if (font != null) {
                g.setFont(font);
            }
            int indentWidth;

            // With tree numbers shown, each depth level is indented 32 px. This leaves room for
            // the number, which is drawn 32 px left of the item.
            if (showTreeNumbers) {
            	indentWidth = 32;
            } else {
            	indentWidth = 8;
            }
            
            ((ReadWriteAccess)m_data).readBegin();
            try {
                Dimension itemSize = new Dimension();
                Rectangle itemRect = new Rectangle(0, 0, size.width + m_leftPos, maxHeight);
                Rectangle markerRect = null;
                TreeNode rootNode = m_data.getRoot();

                for (int row = 0;  node != null && row < visibleCount; row++, node = m_treeutils.getNextVisibleNode(node)) {
                    Item item = m_data2item.getItemForData(node.getRenderableData());
                    boolean selected = ((SelectionState)m_sel).isSelected(node);
                    if (!selectionEnabled) {
                        //selection drawing disabled
                        selected = false;
                    }
                    // set tree marker bounds
                    itemRect.x = TreeNodeUtils.getDepth(node) * indentWidth;
                    itemRect.width = size.width + m_leftPos - itemRect.x;
                    // The root row gets no tree marker.
                    if (!node.equals(rootNode)) {
                        if(markerRect == null) {
                            markerRect = new Rectangle(0, 0, 9, maxHeight);
                        }
                        markerRect.width = itemRect.x;
                        markerRect.height = maxHeight;
                        markerRect.x = -m_leftPos;
                        markerRect.y = itemRect.y;
                        long flags = renderFlags;
                        if (isCollapsed(node)) {
                            flags |= 0x400L;
                        }
                        // For row items, the marker is clipped to the first cell's width so it
                        // cannot paint into later columns. The clip is restored right after.
                        if(item instanceof KvTreeTableRowItem) {
                        	if (markerRect.x < ((KvTreeTableRowItem)item).getCellWidths(0)){
                        		g.clipRect(markerRect.x, markerRect.y, ((KvTreeTableRowItem)item).getCellWidths(0), markerRect.height);
                        		treeRenderer.drawMarker(g, markerRect, flags, node, this);
                        		g.setClip(clip.x, clip.y, clip.width, clip.height);
                        	}
                        } 
                        else
                        	treeRenderer.drawMarker(g, markerRect, flags, node, this);
                    }
                    g.setColor(color);
                    //draw selection bar if the item can't draw itself selected
                    if (selected && item != null && !item.canDrawSelected()) {
                        if(markerRect == null) {
                            markerRect = new Rectangle(0, 0, 9, maxHeight);
                        }
                        markerRect.setSize(item.getPreferredSize(this, true, itemSize));
                        markerRect.x = -m_leftPos + itemRect.x;
                        // The bar is centred vertically in the row. For example, a 16 px bar in a
                        // 32 px row is offset by 8.
                        markerRect.y = itemRect.y + ((maxHeight - markerRect.height) / 2); //center selection bar
                        ((ItemSelectionRenderer)treeRenderer).drawSelectionBar(g, markerRect, drawSelected, this); //can only draw if this is an ItemSelectionRenderer
                        g.setColor(((ItemSelectionRenderer)treeRenderer).getSelectedTextColor(drawSelected, this));
                    }
                    // Drawing uses scrolled coordinates. The shift is undone after the item so
                    // itemRect stays in unscrolled coordinates.
                    itemRect.x -= m_leftPos;
                    //draw item
                    if (item != null) {
                        item.drawItem(g, this, itemRect, selected);
                        //showTreeNumbers -> draw indexnumbers next to items which are in scope of the selection
                        if (showTreeNumbers) {
	                        if (!node.equals(rootNode) && hasFocusManagement() && isInSelectionScope(node)) {
	                            int counter = getIndex(node);
	                            // Numbers below 10 are padded to two characters, so 5 becomes " 5"
	                            // and 12 stays "12".
	                            String cntStr = (counter > 9) ? Integer.toString(counter) : " "+counter;
	
	                            Color memCol = g.getColor();
	                            g.setColor(memCol);
	                            ((KvtbGraphics)g).gText.drawString(cntStr, itemRect.x - enumerationWidth, itemRect.y);
	                        }
                        }
                        g.setClip(clip.x, clip.y, clip.width, clip.height);
                    }
                    itemRect.x += m_leftPos;
                    //increment drawing pos by row size
                    itemRect.y += maxHeight;
                }
            }
            finally {
                ((ReadWriteAccess)m_data).readFinish();
            }
            // With focus but no focus management, an 8 px strip at the left of the clip area is
            // inverted.
            if (((EContainer)this).hasFocus() && !hasFocusManagement()) {
				((KvtbGraphics)g).gText.invertRect(clip.x, clip.y, 8, clip.height);
            }
        }
    }

    /**
     * Set selected flag for this tree table.
     * Resets the digit selection input and calls super method. 
     */
    protected void setSelected(boolean select) {
        // A new selection state discards any partly typed number.
        m_selectionInput = 0;
        super.setSelected(select);
    }

    /**
     * Checks if the given node is in selection scope, should draw numbering on this elements.
     * Override for other scope.
     */
    protected boolean isInSelectionScope(TreeNode node) {
        TreeNode sel  = getSelection();

        //default impl. show only siblings
        if (sel != null && node != null) {
            // Scope is every child of the selection's parent, including the selection itself.
            // Nodes whose parent is missing on either side are out of scope.
            sel  = sel.getParent();
            TreeNode parent = node.getParent();
            return (sel != null) && (parent != null) && (parent.equals(sel));
        }
        return false;
    }
    
    /**
     * Returns the position index of the given node in its branch.
     */
    protected int getIndex(TreeNode node) {
        TreeNode parent = node.getParent();
        // The index is 1-based. A node without a parent gets 1, and a node not found among its
        // parent's children gets the child count plus 1.
        int      index = 1;
        if (parent != null) {
            TreeNode child = parent.getFirstChild ();
            while (child != null) {
                if (child.equals(node)) {
                    return index;
                }
                index++;
                child = child.getNextSibling();
            }
        }
        return index;
    }

    public void setModel(KvTreeModelInterface model) {
        super.setModel(model);
        //set specific data renderer, with the widths at once (a model set while the bounds stay
        //had none until the next setBounds, and its rows painted nothing)
        setDataRenderer(new KvtbTreeTableDataRenderer(this));
        calculateColumnWidths();
    }

    protected KvTextItem createTextItem() {
        return new KvtbTextItem();
    }
    
    protected KvTextItem createTextItem(String s) {
        return new KvtbTextItem(s);
    }
    
    /**
     * These listener methods are empty; the digit handling happens in processKeyEvent.
     */
    public void keyTyped(KeyEvent e) {}
    
    public void keyPressed(KeyEvent e) {}
    
    public void keyReleased (KeyEvent e) {}
    
    protected Item setValue(Item item, Object value, boolean isEditable, Object dataModel) {
    	// The double line flag is passed on so values are rendered for one or two lines.
    	return KvtbObjectItemConverter.setValueTvb(item, value, isEditable, dataModel, showMultiLine);
    }

	public boolean isFocusLocked() {
		// Focus is locked while the selection item holds focus management. This matches the
		// condition under which processKeyEvent skips digit selection.
		return m_selectionItem != null && m_selectionItem.hasFocusManagement();
	}
}
