/*
 * Lets the user mount a remote share or printer onto one of the local device names offered by
 * HmiSystemService, or dismount it, while showing the current mount state. The constructor builds
 * the grid form, loads one MountDeviceInfo per mountable device into the list and selects the
 * first entry; picking an entry copies its stored settings into the fields. Pressing OK builds a
 * RemoteDeviceInfo from the fields and hands it to the service with this dialog as
 * MountStateListener, and the service then reports progress through stateChanged(int) and the end
 * through finished(). The mounting flag, the pending m_infoToMount and the lazily created monitor
 * are the state those callbacks share with mountDevice.
 */
package com.garravan.kemro.kvs.explorer;

import com.garravan.espresso.awt.layout.GridBagConstraints2;
import com.garravan.espresso.awt.layout.KvGridBagLayout;
import com.garravan.kemro.kv.dialog.KvDialog;
import com.garravan.kemro.kv.dialog.KvDialogInfoInterface;
import com.garravan.kemro.kv.dialog.KvMessageDialog;
import com.garravan.kemro.kv.dialog.KvProgressMonitor;
import com.garravan.kemro.kv.widgets.KvButton;
import com.garravan.kemro.kv.widgets.KvDialogCheckBox;
import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.event.KvVirtualKeyboardListener;
import com.garravan.kemro.kv.widgets.list.KvDefaultListModel;
import com.garravan.kemro.kv.widgets.std.KvPassFieldStd;
import com.garravan.kemro.kv.widgets.std.KvTextFieldStd;
import com.garravan.kemro.kv.widgets.std.KvTextSelectListStd;
import com.garravan.kemro.plc.network.MountDeviceInfo;
import com.garravan.kemro.plc.network.MountExeption;
import com.garravan.kemro.plc.network.MountableDevice;
import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.network.RemoteDeviceInfo;
import com.garravan.kemro.plc.service.HmiSystemService;
import com.garravan.kemro.plc.service.MountStateListener;
import com.garravan.util.KChangeEvent;
import com.garravan.util.MemoryErrorLogger;
import com.garravan.util.MultiResourceBundle;

import java.awt.Component;
import java.awt.Container;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

