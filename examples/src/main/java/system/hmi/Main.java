package system.hmi;

import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kvs.control.KvsFrame;
import com.garravan.kemro.kvs.widgets.KvsSpecFuncButton;

import java.awt.BorderLayout;
import java.awt.GridLayout;

/**
 * The frame of a short HMI project: KvsApplication starts system.hmi.Main when no other frame
 * class is given. A row of buttons at the bottom opens the system masks.
 */
public class Main extends KvsFrame {

  /** The system masks, one button each, in the order of the row. */
  private static final String[] SYSTEM_MASKS = {
    "com.garravan.kemro.kvs.alarm.AlarmMask",
    "com.garravan.kemro.kvs.infolog.InfologMask",
    "com.garravan.kemro.kvs.explorer.ExplorerMask",
    "com.garravan.kemro.kvs.control.SetupMask",
    "com.garravan.kemro.kvs.diag.varmon.VarMon",
    "com.garravan.kemro.kvs.diag.iomon.IOMon",
    "com.garravan.kemro.kvs.diag.siomon.SioMon",
    "com.garravan.kemro.kvs.diag.perfmon.PerfMon",
    "com.garravan.kemro.kvs.diag.sysinfo.SysInfo",
    "com.garravan.kemro.kvs.notepad.NotepadMask",
    "com.garravan.kemro.kvs.modem.KvsModemMask"
  };

  public Main() {
    KvPanel buttonRow = new KvPanel();
    buttonRow.setLayout(new GridLayout(1, SYSTEM_MASKS.length));
    for (int i = 0; i < SYSTEM_MASKS.length; i++) {
      KvsSpecFuncButton button = new KvsSpecFuncButton();
      button.setMask(SYSTEM_MASKS[i]);
      buttonRow.add(button);
    }
    add(buttonRow, BorderLayout.SOUTH);
  }
}
