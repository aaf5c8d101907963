package com.garravan.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garravan.kemro.kv.menu.MenuBarInterface;
import com.garravan.kemro.kv.menu.MenuBuilder;
import com.garravan.kemro.kv.menu.MenuController;
import com.garravan.kemro.kvs.control.KvsUserManager;
import com.garravan.kemro.plc.network.SimpleUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * A mask's menu controller is made after the login (the masks are built when first shown): it
 * takes over the user the UserManager has logged in, so the commands the mask enables are usable
 * by that user's level.
 */
public class MenuControllerUserTest
{
  @Before
  public void makeManager()
  {
    KvsUserManager.getSharedInstance();
  }

  @After
  public void logout()
  {
    KvsUserManager.getSharedInstance().currentUser = null;
  }

  @Test
  public void aControllerMadeAfterTheLoginEnablesTheCommandsOfTheUser()
  {
    MenuBarInterface menu = MenuBuilder.getInstance().buildMenu("com.garravan.kemro.kvs.infolog.InfologMask");
    new MenuController(menu).enableMenu("ilSetup");
    assertFalse(menu.getMenuAction("ilSetup").isEnabled()); // nobody logged in: level 0

    SimpleUser admin = new SimpleUser("admin");
    admin.setUserLevel(16);
    KvsUserManager.getSharedInstance().currentUser = admin;
    menu = MenuBuilder.getInstance().buildMenu("com.garravan.kemro.kvs.infolog.InfologMask");
    new MenuController(menu).enableMenu("ilSetup");
    assertTrue(menu.getMenuAction("ilSetup").isEnabled());
  }
}
