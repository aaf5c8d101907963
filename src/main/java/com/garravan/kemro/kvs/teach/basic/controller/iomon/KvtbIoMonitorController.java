/*
 * Shows the I/O catalog as a four-column tree table and handles the menu commands of that mask.
 * beforeFirstShow calls loadTree, which builds IoOverviewNode rows recursively from a filtered
 * catalog tree. It registers the shown objects, plus state readers for I/O objects, in one catalog
 * access group, and showing or hiding the mask starts or stops that group's updates. Catalog
 * objects notify their rows through the listener, which makes the model repaint the row. Ticked
 * rows collect in selectedNodes, which feeds the detail mask and is handed back to the tree one
 * node per getData call when the mask is shown again.
 */
package com.garravan.kemro.kvs.teach.basic.controller.iomon;

import com.garravan.kemro.kvs.diag.iomon.KvsBrowseCat;
import com.garravan.kemro.kvs.teach.foundation.KvtCatalogAccess;
import com.garravan.kemro.kvs.teach.foundation.KvtCatalogAccessGroup;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlController;
import com.garravan.kemro.kvs.teach.framework.controller.KvtControllerManager;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtTreeTableVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisModel;
import com.garravan.kemro.kvs.teach.framework.model.tree.KvtDefaultTreeNode;
import com.garravan.kemro.kvs.teach.framework.model.treetable.KvtDefaultTreeTableModel;
import com.garravan.kemro.kvs.teach.framework.model.treetable.KvtDefaultTreeTableNode;
import com.garravan.kemro.kvs.teach.framework.util.KvtLogger;
import com.garravan.kemro.kvs.teach.util.KvtConfig;
import com.garravan.kemro.plc.catalog.KCatAsiDataObj;
import com.garravan.kemro.plc.catalog.KCatBaseObj;
import com.garravan.kemro.plc.catalog.KCatBaseObjTree;
import com.garravan.kemro.plc.catalog.KCatBusObj;
import com.garravan.kemro.plc.catalog.KCatCanBus;
import com.garravan.kemro.plc.catalog.KCatEndpoint;
import com.garravan.kemro.plc.catalog.KCatHardwareObj;
import com.garravan.kemro.plc.catalog.KCatIOBaseObj;
import com.garravan.kemro.plc.catalog.KCatIOStateReadable;
import com.garravan.kemro.plc.catalog.KCatKnetObj;
import com.garravan.kemro.plc.catalog.KCatPbDpMDataObj;
import com.garravan.kemro.plc.catalog.KCatPbDpSData;
import com.garravan.kemro.plc.catalog.KCatSercosDataObj;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.service.HmiTaskService;

import java.util.Enumeration;
import java.util.Vector;

public class KvtbIoMonitorController extends KvtAbstractXmlController
{
	/**
	 * Created in loadTree before any node listener is registered, so valueChanged can rely on it.
	 */
	protected KvtDefaultTreeTableModel m_model;
	/**
	 * Objects refreshed while the mask is visible; expandNode adds to it, so it must exist before
	 * expandNode runs.
	 */
	private KvtCatalogAccessGroup m_group;
	/**
	 * Column order used by IoOverviewNode: 0 name, 1 long name, 2 selection checkbox, 3 status
	 * letter.
	 */
	private static final int COLUMNS = 4;
	
	/**
	 * Vector with selected objects.
	 */
	private final Vector selectedNodes = new Vector();
	
	/**
	 * Next node to hand to the tree while iterateSelections is set; see getData.
	 */
	private Object treeSelection;
	/**
	 * Set by onShowMask and cleared once getData has returned the last ticked node.
	 */
	private boolean iterateSelections;
	
	/**
	 * currently selected node
	 */
	private Object m_currentNode;
	
	private static final String ITEM_TREE = "IoMonitorMaskTree";
	
	// MenuItems
	private static final String MENU_DETAIL = "IoMonitorMask.menu.detail";
	/**
	 * Enabled only for the node types accepted by isInfoNode.
	 */
	private static final String MENU_INFO = "IoMonitorMask.menu.info";
	private static final String MENU_VIEW = "IoMonitorMask.menu.view";
	
	/**
	 * Header and widths are set once when the model is created, always with the single-line width
	 * key; readColumnInfos later picks the key by row mode.
	 */
	protected KvtVisModel createVisModel()
	{
		KvtVisModel m = super.createVisModel();
		
		((KvtTreeTableVisItem)m.getVisItem(ITEM_TREE)).setColumnSizes(KvtConfig.getTableWidths("IoMonitorMask.table.width"));
		((KvtTreeTableVisItem)m.getVisItem(ITEM_TREE)).setHeader(getTableHeaders("IoMonitorMask.table.header"));
		
		return m;
	}
	
