/*
 * Builds a two-pane explorer screen: a directory tree on the left and a file table on the right,
 * both fed by one ExplorerTreeModel and tied together by an ExplorerMediator that receives every
 * widget. The widgets, model, mediator and menu are only created in onFirstShow, so changeLocale,
 * onShow, onHide, stateChanged and actionPerformed rely on that call having run first. Two arrow
 * buttons hide or restore one pane at a time and swap the table's column widths to match. Drive
 * changes from KvDriveWatchdog rebuild the drive list, and menu commands are routed to the
 * mediator through ExplorerMenuController.
 */
package com.garravan.kemro.kvs.explorer;

import com.ibm.log4j.Category;
import com.garravan.kemro.kv.control.DriveListener;
import com.garravan.kemro.kv.control.KvDriveWatchdog;
import com.garravan.kemro.kv.menu.MenuBarInterface;
import com.garravan.kemro.kv.menu.MenuBuilder;
import com.garravan.kemro.kv.menu.MenuController;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.util.KvToolkit;
import com.garravan.kemro.kv.widgets.KvButton;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.scroll.KvScrollPanel;
import com.garravan.kemro.kv.widgets.table.KvTable;
import com.garravan.kemro.kv.widgets.table.KvTableSelectionEvent;
import com.garravan.kemro.kv.widgets.tree.KvDefaultTreeNode;
import com.garravan.kemro.kv.widgets.tree.KvTree;
import com.garravan.kemro.kvs.control.KvsMask;
import com.garravan.kemro.kvs.widgets.KvsLabel;
import com.garravan.util.Config;
import com.garravan.util.KChangeEvent;
import com.garravan.util.MultiResourceBundle;

import rentaria.awt.borders.BevelBorder;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;

/**
 * This class implements the explorer mask.
 */
