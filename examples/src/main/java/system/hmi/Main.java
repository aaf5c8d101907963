package system.hmi;

import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kvs.control.KvsFrame;
import com.garravan.kemro.kvs.widgets.KvsMaskChangeButton;
import com.garravan.kemro.kvs.widgets.KvsSpecFuncButton;

import java.awt.BorderLayout;
import java.awt.GridLayout;

/**
 * The frame of a short HMI project: KvsApplication starts system.hmi.Main when no other frame
 * class is given. Two rows of buttons at the bottom open the system masks, each named after its
 * mask, and the back button returns to the masks shown before.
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
    "com.garravan.kemro.kvs.modem.KvsModemMask",
    "com.garravan.kemro.kvs.diag.rpcmon.RPCMon",
    "com.garravan.kemro.kvs.diag.clickrecorder.ClickRecorderMask",
    "com.garravan.kemro.kvs.diag.graphperf.GraphPerfMask",
    "com.garravan.kemro.kvs.control.FontTestMask"
  };

  /** The names on the buttons, in the order of SYSTEM_MASKS. */
  private static final String[] MASK_NAMES = {
    "Alarms", "Info log", "Explorer", "Setup", "Variables", "IO", "SIO", "PerfMon",
    "System info", "Notepad", "Modem", "RPC", "Clicks", "Graph perf.", "Fonts"
  };

  public Main() {
    KvPanel buttonRow = new KvPanel();
    buttonRow.setLayout(new GridLayout(2, (SYSTEM_MASKS.length + 2) / 2));
    for (int i = 0; i < SYSTEM_MASKS.length; i++) {
      KvsSpecFuncButton button = new KvsSpecFuncButton();
      button.setMask(SYSTEM_MASKS[i]);
      button.getMaskInstance().setShortTitle(MASK_NAMES[i]);
      buttonRow.add(button);
    }
    KvsMaskChangeButton back = new KvsMaskChangeButton();
    back.setText("Back");
    setBackButton(back);
    buttonRow.add(back);
    add(buttonRow, BorderLayout.SOUTH);
  }
}
