package com.garravan.kemro.kvs.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garravan.kemro.plc.network.SimpleUser;
import com.garravan.kemro.plc.service.UserService;

import java.lang.reflect.Proxy;

import org.junit.Test;

/**
 * The KVS runtime's user administration (Setup, User): New edits a new user at the lowest level
 * its level lists hold.
 */
public class NewUserDialogTest
{
  /**
   * Name and passwords typed before the levels are chosen: the repeat's keyboard Ok checks the
   * fields and enables OK (the levels were blank, the check threw and the keyboard stayed open).
   */
  @Test
  public void passwordsTypedBeforeTheLevelsEnableOk()
  {
    final SimpleUser admin = new SimpleUser("Administrator");
    admin.setUserLevel(16);
    UserService service = (UserService) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { UserService.class },
        (proxy, method, args) -> method.getName().equals("getCurrentUser") ? admin : null);
    NewUserDialog dialog = new NewUserDialog(service);
    dialog.passField1.setText("pw");
    dialog.passField2.setText("pw");
    dialog.checkInputFields();
    assertEquals(new Integer(1), dialog.jComboBox2.getSelectedItem());
    assertEquals(new Integer(1), dialog.jComboBox5.getSelectedItem());
    assertTrue(dialog.getOkButton().isEnabled());
  }
}