/**
* Dialog for mounting and dismounting remote drives or printers.
*/
public class MountDialog extends KvDialog
    implements MountStateListener,KvDialogInfoInterface,KvVirtualKeyboardListener
{

    /**
     * Shared padding for every cell that addItem places in the grid.
     */
    private static final Insets insets = new Insets(10, 10, 10, 10);
    
    
     private KvTextSelectListStd 	m_driveList 	= new KvTextSelectListStd();
     private KvDefaultListModel		m_driveListModel= new KvDefaultListModel();
     private KvTextFieldStd      	m_remoteFld     = new KvTextFieldStd();
     private KvTextFieldStd      	m_domainFld     = new KvTextFieldStd();
     private KvTextFieldStd      	m_userFld       = new KvTextFieldStd();
     private KvPassFieldStd      	m_pwdFld        = new KvPassFieldStd();
     private KvDialogCheckBox    	m_remount       = new KvDialogCheckBox();
     private KvLabel             	m_stateText     = new KvLabel();
     private KvLabel             	m_stateLabel    = new KvLabel();
	 private KvButton             	m_dismountBtn   = new KvButton();
         
	 /**
	  * Progress window for the running mount or dismount; created on the first stateChanged(int)
	  * callback and closed and cleared in finished(), so each operation gets a fresh one.
	  */
	 protected KvProgressMonitor	monitor;
     /**
      * True while a mount call is in flight, false during a dismount; it picks the progress title
      * and tells finished() whether a pending mount still has to be started.
      */
     private boolean				mounting		= false;
     /**
      * Settings held back while a mounted device is being dismounted; finished() mounts them and
      * then resets this to null.
      */
     private RemoteDeviceInfo		m_infoToMount	= null;
	  private String				progTitle;
	  /**
	   * Chooses drives (true) or printers (false) for the device list, the label texts, the OK
	   * button text and the device type sent to the service.
	   */
	  private boolean				m_mountDrive;

    public MountDialog(String title,boolean mountDrive)
    {
        super(1,title,true);
        m_mountDrive = mountDrive;
        // Registers this dialog as its own KvDialogInfoInterface, the role in which
        // getPressedOption below is implemented.
        setDialogInfoInterface(this);  
        buildGUI();
        // The model must be filled before an entry can be selected; an empty model, for example
        // after a failed service call, leaves nothing selected and OK disabled.
        fillListModel();
        m_driveList.setModel(m_driveListModel);
        if (m_driveListModel.getSize() > 0) {
        	m_driveList.setSelectedIndex(0);
        }
        pack();
    }
    
    protected void fillListModel()
    {
        HmiSystemService service = HmiSystemService.getService();
        MountDeviceInfo mntDeviceInfos;
        try {
            MountableDevice[]   mountableDevs;
            
            // device type 1 = drives, 2 = printers
            if (m_mountDrive) {
            	mountableDevs = service.getAllMountDevices(1);
            }
            else{
            	mountableDevs = service.getAllMountDevices(2);
            }

            int len = mountableDevs.length;
       
            // One service round trip per device: each info is looked up by local name and appended
            // in the order the service returned the devices.
            for (int i = 0; i < len; i++) {
                mntDeviceInfos = service.getMountDeviceInfo(mountableDevs[i].getLocalName());
                m_driveListModel.addData(mntDeviceInfos);
            }
        }
        catch (OutOfMemoryError e) {
        	//free buffer
        	MemoryErrorLogger.memBuffer=null;
      		// Dropping the reserve buffer before collecting gives the logger room to record the
      		// error; any other failure is swallowed, leaving whatever entries were already added.
      		System.gc();
      		MemoryErrorLogger.logMemError(Thread.currentThread().getName());
      	}
        catch (Throwable e) {
        }


    }

    private void buildGUI()
    {
        Container   c;
        KvLabel     l;

        c = new KvPanel();
        c.setLayout(new KvGridBagLayout(false));
        add(c,"Center");

        l = new KvLabel();
        l.setJustification(0);

        if (m_mountDrive) l.setText(MultiResourceBundle.getStringResource("com.garravan.kemro.kvs.explorer.text.explorerTx","mntDriveLabel"));
        else l.setText(MultiResourceBundle.getStringResource("com.garravan.kemro.kvs.explorer.text.explorerTx","mntPrinterLabel"));

        // Column 0 holds labels and column 1 the inputs; rows come from the y argument, not from
        // the order of the add calls, so the state row 5 still sits above the remount check box in
        // row 6.
        addItem(c, l, 0, 0);
        addItem(c, m_driveList, 1, 0);

        l = new KvLabel();
        l.setJustification(0);

        if (m_mountDrive) l.setText(MultiResourceBundle.getStringResource("com.garravan.kemro.kvs.explorer.text.explorerTx","mntRemoteDriveLabel"));
        else l.setText(MultiResourceBundle.getStringResource("com.garravan.kemro.kvs.explorer.text.explorerTx","mntRemotePrinterLabel"));

        addItem(c, l, 0, 1);
        addItem(c, m_remoteFld, 1, 1);
        m_remoteFld.setMinColumns(15);
        m_remoteFld.addVirtualKeyboardListener(this);

        l = new KvLabel();
        l.setJustification(0);
        l.setText(MultiResourceBundle.getStringResource("com.garravan.kemro.kvs.explorer.text.explorerTx","mntDomainLabel"));
        addItem(c, l, 0, 2);
        addItem(c, m_domainFld, 1, 2);        
        m_domainFld.addVirtualKeyboardListener(this);

        l = new KvLabel();
        l.setJustification(0);
        l.setText(MultiResourceBundle.getStringResource("com.garravan.kemro.kvs.explorer.text.explorerTx","mntUserLabel"));
        addItem(c, l, 0, 3);
        addItem(c, m_userFld, 1, 3);        
        m_userFld.addVirtualKeyboardListener(this);

        l = new KvLabel();
        l.setJustification(0);
        l.setText(MultiResourceBundle.getStringResource("com.garravan.kemro.kvs.explorer.text.explorerTx","mntPwdLabel"));
        addItem(c, l, 0, 4);
        addItem(c, m_pwdFld, 1, 4);        

        m_remount.setText(MultiResourceBundle.getStringResource("com.garravan.kemro.kvs.explorer.text.explorerTx","mntRemountLabel"));
        addItem(c, m_remount, 0, 6);

        m_stateLabel.setText(MultiResourceBundle.getStringResource("com.garravan.kemro.kvs.explorer.text.explorerTx","mntDriveStateLabel"));
        m_stateLabel.setJustification(0);
        addItem(c, m_stateLabel, 0, 5);
        addItem(c, m_stateText, 1, 5); 
        m_stateText.setJustification(0);
        
        // OK stays disabled until a list selection or a field change satisfies the enabling rule
        // in the listeners below.
        okButton.setEnabled(false);
        okButton.setIcon(null);
        if (m_mountDrive) {
         okButton.setText(MultiResourceBundle.getStringResource("com.garravan.kemro.kvs.explorer.text.explorerTx","mountBtn"));
        } else {
         okButton.setText(MultiResourceBundle.getStringResource("com.garravan.kemro.kvs.explorer.text.explorerTx","mountPrinterBtn"));
        }
        
        m_dismountBtn.setText(MultiResourceBundle.getStringResource("com.garravan.kemro.kvs.explorer.text.explorerTx","unmountBtn"));
		// Clicks on the dismount button arrive in actionPerformed of this dialog, which handles
		// them before the inherited handling.
		m_dismountBtn.addActionListener(this);
		m_dismountBtn.setEnabled(false);
		addButton(m_dismountBtn);

        // Selecting a device loads its last known settings into the form; for example a remount
        // flag of 1 ticks the check box and any other value clears it.
        m_driveList.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                MountDeviceInfo item = (MountDeviceInfo) m_driveList.getSelectedItem();
                m_domainFld.setText(item.getDriveInfo().getDomain());
                m_pwdFld.setText(item.getDriveInfo().getPwd());
                m_remoteFld.setText(item.getDriveInfo().getDriveName());
                m_remount.setState(item.getDriveInfo().getMntFlags() == 1);

                m_userFld.setText(item.getDriveInfo().getUserName());

                // OK needs a selected entry plus a non-empty remote name and user name; domain and
                // password may stay empty.
                okButton.setEnabled(m_driveList.getSelectedIndex() > -1 && m_remoteFld.getText().length() > 0 && m_userFld.getText().length() > 0);
                 m_stateText.setText(ExplorerMask.getStateTxt(item.getMountState()));
				m_stateText.repaint();
                // Dismount is offered for every mount state other than 1.
                m_dismountBtn.setEnabled(item.getMountState() != 1);
                m_dismountBtn.repaint();
                okButton.repaint();
                m_remoteFld.repaint();
                m_remount.repaint();
                m_domainFld.repaint();
                m_pwdFld.repaint();
            }
        });
    }

	/**
	 * Builds the request from the current form, trimming each text; the local name comes from the
	 * selected entry's toString, so an entry must be selected when this is called.
	 */
	protected RemoteDeviceInfo getDeviceInfo()
	{
		RemoteDeviceInfo info = new RemoteDeviceInfo();

		info.setDomain(m_domainFld.getText().trim());
		info.setDriveName(m_remoteFld.getText().trim());
		info.setLocalName(m_driveList.getSelectedItem().toString().trim());
		info.setMntFlags(m_remount.isSelected() ? 1 : 0);
		info.setPwd(m_pwdFld.getText().trim());
		info.setRetryCnt(10);
		info.setUserName(m_userFld.getText().trim());
		if (m_mountDrive) {
			info.setParam("");
		} else {
			// Printers keep the extra parameter stored with the selected entry, while drives
			// always send an empty one.
			info.setParam(((MountDeviceInfo) m_driveList.getSelectedItem()).getDriveInfo().getParam().trim());
		}
		// Uses the same type codes as fillListModel.
		info.setDeviceType(m_mountDrive ? 1 : 2);
		return info;
	}

    protected void addItem(Container container, Component item, int x, int y)
    {
        container.add(item, new GridBagConstraints2(x, y, 1, 1, 0.0, 0.0, 13, 2, insets, 0, 0));
    }

	/**
	 * Option 0 starts the mount from the current form; options 0 and 2 return false, every other
	 * option returns true.
	 */
	public boolean getPressedOption(int opt) {

		if(opt == 0) {
			mountDevice(getDeviceInfo());
			return false;
		}
		if (opt == 2) {
			return false;
		}
		return true;
	}
    private void mountDevice(RemoteDeviceInfo info)
    {
        try {
			// a mounted device is dismounted first and mounted again in finished()
			if (HmiSystemService.getService().getMountDeviceState(info.getLocalName()) != 1) {
				try{
					// Cleared so that finished() treats the end of this dismount as the moment to
					// start the pending mount.
					mounting = false;                
					HmiSystemService.getService().disMountDevice(info.getLocalName(),this);
					// finished() mounts this pending info after the dismount, then clears it
					// whether or not the mount call succeeds.
					m_infoToMount = info;
				}
				catch (MountExeption ex) {
					showErrDialog(ex);
				}
			}
			else {
				// With state 1 the device is mounted directly; mounting is set first so the
				// progress title and finished() see the right mode.
				mounting = true;
				HmiSystemService.getService().mountDevice(info,this);
			}
        }
		catch (MountExeption ex) {
            showErrDialog(ex);
        }
		catch (NetworkException ex) {
			KvMessageDialog.showErrorMessage(ex.toString(), "", false, null);
		}
		catch (IOException ioe) {
			KvMessageDialog.showErrorMessage(ioe.toString(), "", false, null);
		}
    }

    private void showErrDialog(MountExeption ex)
    {
        // Each known reason code maps to one resource key; any other code leaves the message empty
        // and still shows the error dialog.
        int   reason = ex.getReason();
        String message = "";

        switch (reason) {
            case 4:
                message = MultiResourceBundle.getStringResource("com.garravan.kemro.kvs.explorer.text.explorerTx","mntInvalidNameErr");
                break;
            case 1:
                message = MultiResourceBundle.getStringResource("com.garravan.kemro.kvs.explorer.text.explorerTx","alreadyMountedErr");
                break;
            case 3:
                message = MultiResourceBundle.getStringResource("com.garravan.kemro.kvs.explorer.text.explorerTx","mntFailedErr");
                break;
            case 2:
                message = MultiResourceBundle.getStringResource("com.garravan.kemro.kvs.explorer.text.explorerTx","mntConfigErr");
                break;
            case 6:
                message = MultiResourceBundle.getStringResource("com.garravan.kemro.kvs.explorer.text.explorerTx","mntInternalError");
                break;
            case 10:
                message = MultiResourceBundle.getStringResource("com.garravan.kemro.kvs.explorer.text.explorerTx","mntOutOfMemory");
                break;
        }
        
        KvMessageDialog.showErrorMessage(message, "", false, null);
	}

