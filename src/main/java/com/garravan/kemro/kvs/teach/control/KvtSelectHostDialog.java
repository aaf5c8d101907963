/*
 * Shows a modal host-selection dialog listing the hosts of the given vector, with OK enabled only
 * while the selected host reports itself valid. When autoBootDelay is positive, a background
 * thread counts down that many seconds in the title and then closes the dialog if the selection is
 * valid. Opening the list or any action event interrupts that thread. The cancel key is reused as
 * an add key: it asks for an IP, appends it to the shared host vector and reloads the list. Host
 * changes reported through the HostListener callback re-run checkState.
 */
package com.garravan.kemro.kvs.teach.control;

import com.ibm.log4j.Category;
import com.garravan.kemro.jni.NativeNetConfig;
import com.garravan.kemro.kv.dialog.KvDialog;
import com.garravan.kemro.kv.dialog.KvDialogInfoInterface;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.util.KvTouchUI;
import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.KvPopupComboListBox;
import com.garravan.kemro.kv.widgets.list.KvDefaultListModel;
import com.garravan.kemro.kvs.control.KvsApplication;
import com.garravan.kemro.kvs.teach.util.KvtSystem;
import com.garravan.kemro.plc.service.HmiService;
import com.garravan.util.Config;
import com.garravan.util.ImageLoader;
import com.garravan.util.MultiResourceBundle;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Vector;

public class KvtSelectHostDialog extends KvDialog implements KvDialogInfoInterface,Runnable, KvtSystem.HostListener {

	protected static final Category	CAT	= Category.getInstance(KvtSelectHostDialog.class.getName());

	private KvLabel									hostLabel = new KvLabel();
	/**
	 * Opening the popup stops the auto-connect countdown and refreshes the OK key and title before
	 * the list appears.
	 */
	private KvPopupComboListBox			hostList = new KvPopupComboListBox() {
		public void showPopup(){
			if (autoCloser!= null) autoCloser.interrupt();
			checkState();
			super.showPopup();
		}
	};
	private KvDefaultListModel			model = new KvDefaultListModel();
	private String m_hostname;	
	private Vector m_hostnames;
	Thread autoCloser;
	private static Image PLC_ADD = ImageLoader.loadIcon("com/garravan/kemro/kvs/teach/image/plc_add.gif");
	/**
	 * Read once from the autoConnectTimeout property, default 10; zero or less means no countdown
	 * thread is started.
	 */
	public static int autoBootDelay = Config.getIntProperty("autoConnectTimeout",10);
	