	/**
	 * Only headers and widths depend on the language here, so they are re-read before the
	 * superclass handles the change.
	 */
	public void languageHasChanged()
	{
		// tree reload is not necessary
		readColumnInfos();
		super.languageHasChanged();
	}
	
	/**
	 * Picks the width key from the current row mode, so the View toggle and a language change both
	 * keep the widths matching single- or double-line rows.
	 */
	private void readColumnInfos()
	{
		// should be the mechanism for reading table header and widths
		if(((KvtTreeTableVisItem)getVisItem(ITEM_TREE)).doubleLine())
		{
			((KvtTreeTableVisItem)getVisItem(ITEM_TREE)).setColumnSizes(KvtConfig.getTableWidths("IoMonitorMask.table.widthDouble"));
		}
		else
		{
			((KvtTreeTableVisItem)getVisItem(ITEM_TREE)).setColumnSizes(KvtConfig.getTableWidths("IoMonitorMask.table.width"));
		}
		((KvtTreeTableVisItem)getVisItem(ITEM_TREE)).setHeader(getTableHeaders("IoMonitorMask.table.header"));
	}
	
	/**
	 * Builds the model and the group, fills the tree from the catalog, then renames top-level
	 * nodes by CPU; every failure is logged and leaves whatever part of the tree was already
	 * built.
	 */
	protected void loadTree()
	{		
		/**
		 * Defintion der zu anzuzeigenden IOs.
		 */
		int[] types = {
				102, 103, 100, 101, 313, 323, 333, 343, 353, 363, 373, 383, 393, 110, 111, 203, 205, 201, 107,
				108, 104, 215, 206, 106, 210, 216, 209, 202, 208, 401, 200, 109, 218, 115, 116, 117, 118, 119, 120, 121,
				122, 123, 124, 130, 131, 132, 133, 134, 135, 136, 137, 138, 139
				};

		// The root has no catalog object, so its column 0 text comes from super.getValueAt.
		IoOverviewNode root = createIoNode(null, null);
		root.setValueAt(0, "IO Monitor");

		// now creating tree
		m_model = new KvtDefaultTreeTableModel(root, COLUMNS);

		// create group
		m_group = createIOGroup(root);
		m_group.setRefreshTime(500);

		// get cpu name
		int cpuCount = 0;

		// The inner try blocks degrade per step: a failed CPU count gives zero CPUs and no
		// renaming, and a failed name lookup falls back to "IO".
		try
		{
			try
			{
				cpuCount = HmiTaskService.getService().getCpuCount();
			}
			catch (Exception e)
			{
				KvtLogger.error(getClass(), e);
				cpuCount = 0;
			}

			// With cpuCount 0 this array is empty and the loop below renames nothing.
			String[] cpuNames = new String[cpuCount];
			for (int i = 0; i < cpuCount; i++)
			{
				try
				{
					cpuNames[i] = HmiTaskService.getService().getCpuName(i);
				}
				catch (Exception e)
				{
					KvtLogger.error(getClass(), e);
					cpuNames[i] = "IO";
				}
			}

			// Only catalog objects of the listed type codes are kept.
			KCatBaseObjTree src = KvsBrowseCat.getFilteredTree(types);
			expandNode(src, root);

			// cpu settings
			int cnt = ((KvtDefaultTreeNode)root).getChildCount();
			for (int i = 0; i < cnt; i++)
			{
				IoOverviewNode node = ((IoOverviewNode)((KvtDefaultTreeNode)root).getChildAt(i));
				KCatBaseObj obj = node.getData();
				// The guard keeps the index in range: with two CPUs, a node with CPU id 1 gets
				// cpuNames[1], while one with id 2 is skipped.
				if (obj.getFullPath().equalsIgnoreCase("IO") && (cpuCount > obj.getCpuId()))
				{
					node.setValueAt(0, cpuNames[obj.getCpuId()]);
				}
			}
		}
		catch (Exception e)
		{
			KvtLogger.error(this, e);
			e.printStackTrace();
		}
	}

	/**
	 * catObj may be null; expandNode sets it later if the node's catalog children are endpoints.
	 */
	private IoOverviewNode createIoNode(KCatBaseObj o, KCatBaseObjTree catObj)
	{
		IoOverviewNode node = new IoOverviewNode(o);
		node.setCatalogObject(catObj);
		return node;
	}

