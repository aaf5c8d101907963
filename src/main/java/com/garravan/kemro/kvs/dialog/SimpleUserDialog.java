/*
 * Shows a user dialog with two tabs: a login tab made from the inherited login panel plus login
 * and logout buttons, and an online tab listing the sessions reported by the user service.
 * SessionPanel rebuilds its table from service.getSessions() every three seconds on a timer. It
 * keeps the highlighted session selected by matching it in the new list. It enables its logout
 * button only when the service is on the local station and the selected session is remote and not
 * the current user's own. Boolean columns are drawn as check boxes through BooleanDataRender and
 * BooleanItem, and closeDialog stops the timer.
 */
package com.garravan.kemro.kvs.dialog;

import com.garravan.espresso.awt.item.KvTextItem;
import com.garravan.espresso.awt.layout.KvButtonAreaLayout;
import com.garravan.espresso.datasource.KvDefaultDataRenderer;
import com.garravan.kemro.kv.dialog.KvDialogInfoInterface;
import com.garravan.kemro.kv.dialog.KvMessageDialog;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.widgets.KvButton;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.KvTabPanel;
import com.garravan.kemro.kv.widgets.std.KvCheckBoxStd;
import com.garravan.kemro.kv.widgets.table.KvDefaultTableModel;
import com.garravan.kemro.kv.widgets.table.KvTable;
import com.garravan.kemro.kv.widgets.table.KvTableSelectionEvent;
import com.garravan.kemro.kv.widgets.table.KvTableSelectionListenerInterface;
import com.garravan.kemro.kvs.util.KvsConstants;
import com.garravan.kemro.plc.network.AbstractUser;
import com.garravan.kemro.plc.network.UserSession;
import com.garravan.kemro.plc.service.UserService;
import com.garravan.util.KTimer;
import com.garravan.util.MultiResourceBundle;

