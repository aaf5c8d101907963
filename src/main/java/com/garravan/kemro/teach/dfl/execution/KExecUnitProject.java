package com.garravan.kemro.teach.dfl.execution;

import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.network.TcExecUnit;

/**
 * A loaded project and the routines that run in it.
 */
public class KExecUnitProject extends KExecUnitNode
{
  public KExecUnitProject(TcExecUnit unit, KTcDfl dfl)
  {
    super(unit, dfl);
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
