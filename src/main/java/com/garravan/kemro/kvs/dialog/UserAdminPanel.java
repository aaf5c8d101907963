package com.garravan.kemro.kvs.dialog;

import com.garravan.espresso.awt.item.KvTextItem;
import com.garravan.espresso.awt.layout.KvButtonAreaLayout;
import com.garravan.kemro.jni.SystemInfo;
import com.garravan.kemro.kv.dialog.KvDialog;
import com.garravan.kemro.kv.dialog.KvDialogInfoInterface;
import com.garravan.kemro.kv.dialog.KvMessageDialog;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.table.KvDefaultTableModel;
import com.garravan.kemro.kv.widgets.table.KvTable;
import com.garravan.kemro.kv.widgets.table.KvTableModelInterface;
import com.garravan.kemro.kv.widgets.table.KvTableSelectionEvent;
import com.garravan.kemro.kv.widgets.table.KvTableSelectionListenerInterface;
import com.garravan.kemro.kvs.control.CardService;
import com.garravan.kemro.kvs.control.KvsUserManager;
import com.garravan.kemro.kvs.widgets.KvsButton;
import com.garravan.kemro.plc.network.AbstractUser;
import com.garravan.kemro.plc.service.UserService;
import com.garravan.util.Config;
import com.garravan.util.MultiResourceBundle;

import rentaria.awt.item.TextItem;
import rentaria.datasource.DataSource;
import rentaria.datasource.DataSourceListener;
import rentaria.datasource.table.DefaultTableColumn;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Lists the configured users and offers new, delete, change and, on cards, save. Users of type 3
 * are kept in userVector but never shown as table rows.
 */
public class UserAdminPanel extends KvPanel implements ActionListener, DataSourceListener, KvTableSelectionListenerInterface {

	/** the row in the table which we have selected atm*/
	protected int m_selectedRow = -1;

	/** the headers for the user view in the user administration
	 * DO NOT CHANGE THE ORDER OF THE KEYS*/
	private static final String[] adiminHeaderKeys = {
	    /*  0 */"usrUser",
	    /*  1 */"usrLevelLocal",
	    /*  2 */"usrLevelRemote",
	    /*  3 */"usrLang",
	    /*  4 */"usrUnit"};

	/**
	 * One width per header key, in the same order as adiminHeaderKeys.
	 */
	private static final int[] m_colWidth = {135, 70, 70, 100, 100};

	/** the table model to use */
	protected KvTableModelInterface tableModel; 

	protected KvPanel jPanel2 = new KvPanel();

	protected KvsButton m_newButton = new KvsButton();

	protected KvsButton m_removeButton = new KvsButton();

	protected KvsButton m_changeButton = new KvsButton();

	protected KvsButton m_saveButton = new KvsButton();

	protected KvTable jTable1;
	
	/** if the administrator can also configure remote users, 
	 * or only local
	 */
	protected boolean enableRemote;

	protected NewUserDialog newUserDialog;

	protected Vector userVector = new Vector(5);
	protected DialogHandler dialogHandler = new DialogHandler();
	protected boolean cardServiceAvailable = false;
	
	protected AdministratorDialog m_adminDialog;
	
	static protected String[] undeletableUsers;
	
	/** reads the undeleteable user from config file */
	static {
		// Users named in the UndeleteableUsers property, separated by "|"; for example "a|b" gives
		// {"a", "b"}. Empty tokens are skipped, and the array stays null when the property is
		// absent.
		String configUsers = Config.getStringProperty("UndeleteableUsers", null);
		if(configUsers != null){
			StringTokenizer st = new StringTokenizer(configUsers, "|");
			undeletableUsers = new String[st.countTokens()];
			int i=0;
			while(st.hasMoreElements()){
				undeletableUsers[i] = st.nextToken();
				i++;
			}
		}
	}

	public UserAdminPanel(AdministratorDialog adminDialog) {
		super();
		// buildGUI runs before m_adminDialog is assigned, so nothing it triggers may use
		// m_adminDialog.
		buildGUI();
		m_adminDialog = adminDialog;
	}

