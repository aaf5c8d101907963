package com.garravan.kemro.teach.dfl.execution;

import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.dfl.structural.KStructNode;
import com.garravan.kemro.teach.network.TcExecUnit;

import java.util.Vector;

/**
 * An execution unit of the teach control: a loaded project or a routine running in it. Its state
 * and lines are those of the last reading (KExecAdministrator.update).
 * <p>
 * States of a routine: -1 not started, 0 waiting, 1 running, 2 interrupted, 3 finishing,
 * 4 stopped; of a project: 100 loaded, 101 unloading.
 */
public abstract class KExecUnitNode
{
  public static final int STATE_NOT_STARTED = -1;
  public static final int STATE_WAITING     = 0;
  public static final int STATE_RUNNING     = 1;
  public static final int STATE_INTERRUPTED = 2;
  public static final int STATE_FINISHING   = 3;
  public static final int STATE_STOPPED     = 4;
  public static final int STATE_LOADED      = 100;
  public static final int STATE_UNLOADING   = 101;

  protected final KTcDfl m_dfl;
  protected TcExecUnit   m_unit;
  KExecUnitNode          m_parent;
  final Vector           m_children = new Vector();

  protected KExecUnitNode(TcExecUnit unit, KTcDfl dfl)
  {
    m_unit = unit;
    m_dfl = dfl;
  }

  public String getName()
  {
    return m_unit.name;
  }

  public String toString()
  {
    return m_unit.name;
  }

  public int getId()
  {
    return m_unit.id;
  }

  public KExecUnitNode getParent()
  {
    return m_parent;
  }

  /** The structure node (project or routine) the unit executes; null when the tree has none. */
  public KStructNode getKStructNode()
  {
    return (m_unit.structId != 0) ? m_dfl.structure.getNodeById(m_unit.structId) : null;
  }

  public int getExecutionState()
  {
    return m_unit.state;
  }

  /** 0: none, 2: started on its own at load, else not. */
  public int getStartFlag()
  {
    return m_unit.startFlag;
  }

  /** True while the main flow runs statement by statement. */
  public boolean isMainFlowStepping()
  {
    return m_unit.mainFlowStepping;
  }

  /** Takes the new reading; answers whether something shown changed. */
  boolean take(TcExecUnit unit)
  {
    TcExecUnit old = m_unit;
    m_unit = unit;
    return old.state != unit.state || old.startFlag != unit.startFlag || old.mainFlowStepping != unit.mainFlowStepping
           || old.line != unit.line || old.mainFlowLine != unit.mainFlowLine;
  }

  int routineCount()
  {
    int n = 0;
    for (int i = 0; i < m_children.size(); i++) {
      if (m_children.elementAt(i) instanceof KExecUnitRoutine)
        n++;
    }
    return n;
  }

  KExecUnitRoutine routine(int index)
  {
    for (int i = 0; i < m_children.size(); i++) {
      if (m_children.elementAt(i) instanceof KExecUnitRoutine && index-- == 0)
        return (KExecUnitRoutine) m_children.elementAt(i);
    }
    throw new ArrayIndexOutOfBoundsException(index);
  }
}
