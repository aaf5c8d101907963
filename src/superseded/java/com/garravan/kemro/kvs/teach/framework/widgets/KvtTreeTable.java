/*
 * Shows a hierarchical table model in a lazily loaded tree table and keeps the selection, cell
 * edits and display state in step with a KvtTreeTableVisItem. The inner ModelHandler wraps each
 * model node in a MyTreeNode. A node that may have children gets a shared placeholder child until
 * it is opened, and treeOpen and treeClosed then build or drop its real children. Model
 * notifications are not applied straight away: each is wrapped in a ChangeEvent, handed to
 * Utilities.invokeLater, and later run against the matching underscore method. Selection flows
 * back to the vis item through valueChanged, and cell edits reach the model through the
 * item-listener valueChanged.
 */
package com.garravan.kemro.kvs.teach.framework.widgets;

import com.garravan.espresso.awt.item.KvAbstractItem;
import com.garravan.espresso.awt.item.KvItemInterface;
import com.garravan.espresso.awt.item.KvItemListener;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.tree.KvDefaultTreeDataModel;
import com.garravan.kemro.kv.widgets.tree.KvTreeNodeInterface;
import com.garravan.kemro.kv.widgets.tree.KvTreeSelectionEvent;
import com.garravan.kemro.kv.widgets.tree.KvTreeSelectionListenerInterface;
import com.garravan.kemro.kv.widgets.tree.KvTreeToggleListenerInterface;
import com.garravan.kemro.kv.widgets.treetable.KvDefaultTreeTableNode;
import com.garravan.kemro.kv.widgets.treetable.KvTreeTable;
import com.garravan.kemro.kv.widgets.treetable.KvTreeTableNodeInterface;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtTreeTableVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.kvs.teach.framework.model.tree.KvtTreeModelListener;
import com.garravan.kemro.kvs.teach.framework.model.tree.KvtTreeNodeInterface;
import com.garravan.kemro.kvs.teach.framework.model.tree.KvtTreeToggleListener;
import com.garravan.kemro.kvs.teach.framework.model.treetable.KvtRangeSupport;
import com.garravan.kemro.kvs.teach.framework.model.treetable.KvtTreeTableModelInterface;
import com.garravan.kemro.kvs.teach.framework.model.treetable.KvtTreeTableNodeInterface;
import com.garravan.kemro.kvs.teach.framework.widgets.item.KvtItem;
import com.garravan.kemro.kvs.teach.framework.widgets.item.KvtNumFieldItem;
import com.garravan.util.Utilities;

import rentaria.awt.guidef.AdjustableDef;
import rentaria.awt.item.Item;
import rentaria.datasource.selection.SelectionState;
import rentaria.datasource.tree.MutableTreeNode;
import rentaria.datasource.tree.TreeNode;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.util.Vector;

/**
 * Tree table bound to a vis item and a tree-table model. m_isEnabled only blocks selection and
 * editing, and m_isMySelection stops selection changes made during visItemChanged from being
 * written back to the vis item.
 */
