package com.garravan.kemro.teach.dfl.execution;

import static org.junit.Assert.*;

import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.dfl.TeachControlAnswers;
import com.garravan.kemro.teach.network.TcExecUnit;
import com.garravan.kemro.teach.network.TcStructuralNode;

import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * What a listener of the execution units hears when the program screen moves the instruction
 * pointer, steps, and when a routine ends.
 */
public class KExecAdministratorTest
{
  /** Records the calls with the main flow line the routine shows at each. */
  class Recorder implements KExecAdministratorListener
  {
    /**
     * One entry per callback, in call order; Vector.toString gives the "[a, b]" text the
     * assertions compare.
     */
    final Vector calls = new Vector();
    /**
     * Set by the test before the listener is added; while it is null, updateState records -1.
     */
    KExecUnitRoutine routine;

    public void execUnitsRemovedAdded(Vector toRemove, Vector toInsert)
    {
      calls.addElement("removed " + toRemove + " added " + toInsert);
    }

    public void updateState()
    {
      // Reads the line when the call arrives, so "state 7" shows the routine already held its new
      // line when listeners were told.
      calls.addElement("state " + (routine != null ? routine.getMainFlowLine() : -1));
    }
  }

  private TeachControlAnswers tc;
  private KTcDfl dfl;
  private Recorder rec;

  @Before
  public void setUp()
  {
    tc = new TeachControlAnswers();
    tc.add(1, 0, TcStructuralNode.KIND_ROOT, null, 0);
    tc.add(10, 1, TcStructuralNode.KIND_SYSTEM, "_system", 0);
    tc.add(20, 10, TcStructuralNode.KIND_PROJECT, "prj1", 0);
    tc.add(30, 20, TcStructuralNode.KIND_PROGRAM, "prog", 0);
    tc.add(31, 30, TcStructuralNode.KIND_ROUTINE, "*", 0).flags = TcStructuralNode.FLAG_UNNAMED;
    tc.unit(100, 0, TcExecUnit.KIND_ROOT, "root", 0);
    tc.unit(101, 100, TcExecUnit.KIND_PROJECT, "prj1", 20);
    TcExecUnit r = tc.unit(102, 101, TcExecUnit.KIND_ROUTINE, "prog", 31);
    r.state = KExecUnitNode.STATE_INTERRUPTED;
    r.mainFlowLine = 4;
    dfl = tc.connect();
    dfl.execution.m_pollInterval = 60000;
    rec = new Recorder();
  }

  @After
  public void tearDown()
  {
    dfl.execution.removeListener(rec);
  }

  @Test
  public void instructionPointerAndStepAreHeardWithTheNewLine()
  {
    KExecUnitScope root = dfl.execution.getRoot();
    assertEquals(1, root.getExecUnitProjectCount());
    KExecUnitProject prj = root.getExecUnitProject(0);
    assertSame(dfl.structure.getKStructNode("_system.prj1"), prj.getKStructNode());
    rec.routine = prj.getExecUnitRoutine(0);
    assertEquals(4, rec.routine.getMainFlowLine());
    assertSame(rec.routine, dfl.execution.getExecUnitNode(rec.routine.getKStructNode()));
    dfl.execution.addListener(rec);

    // Moving the pointer to 7 gives one state call, "state 7".
    assertTrue(dfl.execution.setInstructionPointer(rec.routine, 7));
    assertTrue(dfl.execution.step(rec.routine, KExecAdministrator.STEP_TO_BREAKPOINT));
    // a command the teach control refuses changes nothing and tells nobody
    assertFalse(dfl.execution.setMainFlowStepping(rec.routine, true));
    // Exactly two calls: the refused command added none.
    assertEquals("[state 7, state 8]", rec.calls.toString());
    // The updates change the routine object in place; the project still holds the same instance.
    assertSame(rec.routine, prj.getExecUnitRoutine(0));
  }

  @Test
  public void endedRoutineIsHeardAsRemovedBeforeTheState()
  {
    KExecUnitProject prj = dfl.execution.getRoot().getExecUnitProject(0);
    rec.routine = prj.getExecUnitRoutine(0);
    dfl.execution.addListener(rec);

    // Dropping unit 102 from the answers makes the routine look ended to the next update.
    tc.units.removeElement(tc.unitById(102));
    dfl.execution.update();
    assertEquals("[removed [prog] added [], state 4]", rec.calls.toString());
    assertEquals(0, prj.getExecUnitRoutineCount());
  }
}
