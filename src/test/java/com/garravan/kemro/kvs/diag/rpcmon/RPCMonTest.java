package com.garravan.kemro.kvs.diag.rpcmon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garravan.kemro.kv.widgets.KvTextArea;
import com.garravan.kemro.kv.widgets.table.KvTable;
import com.garravan.kemro.kv.widgets.table.KvTableSorter;
import com.garravan.jrpc.rpc.NetworkMonitor;
import com.garravan.kemro.kvs.KvsRuntime;
import com.garravan.util.Config;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;

import org.junit.Test;

/**
 * The RPC monitor (KVS runtime, RPC).
 */
public class RPCMonTest extends KvsRuntime
{
  /**
   * The detail line names the clicked row of the table sorted by Count (it named the unsorted
   * model's row at that place).
   */
  @Test
  public void detailLineNamesTheSelectedRowOfTheSortedTable() throws Exception
  {
    RPCMon mask = new RPCMon();
    mask.onFirstShow();
    KvTable table = (KvTable) find(mask, KvTable.class);
    KvTableSorter sorter = (KvTableSorter) table.getModel();
    RPCMonTableModel model = (RPCMonTableModel) sorter.getModel();
    model.addRow(new Object[] { "SalLog-readAlarms_1", new Integer(3), new Long(0), new Long(1), new Long(0) });
    model.addRow(new Object[] { "SalLog-readlLogEntries_1", new Integer(1), new Long(1), new Long(1), new Long(1) });
    model.fireContentsChanged();
    sorter.sortByColumn(1);
    table.setSelectionInterval(0, 0);
    assertEquals("SalLog-readlLogEntries_1", ((KvTextArea) find(mask, KvTextArea.class)).getText());
  }

  /**
   * With RPCMonitorStart set, the monitor records the services' calls from its first show on
   * (autostart showed it running, but started the debug calls of no service).
   */
  @Test
  public void autostartRecordsCalls() throws Exception
  {
    Config.writeBooleanProperty("RPCMonitorStart", true);
    RPCMon mask = new RPCMon();
    try {
      mask.onFirstShow();
      assertTrue(NetworkMonitor.getInstance().isDebugCalls(NetworkMonitor.SERVICE_NUMBERS[0]));
    } finally {
      Config.removeProperty("RPCMonitorStart");
      mask.actionPerformed(new ActionEvent(mask, 0, "cmd_stop"));
    }
  }

  private static Component find(Container container, Class type)
  {
    for (int i = 0; i < container.getComponentCount(); i++) {
      Component c = container.getComponent(i);
      Component found = type.isInstance(c) ? c : c instanceof Container ? find((Container) c, type) : null;
      if (found != null)
        return found;
    }
    return null;
  }
}
