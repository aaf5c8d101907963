/*
 * Collects a user name, password, subnet mask and a debug flag in a dialog of four titled rows,
 * and keeps the OK button enabled only while the entered text allows it. Edits in the three text
 * fields reach textValueChanged, which checks the subnet through NativeNetConfig.checkIp and
 * otherwise calls checkState to test that no field is blank. Callers preload values through the
 * setters and read back trimmed values, the debug flag and the accepted option id through the
 * accessors.
 */
package com.garravan.kemro.kvs.modem;

import com.garravan.espresso.awt.border.KvTitledBorder;
import com.garravan.kemro.jni.NativeNetConfig;
import com.garravan.kemro.kv.dialog.KvDialog;
import com.garravan.kemro.kv.dialog.KvDialogInfoInterface;
import com.garravan.kemro.kv.dialog.KvMessageDialog;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.std.KvCheckBoxStd;
import com.garravan.kemro.kv.widgets.std.KvPassFieldStd;
import com.garravan.kemro.kv.widgets.std.KvTextFieldStd;
import com.garravan.util.MultiResourceBundle;

import rentaria.awt.borders.BaseBorder;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;

public class ConnectionDialog extends KvDialog implements ActionListener, KvDialogInfoInterface, TextListener
{

	/**
	 * Resource bundle base name from which every row label and the invalid-subnet message are
	 * looked up.
	 */
	static final String BASE_NAME = "com.garravan.kemro.kvs.modem.text.modemTx";

	protected KvTextFieldStd m_userFld;

	protected KvPassFieldStd m_userPwdFld;

	protected KvTextFieldStd m_subnetFld;

	protected KvCheckBoxStd m_debugChkBox;

	/**
	 * Last option id accepted by getPressedOption; it stays 0 until an id is accepted.
	 */
	private int m_value;

	public ConnectionDialog(String title){
		super(2, title, true);

		startInterrupted(true);

		// set dialog information interface
		setDialogInfoInterface(this);

		// build GUI
		buildGui();

		// OK stays disabled until all fields are filled in
		getOkButton().setEnabled(false);

		// pack the dialog
		pack();
	}

	private void buildGui(){
		setHelpID("modem.connection");

		KvPanel mainPnl = new KvPanel();
		// Four rows, filled below in this order: user name, password, subnet mask, debug checkbox.
		mainPnl.setLayout(new java.awt.GridLayout(4, 1));
		add(mainPnl, "Center");

		// username
		m_userFld = new KvTextFieldStd();
		m_userFld.setHelpID("modem.connection.user");

		m_userPwdFld = new KvPassFieldStd();
		m_userPwdFld.setHelpID("modem.connection.pwd");

		m_subnetFld = new KvTextFieldStd();
		m_subnetFld.setHelpID("modem.connection.subnet");

		m_debugChkBox = new KvCheckBoxStd();
		m_debugChkBox.setHelpID("modem.connection.debug");

		// Both text inputs are capped at 40 characters, through setMaxChars on the text field and
		// setMaxInput on the password field.
		m_userFld.setMaxChars(40);
		m_userPwdFld.setMaxInput(40);

		// The checkbox gets no listener, so only these three fields drive the OK button state.
		m_subnetFld.addTextListener(this);
		m_userFld.addTextListener(this);
		m_userPwdFld.addTextListener(this);

		KvPanel pUserNameBox = new KvPanel(new GridLayout(1, 1));
		BaseBorder pUserNameBorder = new KvTitledBorder(MultiResourceBundle
				.getStringResource(BASE_NAME, "userLabel"));
		pUserNameBorder.setInnerInsets(2, 0, 0, 1);
		pUserNameBox.setBorder(pUserNameBorder);
		pUserNameBox.add(m_userFld);

		mainPnl.add(pUserNameBox);

		KvPanel pUserPwdBox = new KvPanel(new GridLayout(1, 1));
		BaseBorder pUserPwdBorder = new KvTitledBorder(MultiResourceBundle
				.getStringResource(BASE_NAME, "userPwdLabel"));
		pUserPwdBorder.setInnerInsets(2, 0, 0, 1);
		pUserPwdBox.setBorder(pUserPwdBorder);
		pUserPwdBox.add(m_userPwdFld);

		mainPnl.add(pUserPwdBox);

		KvPanel pSubnetBox = new KvPanel(new GridLayout(1, 1));
		BaseBorder pSubnetBorder = new KvTitledBorder(MultiResourceBundle
				.getStringResource(BASE_NAME, "subnetMaskLabel"));
		pSubnetBorder.setInnerInsets(2, 0, 0, 1);
		pSubnetBox.setBorder(pSubnetBorder);
		pSubnetBox.add(m_subnetFld);

		mainPnl.add(pSubnetBox);

		KvPanel pDebugBox = new KvPanel(new GridLayout(1, 1));
		BaseBorder pDebugBorder = new KvTitledBorder(MultiResourceBundle.getStringResource(
				BASE_NAME, "debugPPPLabel"));
		pDebugBorder.setInnerInsets(2, 0, 0, 1);
		pDebugBox.setBorder(pDebugBorder);
		pDebugBox.add(m_debugChkBox);

		mainPnl.add(pDebugBox);
	}

