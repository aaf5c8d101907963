/*
 * Shows the filtered hardware catalog as an icon tree and keeps the active state of the hardware
 * nodes live. The constructor loads a class-filtered catalog tree and copies it recursively into
 * the KvTree through expandNode. While doing so, addHwObj puts each shown hardware object into the
 * polling group of its CPU. onShow registers and starts the non-empty groups with HmiIOService and
 * listens to their elements; onHide stops and removes them. Value changes repaint the tree, and
 * selecting a node opens a hardware or SIO dialog. Display names come from an IoTextFactory,
 * loaded by class name from configuration or from the built-in default.
 */
package com.garravan.kemro.kvs.diag.sysinfo;

import com.garravan.espresso.awt.item.KvIconicItem;
import com.garravan.kemro.kv.dialog.KvMessageDialog;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.scroll.KvScrollPanel;
import com.garravan.kemro.kv.widgets.tree.KvDefaultTreeDataModel;
import com.garravan.kemro.kv.widgets.tree.KvDefaultTreeNode;
import com.garravan.kemro.kv.widgets.tree.KvTree;
import com.garravan.kemro.kv.widgets.tree.KvTreeSelectionEvent;
import com.garravan.kemro.kv.widgets.tree.KvTreeSelectionListenerInterface;
import com.garravan.kemro.kvs.control.KvsMask;
import com.garravan.kemro.kvs.diag.base.iodialogs.IoHardwareDialog;
import com.garravan.kemro.kvs.diag.base.iodialogs.IoSIODialog;
import com.garravan.kemro.kvs.diag.iomon.KvsBrowseCat;
import com.garravan.kemro.plc.catalog.IoTextFactory;
import com.garravan.kemro.plc.catalog.KCatBaseObj;
import com.garravan.kemro.plc.catalog.KCatBaseObjTree;
import com.garravan.kemro.plc.catalog.KCatBusObj;
import com.garravan.kemro.plc.catalog.KCatEndpoint;
import com.garravan.kemro.plc.catalog.KCatGroup;
import com.garravan.kemro.plc.catalog.KCatHardwareObj;
import com.garravan.kemro.plc.catalog.KCatSIOObject;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.service.HmiIOService;
import com.garravan.kemro.plc.service.HmiTaskService;
import com.garravan.util.Config;
import com.garravan.util.ImageLoader;

import rentaria.awt.item.Item;
import rentaria.datasource.DataRenderer;
import rentaria.image.ImageBundle;

import java.awt.BorderLayout;
import java.awt.Image;
import java.util.Locale;
import java.util.Vector;

