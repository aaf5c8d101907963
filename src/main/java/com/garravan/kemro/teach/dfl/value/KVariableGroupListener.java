package com.garravan.kemro.teach.dfl.value;

/**
 * Hears of the variables of a KVariableGroup: each one whose value (of a MAPTO group: target)
 * changed, then, once per refresh, that all values are read.
 */
public interface KVariableGroupListener
{
  public void changed(KStructVarWrapper variable);

  public void allActualValuesUpdated();
}