	private KvtCatalogAccessGroup createIOGroup(KvtDefaultTreeTableNode src)
	{
		KvtCatalogAccessGroup group = KvtCatalogAccess.createGroup();
		addToGroup(src, group);
		return group;
	}

	/**
	 * Only nodes whose data is a bus, hardware or knet object are registered; others are skipped.
	 */
	private void addToGroup(KvtDefaultTreeTableNode src, KvtCatalogAccessGroup group)
	{
		if (src instanceof IoOverviewNode)
		{
			Object data = ((IoOverviewNode)src).getData();
			if ((data instanceof KCatBusObj) || (data instanceof KCatHardwareObj) || (data instanceof KCatKnetObj))
			{
				// listener
				((KCatBaseObj)data).addListener((IoOverviewNode)src);

				// group
				group.addObject((KCatBaseObj)data);
			}
		}
	}

	/**
	 * Mirrors srcNode's children under dstNode. Endpoint children get no row of their own; they go
	 * into the group and attach srcNode as dstNode's catalog object, which makes dstNode
	 * selectable. Any other child becomes a new row and is expanded recursively. Returns false
	 * only for a null source.
	 */
	private boolean expandNode(KCatBaseObjTree srcNode, IoOverviewNode dstNode)
	{
		if (srcNode != null)
		{
			KCatBaseObjTree[] childs = srcNode.getChildren();
			if (childs != null)
			{
				for (int i = 0; i < childs.length; i++)
				{
					KCatBaseObjTree childNode = childs[i];
					if (childNode != null)
					{
						KCatBaseObj userObj = childNode.getData();
						if (userObj instanceof KCatEndpoint)
						{
							// setting catalog data hardware object
							dstNode.setCatalogObject(srcNode);
							
							// setting catalog data hardware object
							KCatBaseObj obj = srcNode.getData();
							if (obj instanceof KCatHardwareObj)
							{
								m_group.addObject(obj);
								
								KCatIOStateReadable r = new KCatIOStateReadable((KCatIOBaseObj)userObj); 
								r.setIOObj((KCatIOBaseObj)userObj);
								m_group.addObject(r);
								
								obj.addListener(dstNode);
								
							}

							// Every endpoint is refreshed by the group, whether or not its parent
							// is hardware.
							m_group.addObject(userObj);
						}
						else
						{
							// in diesem Knoten stehen nur Objekte drin
							// jedoch mit verschiedenen Schnittstellen
							IoOverviewNode newNode = createIoNode(userObj, null);
							// The listener is attached before recursion, so each row repaints on
							// its own object's changes.
							userObj.addListener(newNode);

							if (userObj instanceof KCatIOBaseObj)
							{
								// The readable supplies the state that getStatus decodes for
								// column 3.
								KCatIOStateReadable r = new KCatIOStateReadable((KCatIOBaseObj)userObj); 
								r.setIOObj((KCatIOBaseObj)userObj);
								m_group.addObject(r);
								userObj.addListener(newNode);
							}

							((KvtDefaultTreeNode)dstNode).addChild(newNode);
							expandNode(childNode, newNode);
						}
					}
				}
			}
		}
		else
		{
			return false;
		}
		return true;
	}

	/**
	 * Detail needs at least one ticked node, and Info needs a current node of an info type; this
	 * runs after every command, selection change and tick.
	 */
	private void checkMenu()
	{
		getCommandModel().setCommandEnabled(MENU_DETAIL, selectedNodes.size() > 0);

		getCommandModel().setCommandEnabled
				(
						MENU_INFO,
						m_currentNode != null && isInfoNode(((IoOverviewNode)m_currentNode).getData())
				);
	}

	/**
	 * Decides only whether Info is enabled; executeCommand picks the dialog.
	 */
	private boolean isInfoNode(KCatBaseObj node)
	{
		return (node instanceof KCatBusObj) ||
				(node instanceof KCatPbDpMDataObj) ||
				(node instanceof KCatPbDpSData) ||
				(node instanceof KCatSercosDataObj) ||
				(node instanceof KCatAsiDataObj) ||
				(node instanceof KCatHardwareObj);
	}

	/**
	 * Replays ticked nodes into the tree by queueing the first and firing a VALUE change. Updates
	 * start only once loadTree has created the group.
	 */
	public void onShowMask()
	{
		super.onShowMask();
		// Begin iteration over selections
		if (selectedNodes.size() > 0)
		{
			treeSelection = selectedNodes.firstElement();
			iterateSelections = true;
			fireVisItemChanged(ITEM_TREE, KvtChangedEvent.VALUE);
		}

		if (m_group != null)
		{
			m_group.startUpdate();
		}
	}