	public KvtSelectHostDialog(Vector hostnames, String hostname){
		super(1, MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.controlTx","usrHostname"), true);
		KvPanel contentPane;
		m_hostname = hostname;
		m_hostnames = hostnames;
		setBackground(KvConstants.APP_BG);
		setDialogInfoInterface(this);
		// The cancel key shows only the add icon, and actionPerformed handles it as "add host"
		// rather than as cancel.
		getCancelButton().setText("");  
		getCancelButton().setIcon(PLC_ADD);
		getOkButton().setEnabled(false);
		
		try
		{
			InetAddress inetAdr = InetAddress.getLocalHost();
			setTitle(inetAdr.toString());
			// With no host given, the local address becomes the host to preselect and the fallback
			// for getHostName.
			if (m_hostname == null)
			{
				m_hostname = inetAdr.getHostAddress();
			}

		}
		catch (UnknownHostException e)
		{
			CAT.debug(null, e);
		}

		KvtSystem.Host.setHostListener(this);
		reloadModel(m_hostname, false);
		hostList.addActionListener(this);

		String labelText = MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.controlTx","usrHostname");
		hostLabel.setLabel(labelText);

		contentPane = getContent();
		// Laid out on the 8x16 cells of the basic view's text grid, as the IP dialog
		// (KvtIpDialogController): no insets above and below, the list a cell below the title and
		// above the keys.
		setContentInsets(0, 8, 0, 8);
		contentPane.setLayout(new FlowLayout(FlowLayout.CENTER, 8, 16));
		contentPane.add(hostLabel);
		contentPane.add(hostList);
		startInterrupted(true);
		// The list takes a third of the application width, e.g. 640 / 3 = 213 px with the default
		// width.
		hostList.setPreferredSize((KvTouchUI.getIntProperty("app.width",640)) /3, KvConstants.DEF_COMBO_H);
		pack();

		if (autoBootDelay > 0)
		{
			autoCloser = new Thread(this);
			autoCloser.start();
		}

		try
		{
			showDialog();
		}
		catch (Exception e)
		{
		}
		checkState();
	}

	/**
	 * Centred on the cells, as the IP dialog (KvtIpDialogController.showDialog): the basic view
	 * draws each component into the cell its top left corner lies in, so a dialog centred between
	 * cells drew its OK key in the row above the place that takes its clicks.
	 */
	public void showDialog()
	{
		KvtIpDialogController.showOnTheCells(this);
	}

	/**
	 * Selects the entry whose IP matches selectHost ignoring case; with several matches the last
	 * wins, and with none index 0 is selected.
	 */
	private void reloadModel(String selectHost, boolean executeOK)
	{
		synchronized(this)
		{
			int selection = 0;
			model.removeAll();
			for (int i=0;i<m_hostnames.size();i++)
			{
				KvtSystem.Host hn = (KvtSystem.Host)m_hostnames.elementAt(i);
				if (selectHost != null && selectHost.equalsIgnoreCase(hn.getIP()))
				{
					selection = i;
				}
				model.addData(hn);
			}
			// The localhost entry goes into the model only, not into m_hostnames, so the list is
			// never empty.
			if (model.getDataCount() <=0)
			{
				model.addData(new KvtSystem.Host("localhost"));
			}
			hostList.setModel(model);
			hostList.setSelectedIndex(selection);
		}
		// Runs after the lock is released; checkOk takes the same lock itself.
		checkOk(executeOK);
	}

	public void run()
	{
		// With the default delay of 10 the title runs from "in 10 s." down to "in 1 s." over about
		// ten seconds, then checkState decides whether to close.
		for (int i=autoBootDelay;i >0;i--) //===  sekunden bis zum Start
		{
			KvtSystem.Host host = null;
			if (hostList.getSelectedItem()!=null)
			{
				host = (KvtSystem.Host)hostList.getSelectedItem();				
				setTitle("Connect to " + host.toString()+ " in " + i +" s.");
			}
			try
			{
				Thread.sleep(1000);
			}
			catch (Exception ex)
			{
				// An interrupt during sleep ends the countdown without closing, and clears the
				// field so later actions skip the interrupt.
				autoCloser = null;
				return;
			}

		}
		if (checkState())
		{
			closeDialog();
		}			
	}

	private KvtSystem.Host checkOk(boolean executeOK)
	{
		boolean enable=false;
		KvtSystem.Host host;
		// Holding the lock that reloadModel uses keeps the selection from being replaced between
		// reading it, enabling OK and closing.
		synchronized(this)
		{
			host = (KvtSystem.Host)hostList.getSelectedItem();
			if (host!=null){
				enable = host.isValid();
			}
			getOkButton().setEnabled(enable);
			if (executeOK && enable)
			{
				closeDialog();
			}
		}
		return host;
	}

	/**
	 * Option 0 (OK) is accepted only with a non-empty host name, otherwise focus returns to the
	 * list; any other option restarts the application.
	 */
	public boolean getPressedOption(int option) {
		if (option == 0)
		{
			if (getHostName()!=null && getHostName().length() >0)
			{
					return true;
			}			
			hostList.requestFocus();
			return false;
		}
		KvsApplication.restart();
		return true;
	}

	public String getHostName()
	{
		if (hostList.getSelectedItem()!=null)
		{
			// Returns the selected host's IP address, not its display name.
			return ((KvtSystem.Host)hostList.getSelectedItem()).getIP();
		}
		return m_hostname;
	}

	final boolean checkState()
	{
		KvtSystem.Host host = checkOk(false);
		String name = m_hostname;
		boolean isValid = false;
		if (host!=null)
		{
			name = host.toString();
			isValid = host.isValid();

			if (!isValid)
			{
				host.loadInfo();
			}
		}
		String text = host.toString();
		if (host.isValid())
		{
			text = host+" ("+host.getIP()+")";
		}
		setTitle("Connect to " + text );
		// On a Ketop system the result is whether both the natively configured host and the
		// selected IP are non-null; a mismatch between them is only logged, and an exception falls
		// back to isValid.
		if (isValid && KvtSystem.isKetop()){
			try {
				String nativeConfiguredHost = NativeNetConfig.getHostName();
				boolean ret = nativeConfiguredHost!=null && host.getIP()!=null;
				if ( !nativeConfiguredHost.equalsIgnoreCase(host.getIP()))
				    com.ibm.log4j.Category.getInstance(HmiService.class.getName()).kebaDebug(KvtSelectHostDialog.class + ": BIOS configured host and actual selected host do not match!");
				return ret;
			} catch (Exception e) {
				return isValid;
			}
		}
		return isValid;
	}

	public void hostUpdated(KvtSystem.Host host)
	{
		((Component)hostList).repaint();
		checkState();
	}

	/* (non-Javadoc)
	 * @see com.garravan.kemro.kv.dialog.KvDialog#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent ev) {

		if (autoCloser!= null) autoCloser.interrupt();
		checkState();

		if (ev.getSource() == this.getCancelButton())
		{
			String ip = KvtIpDialogController.enterIp(m_hostname);
			if (ip != null)
			{
				m_hostnames.addElement(new KvtSystem.Host(ip));
				try
				{
					Thread.sleep(250);
				}
				catch (Exception e)
				{
				}
				// Selects the newly added host and closes the dialog at once if that host is
				// already valid.
				reloadModel(ip, true);
			}
		}
		else {
			// Selections in the list only refresh state here; only other sources reach the base
			// dialog's handling.
			if (ev.getSource() != hostList)
				super.actionPerformed(ev);
		}
	}
}
