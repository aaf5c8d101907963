package com.garravan.kemro.kvs.dialog;

import com.ibm.log4j.Category;
import com.garravan.espresso.awt.border.KvEmptyBorder;
import com.garravan.kemro.jni.SystemInfo;
import com.garravan.kemro.kv.dialog.KvDialog;
import com.garravan.kemro.kv.dialog.KvDialogInfoInterface;
import com.garravan.kemro.kv.widgets.KvBooleanGroup;
import com.garravan.kemro.kv.widgets.KvButton;
import com.garravan.kemro.kv.widgets.KvCheckBox;
import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.KvPopupComboListBox;
import com.garravan.kemro.kv.widgets.list.KvDefaultListModel;
import com.garravan.kemro.kv.widgets.std.KvPassFieldStd;
import com.garravan.kemro.kvs.util.KvsConstants;
import com.garravan.kemro.plc.event.UserChangedEvent;
import com.garravan.kemro.plc.event.UserChangedListener;
import com.garravan.kemro.plc.network.AbstractUser;
import com.garravan.kemro.plc.service.UserService;
import com.garravan.util.AbstractTreeSort;
import com.garravan.util.Config;
import com.garravan.util.LanguageManager;
import com.garravan.util.LoginStateInterface;
import com.garravan.util.MultiResourceBundle;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;

/**
 * User dialog tools.
 */
