/*
 * Shows the details of a pending login request (user name, level and read-only state) and passes
 * the user's answer back to the user service. The constructor fills labels from the request and
 * lays them out. getPressedOption then acknowledges the request, and finish closes the dialog.
 */
package com.garravan.kemro.kvs.dialog;

import com.garravan.kemro.kv.dialog.KvDialog;
import com.garravan.kemro.kv.dialog.KvDialogInfoInterface;
import com.garravan.kemro.kv.widgets.KvCheckBox;
import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kvs.util.KvsConstants;
import com.garravan.kemro.plc.network.LoginRequest;
import com.garravan.kemro.plc.service.UserService;
import com.garravan.util.MultiResourceBundle;
import com.garravan.util.UserConfirmInterface;

import java.awt.GridLayout;

public class UserConfirmDialog extends KvDialog implements UserConfirmInterface, KvsConstants, KvDialogInfoInterface
{

	private LoginRequest request;

	private UserService service;

	private KvLabel usrLabel = new KvLabel();

	private KvLabel usrNameLabel = new KvLabel();

	private KvLabel usrLevelLabel = new KvLabel();

	private KvLabel usrLevelValueLabel = new KvLabel();

	private KvLabel usrReadOnlyLabel = new KvLabel();

	private KvCheckBox usrReadOnlyChkBox = new KvCheckBox();

	private KvPanel m_contentPane;

	/**
	 * Creates a dialog to confirm the given login request.
	 */
	public UserConfirmDialog(UserService service, LoginRequest request)
	{
		super(10,
				MultiResourceBundle.getStringResource(
						"com.garravan.kemro.kv.control.text.controlTx", "usrConfirm"), true);
		setDialogInfoInterface(this);

		this.service = service;
		this.request = request;

		// User Name
		usrLabel.setText(MultiResourceBundle.getStringResource(
				"com.garravan.kemro.kv.control.text.controlTx", "usrUser"));
		usrLabel.setJustification(0);
		usrNameLabel.setText(request.getName());
		usrNameLabel.setJustification(1);

		// Level
		usrLevelLabel.setJustification(0);
		usrLevelValueLabel.setJustification(1);
		usrLevelLabel.setText(MultiResourceBundle.getStringResource(
				"com.garravan.kemro.kv.control.text.controlTx", "usrLevel"));
		// Concatenating with the empty string turns the level into its text form for the label.
		usrLevelValueLabel.setText("" + request.getLevel());

		// Read Only
		usrReadOnlyLabel.setJustification(0);
		usrReadOnlyLabel.setText(MultiResourceBundle.getStringResource(
				"com.garravan.kemro.kv.control.text.controlTx", "usrReadOnly"));
		// The box is ticked when the request lacks write access. It is disabled, so it only
		// displays the state and cannot change what is acknowledged.
		usrReadOnlyChkBox.setState(!request.isWriteAccess());
		usrReadOnlyChkBox.setEnabled(false);

		m_contentPane = getContent();
		// Four rows by two columns, but only six components are added, so they fill three rows as
		// label/value pairs and the fourth row stays empty.
		m_contentPane.setLayout(new GridLayout(4, 2));
		m_contentPane.add(usrLabel);
		m_contentPane.add(usrNameLabel);
		m_contentPane.add(usrLevelLabel);
		m_contentPane.add(usrLevelValueLabel);
		m_contentPane.add(usrReadOnlyLabel);
		m_contentPane.add(usrReadOnlyChkBox);
		pack();
	}

	public boolean getPressedOption(int opt)
	{
		// Only option 0 counts as approval. Every other option acknowledges the request as
		// rejected.
		service.ackLoginRequest(request, opt == 0);
		return true;
	}

	/** 
	 * @see com.garravan.util.UserConfirmInterface#finish()
	 */
	public void finish()
	{
		closeDialog();
	}

}