public class KvtTreeTable extends KvTreeTable implements KvtScrollable, 
		KvTreeSelectionListenerInterface, KvtVisItemControl, KvItemListener
{
	/**
	 * Owns the model subscription and the visual tree built from it; it is created last in the
	 * constructor because building its root already calls setModel on this table.
	 */
	protected ModelHandler	m_modelHandler;
	protected KvtTreeTableVisItem	m_visItem;
	/**
	 * KvtTreeToggleListener instances told when a node opens or closes; null until the first
	 * listener is added.
	 */
	protected Vector		m_toggleListener;
	/**
	 * True only while visItemChanged runs, so valueChanged ignores selection events fired
	 * synchronously during that call.
	 */
	private boolean 		m_isMySelection;
	/**
	 * When true, a node selected through ModelHandler._selectNode is also expanded; read from the
	 * vis item in setVisItem and on event type 4.
	 */
	private boolean openNodeAtSelection = true;
	protected HeaderPanel header;

	/**
	 * Adds the header panel above the scroll area, listens to its own selection, then builds the
	 * ModelHandler, whose constructor installs an initial root with no model.
	 */
	public KvtTreeTable()
	{
		header = new HeaderPanel(this);
		m_scrollPanel.addHeader(header, BorderLayout.NORTH);
		addTreeSelectionListener(this);
		m_modelHandler = new ModelHandler(this);
	}

	public Component getTableHeader()
	{
		return header;
	}

	public void setEnabled(boolean enable) {
		// The component itself always stays enabled; m_isEnabled only blocks
		// node selection and cell editing.
		super.setEnabled(true);
		m_isEnabled = enable;
	}
	
	/**
	 * Always reports enabled so the component keeps receiving input; the real enabled state lives
	 * in m_isEnabled.
	 */
	public boolean isEnabled() {
		return true;
	}

	/**
	 * The vector is created lazily with capacity 3, and a listener already present is not added a
	 * second time.
	 */
	public void addTreeToggleListener(KvtTreeToggleListener listener)
	{
		if (m_toggleListener == null)
			m_toggleListener = new Vector(3);
		if(!m_toggleListener.contains(listener))
			m_toggleListener.addElement(listener);
	}

	public void removeTreeToggleListener(KvtTreeToggleListener listener)
	{
		if (m_toggleListener!=null)
			m_toggleListener.removeElement(listener);
	}

	/**
	 * Shared gate for isNodeSelectable and editCellAt; when false, rows cannot be selected and
	 * cells cannot be edited.
	 */
	private boolean m_isEnabled = true;
	
	protected boolean isNodeSelectable(TreeNode node)
	{
		return m_isEnabled&&super.isNodeSelectable(node);
	}
	
	public void editCellAt(int col,Item item,AWTEvent event)
	{
		if (m_isEnabled)
			super.editCellAt(col,item,event);
	}

	/**
	 * Handles LEFT and RIGHT presses only when m_selectionItem is null, the event is not yet
	 * consumed and focus management is active; every other case, and any branch below that does
	 * not return, goes to the superclass.
	 */
	protected void processKeyEvent(KeyEvent keyEvent)
	{
		if (m_selectionItem==null&&!keyEvent.isConsumed())
		{
			if ((keyEvent.getID()==KeyEvent.KEY_PRESSED)&&(
				(keyEvent.getKeyCode()==keyEvent.VK_LEFT)||
				(keyEvent.getKeyCode()==keyEvent.VK_RIGHT)))
			{
				if (hasFocusManagement())
				{
					KvTreeTableNodeInterface selection = getSelectedNode();
					TreeNode root = (TreeNode) m_data.getRoot();
					
					// LEFT on the root is swallowed, LEFT on an expanded inner node collapses it,
					// and any other LEFT selects the parent; with no selection the key falls
					// through to the superclass.
					if (keyEvent.getKeyCode()==keyEvent.VK_LEFT)
					{
						if (selection==root)
						{
							keyEvent.consume();
							return;
						}
						else if (selection!=null)
						{
							// The collapse check comes first, so a first LEFT press on an open
							// folder closes it and a second press moves to its parent.
							if (!selection.isLeaf()&&!isCollapsed(selection))
							{
								collapseNode(selection);
								keyEvent.consume();
								return;
							}                
							else
							{
								selectNode((TreeNode) selection.getParent());  
								keyEvent.consume();
								return;
							}      
						}                                         
					}                              
					else if (keyEvent.getKeyCode()==keyEvent.VK_RIGHT)
					{
						if (selection!=null)
						{
							// RIGHT on an expanded node that has children selects its first child,
							// and RIGHT on a leaf moves to the next sibling if there is one; a
							// collapsed inner node falls through to the superclass.
							if (!selection.isLeaf()&&!isCollapsed(selection)&&
								selection.getChildCount()>0)
							{                                        
								TreeNode next = (TreeNode)selection.getChildAt(0);
								if (next!=null)
									selectNode(next);                                               
								keyEvent.consume();
								return;
							}
							else if (selection.isLeaf())
							{
								TreeNode next = selection.getNextSibling();
								if (next!=null)
									selectNode(next);
								keyEvent.consume();   
								return;
							}
						}
					}       
				}
			}			
		}  
		super.processKeyEvent(keyEvent);
	}


	/**
	 * On focus gain, m_selection is set to the visual node of the vis item's data, found without
	 * opening any nodes, so it becomes null if that node's path is not loaded; the header pane is
	 * repainted for every focus event.
	 */
	protected void processFocusEvent(FocusEvent focusEvent)
	{
		if (focusEvent.getID()==FocusEvent.FOCUS_GAINED)
		{
			if (m_modelHandler != null && m_visItem != null)
			{
				m_selection=m_modelHandler.getNodeFor((KvtTreeTableNodeInterface)
					m_visItem.getData(), false, false);
			}
		}  
		super.processFocusEvent(focusEvent);  
		m_headerPane.repaint();
	}


	/**
	 * Returns the first selected object only if it is a TreeNode, otherwise null, including for an
	 * empty selection.
	 */
	protected TreeNode getSelection()
	{
		Object[] arr = getSelectedObjects();
		if ((arr!=null)&&(arr.length>=1)&&(arr[0] instanceof TreeNode))
			return (TreeNode)arr[0];
		return null;
	}

	private void reselect(KvtTreeTableNodeInterface node)
	{
		m_sel.deselectAll();
		if (!hasFocus())
			m_selection=null;
		m_visItem.setData(null);
		selectNode(node);     
	}


	/**
	 * A node counts as visible when no ancestor is collapsed; the node's own collapsed state is
	 * not checked, and a node without a parent is always visible.
	 */
	protected boolean isNodeVisible(TreeNode node)
	{
		TreeNode parent = (TreeNode)node.getParent();
		if (parent!=null)
		{
			if (isCollapsed(parent)) return false;
			return isNodeVisible(parent);
		}
		else
		{
			return true;
		}
	}

	/**
	 * Copies enabled, visible and root-visible state from the vis item, installs its model (which
	 * rebuilds the visual root and clears the selection), applies the columns and queues selection
	 * of the vis item's data. Any other vis item type leaves an empty single-column tree.
	 */
	public void setVisItem(KvtVisItem visItem)
	{
		if ((visItem instanceof KvtTreeTableVisItem))
		{
			m_visItem = (KvtTreeTableVisItem)visItem;
			setEnabled(m_visItem.isEnabled()); 
			setVisible(m_visItem.isVisible());
			setRootVisible(m_visItem.showRoot());
			m_modelHandler.setModel((KvtTreeTableModelInterface) m_visItem.getModel());
			updateColumnNames();
			openNodeAtSelection = m_visItem.isOpenNodeAtSelectionEnabled();
			selectNode((KvtTreeTableNodeInterface)m_visItem.getData());
		}
		else
		{
			m_modelHandler.setModel(null);
			updateColumnNames();
		}
	}

	/**
	 * Acts only when visibility actually changes; it then invalidates this component and validates
	 * the topmost ancestor so the surrounding layout is recomputed.
	 */
	public void setVisible(boolean visible)
	{
		if((isVisible() && !visible) || (!isVisible() && visible))
		{
			super.setVisible(visible);
			Component c = this;
			// Walks up to the outermost container, the one whose validate lays out the whole
			// hierarchy.
			while (c.getParent()!=null)
			{
				c = (Component)c.getParent();
			}
			this.invalidate();
			c.validate();
		}
	}

	public KvtVisItem getVisItem()
	{
		return m_visItem;
	}

	/**
	 * Applies a vis item change by event type: 0 reapplies everything, 1 reselects the vis item's
	 * data, 2 swaps the model and columns, and 4 refreshes the open-at-selection, enabled and
	 * visible flags. Other types only repaint, and a repaint also happens when no vis item is set.
	 */
	public void visItemChanged(KvtChangedEvent ev)
	{
		if (m_visItem!=null)
		{
			m_isMySelection = true;
			switch (ev.getEventType()) 
			{
				case 0:
				{
					setVisItem(m_visItem);
					Rectangle c = getBounds();
					// Calls setBounds with the current bounds, passing identical values once the
					// vis item has been reapplied.
					setBounds(c.x, c.y, c.width, c.height);
					break;
				}
				case 1:
					selectNode((KvtTreeTableNodeInterface)m_visItem.getData());
					break;
				case 2:
				{
					m_modelHandler.setModel((KvtTreeTableModelInterface) m_visItem.getModel());
					updateColumnNames();
					selectNode((KvtTreeTableNodeInterface)m_visItem.getData());
					Rectangle b = getBounds();
					setBounds(b.x, b.y, b.width, b.height);
					break;
				}
				case 4:
					openNodeAtSelection = m_visItem.isOpenNodeAtSelectionEnabled();
					setEnabled(m_visItem.isEnabled()); 
					setVisible(m_visItem.isVisible());
					break;
			}
			m_isMySelection = false;
		}
		repaint();
	}

	/**
	 * Uses a single 100-pixel column when the vis item gives no widths, and a one-element header
	 * array with a null entry when it gives no headers.
	 */
	private void updateColumnNames()
	{	  
		if(m_visItem != null)
		{
			int[] widths = m_visItem.getColumnSizes();	
			if (widths==null)
			{
				widths = new int[1];
				widths[0]=100;
			}
			setColumnWidths(widths, true);
			String[] headers = m_visItem.getHeader();
			if (headers==null)
			{
				headers = new String[1];
			}
			setHeader(headers);
		}
	}

	/**
	 * Takes a model node, not a visual node; the selection is queued through the ModelHandler and
	 * resolved later, opening the path to it.
	 */
	private void selectNode(KvtTreeTableNodeInterface node)
	{
		m_modelHandler.selectNode(node);
	}


	/**
	 * Runs on user selection changes. It registers this table as listener on the selected row's
	 * KvtItem cells so their edits are forwarded, then stores the selected model node in the vis
	 * item, or null if the selection is not a MyTreeNode.
	 */
	public void valueChanged(KvTreeSelectionEvent e)
	{
		if (!m_isMySelection && m_visItem != null)
		{
			Object sel = getSelectedNode();
			registerAtItem(sel);
			if (m_visItem!=null)
			{
				m_visItem.setData(sel instanceof MyTreeNode
					? ((MyTreeNode)sel).m_node
					: null);
			}
		}
	}

	/**
	 * Checks every column of the row, from 0 to getColumnCount minus 1, and skips cell values that
	 * are not KvtItem.
	 */
	private void registerAtItem(Object node)
	{
		if ((node!=null)
			&& (node instanceof KvTreeTableNodeInterface))
		{
			for (int i = 0; i < getColumnCount(); i++)
			{
				Object item =
					((KvTreeTableNodeInterface) node).getValueAt(i);
				if (item instanceof KvtItem)
					((KvtItem) item).addKvItemListener(this);
			}
		}
	}

	/**
	 * Bypasses the model-node overload and selects a visual node directly through the superclass;
	 * used by ModelHandler._selectNode once the path has been resolved.
	 */
	private void _selectNode(TreeNode treenode)
	{
		super.selectNode(treenode);
	}


	/**
	 * Detaches the handler from the current model; call this when discarding the table so the
	 * model stops notifying it.
	 */
	public void free()
	{
		if (m_modelHandler.m_model!=null)
			m_modelHandler.m_model.removeTreeModelListener(m_modelHandler);
	}

	/**
	 * Writes a cell edit back to the model, but only when the item that fired is the item shown in
	 * column col of the selected row; row is not used. It assumes the selected node is a
	 * MyTreeNode and that a model is installed.
	 */
	public void valueChanged(KvItemInterface item, Object value, int row, int col)
	{
		MyTreeNode node =
			(MyTreeNode) getSelectedNode();
		if (node!=null)
		{
			Object visNode = (Object) node.getValueAt(col);
			if ((visNode instanceof Item) && visNode.equals(item))
			{
				m_modelHandler.m_model.setValueAt(node.m_node, value, col);
			}
		}
	}              

   
	/**
	 * Recursively removes every descendant of parent from m_collapsed, so that collapse state for
	 * visual nodes about to be discarded is dropped.
	 */
	private void removeCollapsedChildren(MyTreeNode parent)
	{
		for (int i=0; i<parent.getChildCount(); i++)
		{
			MyTreeNode child = (MyTreeNode) parent.getChildAt(i);
			m_collapsed.remove(child);
			removeCollapsedChildren(child);
		}
	}                      
   
   
	/**
	 * Converts a model value into a cell item, reusing item when it is not null; MyTreeNode
	 * reaches this through its m_parent table.
	 */
	protected Item setValue(Item item, Object value, boolean isEditable, Object dataModel)
	{
		return KvtObjectItemConverter.setValue(item, value, isEditable, dataModel);
	}
   
   
	/**
	 * Header strip above the scroll area that draws the table's header row item.
	 */
	public static class HeaderPanel extends KvPanel
	{                   
		private Dimension m_headerDim;
		private final KvtTreeTable treeTable;
      
      
		public HeaderPanel(KvtTreeTable table)
		{
			super();
			treeTable = table;
			m_headerDim = new Dimension();
		}           
         
      
		/**
		 * Draws nothing until the table has a header row item; the width is widened by m_leftPos
		 * and the origin set to 0,0 so the header matches the horizontally scrolled columns.
		 */
		public void paint(Graphics g)
		{
			if (treeTable.m_headerRowItem!=null)
			{
				Rectangle r = getBounds();
				r.x = 0;
				r.y = 0;
				r.width += treeTable.m_leftPos;
				treeTable.m_headerRowItem.drawHeader(g, this, r);
			}        
		}
      
      
		/**
		 * Fixed preferred size: 250 wide and TREE_TABLE_HEADER_HEIGHT tall.
		 */
		public Dimension getPreferredSize()
		{
			return new Dimension(250, TREE_TABLE_HEADER_HEIGHT);
		}


		/**
		 * Maps a point in header coordinates to a column using the table's columnAtPoint, then
		 * returns that column's name.
		 */
		public String getColumnName(Point point)
		{
			int column = treeTable.columnAtPoint(point);
			return treeTable.getColumnName(column);
		}        
	}
   
   	/**
   	 * Deferred model notification: it captures the kind of change and the nodes involved, and when
   	 * run calls the matching underscore method on the handler.
   	 */
   	private static class ChangeEvent implements Runnable
	{
		private ModelHandler handler;
		private int kind;
      
		private KvtTreeNodeInterface parent;
		private KvtTreeNodeInterface node;

	    /**
	     * These codes must keep the same values as ModelHandler's constants of the same names,
	     * because the handler creates events with its own codes and run switches on these ones.
	     */
	    private static final int ADDED      = 0;
    	private static final int REMOVED    = 1;
      	private static final int CHANGED    = 2;
      	private static final int VALUE      = 3;
      	private static final int ALL_VALUES = 4;
      	private static final int ALL        = 5;
      	private static final int SELECT     = 6;
      	private static final int CLOSE      = 7;
      	private static final int OPEN       = 8;
      
    
      	private ChangeEvent(ModelHandler handler, int kind, KvtTreeNodeInterface parent, KvtTreeNodeInterface node)
      	{
      		this.handler = handler;
      		this.kind = kind;
      		this.parent = parent;
	        this.node = node;
	    }
      
    
      	/**
      	 * Unknown kind codes are ignored; parent is only used for ADDED and REMOVED.
      	 */
      	public void run()
      	{
         	switch (kind)
         	{
			case ADDED :
     		    handler._nodeAdded(parent, node);
                break;
            case REMOVED :
                handler._nodeRemoved(parent, node);
                break;
            case CHANGED :
                handler._nodeChanged(node);
                break;
            case VALUE :
                handler._nodeValueChanged(node);
                break;
            case ALL_VALUES :
                handler._allValuesChanged();
                break;
            case ALL :
                handler._allChanged();
                break;                            
            case SELECT :
                handler._selectNode(node);
                break;
            case CLOSE :
                handler._closeNode(node);
                break;
            case OPEN :
                handler._openNode(node);
                break;                                                
         	}
      	}
   	}   

   	/**
   	 * Visual row wrapping one model node. Column cells hold items produced by the converter, and a
   	 * null m_node marks the shared placeholder child or a root with no model.
   	 */
   	private static class MyTreeNode extends KvDefaultTreeTableNode
      	implements KvtDetailNodeInterface
   	{
      	/**
      	 * Model node this row shows; all the delegating getters fall back to a default when it is
      	 * null.
      	 */
      	KvtTreeTableNodeInterface m_node;
      	int m_columns;
      	KvtTreeTable m_parent;
      	/**
      	 * When set, the next update throws away the existing cell items and builds new ones
      	 * instead of reusing them; update clears it again.
      	 */
      	boolean resetItem;
      
      
      	/**
      	 * Used for nodes created from the model: it adds the placeholder child and collapses the
      	 * node if it may have children, then fills the cells.
      	 */
      	private MyTreeNode(KvtTreeTable table, KvtTreeTable parent, final int columns, KvtTreeTableNodeInterface node, KvDefaultTreeDataModel model, KvTreeTable tree)
      	{
      		super(columns);
      		treeTable = table;
        	resetItem = false;
         	m_parent = parent;
         	m_columns = columns;
         	m_node=node;
         	m_data=node;
         	collapse(model, tree);
         	update(columns);
      	}
      
      
      	public boolean isEditable(final int column)
      	{
	        return ((m_node!=null) && (m_node.isEditable(column)));
        }

        private final KvtTreeTable treeTable;


      	/**
      	 * Light constructor with no placeholder and no cell values; used for the root, which
      	 * createRoot fills afterwards, and for the placeholder itself.
      	 */
      	private MyTreeNode(KvtTreeTable tt, KvtTreeTable parent, final int columns, KvtTreeTableNodeInterface node)
      	{
         	super(columns);
      		treeTable = tt;
        	resetItem = false;
         	m_parent = parent;
         	m_node=node;
         	m_data=node;
         	m_columns = columns;
      	}
      
      
      	public boolean getAllowsChildren()
      	{
         	if (m_node!=null)
            	return m_node.getAllowsChildren();
         	else
            	return false;
      	}
      
   
      	public boolean isVisible()
      	{
         	if (m_node!=null)
            	return m_node.isVisible();
         	else
            	return true;
      	}
      
      
      	/**
      	 * Adding the handler's single dummy child makes an unopened node look expandable without
      	 * loading its children; treeOpen later replaces the dummy with the real ones.
      	 */
      	private void collapse(KvDefaultTreeDataModel model, KvTreeTable tree)
      	{
      		if ((m_node!=null)&&(m_node.getAllowsChildren()))
     		{
        		add(treeTable.m_modelHandler.dummy, model);
        		tree.collapseNode(this);
     		}
      	}
   		
        
      	/**
      	 * For each column, the current item, or null when resetItem is set, is converted again
      	 * from the model's value, editability and data model. Number fields get the node's range
      	 * when both bounds are present, and the owning table is registered on items that are
      	 * KvAbstractItem. A null node gives empty, non-editable cells.
      	 */
      	private void update(final int columns)
      	{
			if (m_node!=null)
			{
				for (int i=0;i<columns;i++)
				{
					Item val = (Item) getValueAt(i);
					if (resetItem)
						val = null;
					Item item =
						setValue(val,
						m_node.getValueAt(i),
						m_node.isEditable(i),
						m_node.getDataModelAt(i));                        
					// Limits are applied only when both the lower and the upper bound are
					// non-null; a single bound is ignored.
					if ((item instanceof KvtNumFieldItem) && (m_node instanceof KvtRangeSupport))
					{
						Number l = ((KvtRangeSupport) m_node).getLowerBound();
						Number u = ((KvtRangeSupport) m_node).getUpperBound();
						if ((l!=null) && (u!=null))
							((KvtNumFieldItem) item).setRanges(l, u);
					}                    
	            	if (item instanceof KvAbstractItem)
    		        	((KvAbstractItem) item).addKvItemListener(m_parent);
        	     	setValueAt(i, item);
				}
			}
            else
            {
				for (int i=0; i<columns; i++)
				{
					setValueAt(i, setValue((Item) getValueAt(i),"", false, null));
				}
            }
            resetItem = false;
      	}
      
   		
      	/**
      	 * Returns null when the node has no owning table, as with the placeholder.
      	 */
      	private Item setValue(Item item, Object value, boolean isEditable, Object dataModel)
      	{
			if (m_parent != null)
			{
				return m_parent.setValue(item, value, isEditable, dataModel);
			}
			else
				return null;
      	}
      
      
      	public boolean hasDetails()
      	{
  			if (m_node!=null)
				return m_node.hasDetails();
			else
				return false;
		}


      	public void showDetails()
      	{
			if (m_node!=null)
        		m_node.showDetails();
      	}
   	}
   
   	/**
   	 * Bridges the model and the visual tree. Model callbacks only queue ChangeEvents, and the
   	 * underscore methods do the work later. Toggle callbacks build and drop children, with view
   	 * notifications held back until the change is complete.
   	 */
   	private class ModelHandler implements KvtTreeModelListener, KvTreeToggleListenerInterface
   	{
      	private static final int ADDED      = 0;
    	private static final int REMOVED    = 1;
      	private static final int CHANGED    = 2;
      	private static final int VALUE      = 3;
      	private static final int ALL_VALUES = 4;
      	private static final int ALL        = 5;
      	private static final int SELECT     = 6;
      	private static final int CLOSE      = 7;
      	private static final int OPEN       = 8;      
      
      	/**
      	 * Current model, or null; m_columns follows it, with 1 when there is no model and 0 before
      	 * the first setModel.
      	 */
      	KvtTreeTableModelInterface m_model;
      	MyDefaultTreeDataModel m_visModel;
      	int m_columns;
      	KvtTreeTable m_treeTable;
      	/**
      	 * Single placeholder child shared by every unopened node; field initialisers run before
      	 * the constructor body, so it is built with 0 columns.
      	 */
      	private MyTreeNode dummy = new MyTreeNode(KvtTreeTable.this, null, m_columns, null);
                     

      	/**
      	 * Registers for toggle events and installs a root; because no model is set yet, that root
      	 * wraps null and has 0 columns.
      	 */
      	private ModelHandler(KvtTreeTable treeTable)
      	{
      		super();
         	m_treeTable = treeTable;
         	m_treeTable.addToggleListener(this);
         	createRoot();
      	}
      
                        
      	/**
      	 * Clears the table's selection, moves the listener registration from the old model to the
      	 * new one, takes the column count and rebuilds the whole visual tree.
      	 */
      	private void setModel(KvtTreeTableModelInterface model)
      	{
        	if (m_treeTable!=null)
         	{
        	    m_treeTable.m_selection=null;
          		m_treeTable.m_sel.deselectAll();
         	}
        	if (m_model!=null)
        	    m_model.removeTreeModelListener(this);
         	m_model=model;
         	if (m_model!=null)
         	{
            	m_model.addTreeModelListener(this);
            	m_columns = model.getColumnCount();
         	}
         	else
            	m_columns=1;
         	createRoot();
      	}
      	
      	
      	/**
      	 * Builds a fresh visual root and data model on each call, so every previous MyTreeNode is
      	 * discarded. The root is filled with values, installed on the table, marked expanded and
      	 * repainted.
      	 */
      	private void createRoot()
      	{
         	KvtTreeTableNodeInterface rt=null;
         	if (m_model!=null)
          		rt=(KvtTreeTableNodeInterface)m_model.getRoot();
         	MyTreeNode root =
          		new MyTreeNode(KvtTreeTable.this, m_treeTable, m_columns, rt);
     		m_visModel = new MyDefaultTreeDataModel(root);
         	root.update(m_columns);
        	m_treeTable.setModel(m_visModel);
        	m_treeTable.setCollapsed(root, false);
        	m_treeTable.repaint();
      	}
                        
                        
      	/**
      	 * Finds the loaded child of parent that wraps node, compared with equals. When openNode is
      	 * set, a collapsed parent is expanded first; otherwise a collapsed parent yields null
      	 * because its children are not loaded.
      	 */
      	private MyTreeNode searchChilds(MyTreeNode parent, KvtTreeNodeInterface node, boolean openNode)
      	{
         	if (openNode && m_treeTable.isCollapsed(parent))
            	m_treeTable.setCollapsed(parent, false);
         	if (!m_treeTable.isCollapsed(parent))
         	{
            	MyTreeNode child = (MyTreeNode)parent.getFirstChild();
            	while (child!=null)
            	{
					if ((child.m_node!=null) && (child.m_node.equals(node)))
						return child;
	               	child = (MyTreeNode)child.getNextSibling();
               	}
         	}
			return null;
      	}               
                        
                        
      	/**
      	 * Resolves a model node to its visual node by walking the model's node path from the
      	 * visual root, optionally opening each step. If a step is missing, inclusive returns the
      	 * deepest node found so far and otherwise returns null; a null node also gives null.
      	 */
      	private MyTreeNode getNodeFor(KvtTreeTableNodeInterface node, boolean inclusive, boolean openNode)
      	{
			MyTreeNode act = null;
			if (node!=null)
			{
				KvtTreeNodeInterface[] nodes = node.getNodePath();
				act = (MyTreeNode) m_visModel.getRoot();
				// Starts at index 1 because element 0 of the path is taken to be the model root,
				// matching the visual root. For a path root, A, B, A is looked up under the root
				// and then B under A.
				for (int i=1;i<nodes.length;i++)
				{
					MyTreeNode nd = searchChilds(act, nodes[i], openNode);
					if (nd==null)
					{
						if (inclusive)
							return act;
						else
							return null;
					}
					act = nd;
				}
        	}
			return act;
      	}                        
                        
                        
      	/**
      	 * This and the other callbacks that do not start with an underscore only queue a
      	 * ChangeEvent, so the tree is changed later and never inside the model's notification.
      	 */
      	public void nodeChanged(KvtTreeNodeInterface nodeChanged)
      	{
     		Utilities.invokeLater(
   		  		new ChangeEvent(this, CHANGED, null, nodeChanged));
      	}

                        
      	/**
      	 * Rebuilds the changed row's items and refreshes its open state; nodes that are not loaded
      	 * are ignored.
      	 */
      	public void _nodeChanged(KvtTreeNodeInterface nodeChanged)
      	{
         	MyTreeNode node = getNodeFor((KvtTreeTableNodeInterface)nodeChanged, false, false);
         	if (node!=null)
         	{
				node.resetItem = true;
            	node.update(m_columns);                        
            	// Collapses the node and, if it was open, opens it again, so an open node is
            	// refreshed while a closed node stays closed.
            	boolean isCollapsed = m_treeTable.isCollapsed(node);
            	m_treeTable.setCollapsed(node, true);
				if (!isCollapsed)
					m_treeTable.setCollapsed(node, false);
                        
            	m_treeTable.repaint();
         	}               
      	}     
      
      
      	public void selectNode(KvtTreeNodeInterface node)
      	{
     		Utilities.invokeLater(new ChangeEvent(
         		this, SELECT, null, node));
	   	}
      
      
	 	public void closeNode(KvtTreeNodeInterface node)
	 	{
     		Utilities.invokeLater(new ChangeEvent(
     		 	this, CLOSE, null, node));
	 	} 
	 
									
		public void openNode(KvtTreeNodeInterface node)
		{
	   		Utilities.invokeLater(new ChangeEvent(
   			 	this, OPEN, null, node));
		}
      
      
      	/**
      	 * Opens every ancestor on the way down so the target can be found, selects it through the
      	 * superclass, and expands it as well when openNodeAtSelection is set.
      	 */
      	public void _selectNode(KvtTreeNodeInterface nd)
      	{
	     	MyTreeNode node = getNodeFor((KvtTreeTableNodeInterface)nd, false, true);
      		if (node!=null)
      		{
      	   		m_treeTable._selectNode(node);
	     		if (m_treeTable.openNodeAtSelection)
	     			m_treeTable.setCollapsed(node, false);
      		}
      	}

	   
	  	/**
	  	 * Opens the path to the node, then collapses the node itself; a node whose path cannot be
	  	 * found in the model is ignored.
	  	 */
	  	public void _closeNode(KvtTreeNodeInterface nd)
	  	{
     		MyTreeNode node = getNodeFor((KvtTreeTableNodeInterface)nd, false, true);
      		if (node!=null)
            	m_treeTable.setCollapsed(node, true);
	  	}  
	 
									
		public void _openNode(KvtTreeNodeInterface nd)
		{
     		MyTreeNode node = getNodeFor((KvtTreeTableNodeInterface)nd, false, true);
      		if (node!=null)
            	m_treeTable.setCollapsed(node, false);                        
      	}     	  
      
                        
      	public void nodeValueChanged(KvtTreeNodeInterface nodeChanged)
      	{
     		Utilities.invokeLater(
     		   new ChangeEvent(this, VALUE, null, nodeChanged));
      	}
      
      
      	/**
      	 * Refreshes the cell values in place, keeping the existing items because resetItem is not
      	 * set.
      	 */
      	public void _nodeValueChanged(KvtTreeNodeInterface nodeChanged)
      	{
         	MyTreeNode node = getNodeFor((KvtTreeTableNodeInterface)nodeChanged, false, false);
         	if (node!=null)
         	{
            	node.update(m_columns);
				m_treeTable.repaint();
         	}
      	}
      
      
      	private void checkIfSelectionValid(MyTreeNode node)
      	{
         	if (node.getAllowsChildren())
         	{
         	    TreeNode nd = 
	             	(TreeNode)((SelectionState)m_treeTable.m_sel).getSelectedObject();
            	if (nd!=null)
            	{
               		while ((nd!=null)&&(!nd.equals(node)))
                  		nd=nd.getParent();
               		if (node.equals(nd))
                  		m_treeTable.reselect(node.m_node);
            	}
         	}
      	}
                        
            
      	public void allValuesChanged()
      	{
     		Utilities.invokeLater(
     			new ChangeEvent(this, ALL_VALUES, null, null));
      	}      
      
      
      	/**
      	 * Iterative pre-order walk over the loaded tree that updates every row and descends only
      	 * into expanded nodes. Example: an open root with children A (closed) and B visits root,
      	 * A, then B; B has no next sibling, the climb finds no sibling of the root, and the walk
      	 * ends.
      	 */
      	public void _allValuesChanged()
      	{
         	MyTreeNode current =
            	(m_visModel!=null)?((MyTreeNode) m_visModel.getRoot()):null;
         	MyTreeNode parent=null;
           	boolean doNext = true;     
         	while (current!=null)
         	{
        		current.update(m_columns);
         		doNext = true;
         		if (!m_treeTable.isCollapsed(current))
            	{
               		MyTreeNode child = (MyTreeNode) current.getFirstChild();
            		if (child!=null)
            		{
               			current = child;
               			doNext = false;
            		}
         		}               
         		// With no child to descend into, moves to the next sibling or climbs to the
         		// nearest ancestor that has one; null ends the loop.
         		if (doNext)
         		{
            		MyTreeNode next = (MyTreeNode) current.getNextSibling();
            		if (next==null)
            		{
               			parent = (MyTreeNode) current.getParent();
               			while (next==null&&parent!=null)
               			{
                  			next = (MyTreeNode) parent.getNextSibling();
                  			if (next==null)
                     			parent = (MyTreeNode) parent.getParent();
               			}
            		}
            		current = next;
         		}                  
         	}
         	m_treeTable.repaint();   
      	}
      
      
      	public void allChanged()
      	{
     		Utilities.invokeLater(
       			new ChangeEvent(this, ALL, null, null));
      	}
      
      
      	/**
      	 * A full change rebuilds the visual tree from the model root, so open and closed states
      	 * are lost.
      	 */
      	public void _allChanged()
      	{
         	createRoot();
      	}
      
      
      	public void nodeAdded(KvtTreeNodeInterface parent, KvtTreeNodeInterface child)
      	{
     		Utilities.invokeLater(
        		new ChangeEvent(this, ADDED, parent, child));
      	}
      
      
      	/**
      	 * Inserts the new child at its model index, but only under a loaded, expanded parent; a
      	 * collapsed parent picks up the child from the model when it is next opened.
      	 */
      	public void _nodeAdded(KvtTreeNodeInterface parent, KvtTreeNodeInterface child)
      	{
         	MyTreeNode pNode = getNodeFor((KvtTreeTableNodeInterface)parent, false, false);
         	int index = parent.getChildIndex(child);
         	if (pNode!=null&&!m_treeTable.isCollapsed(pNode))
         	{
            	pNode.insert(new MyTreeNode(
             		KvtTreeTable.this, m_treeTable, m_columns, (KvtTreeTableNodeInterface)child, 
                	m_visModel, m_treeTable), index, m_visModel);
            	m_treeTable.repaint();
         	}
      	}
      
      
		public void nodeRemoved(KvtTreeNodeInterface parent, KvtTreeNodeInterface child)
		{
			Utilities.invokeLater(
				new ChangeEvent(this, REMOVED, parent, child));
		}
		
		
		/**
		 * Removes the child only when both it and its parent have loaded visual nodes.
		 */
		public void _nodeRemoved(KvtTreeNodeInterface parent, KvtTreeNodeInterface child)
		{
			MyTreeNode pNode = getNodeFor((KvtTreeTableNodeInterface)parent, false, false);
			MyTreeNode cNode = getNodeFor((KvtTreeTableNodeInterface)child, false, false);
			if (pNode!=null && cNode!=null)
			{
				pNode.remove(cNode, m_visModel);
				m_treeTable.repaint();
			}
		}
      
      
      	/**
      	 * Loads a node's children when it opens. Notifications are paused, old children and their
      	 * collapse state are dropped, and listeners run before the model's children are read so
      	 * they can fill them. Visible children are then added, each with its own placeholder, and
      	 * the view is told once. Finally the list scrolls to show the opened rows.
      	 */
      	public synchronized void treeOpen(KvTreeNodeInterface treeNode)
      	{
         	m_visModel.deaktivateUpdate();
         	MyTreeNode parent = (MyTreeNode) treeNode;
         	m_treeTable.removeCollapsedChildren(parent);
         	parent.removeAllChildren(m_visModel);
         	KvtTreeTableNodeInterface corres = parent.m_node;
         	if (corres!=null)
         	{
            	if (m_treeTable.m_toggleListener!=null)
            	{
               		for (int i=0;i<m_treeTable.m_toggleListener.size();i++)
                  		((KvtTreeToggleListener)
                     		m_treeTable.m_toggleListener.elementAt(i)).treeNodeOpened(corres);
            	}
            	// The model itself is told after the registered listeners when it also implements
            	// KvtTreeToggleListener.
            	if (m_model instanceof KvtTreeToggleListener)
               		((KvtTreeToggleListener)m_model).treeNodeOpened(corres);                  
            	final int count = corres.getChildCount();
            	for (int i = 0; i < count; i++)
            	{
               		KvtTreeTableNodeInterface nd = (KvtTreeTableNodeInterface) corres.getChildAt(i);
               		if (nd.isVisible())
               		{
                  		parent.add(new MyTreeNode(
                     		KvtTreeTable.this, m_treeTable, m_columns, nd, m_visModel, m_treeTable),null);
					}                       
               	}
			}                  
            // Resumes notifications and reports the opening with a single dataChanged(1).
            m_visModel.activateUpdate(true);
			// pos is the parent's row and count is the parent plus its open rows. Example: top 0,
			// visible 10, pos 8, count 5 gives 13 > 10, so it scrolls to 8+5-10 = 3. With count 15
			// it scrolls to pos and puts the parent at the top.
			int pos = getNodePos(parent);
			int count = getOpenNodes(parent)+1;
	 		int top = m_treeTable.getScrollPanel().getVScrollbar().getValue();
	 		int visible = ((AdjustableDef) m_treeTable.getScrollPanel().getVScrollbar()).getVisibleAmount();
	 		if ((top+visible)<(pos+count))
	 		{
	 			if (visible<count)
	 				m_treeTable.getScrollPanel().getVScrollbar().scrollTo(pos);
	 			else
	 				m_treeTable.getScrollPanel().getVScrollbar().scrollTo(pos+count-visible);
	 		}	 			
      	}          
                        
                        
      	/**
      	 * Row of node counting the root as row 0: each earlier sibling adds one plus its open
      	 * rows. Example: root, A open with two children, then B gives A 1, its children 2 and 3,
      	 * and B 4.
      	 */
      	private int getNodePos(MyTreeNode node)
      	{
      		int count = 0;
      		MyTreeNode parent = (MyTreeNode) node.getParent();
      		if (parent!=null)
      		{
      			count+=getNodePos(parent);
	  			for (int i=0;i<parent.getChildCount();i++)
	  			{
	        		MyTreeNode nd = (MyTreeNode) parent.getChildAt(i);
   					if (nd!=null && nd.equals(node))
   					{
   						count++;
   						return count;
   					}
   					count++;
   					if (!nd.isLeaf())
   						count+=getOpenNodes(nd);
   				}
   				count=parent.getIndex(node);                  
            }
	        return count;              
        }
                        
                        
        /**
         * Number of rows shown beneath parent, counting open descendants at every depth; 0 when
         * parent is collapsed.
         */
        private int getOpenNodes(MyTreeNode parent)
        {
        	int count = 0;
        	if (!m_treeTable.isCollapsed(parent))
        	{
	  			for (int i=0;i<parent.getChildCount();i++)
	  			{
	        		MyTreeNode nd = (MyTreeNode) parent.getChildAt(i);
   					count++;
   					if (!nd.isLeaf())
   						count+=getOpenNodes(nd);
   				}
            }   				
        	return count;              
        }
                        
                        
      	/**
      	 * Notifies listeners, then the model if it listens, while the children still exist; then
      	 * drops them and their collapse state, restores the placeholder and reports the closing
      	 * with dataChanged(2).
      	 */
      	public void treeClosed(KvTreeNodeInterface treeNode)
      	{
         	m_visModel.deaktivateUpdate();
         	MyTreeNode parent = (MyTreeNode) treeNode;
         	if (m_treeTable.m_toggleListener!=null)
         	{
            	for (int i=0;i<m_treeTable.m_toggleListener.size();i++)
                  ((KvtTreeToggleListener)
                     m_treeTable.m_toggleListener.elementAt(i)).treeNodeClosed(parent.m_node);
         	}
         	if (m_model instanceof KvtTreeToggleListener)
                  ((KvtTreeToggleListener)m_model).treeNodeClosed(parent.m_node);
  
        	m_treeTable.removeCollapsedChildren(parent);
         	parent.removeAllChildren(m_visModel);
         	parent.collapse(m_visModel, m_treeTable);
         	m_visModel.activateUpdate(false);
      	}           
   	}
   
   	/**
   	 * Data model that can hold back per-node notifications while a node is opened or closed, then
   	 * report the whole change in one dataChanged call.
   	 */
   	private static class MyDefaultTreeDataModel extends KvDefaultTreeDataModel
   	{
		private boolean active = true;
      
	   	MyDefaultTreeDataModel(TreeNode root)
    	{
    		super(root);
	   	}
	   
	   	public void deaktivateUpdate()
   		{
   		   	active=false;   
   		}
	   
	 	/**
	 	 * Turns notifications back on and passes 1 to dataChanged after an open and 2 after a
	 	 * close.
	 	 */
	 	public void activateUpdate(boolean added)
    	{
     		active=true;
      		if (added)
     			dataChanged(1);
     		else
     			dataChanged(2);
      	}
      
	    /**
	     * This and the two overrides below forward to the superclass only while notifications are
	     * active.
	     */
	    public void nodeAdded(MutableTreeNode parent, TreeNode child)
	    {
	     	if (active)
				super.nodeAdded(parent, child);           
   		}

	   	public void nodeRemoved(MutableTreeNode parent, TreeNode child)
       	{
   			if (active)
		    	super.nodeRemoved(parent, child);
       	}

		public void nodeModified(TreeNode node, int lastChildChanged)
		{
			if (active)
	   			super.nodeModified(node, lastChildChanged);
		}                     
	}
}
