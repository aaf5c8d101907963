package com.garravan.kemro.kvs.teach.basic.mask;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.garravan.kemro.kvs.teach.framework.command.KvtCommandModel;
import com.garravan.kemro.kvs.teach.framework.command.KvtXmlCommandModelFactory;
import com.garravan.kemro.kvs.teach.basic.framework.model.KvtbVisItemFactory;
import com.garravan.kemro.kvs.teach.framework.controller.KvtControllerInterface;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItemFactory;
import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlMaskFactory;

import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import org.junit.Test;

/**
 * The basic teach view's start job: each screen of the main menu registry and the login dialog
 * find their controller class, mask and menu in the files the view loads.
 */
public class KvtbMaskFilesTest
{
  static
  {
    // the item tags of the basic view, as KvtbApplication sets them
    KvtVisItemFactory.setFactory(new KvtbVisItemFactory());
  }

  @Test
  public void eachMainMenuScreenHasItsControllerAndMask() throws Exception
  {
    KvtXmlMaskFactory.free();
    assertNotNull(KvtXmlMaskFactory.parseMaskFile(KvtbMainTeachView.TEACHVIEW_BASIC_MASKS));
    ResourceBundle registry = ResourceBundle.getBundle("KvtMainMenuClasses");
    Enumeration keys = registry.getKeys();
    while (keys.hasMoreElements())
    {
      String key = (String) keys.nextElement();
      StringTokenizer tok = new StringTokenizer(registry.getString(key), "|");
      while (tok.hasMoreTokens())
      {
        String name = tok.nextToken().trim();
        Class cl = Class.forName(name, false, getClass().getClassLoader());
        assertTrue(name, KvtControllerInterface.class.isAssignableFrom(cl));
        assertNotNull(key + ": no MASKDEF " + name, KvtXmlMaskFactory.getMaskDef(name.substring(name.lastIndexOf('.') + 1)));
      }
    }
  }

  @Test
  public void loginDialogHasItsMaskAndMenu()
  {
    KvtXmlMaskFactory.free();
    KvtXmlMaskFactory.setTeachViewDialogFile(KvtbMainTeachView.TEACHVIEW_BASIC_DIALOGS);
    KvtXmlMaskFactory.parseMaskFile(KvtbMainTeachView.TEACHVIEW_BASIC_DIALOGS);
    KvtXmlCommandModelFactory.loadXmlFile(KvtbMainTeachView.DEFAULT_BASIC_MENU_FILE);
    KvtXmlMaskFactory.MaskDef def = KvtXmlMaskFactory.getMaskDef("KvtbUserDialogController");
    assertNotNull(def);
    KvtCommandModel menu = KvtXmlCommandModelFactory.createCommandModel(null, "KvtbUserDialogController", def.xmlDef.menuResource, "default");
    assertNotNull(menu.getKvtCommandItem("General.menu.ok"));
    assertNotNull(menu.getKvtCommandItem("General.menu.cancel"));
  }
}
