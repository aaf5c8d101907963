package com.garravan.kemro.kvs.diag.varmon;

import com.garravan.kemro.kv.dialog.KvDialogInfoInterface;
import com.garravan.kemro.kv.dialog.KvMessageDialog;
import com.garravan.kemro.kv.menu.MenuBarInterface;
import com.garravan.kemro.kv.menu.MenuBuilder;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.widgets.KvComboListBox;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.KvPopupComboListBox;
import com.garravan.kemro.kv.widgets.KvTabPanel;
import com.garravan.kemro.kvs.control.KvsMask;
import com.garravan.kemro.kvs.control.KvsShutDownManager;
import com.garravan.kemro.kvs.print.PrintService;
import com.garravan.kemro.kvs.widgets.KvsLabel;
import com.garravan.kemro.plc.network.FileHandle;
import com.garravan.kemro.plc.network.FileInfo;
import com.garravan.kemro.plc.service.HmiSystemService;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.util.Config;
import com.garravan.util.MultiResourceBundle;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Vector;

/**
 * VarMon showing a datasource value.<br>
 */
public class VarMon extends KvsMask
	implements ActionListener, IVarMonAccess
{
	/**
	 * Backups are found by the ".bak" suffix and restored under the same base name with the ".xml"
	 * suffix, for example "groupa.bak" to "groupa.xml".
	 */
	private static final String BAK_EXTEND = ".bak";
	private static final String XML_EXTEND = ".xml";

	/**the mediator which holds the references to data access services etc.*/
	private VMonMediator mediator = new VMonMediator();
	/**The data access service*/
	private HmiVariableService service;
	/**tree presentation*/
	private VMonTreePanel treePanel;
	/**Table presentation def-> go to mask*/
	private VMonTableMask detailMask;
	/**search presentation*/
	private VMonSearchMask searchPanel;
	/**contains Groupselection etc.*/
	private KvPanel headerPanel = new KvPanel(new BorderLayout());
	/**panel for moving between tree, table and search*/
	private KvTabPanel tabbedPane = new KvTabPanel();
	/**to select variable group*/
	private KvPopupComboListBox groupSelection = new KvPopupComboListBox();
	/**label active group*/
	private KvsLabel lblActiveGroup = new KvsLabel();

	/**
	 * Set to this in the constructor and again in reconnect(), and cleared in connectionLost().
	 */
	private VarMon mainMask;

	private boolean searchActive = false;

	//Profile constants
	private static final String PROFILE_NAME = "com.garravan.kemro.kvs.diag.varmon.text.varmonTx";
	//index of the tabs
	private static final int INDEX_TREE_VIEW = 0;
	private static final int INDEX_DETAIL_VIEW = 1;
	private static final int INDEX_SEARCH_VIEW = 2;
	/**
	 * Fixed width of the group selector. Its height is forced to 24 in onFirstShow().
	 */
	private static final int MIN_WIDTH_GROUP_SELECTION = 190;

	private String m_storedGroupName;

	private VMonTabInterface m_activeTab;
	/** the menubar used in the varmon */
	MenuBarInterface m_menuBar;
	/** controller to handle the menu */
	VarMonMenuController m_menuController;

	/**
	 * Cleared only by the first onShow() that finds a stored group name, so the stored group is
	 * restored at most once.
	 */
	private boolean m_firstShow = true;

	/**
	 * Create a new VarMon window.
	 */
	public VarMon() {
		service = HmiVariableService.getService();
		setTitle(getString("VarMon.title"));
		setStdIconName("varmonmask32.gif");
		mainMask = this;
		KvsShutDownManager.getInstance().addReconnectAppListener(this);
	}

	public void onFirstShow() {
		// The group name stored in the configuration is selected on the first onShow(). It is null
		// when none is configured.
		m_storedGroupName = Config.getStringProperty("VMonGroup", null);

		m_menuBar = MenuBuilder.getInstance().buildMenu(getClass().getName());
		String controllerClass = Config.getStringProperty("VarMonMenuController",
														  "com.garravan.kemro.kvs.diag.varmon.VarMonMenuController");
		try {
			// The configured controller must have a public constructor (IVarMonAccess,
			// MenuBarInterface).
			Constructor constructor = Class.forName(controllerClass).getConstructor(new Class[] {IVarMonAccess.class, MenuBarInterface.class});
			// A configured class that is not a VarMonMenuController raises ClassCastException here
			// and falls back to the default controller.
			m_menuController = (VarMonMenuController)constructor.newInstance(new Object[]{this, m_menuBar});
		} catch (ClassNotFoundException e) {
			CAT.kebaDebug("VarmonMenuController not found: " + controllerClass);
			// work without special controller
			m_menuController = new VarMonMenuController(this, m_menuBar);
		} catch (SecurityException e) {
			CAT.kebaDebug("SecurityException loading controllerClass: " + controllerClass, e);
			// work without special controller
			m_menuController = new VarMonMenuController(this, m_menuBar);
		} catch (NoSuchMethodException e) {
			CAT.kebaDebug("constructor not found: " + controllerClass, e);
			// work without special controller
			m_menuController = new VarMonMenuController(this, m_menuBar);
		} catch (ClassCastException e) {
			CAT.kebaDebug("invalid classtype: " + controllerClass, e);
			// work without special controller
			m_menuController = new VarMonMenuController(this, m_menuBar);
		} catch (IllegalArgumentException e) {
			CAT.kebaDebug("error instantiating controller: " + controllerClass, e);
			m_menuController = new VarMonMenuController(this, m_menuBar);
		} catch (InstantiationException e) {
			CAT.kebaDebug("error instantiating controller: " + controllerClass, e);
			m_menuController = new VarMonMenuController(this, m_menuBar);
		} catch (IllegalAccessException e) {
			CAT.kebaDebug("error instantiating controller: " + controllerClass, e);
			m_menuController = new VarMonMenuController(this, m_menuBar);
		} catch (InvocationTargetException e) {
			CAT.kebaDebug("error instantiating controller: " + controllerClass, e);
			m_menuController = new VarMonMenuController(this, m_menuBar);
		}
		// The controller exists on every path past the try block, so it can be registered and used
		// here.
		PrintService.getService().addPrinterSettingsListener(m_menuController);
		m_menuController.disableMenu("treeBack");
		m_menuController.disableMenu("treeNextLeaf");

		kvsFrame.addVisiChangedListener(mediator.getTableModel());
		groupSelection.addActionListener(mediator);
		treePanel = new VMonTreePanel(mediator, this);
		detailMask = new VMonTableMask(mediator, this);
		searchPanel = new VMonSearchMask(mediator, this);
		tabbedPane.add(treePanel, getString("tabbedPaneTree"), INDEX_TREE_VIEW);
		tabbedPane.add(detailMask, getString("tabbedPaneDetail"), INDEX_DETAIL_VIEW);
		tabbedPane.add(searchPanel, getString("tabbedPaneSearch"), INDEX_SEARCH_VIEW);
		
		
		// This listener dereferences m_activeTab, so m_activeTab must be non-null before any tab
		// is selected.
		tabbedPane.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The previous tab is hidden before the menu is switched and the new tab is shown.
				m_activeTab.tabOnHide();
				String menu = null;
				// Switch the menubar
				switch (tabbedPane.getSelectedIndex()) {
				case INDEX_TREE_VIEW:
					menu = "treemenu";
					break;
				case INDEX_DETAIL_VIEW:
					menu = "tablemenu";
					break;
				case INDEX_SEARCH_VIEW:
					menu = "searchmenu";
					break;
				// An index outside the three tabs passes a null menu name to switchToMenu.
				default:
					break;
				}
				m_menuController.switchToMenu(menu);

				// set the new active tab
				m_activeTab = (VMonTabInterface)tabbedPane.getSelectedTabComponent();
				m_activeTab.tabOnShow();
			}
   		 });
       
		KvPanel comboPanel = new KvPanel();
		comboPanel.setLayout(new FlowLayout());
		comboPanel.add(lblActiveGroup);
		comboPanel.add(groupSelection);
		headerPanel.add(comboPanel, BorderLayout.WEST);
		
		Dimension comboSize = groupSelection.getPreferredSize();
		comboSize.width = MIN_WIDTH_GROUP_SELECTION;
		comboSize.height = 24;
		groupSelection.setPreferredSize(comboSize);

		groupSelection.setModel(mediator.getComboModel());
		mediator.setComboBox(groupSelection);

		// Must run after the tabs are added and m_menuBar is built, because changeLocale sets
		// titles at indices 0 to 2 and notifies the menu bar.
		changeLocale(Locale.getDefault());

		this.setLayout(new BorderLayout());
		this.add(headerPanel, BorderLayout.NORTH);
		this.add(tabbedPane, BorderLayout.CENTER);
		this.add(m_menuBar.getMenuComponent(), BorderLayout.SOUTH);

		// The tree tab is made active before the initial selection, so the tab listener finds a
		// tab to hide.
		m_activeTab = treePanel;
		m_activeTab.tabOnShow();
		groupSelection.setSelectedIndex(0);
		tabbedPane.setSelectedIndex(0);
	}

	/**
	 * Handles the menu commands.
	 * @param ae ActionEvent Object
	 */
	public void actionPerformed(ActionEvent ae) {

		String menuCmd = ae.getActionCommand();


		// group commands only update the menu entries
		if (menuCmd.equals("searchbtnGroup")
			|| menuCmd.equals("tablebtnGroup")
			|| menuCmd.equals("treebtnGroup"))
		{
			// enable or disable the group menu entries
			if (mediator.getComboModel().getSize() > 0) {
				m_menuController.enableMenu("searchclear");
				m_menuController.enableMenu("tableclear");
				m_menuController.enableMenu("treeclear");
				m_menuController.enableMenu("searchsave");
				m_menuController.enableMenu("tablesave");
				m_menuController.enableMenu("treesave");
			} else {
				m_menuController.disableMenu("searchclear");
				m_menuController.disableMenu("tableclear");
				m_menuController.disableMenu("treeclear");
				m_menuController.disableMenu("searchsave");
				m_menuController.disableMenu("tablesave");
				m_menuController.disableMenu("treesave");
				m_menuController.disableMenu("treeBack");
				m_menuController.disableMenu("treeNextLeaf");
			}
			return;
		}
		if (menuCmd.equals("treeBack") || menuCmd.equals("treeNextLeaf")) {
			// tree navigation is handled by the tree panel
			treePanel.actionPerformed(ae);
			return;
		}

		// Each command comes in three variants, one per tab menu, and all of them act on the same
		// group.
		if (menuCmd.equals("searchnew") ||
				menuCmd.equals("tablenew") ||
				menuCmd.equals("treenew")) {
			mediator.createNewGroup();
			return;
		}
		if (menuCmd.equals("searchclear") ||
				menuCmd.equals("tableclear") ||
				menuCmd.equals("treeclear")) {

			KvMessageDialog.showQuestionMessage(
												getString("msgDeleteGroup"),
												getString("hdrDeleteGroup"),
												true,
												new KvDialogInfoInterface() {
													public boolean getPressedOption(int closingCmd) {
														// Only closing option 0 deletes the group. The
														// selector then moves to the first remaining group,
														// or to -1 when no group is left.
														if (closingCmd == 0) {
															mediator.removeSelectedGroup();
															if (groupSelection.getModel().getSize() != 0) {
																groupSelection.setSelectedIndex(0);
															} else {
																groupSelection.setSelectedIndex(-1);
															}
														}
														return true;
													}
												});
			return;
		}
		if (menuCmd.equals("searchsave") || menuCmd.equals("tablesave") || menuCmd.equals("treesave"))
		{
			mediator.writeSelectedGroup();
			return;
		}
		// Any command not handled above goes to the tab that is currently shown.
		m_activeTab.processCmd(menuCmd);
	}

	/**
	 * Adds a component to the to top panel
	 * @param comp component to add to the north (top) position of the mask.
	 * @see KvPanel
	 */
	public void addHeaderItem(Component comp) {
		// BorderLayout lays out only the most recently added CENTER component.
		headerPanel.add(comp, BorderLayout.CENTER);
		headerPanel.validate();
		headerPanel.repaint();
	}

	/**
	  * removes the upercomponent put in by a client
	  */
	 public void removeHeaderItem(Component comp) {
		 headerPanel.remove(comp);
		 headerPanel.repaint();
	 }

	/**
	 * returns the selector for searching a group
	 * @return KvComboListBox the group selector
	 */
	public KvComboListBox getSelectionBox() {
		return groupSelection;
	}

	/**
	 * start the search with the given pars
	 * @param searchPars
	 */
	void startSearch(Object[] searchPars) {
		// searchPanel is null before onFirstShow() and after connectionLost().
		if (searchPanel != null) {
			tabbedPane.setSelectedIndex(INDEX_SEARCH_VIEW);
			searchPanel.startSearch(searchPars);
		}
	}


	void setSearchActive(boolean b) {
		searchActive = b;
	}

	boolean getSearchActive() {
		return searchActive;
	}


	/**
	 * Overridden abstract method of KvsMask class needed
	 * to read all variables which are in the current group.
	 */
	public void onShow() {

		mediator.checkVarGroups();

		// Variable values are activated here only while the detail tab is visible.
		if (tabbedPane.getSelectedTabComponent().equals(detailMask)) {
			mediator.activate();
		}
		// Change ComboBox
		if (groupSelection.getSelectedIndex() < 0) {
			groupSelection.setSelectedIndex(0);
		} 

		if (m_storedGroupName != null && m_firstShow) {
			//restore saved group
			m_firstShow = false;
			mediator.selectGroup(m_storedGroupName);			
		}
	}

	/**
	 * Overridden abstract method of KvsMask class needed
	 * to stop reading all variables which are in the current group.
	 */
	public void onHide() {
		//stop reading all vars from activ group.
		mediator.removeAllGroups();
		// Reading stops before the directory info is stored and the tabs are hidden.
		mediator.deactivate();
		mediator.storeCurrentDirInfo();
		if (searchPanel != null) {
			searchPanel.onHide();
		}
		if (detailMask != null) {
			detailMask.onHide();
		}
	}


	/**
	 * Reconnect 
	 */
	public void reconnect() {
		// remember, if onFirstShow() has been called before we lost the connection
		boolean isCompleted = isCompleted();
		// get the new service
		service = HmiVariableService.getService();
		// if onFirstShow() has already been called, re-initialize everything
		if (isCompleted) {
			// connectionLost() nulls these fields, so they are rebuilt before onFirstShow() wires
			// them up again.
			mediator = new VMonMediator();
			headerPanel = new KvPanel(new BorderLayout());
			tabbedPane = new KvTabPanel();
			groupSelection = new KvPopupComboListBox();
			lblActiveGroup = new KvsLabel();
			setTitle(getString("VarMon.title"));
			setStdIconName("varmonmask32.gif");
			mainMask = this;
			onFirstShow();
			registerVisiChangedListeners(); // as completeMask: the new panels, input allowed
			invalidate();
			validate();
			// a mask on the screen reads its groups as when it is shown
			if (isShowing()) {
				onShow();
			}
		}
   		// Set whether or not the mask was rebuilt. connectionLost() resets it to false.
   		m_initAfterReconnect = true;
   		repaint();
	}

	/**
	 * connectionLost 
	 */
	public void connectionLost() {

		// Read before the teardown, so nothing is released if onFirstShow() never ran.
		boolean isCompleted = isCompleted();
		m_initAfterReconnect = false;
		service = null;
		// only if onFirstShow() has been called
		if (isCompleted) {
			// normal connection loss procedure
			kvsFrame.removeVisiChangedListener(mediator.getTableModel());
			PrintService.getService().removePrinterSettingsListener(m_menuController);
			groupSelection.removeActionListener(mediator);
			mediator.removeAllGroups();
			mediator.deactivate();
			mediator.storeCurrentDirInfo();
			mediator.removeAll();
			if (searchPanel != null) {
				searchPanel.onHide();
			}
			if (detailMask != null) {
				detailMask.onHide();
			}
			treePanel.removeAll();
			treePanel.connectionLost();
			detailMask.removeAll();
			// From here on, the UI fields stay null until reconnect() rebuilds them through
			// onFirstShow().
			detailMask = null;
			searchPanel.removeAll();
			searchPanel.connectionLost();
			searchPanel = null;
			mediator.connectionLost(); // after the panels, which still use it
			headerPanel.removeAll();
			tabbedPane.removeAll();
			removeAll(); // onFirstShow adds the header, tabs and soft keys anew
			headerPanel= null;
			tabbedPane = null;
			groupSelection = null;
			lblActiveGroup = null;
			m_activeTab = null;
			m_menuBar = null;
			m_menuController = null;
			mainMask = null;
		}
	}


	/**
	 * Checks whether the current group has changed.
	 * @return true
	 */
	public boolean onHiding() {
		mediator.checkGroupChanged();
		return true;
	}

	/**
	 * Changes the locale
	 * @param locale 
	 */
	protected void changeLocale(Locale locale) {
		// Also called from onFirstShow(), where tabbedPane and m_menuBar must already be set.
		setTitle(getString("VarMon.title"));
		lblActiveGroup.setText(getString("lblActiveGroup"));
		lblActiveGroup.repaint();

		if (treePanel != null) {
			treePanel.changeLocale(locale);
		}
		if (detailMask != null) {
			detailMask.changeLocale(locale);
		}
		if (searchPanel != null) {
			searchPanel.changeLocale(locale);
		}
		tabbedPane.setTitleAt(INDEX_TREE_VIEW, getString("tabbedPaneTree"));
		tabbedPane.setTitleAt(INDEX_DETAIL_VIEW, getString("tabbedPaneDetail"));
		tabbedPane.setTitleAt(INDEX_SEARCH_VIEW, getString("tabbedPaneSearch"));
		tabbedPane.resizeTabsAfterLanguageChange();			
		m_menuBar.languageChanged(null);
	}

	/**
	 * Read from properties
	 * @param name
	 * @return string of properties
	 */
	public static String getString(String name) {
		try {
			// A missing key yields "?" instead of an exception, so labels still render.
			return MultiResourceBundle.getStringResource(PROFILE_NAME, name);
		} catch (MissingResourceException mre) {
			return "?";
		}
	}


	public void showPath(String path) {
		if (treePanel != null && tabbedPane != null) {
			tabbedPane.setSelectedIndex(INDEX_TREE_VIEW);
			treePanel.showPath(path);
		}
	}


	public void enableMenuCmd(String cmd) {
		m_menuController.enableMenu(cmd);
	}


	public void disableMenuCmd(String cmd) {
		m_menuController.disableMenu(cmd);
	}

	protected void checkInputAllowed(boolean isAllowed)
	{
		// Only the detail tab is told whether input is allowed.
		super.checkInputAllowed(isAllowed);
		if (detailMask != null) {
			detailMask.checkInputAllowed(isAllowed);
		}
	}


	public String getSelectedGroup() {
		return mediator.getSelectedGroup();
	}

	public String getStoragePath() {
		// The persistence path is joined to "varmon" without a separator, so it must already end
		// with one. With "P/" and "/" as the delimiter, the result is "P/varmon/".
		String path = new StringBuffer().append(HmiSystemService.getService().getPersitencePath()).
			append("varmon").append(KvConstants.FILE_DELIMITER).
			toString();
		return path;
	}
	

	public void refreshGroups() {
		mediator.checkVarGroups();
	}


	public void restoreAllBak() {
		HmiSystemService sys = HmiSystemService.getService();
		String fileName;
		int len;
		byte[] b;
		try {
			Vector files = sys.getDirInfo("varmon").getFileInfo();
			len = files.size();
			for (int p=0; p< len; p++) {
				// The name is lower-cased before the suffix test, so "A.BAK" also matches and is
				// restored as "a.xml".
				fileName = ((FileInfo)files.elementAt(p)).getName().toLowerCase();
				if (fileName.endsWith(BAK_EXTEND)) {
					// Only the last extension is stripped, so "a.b.bak" becomes "a.b".
					fileName = fileName.substring(0, fileName.lastIndexOf('.'));
					// The existing ".xml" file is deleted before the ".bak" content is copied over
					// it.
					sys.deleteFile(new StringBuffer().append(sys.getPersitencePath()).
									append("varmon").append(KvConstants.FILE_DELIMITER).
									append(fileName).append(XML_EXTEND).toString());
					FileHandle input = sys.fileOpen(new StringBuffer().append(sys.getPersitencePath()).
																	   append("varmon").append(KvConstants.FILE_DELIMITER).
																	   append(fileName).append(BAK_EXTEND).toString(),
													1);
					try {
					FileHandle output = sys.fileOpen(new StringBuffer().append(sys.getPersitencePath()).
																		append("varmon").append(KvConstants.FILE_DELIMITER).
																		append(fileName).append(XML_EXTEND).toString(),
													 2);
					// Copies in chunks of 1000 bytes and stops after the first chunk shorter than
					// 1000.
					try {
					do {
						b = sys.fileRead(input, 1000);
						sys.fileWrite(output, b);
					} while (b.length == 1000);
					} finally {
						sys.fileClose(output);
					}
					} finally {
						sys.fileClose(input);
					}
				}
			}
		} catch (Exception e) {
			// The first failure ends the whole loop, so later backups are not restored. The
			// failure is only logged.
			CAT.debug("error restoring bak files", e);
		}

	}
	
	
	public void selectGroup(String groupname) {
		mediator.selectGroup(groupname);
	}


}
