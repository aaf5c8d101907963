package com.garravan.kemro.teach.dfl.execution;

import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.network.TcExecUnit;

/**
 * A routine as it runs, with the routines it called.
 */
public class KExecUnitRoutine extends KExecUnitNode
{
  public KExecUnitRoutine(TcExecUnit unit, KTcDfl dfl)
  {
    super(unit, dfl);
  }

  /** The line the routine stands on; -1 for none. */
  public int getLine()
  {
    return m_unit.line;
  }

  /** The line of the main flow in the routine; -1 for none. */
  public int getMainFlowLine()
  {
    return m_unit.mainFlowLine;
  }

  public int getExecUnitRoutineCount()
  {
    return routineCount();
  }

  public KExecUnitRoutine getExecUnitRoutine(int index)
  {
    return routine(index);
  }
}