	public void onHideMask()
	{
		super.onHideMask();
		if (m_group != null)
		{
			m_group.stopUpdate();
		}
	}

	/**
	 * Each branch handles one menu key; afterwards the menu states are rechecked and the
	 * superclass still receives the command.
	 */
	public void executeCommand(String commandKey)
	{
		if (commandKey.equals(MENU_DETAIL))
		{
			KvtbIoMonitorDetailController cont = (KvtbIoMonitorDetailController) KvtControllerManager.getControllerByClass
					(
							KvtbIoMonitorController.class,
							KvtbIoMonitorDetailController.class
					);
			// The detail controller receives catalog objects, not rows, in tick order.
			Vector v = new Vector();
			for(Enumeration e = selectedNodes.elements(); e.hasMoreElements();)
			{
				IoOverviewNode elem = (IoOverviewNode)e.nextElement();
				v.addElement(elem.getCatalogObject());
			}
			// Set before the mask opens so the detail mask finds the selection.
			cont.setSelectedNodes(v);
			fireOpenMask
					(
							KvtControllerManager.getControllerKey
									(
											KvtbIoMonitorController.class,
											KvtbIoMonitorDetailController.class
									)
					);
		}
		else if (commandKey.equals(MENU_INFO))
		{
			if (m_currentNode instanceof IoOverviewNode)
			{
				KCatBaseObj data = ((IoOverviewNode)m_currentNode).getData();
				// The first matching type wins; Profibus master and slave data share one dialog.
				if (data instanceof KCatCanBus)
				{
					fireOpenDialog(new KvtbIoMonitorCanBusInfoDialogController((KCatCanBus)data));
				}
				else if ((data instanceof KCatPbDpMDataObj) || (data instanceof KCatPbDpSData))
				{
					fireOpenDialog(new KvtbIoMonitorProfibusInfoDialogController((KCatIOBaseObj)data));
				}
				else if (data instanceof KCatSercosDataObj)
				{
					fireOpenDialog(new KvtbIoMonitorSercosBusInfoDialogController((KCatSercosDataObj)data));					
				}
				else if (data instanceof KCatHardwareObj)
				{
					fireOpenDialog(new KvtbIoMonitorComponentInfoDialogController((KCatHardwareObj)data));					
				}
				else if (data instanceof KCatAsiDataObj)
				{
					fireOpenDialog(new KvtbIoMonitorAsiBusInfoDialogController((KCatAsiDataObj)data));
				}
			}
		}
		else if (commandKey.equals(MENU_VIEW))
		{
			if(getVisModel() != null)
			{
				KvtVisItem item = getVisModel().getVisItem(ITEM_TREE);
				if(item instanceof KvtTreeTableVisItem)
				{
					((KvtTreeTableVisItem)item).doubleLine(!((KvtTreeTableVisItem)item).doubleLine());
					// Widths are re-read after the toggle to match the new row mode; ALL redraws
					// the whole tree.
					readColumnInfos();
					fireVisItemChanged(item, KvtChangedEvent.ALL);
				}
			}
		}
		
		checkMenu();
		super.executeCommand(commandKey);
	}
	
	/**
	 * While iterating, each call returns the queued node and queues the next. With ticked [A, B,
	 * C], calls return A, B, C; after C the index 2+1 reaches size 3, so iteration ends and later
	 * calls return m_currentNode.
	 */
	public Object getData(KvtVisItem item)
	{
		if (item.getKey().equals(ITEM_TREE))
		{
			// bei mehreren Selektionen wird der Reihe nach immer ein eelemnt weitergesprungen
			if(iterateSelections)
			{
				Object result = treeSelection;
				int index = selectedNodes.indexOf(treeSelection);
				if(index+1 >= selectedNodes.size())
				{
					// end
					treeSelection = null;
					iterateSelections = false;
				}
				else
				{
					treeSelection = selectedNodes.elementAt(index+1);
					// Fires again so the tree asks for the next node.
					fireVisItemChanged(ITEM_TREE, KvtChangedEvent.VALUE);
				}
				return result;
			}
			else
			{
				return m_currentNode;
			}
		}
		return super.getData(item);
	}
	
	/**
	 * The tree pushes its current node here, and the menus are rechecked for any item.
	 */
	public void setData(KvtVisItem item, Object value)
	{
		if (item.getKey().equals(ITEM_TREE))
		{
			m_currentNode = value;
		}
		checkMenu();
		super.setData(item, value);
	}
	