import rentaria.awt.item.Item;
import rentaria.awt.item.TextItem;
import rentaria.datasource.DataSource;
import rentaria.datasource.DataSourceListener;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class SimpleUserDialog extends UserDialog {

	/**
	 * Table cell item that paints a KvCheckBoxStd set to the given state; it has no name, and
	 * clone returns null.
	 */
	class BooleanItem implements Item {
		KvCheckBoxStd m_checkBox;

		boolean selected = false;

		BooleanItem(boolean selected) {
			this.selected = selected;
			m_checkBox = new KvCheckBoxStd();
			m_checkBox.setState(selected);
		}

		public boolean canDrawSelected() {
			return false;
		}

		public Object clone() {
			return null;
		}

		public String getName() {
			return null;
		}

		public void setName(String name) {
		}

		public Dimension getPreferredSize(Component component, boolean isSelected) {
			return new Dimension(40, 40);
		}

		/**
		 * Unlike the two-argument variant, which allocates a 40x40 size, this one overwrites the
		 * caller's dimension with 20x20 and returns that same object.
		 */
		public Dimension getPreferredSize(Component component, boolean isSelected, Dimension dimension) {
			dimension.height = 20;
			dimension.width = 20;
			return dimension;
		}

		/**
		 * The origin is shifted to the cell before painting the check box and shifted back
		 * afterwards, so later drawing with the same Graphics keeps its original coordinates.
		 */
		public void drawItem(Graphics g, Component comp, Rectangle drawSpace, boolean isSelected) {
			m_checkBox.setBounds(drawSpace);
			g.translate(drawSpace.x, drawSpace.y);
			m_checkBox.paint(g);
			g.translate(-drawSpace.x, -drawSpace.y);
		}
	};

	/**
	 * Index order must match the five entries refresh writes into each row; columns 3 and 4 get
	 * the check box renderer in the SessionPanel constructor.
	 */
	private static final String[] headerKeys = {
		/*  0 */ "usrUser",
	    /*  1 */ "usrStation",
	    /*  2 */ "usrLevel",
	    /*  3 */ "usrWritePerm",
	    /*  4 */ "usrLocal"};

	/**
	 * Pixel widths per column, in the same order as headerKeys.
	 */
	private static final int[] colWidth = {155, 110, 70, 70, 70};

	static class SessionPanel extends KvPanel implements ActionListener, KvTableSelectionListenerInterface,
			DataSourceListener, KvsConstants {

		private final SimpleUserDialog dialog;

		/**
		 * Index into userSessions of the highlighted row, or -1 for none; refresh remaps it when
		 * the session list changes.
		 */
		private int m_selectedRow;

		/**
		 * Last non-null array returned by the service; row i of the table shows element i.
		 */
		UserSession[] userSessions;

		BorderLayout borderLayout1;

		KvPanel jPanel1;

		KvButton jButton1;

		KvTable sessionTable;

		KvDefaultTableModel model;

		UserService service;

		/**
		 * Fires every 3000 with this panel as listener; actionPerformed recognises it by event
		 * source and refreshes.
		 */
		KTimer timer;

		/**
		 * The model is filled before the selection and data listeners are registered, so the first
		 * fill triggers no callbacks. With m_selectedRow at -1, refresh restores no selection. The
		 * timer starts last, once the table is complete.
		 */
		SessionPanel(SimpleUserDialog dialog, UserService service) {
			this.dialog = dialog;
			m_selectedRow = -1;
			userSessions = null;
			borderLayout1 = new BorderLayout(0, 5);
			jPanel1 = new KvPanel(new FlowLayout());
			jButton1 = new KvButton();
			sessionTable = new KvTable();
			timer = new KTimer(3000, this);

			this.service = service;

			model = createTableModel();

			refresh(service, model);

			sessionTable.setModel(model);

			sessionTable.getTableHeader().setFitColumnsEnabled(true);

			sessionTable.setColumnDataRenderer(dialog.new BooleanDataRender(), 3);
			sessionTable.setColumnDataRenderer(dialog.new BooleanDataRender(), 4);

			try {
				jbInit();
			} catch (Exception ex) {
				// A failure in jbInit is only logged, so construction continues and the timer
				// still starts.
				dialog.CAT.debug(null, ex);
			}

			sessionTable.repaint();

			sessionTable.addTableSelectionListener(this);
			model.addDataSourceListener(this);

			timer.start();
		}

		/**
		 * Stops the refresh timer started by the constructor.
		 */
		public void dispose() {
			timer.stop();
		}

		private KvDefaultTableModel createTableModel() {
			String[] header = MultiResourceBundle.getStringArray("com.garravan.kemro.kv.control.text.controlTx", headerKeys);

			// table model
			return (new KvDefaultTableModel(header, null, colWidth));
		}

		/**
		 * The selected session is read before userSessions is replaced, so the highlight follows
		 * the session rather than the row index. If row 2 held session S and the new list has S at
		 * index 0, m_selectedRow becomes 0 and row 0 is reselected. If S is gone, it becomes -1.
		 * When the service returns null, the table and array keep their previous contents.
		 */
		final void refresh(UserService service, KvDefaultTableModel model) {
			boolean bSelectionFound = false;

			/* search current highlighting, so we can mark the same line again */
			UserSession currentSess = null;
			if (m_selectedRow != -1) {
				currentSess = userSessions[m_selectedRow];
			}

			UserSession[] sessions = service.getSessions();

			if (sessions != null) {
				userSessions = sessions;
				model.writeBegin();
				model.removeAll();
				try {
					for (int i = 0; i < userSessions.length; i++) {
						if (currentSess != null) {
							if (currentSess.equals(userSessions[i])) {
								bSelectionFound = true;
								m_selectedRow = i;
							}
						}

						/* the current row data */
						Object row[] = new Object[5];

						/* user name */
						row[0] = userSessions[i].getName();

						/* station */
						row[1] = userSessions[i].getStation().getAddressString();

						/* level */
						TextItem ti = new KvTextItem(String.valueOf(userSessions[i].getLevel()));
						ti.setJustification(1);
						row[2] = ti;

						/* write perm. */
						row[3] = new Boolean(userSessions[i].getWriteAccess());

						/* local */
						row[4] = new Boolean(userSessions[i].getStation().isLocalStation());

						/* add a new row */
						model.addRow(row);
					}
				} finally {
					// Runs in finally so the model's write bracket is closed even if reading a
					// session throws mid-loop.
					model.writeFinish();
				}

				/* if a table row was highlighted */
				if (currentSess != null) {
					/* highlight again */
					if (bSelectionFound == true) {
						sessionTable.selectRow(m_selectedRow);
					} else { /* else no (logical) current selection anymore */
						m_selectedRow = -1;
					}

					// Button state is recomputed only when a row was highlighted before this
					// refresh.
					tableChanged();
				}

				repaint();
			}
		}

		/**
		 * The logout button starts disabled; tableChanged enables it once a suitable row is
		 * selected.
		 */
		void jbInit() throws Exception {
			this.setLayout(borderLayout1);
			jButton1.setText(MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.controlTx", "usrLogout"));
			jButton1.setEnabled(false);
			jButton1.addActionListener(this);
			this.add(jPanel1, BorderLayout.SOUTH);
			jPanel1.add(jButton1);
			this.add((sessionTable.getScrollPanel()), java.awt.BorderLayout.CENTER);
		}

		/**
		 * Only the event's first index is kept as the selection.
		 */
		public void valueChanged(KvTableSelectionEvent event) {
			m_selectedRow = event.getFirstIndex();

			tableChanged();
		}

		/**
		 * The event source is either the timer or the logout button. For the button, the selected
		 * session is confirmed first. Only answer 0 on a remote session terminates it by name. The
		 * refresh after showConfirmDialog runs whatever the answer is.
		 */
		public void actionPerformed(ActionEvent e) {
			/* timer expired */
			if (e.getSource() == timer) {
				refresh(service, model);
			} else {
				final int iSelectedRow = m_selectedRow;
				/* check if a row is selected */
				if (iSelectedRow >= 0) {
					final UserSession session = userSessions[iSelectedRow];

					/* Ask for confirmation before terminating the session. */
					KvMessageDialog.showConfirmDialog(session, MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.controlTx", "usrTerminate"), 3, true,
							new KvDialogInfoInterface() {
								public boolean getPressedOption(int answer) {
									/* only confirmed sessions of remote stations are terminated */
									if ((answer == 0) && (!session.getStation().isLocalStation())) {
										/* terminate session */
										service.terminateSession(session.getName());
										refresh(service, model);
									}
									return true;
								}
							});
					refresh(service, model);
				}
			}
		}

		/**
		 * Index is checked against the model's row count before reading userSessions. The
		 * own-session test compares the dialog's currentUser session with equals.
		 */
		private void tableChanged() {
			final int iSelectedRow = m_selectedRow;
			/* only local station can terminate the session */
			if (service.isLocalStation()) {
				/* check range */
				if (iSelectedRow >= 0 && iSelectedRow < model.getRowCount()) {
					final UserSession session = userSessions[iSelectedRow];

					/* session of a remote station */
					if (!session.getStation().isLocalStation()) {
						/* not the own session */
						if (!dialog.currentUser.getSession().equals(session)) {
							jButton1.setEnabled(true);
						} else {
							/* no termination option for own session */
							jButton1.setEnabled(false);
						}
					} else {
						/* session of the local station */
						jButton1.setEnabled(false);
					}
					jButton1.repaint();
				} else {
					jButton1.setEnabled(false);
					jButton1.repaint();
				}
			} else {
				/* remote stations may not terminate any session */
				jButton1.setEnabled(false);
				jButton1.repaint();
			}
		}

		/**
		 * Any change to the table model re-evaluates the logout button.
		 */
		public void contentsChanged(int which, DataSource source) {
			tableChanged();
		}

		public void dataRemoved(Object which, DataSource source) {
		}
	}

	protected KvPanel southPanel;

	protected KvPanel jPanel2;

	protected SessionPanel sessionPanel;

	protected KvTabPanel tabPane;

	protected KvButton logoutButton;
	
	protected KvButton loginButton;	

	/**
	 * Fetched once in the constructor; the logout button logs out this user, and tableChanged uses
	 * its session to block self-termination.
	 */
	protected AbstractUser currentUser;

	public SimpleUserDialog(UserService service) {
		this("usrLogin", service);
	}

	public SimpleUserDialog(String trAction, UserService service) {
		super(trAction, service);
		southPanel = new KvPanel(new KvButtonAreaLayout(true));
		jPanel2 = new KvPanel(new BorderLayout());
		// window init
		setSize(476, 420);

		// Assigned before SessionPanel is built, because the panel's tableChanged reads
		// dialog.currentUser.
		currentUser = service.getCurrentUser();

		tabPane = new KvTabPanel();
		logoutButton = new KvButton();
		loginButton = new KvButton();
		sessionPanel = new SessionPanel(this, service);

		// create main window.
		m_contentPane.removeAll();
		m_contentPane.add(tabPane);
		m_contentPane.setPreferredSize(499 + KvConstants.SCROLL_BAR_W, 420);

		// login/logout tab
		jPanel2.add(loginPanel, BorderLayout.CENTER);
		jPanel2.add(southPanel, BorderLayout.SOUTH);

		tabPane.add(MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.controlTx", "usrLogin"), jPanel2);
		tabPane.add(MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.controlTx", "usrOnline"), sessionPanel);

		// Help id follows the selected tab index, for example "user.dialog.1" for the online tab.
		tabPane.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent action) {
				setHelpID("user.dialog." + tabPane.getSelectedIndex());
			}
		});

		logoutButton.addActionListener(this);
		logoutButton.setText(MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.controlTx", "usrLogout"));
		loginButton.addActionListener(this);
		loginButton.setText(MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.controlTx", "usrLogin"));
		// The inherited loginActionButton now refers to loginButton and starts disabled, while
		// okButton is hidden.
		loginActionButton = loginButton;
		loginActionButton.setEnabled(false);
		okButton.setEnabled(true);
		okButton.setVisible(false);
		southPanel.add(loginButton);
		southPanel.add(logoutButton);
		getCancelButton().setVisible(true);
		pack();
	}

	/**
	 * Option 1 is accepted directly; other options go to the inherited handling.
	 */
	public boolean getPressedOption(int option) {
		if (option == 1)
			return true;
		return super.getPressedOption(option);
	}

	/**
	 * After the logout branch, the second test runs too: a logout event is not the login button,
	 * so super.actionPerformed also receives it.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == logoutButton) {
			service.logoutUser(currentUser);
			closeDialog();

		}
		if (e.getSource() == loginButton) {
			loginSelectedUser();
		} else {
			super.actionPerformed(e);
		}
	}
	
	/**
	 * Stops the session panel's timer before the inherited close; the null check covers a close
	 * before the panel exists.
	 */
	protected void closeDialog() {
		if(sessionPanel != null){
			sessionPanel.dispose();
		}
		super.closeDialog();
	}

	class BooleanDataRender extends KvDefaultDataRenderer {
		public boolean isCentered() {
			return true;
		}

		/**
		 * Casts without checking, relying on refresh putting Boolean values in the columns that
		 * use this renderer.
		 */
		public Item getItemForData(Object testData) {
			return new BooleanItem(((Boolean) testData).booleanValue());
		}

	}
}
