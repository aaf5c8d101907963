/*
 * Controls a system information dialog with a text area and a memory line. The text area shows
 * either the system info document of the frame or the HMI variable update info, switched by two
 * buttons that enable each other in turn. A KTimer calls actionPerformed every 5000 ms while the
 * dialog is shown (or every MemoryDisplayCycle ms if that is at least 500) to rebuild the memory
 * line, which getData then serves to the view. OK closes the dialog and refresh reloads both
 * items.
 */
package com.garravan.kemro.kvs.teach.basic.controller.dialog;

import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlDialogController;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.util.Config;
import com.garravan.util.KTimer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class KvtbSysinfoDialogController extends KvtAbstractXmlDialogController implements ActionListener
{
  private static final String MENU_OK = "General.menu.ok";

  private static final String MENU_LOG = "SysinfoDialog.logButton";

  private static final String MENU_SYSTEM = "SysinfoDialog.systemButton";

  private static final String MENU_SYSVAR = "SysinfoDialog.systemVarButton";

  private static final String MENU_REFRESH = "SysinfoDialog.refreshButton";

  private static final String COMMAND_AREA = "SysinfoDialogArea";

  private static final String COMMAND_MEM = "SysinfoDialogMem";

  private static final String FREE_MEM_STRING = "FreeMem";

  private static final String TOTAL_MEM_STRING = "TotalMem";

  /**
   * Read once when the class is loaded; the default 0 leaves the 5000 ms interval in place.
   */
  private static int m_logDelay = Config.getIntProperty("MemoryDisplayCycle", 0);

  /**
   * The dialog itself is the timer's listener, so each tick runs actionPerformed.
   */
  private KTimer timer = new KTimer(5000, this);

  /**
   * Free memory at the previous sample, used for the change shown in brackets; it starts at 0, so
   * the first change equals the whole free memory.
   */
  private long m_oldMem = 0;

  // Modelvariable für zuletzt angezeigte Speichermeldung
  private StringBuffer m_memString = new StringBuffer();

  /**
   * false shows the system info document and true shows the HMI variable update info.
   */
  private boolean m_sysVars = false;

  /**
   * Constructor for KvtbSysinfoDialog
   */
  public KvtbSysinfoDialogController()
  {
    super();
    // Values below 500 ms, including the default 0, keep the 5000 ms interval.
    if (m_logDelay >= 500) timer.setDelay(m_logDelay);
    // Button states are set right away so they are correct before the first show.
    checkCommmandModel();
  }

  /**
   * @see com.garravan.kemro.kvs.teach.framework.controller.KvtDialogController#onHideMask()
   */
  public void onHideMask()
  {
    super.onHideMask();
    timer.stop();
  }

  /**
   * @see com.garravan.kemro.kvs.teach.framework.controller.KvtDialogController#onShowMask()
   */
  public void onShowMask()
  {
    super.onShowMask();
    timer.start();
    // Samples once at once, so the memory line is filled before the first timer tick.
    actionPerformed(null);
    checkCommmandModel();
  }

  /**
   * Overwritten ActionListener method for timer event
   */
  public void actionPerformed(ActionEvent e)
  {
    // The buffer is reused and cleared first; with 65536K total, 20480K free and 18432K free last
    // time the text reads "TotalMem 65536K  FreeMem: 20480K   (2048K)".
    m_memString.setLength(0);
    m_memString.append(TOTAL_MEM_STRING);
    m_memString.append(" ");
    Runtime runtime = Runtime.getRuntime();
    // Integer division truncates to whole kilobytes.
    m_memString.append(runtime.totalMemory() / 1024);
    m_memString.append("K  ");
    m_memString.append(FREE_MEM_STRING);
    m_memString.append(": ");
    long free = runtime.freeMemory();
    m_memString.append(free / 1024);
    m_memString.append("K   (");
    // Positive when free memory has grown since the last sample, negative when it has shrunk.
    m_memString.append((free - m_oldMem) / 1024);
    m_memString.append("K)");
    m_oldMem = free;
    fireVisItemChanged(COMMAND_MEM, KvtChangedEvent.VALUE);
  }

  /**
   * @see com.garravan.kemro.kvs.teach.framework.controller.KvtDialogController#getData(KvtVisItem)
   */
  public Object getData(KvtVisItem item)
  {
    Object key = item.getKey();
    if (COMMAND_AREA.equals(key))
    {
      // Both texts are fetched anew on each request and trimmed.
      if (m_sysVars)
      {
        return HmiVariableService.getService().getUpdateInfo().trim();
      }
      else
      {
        return KvFrame.getInstance().getSystemInfoDocument().toString().trim();
      }
    }
    else if (COMMAND_MEM.equals(key))
    {
      return m_memString.toString();
    }
    return super.getData(item);
  }

  private void checkCommmandModel()
  {
    // The log button is always disabled, refresh is always enabled, and only the button that
    // switches to the other view is enabled.
    getCommandModel().setCommandEnabled(MENU_LOG, false);
    getCommandModel().setCommandEnabled(MENU_REFRESH, true);
    getCommandModel().setCommandEnabled(MENU_SYSVAR, !m_sysVars);
    getCommandModel().setCommandEnabled(MENU_SYSTEM, m_sysVars);
  }

  /**
   * Overwritten method for command execution.
   * 
   * @param commandKey the key of an executed command.
   */
  public void executeCommand(String commandKey)
  {
    if (MENU_OK.equals(commandKey))
    {
      fireCloseController(this);
    }
    else if (MENU_SYSTEM.equals(commandKey))
    {
      m_sysVars = false;
      // Changing the view only needs the text area to be fetched again.
      fireVisItemChanged(COMMAND_AREA, KvtChangedEvent.VALUE);
    }
    else if (MENU_SYSVAR.equals(commandKey))
    {
      m_sysVars = true;
      fireVisItemChanged(COMMAND_AREA, KvtChangedEvent.VALUE);
    }
    else if (MENU_REFRESH.equals(commandKey))
    {
      fireVisItemChanged(COMMAND_AREA, KvtChangedEvent.VALUE);
      // Refresh reloads the text area and takes a fresh memory sample.
      actionPerformed(null);
    }
    // Runs after every command, so the two view buttons always reflect the current m_sysVars.
    checkCommmandModel();
    super.executeCommand(commandKey);
  }
}
