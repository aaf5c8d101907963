package com.garravan.kemro.teach.dfl.execution;

import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.network.TcExecUnit;

/**
 * The global project (_global) as it runs.
 */
public class KExecUnitGlobal extends KExecUnitScope
{
  public KExecUnitGlobal(TcExecUnit unit, KTcDfl dfl)
  {
    super(unit, dfl);
  }
}
