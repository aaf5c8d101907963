package com.garravan.kemro.kv.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/**
 * The menu definitions (kv/menu/menu.xml) give the masks a key for each command their controllers
 * listen to: the setup mask's status report and spooler, the RPC monitor's, the click recorder's
 * and the graphics performance mask's commands, the explorer's printer mount, the info log's Hold;
 * each tab of the variable monitor those of its panel.
 */
public class MaskMenuTest
{
  private static final String[][] COMMANDS = {
    { "com.garravan.kemro.kvs.control.SetupMask", "btnReport", "btnSpooler" },
    { "com.garravan.kemro.kvs.diag.rpcmon.RPCMon", "cmd_start", "cmd_reset", "cmd_export", "cmd_setup" },
    { "com.garravan.kemro.kvs.diag.clickrecorder.ClickRecorderMask", "runScript", "startRecord", "stopRecord",
      "recordingFile", "testLogFile", "new", "delete" },
    { "com.garravan.kemro.kvs.diag.graphperf.GraphPerfMask", "btnSingleMask", "btnAllMasks" },
    { "com.garravan.kemro.kvs.explorer.ExplorerMask", "mountPrinterBtn" },
    { "com.garravan.kemro.kvs.infolog.InfologMask", "holdList" }
  };

  @Test
  public void eachMaskHasTheCommandsItHandles()
  {
    for (int i = 0; i < COMMANDS.length; i++)
    {
      MenuBarInterface menu = MenuBuilder.getInstance().buildMenu(COMMANDS[i][0]);
      for (int j = 1; j < COMMANDS[i].length; j++)
        assertNotNull(COMMANDS[i][0] + " " + COMMANDS[i][j], menu.getMenuAction(COMMANDS[i][j]));
    }
  }

  /**
   * Search is the tree panel's (beside its Insert), Cancel toggling to Continue the search mask's,
   * Restore of the groups' backups the tree panel's Group submenu's (beside Save group).
   */
  @Test
  public void variableMonitorTabsHaveTheirPanelsCommands()
  {
    MenuBarInterface menu = MenuBuilder.getInstance().buildMenu("com.garravan.kemro.kvs.diag.varmon.VarMon");
    assertSame(menu.getMenuAction("treeinsert").getParent(), menu.getMenuAction("search").getParent());
    assertSame(menu.getMenuAction("searchinsert").getParent(), menu.getMenuAction("cancelButtonText").getParent());
    assertSame(menu.getMenuAction("treesave").getParent(), menu.getMenuAction("btnRestore").getParent());
  }

  /**
   * The info log's group filters are two-state keys in its Groups submenu, each turning to the
   * Off command the mask handles.
   */
  @Test
  public void infoLogGroupFiltersAreTwoStateKeysOfTheGroupsSubmenu()
  {
    MenuBarInterface menu = MenuBuilder.getInstance().buildMenu("com.garravan.kemro.kvs.infolog.InfologMask");
    String[] groups = { "ilGrpAlarm", "ilGrpError", "ilGrpHmi", "ilGrpSys" };
    for (int i = 0; i < groups.length; i++)
    {
      ToggleMenu key = (ToggleMenu) menu.getMenuAction(groups[i]);
      assertNotSame(menu.getMenuAction("ilSetupMenu").getParent(), key.getParent());
      key.setToggleState(true);
      assertEquals(groups[i] + "Off", key.getActionCommand());
    }
  }

  /**
   * The info log's key for variable names or long texts turns to the command that shows the long
   * texts.
   */
  @Test
  public void infoLogVariableTextKeyTurnsToLongTexts()
  {
    MenuBarInterface menu = MenuBuilder.getInstance().buildMenu("com.garravan.kemro.kvs.infolog.InfologMask");
    ToggleMenu key = (ToggleMenu) menu.getMenuAction("ilVarText");
    key.setToggleState(true);
    assertEquals("ilVarName", key.getActionCommand());
  }
}
