package com.garravan.kemro.teach.dfl.value;

import com.garravan.kemro.teach.dfl.KTcDfl;

import java.util.Vector;

/**
 * A group of MAPTO variables whose targets are read again and again while the group is active;
 * the listeners hear of each variable whose target changed.
 */
public class KMapToVariableGroup extends KVariableGroup
{
  public KMapToVariableGroup(String name)
  {
    super(name);
  }

  protected void read(KTcDfl dfl, Vector variables)
  {
    for (int i = 0; i < variables.size(); i++) {
      KStructVarWrapper w = (KStructVarWrapper) variables.elementAt(i);
      w.takeMapTarget(dfl.client.execution.getMapTarget(w.getRootPathString()), this);
    }
  }
}
