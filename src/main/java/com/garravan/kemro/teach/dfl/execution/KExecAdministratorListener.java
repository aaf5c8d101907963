package com.garravan.kemro.teach.dfl.execution;

import java.util.Vector;

/**
 * Hears of the execution units of the teach control: units that ended or were unloaded and units
 * that came (KExecUnitNode), and, after each reading of the state, that states and lines may have
 * changed.
 */
public interface KExecAdministratorListener
{
  public void execUnitsRemovedAdded(Vector toRemove, Vector toInsert);

  public void updateState();
}