/**
 * Used by the dismount button; unlike mountDevice it leaves m_infoToMount untouched and ignores an
 * IOException silently.
 */
private void dismountDevice(String drv)
	{
		try {
			mounting = false;
			HmiSystemService.getService().disMountDevice(drv, this);
		}
		catch (MountExeption ex) {
			showErrDialog(ex);
      }
		catch (NetworkException ex) {
			KvMessageDialog.showErrorMessage(ex.toString(), "", false, null);
		}
		catch (IOException ioe) {}
	}

	public void stateChanged(int state) {
		// Only the first callback of an operation creates the monitor; its title is fixed from
		// mounting at that moment, and later callbacks only change the note.
		if (monitor == null) {
			if (mounting) {
				progTitle = MultiResourceBundle.getStringResource("com.garravan.kemro.kvs.explorer.text.explorerTx","mntProgress");
			}
			else {
				progTitle = MultiResourceBundle.getStringResource("com.garravan.kemro.kvs.explorer.text.explorerTx","unmntProgress");
			}
			monitor = new KvProgressMonitor(progTitle,"");
			// Zero delays make the modal window appear at once, and with cancel hidden the user
			// cannot abort it from the window.
			monitor.setMillisToDecideToPopup(0);
			monitor.setMillisToPopup(0);
			monitor.setModal(true);
			monitor.hideCancelButton();
			monitor.setProgress(1);
		}
		monitor.setNote(ExplorerMask.getStateTxt(state));
	}

	public void finished(){
		if (monitor != null) {
			monitor.close();
			monitor = null;
		}
		// Runs only after a dismount started by mountDevice: mounting is set before the call so
		// this branch is not entered again when that mount finishes, and finally clears the
		// pending info even if the call throws.
		if ((m_infoToMount != null) && (mounting == false)) {
			try {
				mounting = true;
				HmiSystemService.getService().mountDevice(m_infoToMount,this);
			}
			catch (MountExeption ex) {
				showErrDialog(ex);
			}
			catch (NetworkException ex) {
				KvMessageDialog.showErrorMessage(ex.toString(), "", false, null);
			}
			catch (IOException ioe) {}
			finally {
				m_infoToMount = null;
			}
		}
		MountDeviceInfo item = (MountDeviceInfo) m_driveList.getSelectedItem();
		if (item != null) {
			// Falls back to 0 when the state query fails, so the text and the dismount button then
			// reflect that default.
			int state = 0;
			try {
				state = HmiSystemService.getService().getMountDeviceState(item.getDriveInfo().getLocalName());
			}
			catch (NetworkException ex) {
			}
			catch (IOException ioe) {}
			// The fresh state is also written back to the selected entry, so selecting it again
			// shows this state without another service call.
			m_stateText.setText(ExplorerMask.getStateTxt(state));
			m_stateText.repaint();
			m_dismountBtn.setEnabled(state != 1);
			m_dismountBtn.repaint();
			((MountDeviceInfo) m_driveList.getSelectedItem()).setMountState(state);
		}
	}

    public void stateChanged(KChangeEvent e) {
        // Same enabling rule as the list listener, run again whenever a field change is reported.
        okButton.setEnabled(m_driveList.getSelectedIndex() > -1 && m_remoteFld.getText().length() > 0 && m_userFld.getText().length() > 0);
    }

	public void actionPerformed(ActionEvent event)
	{
		// Dismount uses the selected entry's stored local name rather than the form fields; every
		// other event source goes to the inherited handler.
		if (event.getSource().equals(m_dismountBtn)) {
			dismountDevice(((MountDeviceInfo) m_driveList.getSelectedItem()).getDriveInfo().getLocalName());
			return;
		}

		super.actionPerformed(event);
	}
}