public class ExplorerMask extends KvsMask
		implements ActionListener, DriveListener
{
	private static Category CATEGORY = Category
			.getInstance(ExplorerMask.class.getName());

	/**
	 * Resource bundle name from which getStateTxt reads its localized drive state texts.
	 */
	final static String TXT_FILE = "com.garravan.kemro.kvs.explorer.text.explorerTx";

	// COMPONENTS
	protected KvButton splitButtonRight, splitButtonLeft;
	protected KvPanel splitPanel, treePanel, tablePanel;
	protected ExplorerTreeModel treeModel;
	protected ExplorerMediator mediator;
	MenuBarInterface menuBar;
	ExplorerMenuController controller;

	// ATTRIBUTES
	protected int[] oldWidths;
	/**
	 * Column widths applied while the tree pane is hidden; oldWidths keeps the widths to restore
	 * when it comes back.
	 */
	protected int[] newWidths = new int[] { 422, 100, 140 };

	// COMMANDS
	public static final String CMD_NEW_DIR = "btnNew";
	public static final String CMD_MOUNT = "mountBtn";
	public static final String CMD_MOUNT_PRINTER = "mountPrinterBtn";

	public static final String CMD_COPY = "Text.copy";
	public static final String CMD_PASTE = "Text.paste";
	public static final String CMD_DELETE = "Text.clear";
	public static final String CMD_RENAME = "Text.rename";

	/**
	 * Creates a new instance of an explorer mask.
	 */
	public ExplorerMask ()
	{
		super("KVS Explorer", new BorderLayout());
		setStdIconName("computer24.gif");
	}

	/**
	 * Initializes the explorer mask.
	 * 
	 * @see com.garravan.kemro.kvs.control.KvsMask#onFirstShow()
	 */
	public void onFirstShow () throws Exception
	{
		super.onFirstShow();

		// With no ExplorerRoots setting the file system view gets null roots.
		String roots = Config.getStringProperty("ExplorerRoots", null);
		CATEGORY.info("ExplorerRoots: " + roots);
		KvExplorerFileSystemView fsv = new KvExplorerFileSystemView(roots);

		treeModel = new ExplorerTreeModel(fsv);
		mediator = new ExplorerMediator(treeModel);
		// The menu layout is looked up by this class's fully qualified name.
		menuBar = MenuBuilder.getInstance().buildMenu(getClass().getName());

		controller = new ExplorerMenuController(this, menuBar, mediator);

		// Buttons
		tablePanel = new KvPanel(new BorderLayout());
		// The right arrow sits in the table's status bar and the left arrow in the tree's status
		// bar; ArrowButton starts disabled, so each is enabled right after construction.
		splitButtonRight = new ArrowButton(this, ArrowButton.RIGHT);
		splitButtonRight.setEnabled(true);
		splitButtonRight.addActionListener(this);
		KvsLabel statusLine = new KvsLabel();
		statusLine.setJustification(32);
		KvsLabel freeSpaceLine = new KvsLabel("---");
		freeSpaceLine.setJustification(32);
		Container statusPanel = new KvPanel(new BorderLayout());
		statusPanel.add(splitButtonRight, BorderLayout.WEST);
		statusPanel.add(statusLine, BorderLayout.CENTER);
		statusPanel.add(freeSpaceLine, BorderLayout.EAST);

		// Table
		KvTable table = new KvTable();
		table.setModel(treeModel.getTableModel());
		table.setMultipleSelect(true);
		KvPanel wrapper = table.getScrollPanel();
		wrapper.setBorder(new BevelBorder(false));
		tablePanel.add(statusPanel, BorderLayout.NORTH);
		tablePanel.add(wrapper, BorderLayout.CENTER);
		tablePanel.setPreferredSize(400, 200);

		// TREE
		splitButtonLeft = new ArrowButton(this, ArrowButton.LEFT);
		splitButtonLeft.setEnabled(true);
		splitButtonLeft.addActionListener(this);
		treePanel = new KvPanel(new BorderLayout());
		KvPanel treeStatusPanel = new KvPanel(new BorderLayout());
		KvButton refreshButton = new KvButton();
		ExplorerMediator.ExplorerComboList box = new ExplorerMediator.ExplorerComboList(treeModel);
		treeStatusPanel.add(refreshButton, BorderLayout.WEST);
		treeStatusPanel.add(box, BorderLayout.CENTER);
		treeStatusPanel.add(splitButtonLeft, BorderLayout.EAST);
		// Gives the right arrow the height of the tree status bar, so the bars above both panes
		// match.
		splitButtonRight.setPreferredSize(splitButtonRight
				.getPreferredSize().width, treeStatusPanel
				.getPreferredSize().height);
		KvTree tree = new KvTree();
		tree.setModel(treeModel);
		// Collapses every top-level node so the tree first shows only the roots; a model without a
		// root skips this.
		KvDefaultTreeNode root = (KvDefaultTreeNode)treeModel.getRoot();
		if (root != null) {
			int childCount = root.getChildCount();
			for (int i = 0; i < childCount; i++)
				tree.collapseNode(root.getChildAt(i));
		}

		// From here on drive changes arrive in stateChanged.
		KvDriveWatchdog.getInstance().addDriveListener(this);

		KvScrollPanel spanel = tree.getScrollPanel();
		treePanel.add(spanel, BorderLayout.CENTER);
		treePanel.add(treeStatusPanel, BorderLayout.NORTH);

		// SPLIT
		splitPanel = new KvPanel(new BorderLayout());
		splitPanel.add(treePanel, BorderLayout.WEST);
		splitPanel.add(tablePanel, BorderLayout.CENTER);

		// SET_COMPONENTS
		mediator.setMenuController(controller);
		mediator.setStatusLine(statusLine);
		mediator.setDriveSelectionBox(box);
		mediator.setRefreshButton(refreshButton);
		mediator.setTree(tree);
		mediator.setTable(table);
		mediator.setFreeSpaceLine(freeSpaceLine);

		mediator.activate();

		add(splitPanel, BorderLayout.CENTER);
		add(menuBar.getMenuComponent(), BorderLayout.SOUTH);
	}

	/**
	 * Updates the language-dependent texts.
	 * 
	 * @param lang
	 * @see com.garravan.kemro.kv.util.KvGUI#changeLocale(java.util.Locale)
	 */
	public void changeLocale (Locale lang)
	{
		super.changeLocale(lang);
		mediator.changeLocale(lang);
		treeModel.changeLocale(lang);
		// Passes null as the event; the menu bar re-reads its texts for the new locale.
		menuBar.languageChanged(null);
	}

	/**
	 * Updates the tables and starts the cyclic free space update.
	 * 
	 * @see com.garravan.kemro.kv.control.KvControlInterface#onShow()
	 */
	public void onShow ()
	{
		super.onShow();
		// Re-reads the directory, then deselects and reselects the remembered node so the
		// selection is a fresh change and the mediator fills the table again.
		treeModel.refreshDir();
		KvDefaultTreeNode node = treeModel.getSelectedPathNode();
		if (node != null) {
			mediator.tree.deselectNode(node);
			mediator.tree.selectNode(node);
		}
		// Free space polling runs only while the mask is shown; onHide stops it.
		KvDriveWatchdog.getInstance().startRefresh();
	}

	/**
	 * Stops the free space thread.
	 * 
	 * @see com.garravan.kemro.kv.control.KvControlInterface#onHide()
	 */
	public void onHide ()
	{
		super.onHide();
		// Deselect table
		mediator.table.clearSelection();

		// With nothing selected in the tree either, the mediator is sent a table selection event
		// for row -1 so it handles the empty selection.
		if (mediator.tree.getSelectedObjects().length == 0) {
			mediator.valueChanged(new KvTableSelectionEvent(mediator.table, -1,
					-1, false));

		}
		KvDriveWatchdog.getInstance().stopRefresh();
	}

	// ---------------------------------------------------------------------------
	// Action Listener
	// ---------------------------------------------------------------------------

	/**
	 * Handles the button-presses to slide the tree component.
	 * 
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed (ActionEvent ae)
	{
		// Each arrow has two effects depending on what is shown. From both panes: left hides the
		// tree and sets the widths to 422, 100 and 140; right then restores the saved widths and
		// shows the tree. Right with the tree visible drops the table so the tree fills the area;
		// left then rebuilds the tree-plus-table layout.
		KvButton src = (KvButton)ae.getSource();
		ExplorerTableModel tModel = treeModel.getTableModel();
		// On the first press the current widths are saved, so a restore is possible even before
		// the tree has been hidden once.
		if (oldWidths == null) {
			oldWidths = tModel.adjustHeaderWidths(null);
		}
		if (src.equals(splitButtonRight)) {
			if (treePanel.isVisible() == false) {
				tModel.adjustHeaderWidths(oldWidths);
				tModel.fireColumnPropertyChanged();
				treePanel.setVisible(true);
				splitPanel.validate();
			}
			else {
				// Removes the table and moves the tree to the center so it takes the whole width.
				splitPanel.removeAll();
				splitPanel.add(treePanel, BorderLayout.CENTER);
				splitPanel.validate();
			}
		}
		// -------------------------------------------------------------------------
		else if (src.equals(splitButtonLeft)) {
			if (tablePanel.isShowing() == false) {
				splitPanel.removeAll();
				splitPanel.add(treePanel, BorderLayout.WEST);
				splitPanel.add(tablePanel, BorderLayout.CENTER);
				splitPanel.validate();
			}
			else {
				treePanel.setVisible(false);
				splitPanel.validate();
				// Keeps the widths that were in use before the wide columns, for the later
				// restore.
				oldWidths = tModel.adjustHeaderWidths(newWidths);
				tModel.fireColumnPropertyChanged();
			}
		}
	}

	// HANDLE RESULT-STRING

	/**
	 * Returns the string representation of a KVS drive's state.
	 * 
	 * @param code
	 *                drive state code
	 */
	public static String getStateTxt (int code)
	{
		// Codes 0 to 17 map to a text; any other code returns null.
		String rv = null;

		switch (code) {
			case 0: //                             //0 unknown
				rv = MultiResourceBundle.getStringResource(
						TXT_FILE,"unknownState");
				break;
			case 1: //                             //1 dismounted
				rv = MultiResourceBundle.getStringResource(
						TXT_FILE,"dismountedState");
				break;
			case 2: //                              //2 full dismount
				rv = MultiResourceBundle.getStringResource(
						TXT_FILE,"dismountingState");
				break;
			case 3: //                              //3 parameterizing
				rv = MultiResourceBundle.getStringResource(
						TXT_FILE,"parameterrizingState");
				break;
			case 4: //                             //4 parameterized
				rv = MultiResourceBundle.getStringResource(
						TXT_FILE,"parameterizedState");
				break;
			case 5: //                            // 5 mounting
				rv = MultiResourceBundle.getStringResource(
						TXT_FILE,"mountingState");
				break;
			case 6: //                           //6 mounted
				rv = MultiResourceBundle.getStringResource(
						TXT_FILE,"mountedState");
				break;
			case 7: //                           //7 invalid user/pwd
				rv = MultiResourceBundle.getStringResource(
						TXT_FILE,"invalidUser_Pwd_State");
				break;
			case 8: //                           //8 invalid remote drive
				rv = MultiResourceBundle.getStringResource(
						TXT_FILE,"invalidRemoteDrive");
				break;
			case 9: //                              //9 invalid parameter
				rv = MultiResourceBundle.getStringResource(
						TXT_FILE,"invalidParameter");
				break;
			case 10: //                             //10 could not find
				rv = MultiResourceBundle.getStringResource(
						TXT_FILE,"addNotFound");
				break;
			case 11: //                             //11 wrong credentials
				rv = MultiResourceBundle.getStringResource(
						TXT_FILE,"wrongCredentials");
				break;
			case 12: //                             //12 entry exists
				rv = MultiResourceBundle.getStringResource(
						TXT_FILE,"entryExists");
				break;
			case 13: //                             //13 internal SMBNQ error
				rv = MultiResourceBundle.getStringResource(
						TXT_FILE,"internalSMBNQ_Err");
				break;
			case 14: //                             //14 printer spooler error
				rv = MultiResourceBundle.getStringResource(
						TXT_FILE,"prspError");
				break;
			case 15: //                             //15 no device specified
				rv = MultiResourceBundle.getStringResource(
						TXT_FILE,"prspNoDevice");
				break;
			case 16: //                             //16 invalid printer language
				rv = MultiResourceBundle.getStringResource(
						TXT_FILE,"invalidPrspLang");
				break;
			case 17: //                             //17 invalid NETBIOS name
				rv = MultiResourceBundle.getStringResource(
						TXT_FILE,"invalidNetbiosName");
				break;
		}

		return rv;

	}

	// UPDATE ON DRIVE-STATE-CHANGE
	/**
	 * Implements DriveListener and force a reload of the combo box and the
	 * table.
	 * 
	 * @see com.garravan.kemro.kv.control.DriveListener#stateChanged(com.garravan.util.KChangeEvent)
	 */
	public void stateChanged (KChangeEvent inEv)
	{
		// Closes the open drop-down before the drive list under it is rebuilt.
		ExplorerMediator.ExplorerComboList driveBox = (ExplorerMediator.ExplorerComboList)mediator.driveBox;
		driveBox.closeIfOpen();
		treeModel.refreshDriveList();
		// Sends an action event from the drive box with id 1 and an empty command, so the mediator
		// reacts as if a drive had been picked and reloads the table.
		mediator.actionPerformed(new ActionEvent(mediator.driveBox,
				1, ""));
	}

	/**
	 * Arrow button components.
	 */
	private static class ArrowButton extends KvButton
	{

		public static final int UP = 0;
		public static final int DOWN = 1;
		public static final int RIGHT = 2;
		public static final int LEFT = 3;

		/**
		 * Set by init to one of UP, DOWN, RIGHT or LEFT; -1 before that.
		 */
		private int m_type;
		private boolean m_pressed;
		private boolean m_over;
		private final ExplorerMask explorerMask;

		/**
		 * Creates a new instance of an arrow button.
		 * 
		 * @param buttonType
		 *                UP, DOWN, LEFT or RIGHT
		 */
		private ArrowButton (ExplorerMask paramExplorerMask, int buttonType)
		{
			this.explorerMask = paramExplorerMask;
			m_type = -1;
			m_pressed = false;
			m_over = false;
			init(buttonType);
		}

		/**
		 * Initializes the button.
		 * 
		 * @param buttonType
		 *                UP, DOWN, LEFT or RIGHT
		 */
		private void init (int buttonType)
		{
			m_type = buttonType;
			// Starts disabled; the owner enables the button.
			setEnabled(false);
			// Vertical arrows use the scroll button width by height, horizontal ones the same two
			// values swapped.
			if ((m_type == UP) || (m_type == DOWN))
				setPreferredSize(KvConstants.SCROLL_BUT_W,
						KvConstants.SCROLL_BUT_H);
			else
				setPreferredSize(KvConstants.SCROLL_BUT_H,
						KvConstants.SCROLL_BUT_W);

			setBackground(KvConstants.BUT_BG);
		}

		/**
		 * Returns the preferred button size.
		 * 
		 * @see com.garravan.kemro.kv.widgets.Renderable#getPreferredSize()
		 */
		public Dimension getPreferredSize ()
		{
			// Rebuilds the same size as init if no preferred size has been set.
			if (preferredSize == null) {
				if ((m_type == UP) || (m_type == DOWN))
					preferredSize = new Dimension(KvConstants.SCROLL_BUT_W,
							KvConstants.SCROLL_BUT_H);
				else
					preferredSize = new Dimension(KvConstants.SCROLL_BUT_H,
							KvConstants.SCROLL_BUT_W);
			}
			return preferredSize;
		}

		/**
		 * Returns the button type.
		 */
		public int getType ()
		{
			return m_type;
		}

		/**
		 * Renders the button.
		 * 
		 * @see java.awt.Component#paint(java.awt.Graphics)
		 */
		public void paint (Graphics g)
		{
			// Bit 2 marks pressed and bit 1 hover; both are passed to the arrow renderer.
			long flags = 0;
			if (m_pressed)
				flags |= 2L;
			if (m_over)
				flags |= 1L;

			Rectangle rec = getBounds();
			int move = 0;
			int startx = 0;
			int starty = 0;
			int width = rec.width;
			int height = rec.height;

			super.paint(g);

			// Arrow size comes from the smaller side. For a 20 by 16 button: min((16-4)/5,
			// (20-4)/5) = min(2, 3) = 2, plus 3 gives 5.
			move = (Math.min((height - 4) / 5, (width - 4) / 5)) + 3;

			// set draw offset
			switch (m_type) {
				case UP: { // up
					startx += (width - 1) / 2;
					starty += height / 3;
					break;
				}
				case DOWN: { // down
					startx += (width - 1) / 2;
					starty += (height - (height + 6) / 3);
					break;
				}
				case RIGHT: { // right
					startx += (width - (width + 6) / 3);
					starty += (height - 1) / 2;
					break;
				}
				case LEFT: { // left
					startx += (width / 3);
					starty += (height - 1) / 2;
					break;
				}
				default:
					break;
			}
			KvToolkit.getRenderingToolkit().getUtilsRenderer().drawArrow(g, startx,
					starty, move, flags, m_type, isEnabled());
		}

		// resets the pressed and hover state when disabled
		public void setEnabled (boolean enabled)
		{
			// Disabling clears both own and inherited hover and pressed flags and the selection,
			// so a disabled button is not drawn pressed.
			if (enabled == false) {
				m_pressed = false;
				m_over = false;
				m_mouseover = false;
				m_mousepressed = false;
				setSelected(false);
			}
			super.setEnabled(enabled);
		}

	}

	/**
	 * Controllerclass
	 */
	public static class ExplorerMenuController extends MenuController
	{
		private final ExplorerMask explorerMask;

		/**
		 * Creates a MenuController instance and registers callbacks.
		 */
		public ExplorerMenuController (ExplorerMask paramExplorerMask,
				MenuBarInterface menuBar,
				Object mediator)
		{
			super(menuBar);
			this.explorerMask = paramExplorerMask;
			// The mediator's actionPerformed is registered for all seven commands: new directory,
			// rename, delete, copy, paste and both mount commands.
			registerMenuListener(mediator, ExplorerMask.CMD_NEW_DIR,
					"actionPerformed");

			registerMenuListener(mediator, ExplorerMask.CMD_RENAME,
					"actionPerformed");
			registerMenuListener(mediator, ExplorerMask.CMD_DELETE,
					"actionPerformed");

			registerMenuListener(mediator, ExplorerMask.CMD_COPY,
					"actionPerformed");
			registerMenuListener(mediator, ExplorerMask.CMD_PASTE,
					"actionPerformed");

			registerMenuListener(mediator, ExplorerMask.CMD_MOUNT,
					"actionPerformed");
			registerMenuListener(mediator, ExplorerMask.CMD_MOUNT_PRINTER,
					"actionPerformed");
		}

	}

}