	public void beforeFirstShow()
	{
		// Builds the tree and group before the superclass's first-show handling.
		loadTree();
		super.beforeFirstShow();
	}
	
	public Object getDataModel(KvtVisItem item)
	{
		if (item.getKey().equals(ITEM_TREE))
		{
			return m_model;
		}
		return super.getDataModel(item);
	}

	/**
	 * One row per catalog object, also listening on that object so its changes repaint the row.
	 */
	private class IoOverviewNode extends KvtDefaultTreeTableNode implements ValueChangedListener
	{
		/**
		 * Data object
		 */
		private final KCatBaseObj data;

		/**
		 * catObj corresponds to data object
		 */
		private KCatBaseObjTree catalogObject = null;

		/**
		 * Catalog subtree whose endpoints belong to this row; null for rows without endpoint
		 * children.
		 */
		public KCatBaseObjTree getCatalogObject()
		{
			return catalogObject;
		}

		/**
		 * catObj corresponds to data object
		 * @param catalogObject data for catalog access
		 */
		public void setCatalogObject(KCatBaseObjTree catalogObject)
		{
			this.catalogObject = catalogObject;
		}

		/**
		 * Selection flag.
		 */
		private boolean isSelected = false;

		/**
		 *
		 * @param o Userobjekt
		 */
		private IoOverviewNode(KCatBaseObj o)
		{
			super("", COLUMNS);
			data = o;
		}

		/**
		 * Leaves show no expander.
		 */
		public boolean getAllowsChildren()
		{
			return (getChildCount() > 0);
		}
		
		/**
		 * Column 2 ticks the node on Boolean.TRUE and unticks it on anything else; a node enters
		 * selectedNodes at most once, and one without a catalog object is still added but logged.
		 */
		public void setValueAt(int column, Object value)
		{
			if (column == 2)
			{
				if ((value instanceof Boolean) && ((Boolean)value).booleanValue())
				{
					if (!selectedNodes.contains(this))
					{
						if (catalogObject == null)
						{
							KvtLogger.error(this, "catalogObject is null");
						}
						selectedNodes.addElement(this);
					}
				}
				else
				{
					selectedNodes.removeElement(this);
				}
			}

			// Ticks change the state of the Detail command.
			checkMenu();

			// run setValueAt on parent(!) since we always return the selection
			// status back
			super.setValueAt(column, value);
		}
		
		/**
		 * Column 2 holds the tick state only for rows whose catalog object is hardware with
		 * children; other rows fall through to super. Column 3 shows a status letter only for I/O
		 * objects.
		 */
		public Object getValueAt(int column)
		{
			if ((column == 2) && (null != catalogObject)
					&& (catalogObject.getData() instanceof KCatHardwareObj)
					&& (catalogObject.getChildren().length > 0))
				{
					return (selectedNodes.contains(this) ? Boolean.TRUE : Boolean.FALSE);
				}
			
			if (column == 0)
			{
				return (data != null) ? data.getName() : super.getValueAt(0);
			}
			else if (column == 1)
			{
				return (data != null) ? data.getLongName() : "";
			}
			else if ((column == 3) && (data instanceof KCatIOBaseObj))
			{
				return getStatus((KCatIOBaseObj)data);
			}
			else
				return super.getValueAt(column);
		}

		/**
		 * Bits are tested in a fixed order and the first hit wins. State 0x82 gives "E" because
		 * bit 2 is tested first, 0x81 gives "O", 0x80 gives "I" because the clear bit 1 is tested
		 * before 0x80, and 0x01 gives "".
		 */
		private String getStatus(KCatIOBaseObj obj)
		{
			int status = obj.getState();
			
			if ((status & 2) != 0)
				return "E";
			
			if ((status & 8) != 0)
				return "S";
			
			if ((status & 0x10) != 0)
				return "F";

			if ((status & 1) == 0)
				return "I";

			if ((status & 0x80) != 0)
				return "O";

			return "";
		}

		public boolean isEditable(int column)
		{
			return (column == 2);
		}

		public KCatBaseObj getData()
		{
			return data;
		}

		/**
		 * Prefers the long name and falls back to the short name; the root gives an empty string.
		 */
		public String toString()
		{
			if (data == null)
				return "";

			String name = data.getLongName();
			if (name != null)
				return name;
			return data.getName();
		}

		public void valueChanged(ValueChangedEvent event)
		{
			// Makes the model repaint this row, status column included.
			m_model.fireNodeValueChanged(this);
		}
	}
}
