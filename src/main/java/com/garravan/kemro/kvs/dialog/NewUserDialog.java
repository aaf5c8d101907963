package com.garravan.kemro.kvs.dialog;

import com.garravan.kemro.plc.network.SimpleUser;
import com.garravan.kemro.plc.service.UserService;
import com.garravan.util.MultiResourceBundle;

/**
 * This class can be used to display a dialog where the user can create a new one.<br>
 */
public class NewUserDialog
	extends EditUserDialog
{

  public NewUserDialog(UserService service) {
    // This edits a fresh SimpleUser and replaces the edit title with the new-user title.
    super(service, new SimpleUser());
    setTitle(MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.controlTx", "usrNewUser"));
  }
}