public class HWTree extends KvPanel implements
	KvTreeSelectionListenerInterface, ValueChangedListener {

	// we want a separate icon for installed-/not-installed hw modules
	private Image iconHW =
		ImageLoader.loadStdIcon("icnhw20.gif");
	/**
	 * Used for hardware objects whose isActive() is false; iconHW is used for active ones.
	 */
	private Image iconHWna =
		ImageLoader.loadStdIcon("icnhwna20.gif");
	private Image iconBus =
		ImageLoader.loadStdIcon("icnbus20.gif");

	private KvTree hwTree;
	/**
	 * One group per CPU, indexed by CPU id; addHwObj fills them during construction.
	 */
	private KCatGroup[] groups = null;
	/**
	 * Service-side group number for each CPU, or -1 while that group is not registered; onShow
	 * sets it and onHide resets it.
	 */
	private int[] groupNr = null;
	private HmiIOService service;
	/**
	 * Display names per CPU id; the renderer uses them to replace catalog nodes named "IO".
	 */
	private String[] cpuNames;
	private KvDefaultTreeDataModel m_treeModel;
	private KvDefaultTreeNode m_root;
	/**
	 * Stays 1 unless the parent is a SysInfo, in which case that mask's configured edit level is
	 * used; it is passed to the hardware dialog.
	 */
	private int m_editLevel = 1;
	private IoTextFactory m_instance;

	public HWTree(KvsMask parent) throws Exception {
		service = HmiIOService.getService();

		setLayout(new BorderLayout());
		hwTree = new KvTree();

		m_root = new KvDefaultTreeNode();
		m_treeModel = new KvDefaultTreeDataModel(m_root);
		hwTree.setModel(m_treeModel);
		hwTree.setDataRenderer(new HWPanelTreeRenderer());
		hwTree.addTreeSelectionListener(this);

		KvScrollPanel sp = parent.createScrollPane();
		if (parent instanceof SysInfo) {
			m_editLevel = ((SysInfo) parent).getEditUserLevel();
		}
		sp.setView(hwTree);
		sp.addAncestorListener(sp);
		hwTree.setScrollPane(sp);
		add(sp, BorderLayout.CENTER);

		HmiTaskService taskService = HmiTaskService.getService();
		int cpuCount = taskService.getCpuCount();
		// All three per-CPU arrays share the CPU count as length, so one index addresses the
		// group, its service number and its display name.
		groups = new KCatGroup[cpuCount];
		groupNr = new int[cpuCount];
		cpuNames = new String[cpuCount];
		for (int i = 0; i < cpuCount; i++) {
			groups[i] = new KCatGroup();
			groups[i].setRefreshTime(1000);
			groupNr[i] = -1;
			try {
				cpuNames[i] = taskService.getCpuName(i);
			} catch (Exception e) {
				// If the name cannot be read, that CPU keeps the generic label "IO".
				cpuNames[i] = "IO";
			}
		}

		// The filter array is 202 followed by 300 upwards: index i (1..699) holds 299+i, so the
		// last entry is 998.
		int iomonClassesCount = 700;
		int[] iomonClasses = new int[iomonClassesCount];
		int importClass = 300;
		iomonClasses[0] = 202;
		for (int i = 1; i < iomonClassesCount; i++) {
			iomonClasses[i] = importClass;
			importClass++;
		}
		try {
			KCatBaseObjTree tree = KvsBrowseCat.getFilteredTree(iomonClasses);
			if (tree != null) {
				// dataInRoot = true puts the catalog root's own data onto the existing root node
				// instead of creating a child.
				expandNode(tree, m_root, true);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			KvMessageDialog.showException(ex, true, null);
		}
	}

	void changeLocale(Locale loc) {
	}

	public void onShow() {
		if (groups == null)
			return;
		for (int i = 0; i < groups.length; i++) {
			KCatGroup group = groups[i];
			// Only groups with elements are registered and started; empty groups keep -1 and are
			// skipped.
			if (group.getGroupElements().size() > 0) {
				groupNr[i] = service.addGroup(group);
				Vector elements = group.getGroupElements();
				for (int x = 0; x < elements.size(); x++) {
					((KCatBaseObj) elements.elementAt(x)).addListener(this);
				}
			}
			if (groupNr[i] != -1) {
				service.startGroup(groupNr[i]);
			}

		}
	}

	public KCatGroup[] getGroups() {
		return groups;
	}

	public void onHide() {
		if (groups == null)
			return;
		for (int i = 0; i < groups.length; i++) {
			if (groupNr[i] != -1) {
				// Stops before removing, then resets the number to -1 so a later onShow registers
				// the group afresh.
				service.stopGroup(groupNr[i]);
				service.removeGroup(groupNr[i]);
				groupNr[i] = -1;
			}
			// Listeners are removed from all elements, including those of groups that were never
			// registered; listeners are only added for non-empty groups, so this is harmless.
			if (groups[i] != null) {
				Vector elements = groups[i].getGroupElements();
				for (int x = 0; x < elements.size(); x++) {
					((KCatBaseObj) elements.elementAt(x)).removeListener(this);
				}
			}
		}
	}

	/**
	 * Depth-first copy of the catalog subtree into tree nodes. A node without data adds no tree
	 * node, and its children attach to the parent directly.
	 */
	private void expandNode(KCatBaseObjTree tree, KvDefaultTreeNode parent,
		boolean dataInRoot) {
		if (tree == null)
			return;
		KCatBaseObj data = tree.getData();
		KvDefaultTreeNode treeNode = parent;
		if (data != null) {
			if (data instanceof KCatHardwareObj) {
				// A rejected hardware object hides its entire subtree, because this returns before
				// the children are visited.
				if (addHwObj((KCatHardwareObj) data) == false) {
					return;
				}
			}
			if (dataInRoot) {
				parent.setData(data, hwTree.getModel());
				treeNode = parent;
			} else {
				treeNode = new KvDefaultTreeNode();
				treeNode.setData(data, hwTree.getModel());
				parent.add(treeNode, hwTree.getModel());
			} // end of if (dataInRoot)
		}
		KCatBaseObjTree children[] = tree.getChildren();
		if (children != null) {
			for (int i = 0; i < children.length; i++) {
				expandNode(children[i], treeNode, false);
			}
		}
	}

	
	/**
	 * Registers the hardware object in the group of its cpu.
	 * 
	 * @param data the hardware object
	 * @return false if the object is a PCIDEV object and is not shown
	 */
	private boolean addHwObj(KCatHardwareObj data) {
		// Names starting with "PCIDEV:", in any case, are hidden; names shorter than 7 characters
		// cannot match this check.
		if (data.getName().length() >= 7
				&& data.getName().substring(0, 7).equalsIgnoreCase("PCIDEV:")) {
			return false;
		}
		// Hardware on a CPU id beyond the group array is still shown but never polled, so its
		// active icon is not refreshed.
		if (data.getCpuId() < groups.length) {
			groups[data.getCpuId()].add(data);
		}
		return true;
	}

	/**
	 * Repaints so that the renderer reads each hardware object's isActive() again and swaps icons.
	 */
	public void valueChanged(ValueChangedEvent e) {
		repaint();
	}

	private class HWPanelTreeRenderer implements DataRenderer {
		/**
		 * One item instance is reused and overwritten for every node rendered, so a returned item
		 * is only valid until the next call.
		 */
		KvIconicItem item = new KvIconicItem();

		public Item getItemForData(Object data) {
			String name = "";
			if ((data != null) && (data instanceof KCatBaseObj)) {
				KCatBaseObj nodeData = (KCatBaseObj) data;
				if (nodeData instanceof KCatHardwareObj) {
					boolean isHwAvail = ((KCatHardwareObj) nodeData).isActive();
					if (isHwAvail) {
						item.setImageBundle(new ImageBundle(iconHW));
					} else {
						item.setImageBundle(new ImageBundle(iconHWna));
					}
				} else if (nodeData instanceof KCatBusObj) {
					item.setImageBundle(new ImageBundle(iconBus));
				} else {
					item.setImageBundle(null);
				}
				name = nodeData.getName();
				// Nodes named "IO" show the CPU name for their CPU id when that id is in range.
				// All other catalog objects are named by the text factory.
				if (name != null && name.equalsIgnoreCase("IO")) {
					int cpuId = nodeData.getCpuId();
					if (cpuId >= 0 && cpuId < cpuNames.length) {
						name = cpuNames[cpuId];
					}
				} else {
					name = getFactory().createIoName(nodeData);
				}

				item.setName(name);
			} else {
				// Non-catalog data, such as a root without data, is shown as "IO" with no icon.
				item.setName("IO");
				item.setImageBundle(null);
			}
			return item;
		}
	}

	/**
	 * creates the io text factory (if not already done) and returns the
	 * instance
	 * 
	 * @return the factory implementation
	 */
	protected synchronized IoTextFactory getFactory() {
		// Lazy creation under the method's lock, so concurrent first calls share one factory
		// instance.
		if (m_instance == null) {
			m_instance = createFactoryInstance();
		}
		return m_instance;
	}

	public void valueChanged(KvTreeSelectionEvent e) {
		KvDefaultTreeNode selNode =
			(KvDefaultTreeNode) e.getPath().getLastPathComponent();
		if (e.isSelected()) {
			Object data = selNode.getData();
			if (data instanceof KCatHardwareObj) {
				boolean isHwAvail = ((KCatHardwareObj) data).isActive();
				// Inactive hardware opens no dialog; the node is still deselected below.
				if (isHwAvail) {
					IoHardwareDialog dlg =
						new IoHardwareDialog(getFactory()
							.createIoName((KCatBaseObj) data),
							((KCatHardwareObj) data), false,
							SysInfo.profileName, m_editLevel);
					dlg.showDialog();
				}
			} else if (data instanceof KCatSIOObject) {
				IoSIODialog dlg =
					new IoSIODialog(getFactory().createIoName((KCatBaseObj) data),
						(KCatSIOObject) data, true, SysInfo.profileName);
				dlg.showDialog();
			}
			// Clearing the selection lets the user click the same node again to reopen its dialog.
			hwTree.deselectNode(selNode);
		}
	}

	/**
	 * tries to load the alternative factory instance
	 * 
	 * @return the factory implementation
	 */
	private static IoTextFactory createFactoryInstance() {
		// The property names a class to instantiate with its no-argument constructor. A missing
		// class, an inaccessible class, a failed instantiation or a class that is not an
		// IoTextFactory all fall back to DefaultTextFactory.
		String factory = Config.getStringProperty("SysInfoTextFactory", null);
		if (factory != null) {
			try {
				Object instance = Class.forName(factory).newInstance();
				if (instance instanceof IoTextFactory) {
					return (IoTextFactory) instance;
				}
			} catch (ClassNotFoundException e) {
			} catch (IllegalAccessException e) {
			} catch (InstantiationException e) {
			}
		}
		// return the fallback implementation
		return new DefaultTextFactory();
	}

	/**
	 * Fallback factory: for hardware objects it prefers the device name when one is set and
	 * otherwise uses the catalog name. Every text and description method returns null.
	 */
	static class DefaultTextFactory implements IoTextFactory {
		public String createIoName(KCatBaseObj obj) {
			String name = obj.getName();
			if (obj instanceof KCatHardwareObj) {
				String devName = ((KCatHardwareObj) obj).getDeviceName();
				if (devName != null) {
					name = devName;
				}
			}
			return name;
		}

		public String createIoText(KCatEndpoint ep) {
			return null;
		}

		public String[] createEPDescription(KCatEndpoint ep) {
			return null;
		}

		public String createLvShortDescription(KCatBaseObj obj) {
			return null;
		}

		public String createLvDetailDescription(KCatBaseObj obj) {
			return null;
		}

		public String createIoDescription(KCatBaseObj obj) {
			return null;
		}

		public String createIoDetailDescription(KCatBaseObj obj) {
			return null;
		}
	}

}
