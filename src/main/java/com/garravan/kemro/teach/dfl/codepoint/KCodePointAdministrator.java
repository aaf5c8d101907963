package com.garravan.kemro.teach.dfl.codepoint;

import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.dfl.structural.KStructNode;

/**
 * The code points (breakpoints) of the teach control (KTcDfl.codepoint): set on lines of a
 * routine, each enabled or not; the teach control stops at them while they are activated.
 */
public class KCodePointAdministrator
{
  /** A code point: its routine and line, whether it is enabled and whether the teach control takes the line. */
  public static class CodePoint
  {
    private final KStructNode m_routine;
    private final int         m_lineNr;
    private final boolean     m_enabled;
    private final boolean     m_valid;

    public CodePoint(KStructNode routine, int lineNr, boolean enabled, boolean valid)
    {
      m_routine = routine;
      m_lineNr = lineNr;
      m_enabled = enabled;
      m_valid = valid;
    }

    public KStructNode getRoutine()
    {
      return m_routine;
    }

    public int getLineNr()
    {
      return m_lineNr;
    }

    public boolean isEnabled()
    {
      return m_enabled;
    }

    public boolean isValid()
    {
      return m_valid;
    }
  }

  private final KTcDfl m_dfl;

  public KCodePointAdministrator(KTcDfl dfl)
  {
    m_dfl = dfl;
  }

  /** True while the teach control stops at code points. */
  public boolean isActivated()
  {
    return m_dfl.client.execution.isCodePointActivated();
  }

  public boolean setActivated(boolean activated)
  {
    return m_dfl.client.execution.setCodePointActivated(activated);
  }

  /** The code points of the routine, by line. */
  public CodePoint[] getCodePoints(KStructNode routine)
  {
    int[] c = m_dfl.client.execution.getCodePoints(routine.getTcStructuralNode());
    CodePoint[] cp = new CodePoint[c != null ? c.length / 2 : 0];
    for (int i = 0; i < cp.length; i++)
      cp[i] = new CodePoint(routine, c[2 * i], (c[2 * i + 1] & 1) != 0, (c[2 * i + 1] & 2) != 0);
    return cp;
  }

  /** Sets (or changes) the code point on the line of the routine; answers it as the teach control took it. */
  public CodePoint setCodePoint(KStructNode routine, int lineNr, boolean enabled)
  {
    boolean valid = m_dfl.client.execution.setCodePoint(routine.getTcStructuralNode(), lineNr, enabled);
    return new CodePoint(routine, lineNr, enabled, valid);
  }

  public boolean removeCodePoint(CodePoint cp)
  {
    return m_dfl.client.execution.removeCodePoint(cp.getRoutine().getTcStructuralNode(), cp.getLineNr());
  }
}