	private void buildGUI() {
		// Must be set before createUserTableModel, because the column count depends on it.
		enableRemote = ((KvsUserManager)KvsUserManager.getSharedInstance()).isRemoteUserEnabled();

		tableModel = createUserTableModel();
		tableModel.addDataSourceListener(this);
		
		jTable1 = new KvTable();
		jTable1.setModel(tableModel);
		jTable1.addTableSelectionListener(this);

		m_newButton.setText(MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.controlTx", "usrNewUser"));
		m_removeButton.setText(MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.controlTx", "usrDeleteUser"));
		m_changeButton.setText(MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.controlTx", "usrChangeUser"));
		m_newButton.addActionListener(this);
		m_removeButton.addActionListener(this);
		m_changeButton.addActionListener(this);

		this.setLayout(new BorderLayout(0, 5));

		jPanel2.setLayout(new KvButtonAreaLayout(true, 5));
		jPanel2.add(m_newButton);
		jPanel2.add(m_removeButton);
		jPanel2.add(m_changeButton);

		try {
			// the save button is offered only on OS_VX_WORKS with an available card service
			if (SystemInfo.getOSType() == SystemInfo.OS_VX_WORKS) {
				// Called only to check the card service exists; if it throws, the save button is
				// hidden and cardServiceAvailable stays false.
				CardService.getCardService();

				m_saveButton.setText(MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.controlTx", "usrSaveUser"));
				m_saveButton.addActionListener(this);
				jPanel2.add(m_saveButton);

				m_saveButton.setEnabled(false);
				cardServiceAvailable = true;
			}
		} catch (Exception e) {
			m_saveButton.setVisible(false);
		}

		this.add(jTable1.getScrollPanel(), BorderLayout.CENTER);
		this.add(jPanel2, BorderLayout.SOUTH);
	}

	public void actionPerformed(ActionEvent e) {
		// The selection is copied once so every branch works on the same row.
		final int selRow = m_selectedRow;
		Object obj = e.getSource();
		if (obj == m_newButton) {
			createNewUer();

		} else if (obj == m_removeButton) {
			removeUser(selRow);

		} else if (obj == m_changeButton) {
			modifyUser(selRow);

		} else if ((obj == m_saveButton) && (selRow >= 0)) {
			m_adminDialog.safeUser((AbstractUser) userVector.elementAt(selRow), false);

		}
	}

	private KvTableModelInterface createUserTableModel() {
		// get the headers
		String[] header = MultiResourceBundle.getStringArray("com.garravan.kemro.kv.control.text.controlTx", adiminHeaderKeys);

		// With remote users disabled there are 4 columns and every column from index 2 on takes
		// the next key and width. For example, i = 2 gives header[3] "usrLang" with width 100.
		int colCount = header.length;
		// when remote users are disabled, skip the remote level column
		if (enableRemote == false) {
			colCount--;
		}

		DefaultTableColumn[] tableColumns = new DefaultTableColumn[colCount];

		for (int i = 0; i < colCount; i++) {
			tableColumns[i] = new DefaultTableColumn();
			if ((enableRemote == false) && (i >= 2)) {
				tableColumns[i].setHeader(header[i + 1]);
				tableColumns[i].setMaxWidth(m_colWidth[i + 1]);
				tableColumns[i].setMinWidth(m_colWidth[i + 1]);
			} else {
				tableColumns[i].setHeader(header[i]);
				tableColumns[i].setMaxWidth(m_colWidth[i]);
				tableColumns[i].setMinWidth(m_colWidth[i]);
			}
			tableColumns[i].setResizable(true);
		}

		return (new KvDefaultTableModel(tableColumns));

	}

	/**
	 * Only users whose local level does not exceed the current user's level can be edited; changes
	 * are sent to the service and the dialog refreshes only on option 0.
	 */
	private void modifyUser(int selRow) {
		UserService service = KvsUserManager.getSharedInstance();

		AbstractUser currentUser = service.getCurrentUser();

		if (selRow >= 0) {
			/* the selected user */
			final AbstractUser user = (AbstractUser) userVector.elementAt(selRow);

			/* user is not null and the current user has the right to modify the selected user */
			if ((user != null) && (user.getUserLevelLocal() <= currentUser.getUserLevel())) {
				/* Edit-Dialog */
				KvDialog editUserDialog = new EditUserDialog(service, user);

				/* the user enters his settings */
				editUserDialog.setDialogInfoInterface(dialogHandler);
				editUserDialog.startInterrupted(true);
				editUserDialog.showDialog();
				// The shared dialogHandler is detached after use so this dialog no longer reports
				// into it; its option is read afterwards.
				editUserDialog.setDialogInfoInterface(null);

				/* the changes are only applied when "Ok" was pressed */
				if (dialogHandler.getOption() == 0) {
					/* modify the user */
					if (service.modifyUser(user) == true) {
						m_adminDialog.refresh();
					}
				}
			}
		}
	}

	/**
	 * Deletion needs the same level check as modify and happens only in the confirm callback on
	 * answer 0, followed by a refresh.
	 */
	private void removeUser(int iSelectedRow) {
		UserService service = KvsUserManager.getSharedInstance();

		AbstractUser currentUser = service.getCurrentUser();

		if (iSelectedRow >= 0) {
			/* the selected user */
			final AbstractUser user = (AbstractUser) userVector.elementAt(iSelectedRow);

			/* user is not null and the current user has the right to delete the selected user */
			if ((user != null) && (user.getUserLevelLocal() <= currentUser.getUserLevel())) {
				/* Ask for confirmation before deleting the user. */
				KvMessageDialog.showConfirmDialog(MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.controlTx", "usrDeleteUser") + "?",
						user.getName(), 3, true, new KvDialogInfoInterface() {
							public boolean getPressedOption(int answer) {
								if (answer == 0) {
									/* remove the user */
									KvsUserManager.getSharedInstance().removeUser(user);
									m_adminDialog.refresh();
								}
								return (true);
							}
						});
			}
		}
	}

	private void createNewUer() {
		UserService service = KvsUserManager.getSharedInstance();

		newUserDialog = new NewUserDialog(service);

		newUserDialog.setDialogInfoInterface(dialogHandler);
		newUserDialog.startInterrupted(true);
		newUserDialog.showDialog();
		newUserDialog.setDialogInfoInterface(null);
		if (dialogHandler.getOption() == 0) {

			/* create the new user and save it into the user vector */
			AbstractUser user = newUserDialog.getUser();
			// add the user only if not already added
			if (userVector.contains(user) == false) {
				// add the user
				if (service.addUser(user) == true) {
					m_adminDialog.refresh();
				}
			} else {
				// tell the user that we were not able to create a new user
				KvMessageDialog.showInfoMessage(MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.controlTx", "usrNotCreated"), MultiResourceBundle
						.getStringResource("com.garravan.kemro.kv.control.text.controlTx", "usrAllreadyExists"), true, null);
			}
		}
		newUserDialog = null;
	}

	/**
	 * Table rows skip users of type 3, so the table index is turned into a userVector index.
	 * Example: vector [A, S(type 3), B], table [A, B]: selecting row 1 counts S and ends at index
	 * 2, which is B.
	 */
	public void valueChanged(KvTableSelectionEvent evt) {
		/* we write the selected row activity to an own member */
		m_selectedRow = evt.getFirstIndex();

		/* do we have selected objects (or scrolled away) */
		m_selectedRow = (jTable1.getSelectedObjects().length <= 0) ? -1 : m_selectedRow;

		/* the users in the table model */
		final int iModelRows = tableModel.getRowCount();

		/* the users in the user vector */
		final int iVectorSize = userVector.size();

		/* we have hidden users (stations) */
		if (iModelRows < iVectorSize) {
			/* iterate over user vector */
			for (int i = 0; i < iVectorSize; i++) {
				/* only users up to the selected index shift it */
				if (m_selectedRow >= i) {
					/* check if user is a station */
					if (((AbstractUser) userVector.elementAt(i)).getType() == 3) {
						/* adjust selected row index */
						m_selectedRow++;
					}
				}
			}
		}

		updateButtons();
	}

	public void contentsChanged(int which, DataSource source) {
		/* do we have selected objects (or scrolled away) */
		m_selectedRow = (jTable1.getSelectedObjects().length <= 0) ? -1 : m_selectedRow;

		updateButtons();
	}

	public void dataRemoved(Object which, DataSource source) {
	}

	/**
	 * Refreshes the table.
	 */
	public void refresh(AbstractUser[] userArray) {
		// remove all users in vector
		tableModel.removeAll();
		// The vector is emptied together with the model so both are rebuilt from the same array.
		userVector.removeAllElements();

		tableModel.writeBegin();
		try {
			for (int i = 0; i < userArray.length; i++) {
				userVector.addElement(userArray[i]);

				/* the current row data */
				Object row[] = null;

				if ((userArray[i] != null) && (userArray[i].getType() != 3)) {
					row = new Object[5];

					/* user name */
					row[0] = userArray[i].getName();

					TextItem ti;
					/* user level local */
					ti = new KvTextItem(String.valueOf(userArray[i].getUserLevelLocal()));
					ti.setJustification(34);
					row[1] = ti;

					// Without remote users the remote level column is absent, so language and unit
					// move down one index to match the table model.
					if (enableRemote) {
						/* user level remote */
						ti = new KvTextItem(String.valueOf(userArray[i].getUserLevelRemote()));
						ti.setJustification(34);
						row[2] = ti;

						/* store the language of the current user as string */
						row[3] = userArray[i].getLocale().getDisplayLanguage();

						/* store the unit string in row */
						row[4] = userArray[i].getUnitString();
					} else {
						/* store the language of the current user as string */
						row[2] = userArray[i].getLocale().getDisplayLanguage();

						/* store the unit string in row */
						row[3] = userArray[i].getUnitString();
					}

					/* add the row to the table model */
					tableModel.addRow(row);
				}
			}
		} finally {
			tableModel.writeFinish();
		}
	}

	/**
	 * Delete, change and save require both the local and the remote level of the selected user to
	 * be within the current user's level.
	 */
	public void updateButtons() {

		UserService service = KvsUserManager.getSharedInstance();

		/* the current user */
		AbstractUser currentUser = service.getCurrentUser();

		final int iSelectedRow = m_selectedRow;
		/* check range of selected row */
		if ((iSelectedRow >= 0) && (iSelectedRow < userVector.size())) {
			AbstractUser user = (AbstractUser) userVector.elementAt(iSelectedRow);

			/* check if the current user has the right to modify the selected user local/remote */
			if ((user.getUserLevelLocal() <= currentUser.getUserLevel()) && (user.getUserLevelRemote() <= currentUser.getUserLevel())) {
				boolean deleteable = user.isDeleteable();
				// A name listed in UndeleteableUsers overrides isDeleteable and keeps the delete
				// button disabled.
				if ((undeletableUsers != null)){
					for(int i=0; i<undeletableUsers.length; i++){
						if(undeletableUsers[i].equals(user.getName())){
							deleteable = false;
						}
					}
				}				
				m_removeButton.setEnabled(deleteable);
				// Users of type 3 can never be changed here.
				m_changeButton.setEnabled(user.getType() != 3 ? true : false);
				m_saveButton.setEnabled(true);

				m_removeButton.repaint();
				m_changeButton.repaint();
			} else {
				m_removeButton.setEnabled(false);
				m_changeButton.setEnabled(false);
				m_saveButton.setEnabled(false);

				m_removeButton.repaint();
				m_changeButton.repaint();
			}
		} else {
			m_removeButton.setEnabled(false);
			m_changeButton.setEnabled(false);
			m_saveButton.setEnabled(false);

			m_removeButton.repaint();
			m_changeButton.repaint();
		}
	}
	
	/** 
	 * Determines if the card service has been started.
	 */
	public boolean isCardServiceAvailable() {
		return cardServiceAvailable;
	}

}