	public void actionPerformed(ActionEvent ev){
		super.actionPerformed(ev);
	}

	/**
	 * Enables OK only when user name, password and subnet mask each hold some non-whitespace text;
	 * for example, a password of three spaces trims to "" and keeps OK disabled. It does not check
	 * the subnet format itself.
	 */
	private void checkState(){

		getOkButton().setEnabled(
				!(m_userFld.getText().trim().equals("") || m_userPwdFld.getText().trim().equals("") || m_subnetFld
						.getText().trim().equals("")));

		getOkButton().repaint();
	}

	// Accessors

	public String getUserName(){
		// Accessors trim surrounding whitespace, so " bob " comes back as "bob", while the setters
		// store text unchanged.
		return m_userFld.getText().trim();
	}

	public String getUserPwd(){
		return m_userPwdFld.getText().trim();
	}

	public String getSubNetMask(){
		return m_subnetFld.getText().trim();
	}

	public boolean isDebugPPP(){
		return m_debugChkBox.isSelected();
	}

	// Setter

	public void setUserName(String name){
		m_userFld.setText(name);
	}

	public void setSubnetMask(String mask){
		m_subnetFld.setText(mask);
	}

	public void setDebugPPP(boolean value){
		m_debugChkBox.setState(value);
	}


	/**
	 * Option id 2 is refused with false and leaves m_value as it was; any other id is stored and
	 * accepted with true.
	 */
	@Override
	public boolean getPressedOption(int id){
		if (id == 2)
		{
			return false;
		}

		m_value = id;
		return true;
	}

	public int getValue(){
		return m_value;
	}

	/**
	 * Runs on each text change in the subnet, user or password field, so OK tracks the fields
	 * keystroke by keystroke.
	 */
	public void textValueChanged(TextEvent ev){
		Object source = ev.getSource();
		if (source == m_subnetFld)
		{
			// checkIp gets the untrimmed text, unlike getSubNetMask. An invalid value disables OK
			// at once and shows an error message, so every edit that leaves the text invalid
			// brings the message up again.
			if (!NativeNetConfig.checkIp(m_subnetFld.getText()))
			{
				getOkButton().setEnabled(false);
				getOkButton().repaint();

				KvMessageDialog.showErrorMessage(MultiResourceBundle.getStringResource(BASE_NAME,
						"msgInvalidSubnet"), "", true, null);
			}
			else
			{
				// A valid subnet still needs the other two fields filled, so checkState makes the
				// final decision.
				checkState();
			}
		}
		else if (source == m_userFld || source == m_userPwdFld)
		{
			checkState();
		}
	}

}
