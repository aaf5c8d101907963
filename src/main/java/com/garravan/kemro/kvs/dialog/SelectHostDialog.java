package com.garravan.kemro.kvs.dialog;

import com.ibm.log4j.Category;
import com.garravan.kemro.kv.dialog.KvDialog;
import com.garravan.kemro.kv.dialog.KvDialogInfoInterface;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.util.KvToolkit;
import com.garravan.kemro.kv.widgets.KvButton;
import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kv.widgets.std.KvTextFieldStd;
import com.garravan.kemro.kvs.control.KvsApplication;
import com.garravan.kemro.kvs.control.NetConfigDialog;
import com.garravan.util.MultiResourceBundle;

import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Displays a dialog where the user can choose the host, which should be connected.
 */
public class SelectHostDialog
	extends KvDialog
	implements KvDialogInfoInterface
{

  protected static final Category CAT = Category.getInstance(SelectHostDialog.class.getName());

  // Components
  //===========

  private KvLabel hostLabel = new KvLabel();
  private KvTextFieldStd hostTextField;
  private KvButton netCfgButton;


  public SelectHostDialog(String initialHost, boolean showNetCfg) {
    super(1, MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.controlTx", "usrHostname"), true);

    setBackground(KvConstants.APP_BG);

    setDialogInfoInterface(this);

    // On VxWorks the cancel button becomes a restart button. With showNetCfg it is hidden and a
    // Network button is added instead.
    if (KvToolkit.isVxWorks()) {
      String buttonText = MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.dialogTx", "restartBut");
      KvButton cancelButton = getCancelButton();
      cancelButton.setImagePosition(7);
      cancelButton.setText( buttonText );
      if (showNetCfg) {
        cancelButton.setVisible( false );
        netCfgButton = new KvButton(
            MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.controlTx", "Network"));
        addButton(netCfgButton);
        netCfgButton.addActionListener(this);
      }
      setButtonWidths();
    }

    hostTextField = new KvTextFieldStd();
    hostTextField.setPreferredColumns( 14 );
    // is there a nice way to get the current host name?
    try {
      // The title shows the local address, and a null initialHost defaults to the local host name.
      InetAddress ia = InetAddress.getLocalHost();
      setTitle( ia.toString() );
      if (initialHost == null)
        initialHost = ia.getHostName();
      hostTextField.setText( initialHost );
      hostTextField.setFocusingEnabled(false);
    } catch( UnknownHostException e ) {
      CAT.debug(null, e);
      // If the lookup fails, the field shows initialHost, or "localhost" when none was given, and the
      // title is left unchanged.
      hostTextField.setText(initialHost != null ? initialHost : "localhost");
    }

		String hostText = MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.controlTx", "usrHostname");
    hostLabel.setLabel(hostText);

    Container cont = getContent();
    cont.setLayout( new FlowLayout(FlowLayout.CENTER, 10, 5) );
    cont.add( hostLabel );
    cont.add( hostTextField );

    pack();
  }

  /**
   * Option 0 (OK) is accepted only with a non-empty host name;
   * any other option restarts the application.
   */
  public boolean getPressedOption(int btnType) {
    if (btnType == 0) {
      // OK: accept only a non-empty host name
      if (getHostName() != null && getHostName().length() > 0)
        return true;
      hostTextField.requestFocus();
      return false;
    } else { // any other button restarts the application
 		  // Any button other than OK restarts the application and closes the dialog.
 		  KvsApplication.restart();
      return true;
    }
  }

  public String getHostName() {
    return hostTextField.getText();
  }

  public void actionPerformed( ActionEvent e )
  {
    KvButton btn = (KvButton)e.getSource();

    // The Network button opens the network configuration and leaves this dialog open; other
    // buttons go to the base dialog.
    if( btn == netCfgButton )
    {
      NetConfigDialog.createNetConfigDialog().showDialog();
    }
    else
    {
      super.actionPerformed( e );
    }
  }

}