public class UserDialog extends KvDialog implements KvsConstants,
        UserChangedListener, LoginStateInterface, TextListener,
        KvDialogInfoInterface, ItemListener
{
	private static final Insets INSETS = new Insets(10, 10, 10, 10);

	/**
	 * Read once when the class loads, so later changes to the property are not seen.
	 */
	protected static boolean loginCardOnly = Config
			.getBooleanProperty("LoginCardOnly");

	protected Category CAT = Category.getInstance(UserDialog.class.getName());

	protected LanguageManager lm = LanguageManager.sharedInstance();

	protected KvLabel userLabel = new KvLabel();

	protected KvLabel pwdLabel = new KvLabel();

	protected KvPanel loginPanel = new KvPanel();

	protected KvPassFieldStd pwdField = new KvPassFieldStd();

	protected KvBooleanGroup bGroup = new KvBooleanGroup();

	protected KvCheckBox localStationCheckBox = new KvCheckBox();

	protected KvCheckBox usrForceWriteCheckBox = new KvCheckBox();

	protected KvCheckBox usrReadOnlyCheckBox = new KvCheckBox();

	protected KvButton loginActionButton = new KvButton();

	protected KvPopupComboListBox usersComboBox;

	protected UserService service;

	protected boolean localStation;

	protected AbstractUser[] users;

	// The Content Panel...
	protected KvPanel m_contentPane;

	/**
	 * Constructor
	 * 
	 * @param s
	 *            UserService
	 */
	public UserDialog(UserService s)
	{
		this("usrLogin", s);
	}

	/**
	 * Construct a User dialog with the specified title.
	 */
	public UserDialog(String title, UserService s)
	{
		super(2 ,MultiResourceBundle.getStringResource(
				"com.garravan.kemro.kv.control.text.controlTx", title), true);

		setHelpID(KvsConstants.HELP_ID_USER_DIAG);
		setDialogInfoInterface(this);
		this.service = s;

		localStation = service.isLocalStation();

		// get the available users
		users = service.getUsers();

		// Get the content pane...
		m_contentPane = getContent();

		if (users == null)
		{
			// create empty list
			usersComboBox = new KvPopupComboListBox();
		} else
		{
			doSorting(users);
			// create list
			KvDefaultListModel model = new KvDefaultListModel(users);
			usersComboBox = new KvPopupComboListBox(model);

			// get the logged-in user
			AbstractUser currentUser = service.getCurrentUser();
			
			// With card-only login on OS_VX_WORKS at the local station, the first user of type 3 is
			// preselected and the box is locked. If no such user exists, nothing is preselected
			// and the box stays enabled.
			if (loginCardOnly && SystemInfo.getOSType() == SystemInfo.OS_VX_WORKS
					&& service.isLocalStation()){
			    //Get the login read only user
			    for (int i = 0; i < users.length; i++) 
			    {
			      if (users[i].getType() == 3) 
			      {
			    	  usersComboBox.setSelectedItem(users[i]);
			    	  usersComboBox.setEnabled(false);
			    	  break;
			      }
			    }				
			} else{
				// Otherwise a logged-in user whose type is not 0 is preselected, matched by
				// equals. A null user or a type-0 user leaves no selection.
				if (currentUser != null && (currentUser.getType() != 0))
				{
					// set the logged-in user as selected user
					for (int i = 0; i < users.length; i++)
					{
						if (currentUser.equals(users[i]))
						{
							usersComboBox.setSelectedIndex(i);
							break;
						}
					}
				} else
				{
					// set null user as selected user
					usersComboBox.setSelectedItem(null);
				}
			}
		}

		// set values for checkboxes
		userLabel.setText(lm.getString("usrUser"));
		pwdLabel.setText(lm.getString("usrPwd"));
		localStationCheckBox.setState(localStation);
		// Editable only on a remote station; on the local station the box is also hidden below.
		localStationCheckBox.setEnabled(!service.isLocalStation());
		localStationCheckBox.setText(lm.getString("usrLocalRight"));
		usrForceWriteCheckBox.setText(lm.getString("usrForceWrite"));
		usrForceWriteCheckBox.addItemListener(this);
		usrForceWriteCheckBox.setRenderAsCheckbox(true);
		usrReadOnlyCheckBox.setText(lm.getString("usrReadOnly"));
		usrReadOnlyCheckBox.addItemListener(this);
		usrReadOnlyCheckBox.setRenderAsCheckbox(true);

		pwdField.addTextListener(this);

		// Set the login panel layout...
		loginPanel.setLayout(new BorderLayout(0, 10));

		KvPanel panel = new KvPanel(new BorderLayout(0, 10));
		KvPanel panelSouth = new KvPanel(new BorderLayout());
		KvPanel panelNorth = new KvPanel(new BorderLayout(5, 10));
		KvPanel labelsPanel = new KvPanel(new GridLayout(2, 1, 5, 10));
		KvPanel fieldsPanel = new KvPanel(new GridLayout(2, 1, 5, 10));
		KvPanel comboListPanel = new KvPanel(new FlowLayout());
		KvPanel pwdFieldPanel = new KvPanel(new FlowLayout());

		userLabel.setJustification(32);
		pwdLabel.setJustification(32);

		labelsPanel.add(userLabel);
		labelsPanel.add(pwdLabel);
		comboListPanel.add(usersComboBox);
		pwdFieldPanel.add(pwdField);
		fieldsPanel.add(comboListPanel);
		fieldsPanel.add(pwdFieldPanel);

		panelNorth.add(labelsPanel, BorderLayout.WEST);
		panelNorth.add(fieldsPanel, BorderLayout.CENTER);

		panel.setBorder(new KvEmptyBorder(20, 0, 0, 0));
		panel.add(panelNorth, BorderLayout.NORTH);
		panel.add(panelSouth, BorderLayout.SOUTH);

		loginPanel.add(panel, BorderLayout.NORTH);

		KvPanel panel2 = new KvPanel(new GridLayout(3, 1, 0, 10));
		panel2.add(localStationCheckBox);
		panel2.add(usrForceWriteCheckBox);
		panel2.add(usrReadOnlyCheckBox);
		panel2.setVisible(!Config.getBooleanProperty("SimpleUserDialog", false));

		if (localStation)
		{ // no local login permission on system station
			localStationCheckBox.setVisible(false);
		}

		panelSouth.add(panel2, BorderLayout.WEST);

		// add login panel to content pane
		m_contentPane.add(loginPanel, BorderLayout.CENTER);

		// use the OK button as login button
		loginActionButton = okButton;

		// disable OK Button
		loginActionButton.setEnabled(false);

		usersComboBox.addActionListener(this);

		pack();
	}

	/**
	 * Sorts users with the class named by UserSortingClass if it loads and extends
	 * AbstractTreeSort. Load failures are only logged, and on any failure or wrong type the
	 * default UserSorting is used. UserSortingAlgorithm, defaulting to USER_SORTING_UP, applies to
	 * both.
	 */
	protected void doSorting(AbstractUser[] users)
	{
		AbstractTreeSort abstractSort = null;

		// Get a configured class name...
		String clsName = Config.getStringProperty("UserSortingClass", null);
		CAT.debug("SortingClass = " + clsName);

		// Try to instantiate the sorting object of the configured class...
		if (clsName != null)
		{
			// Try to create a object of the configured class...
			Object obj = null;
			try
			{
				obj = Class.forName(clsName).newInstance();
			} catch (ClassNotFoundException e)
			{
				CAT.error("Sorting class not found.", e); // ignore
			} catch (InstantiationException e)
			{
				CAT.error("Instantiation exception of sorting class.", e); // ignore
			} catch (IllegalAccessException e)
			{
				CAT
						.error("Illegal access exception of sorting class", e); // ignore
			}

			// If we have an object...
			if (obj != null)
			{
				// Assure that the instantiated class is subclass of our abstract
				// treesort class.
				if (obj instanceof AbstractTreeSort)
				{
					// Create a reference...
					abstractSort = (AbstractTreeSort) obj;

					// If it is a UserSorting ...
					if (abstractSort instanceof UserSorting)
					{
						int sortAlgo = Config.getIntProperty(
								"UserSortingAlgorithm",
								UserSorting.USER_SORTING_UP);
						
						// configure default sort algorithm of sorting object...
						((UserSorting) abstractSort).setAlgorithm(sortAlgo);
					}
				}
			}
		}

		// If we have no abstractSort reference by now, we create our default
		// sort object...
		if (abstractSort == null)
		{
			// Get the required sort algorithm...(if not configured, we use
			// ascending sorting by name)
			int sortAlgo = Config.getIntProperty("UserSortingAlgorithm",
					UserSorting.USER_SORTING_UP);
			CAT.debug("UserSortingAlgorithm = " + sortAlgo);

			// Create the default sort object...
			abstractSort = new UserSorting(sortAlgo);
		}

		// Sort the user array...
		abstractSort.sort(users);
	}

	private String getPassword()
	{
		return pwdField.getText();
	}

	public AbstractUser getSelectedUser()
	{
		return (AbstractUser) usersComboBox.getSelectedItem();
	}

	/**
	 * Picks the dialog class by user type. Null or type 0 gives a plain UserDialog, and types 1
	 * and 3 depend on isAdmin. Type 2 always gives AdministratorDialog, and any other type throws
	 * IllegalArgumentException.
	 */
	public static UserDialog createUserDialog(AbstractUser user, UserService s)
	{
		if (user == null)
		{
			return new UserDialog(s);
		}

		switch (user.getType())
		{
			case 0:
				return new UserDialog(s);

			case 1:
			case 3:
			{
				if (user.isAdmin())
				{
					return new AdministratorDialog(s);
				} else
				{
					return new SimpleUserDialog(s);
				}
			}

			case 2:
				return new AdministratorDialog(s);
		}

		throw new IllegalArgumentException("Wrong User Type");
	}

	/**
	 * refresh(), updates gui.
	 */
	protected void refresh()
	{
		users = service.getUsers();
		doSorting(users);
		KvDefaultListModel model = new KvDefaultListModel(users);
		usersComboBox.setModel(model);
	}

	/**
	 * Invoked when an action occurs.
	 */
	public void actionPerformed(ActionEvent e)
	{
		// check combobox list
		if (e.getSource() == usersComboBox)
		{
			String pwdString = pwdField.getText();
			// Same enabling rule as in textValueChanged and loginSelectedUser: a non-empty
			// password and a selected user. Keep the three in step.
			loginActionButton.setEnabled((pwdString != null)
					&& (pwdString.length() > 0)
					&& (usersComboBox.getSelectedItem() != null));
			loginActionButton.repaint();
		} else
			super.actionPerformed(e);
	}

	/**
	 * invoked when the value of the text has changed.
	 */
	public void textValueChanged(TextEvent e)
	{

		// check password field for text
		if (e.getSource() == pwdField)
		{
			String pwdString = pwdField.getText();
			loginActionButton.setEnabled((pwdString != null)
					&& (pwdString.length() > 0)
					&& (usersComboBox.getSelectedItem() != null));
			loginActionButton.repaint();
		}
	}

	public void userChanged(UserChangedEvent e)
	{
		closeDialog();
	}

	/**
	 * Invoked when an item has been selected or deselected. The code written
	 * for this method performs the operations that need to occur when an item
	 * is selected (or deselected).
	 */
	public void itemStateChanged(ItemEvent e)
	{
		// Force-write and read-only exclude each other: selecting one clears the other.
		// Deselecting leaves the other alone, so both may be off.
		if (e.getStateChange() == ItemEvent.SELECTED)
		{
			if (e.getSource() == usrForceWriteCheckBox)
			{
				usrReadOnlyCheckBox.setState(false);
				usrReadOnlyCheckBox.repaint();
			} else if (e.getSource() == usrReadOnlyCheckBox)
			{
				usrForceWriteCheckBox.setState(false);
				usrForceWriteCheckBox.repaint();
			}
		}
	}

	public boolean getPressedOption(int opt)
	{

		// Option 2 keeps the dialog open without logging in. Any option other than 0 and 2 returns
		// true.
		if (opt == 0)
		{
			// avoid dialog to be closed
			return loginSelectedUser();
		} else if (opt == 2)
		{
			return false;
		} else
		{
			// DialogCancel by other options
			return true;
		}


	}

	/**
	 * Always returns false, so the OK press never closes the dialog itself; closing happens
	 * through finish() or userChanged(). After submitting, the password is cleared and the button
	 * disabled, so a further press needs a new password.
	 */
	protected boolean loginSelectedUser()
	{
		
		// no user was selected
		if (getSelectedUser() == null)
		{
			usersComboBox.requestFocus();
			return false;
		}

		// check password
		if ((getPassword() == null) || (getPassword().length() == 0))
		{
			pwdField.requestFocus();
			String pwdString = pwdField.getText();
			loginActionButton.setEnabled((pwdString != null)
					&& (pwdString.length() > 0)
					&& (usersComboBox.getSelectedItem() != null));
			return false;
		}

		// set password
		AbstractUser selectedUser = getSelectedUser();
		selectedUser.setPassword(getPassword());

		// log in user
		service.loginUser(selectedUser, localStationCheckBox.getState(),
				usrForceWriteCheckBox.getState(), !usrReadOnlyCheckBox
						.getState(), this);

		pwdField.setText("");
		loginActionButton.setEnabled(false);
		loginActionButton.repaint();
		return false;
	}

	/**
	 * @see com.garravan.util.LoginStateInterface#finish()
	 */
	public void finish()
	{
		closeDialog();
	}

	public void setProgressState(int percent)
	{
	}

	/**
	 * @return always true.
	 * @see com.garravan.util.LoginStateInterface#isFinished()
	 */
	public boolean isFinished()
	{
		return true;
	}

	/**
	 * @see com.garravan.util.LoginStateInterface#setNote(java.lang.String)
	 */
	public void setNote(String s)
	{
	}
}
