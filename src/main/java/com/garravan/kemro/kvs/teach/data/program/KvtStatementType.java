package com.garravan.kemro.kvs.teach.data.program;

import com.garravan.kemro.kvs.teach.model.KvtRoutineModel;
import com.garravan.kemro.teach.dfl.structural.KStructNode;
import com.garravan.kemro.teach.dfl.structural.KStructProgram;
import com.garravan.kemro.teach.dfl.structural.KStructProject;

/**
 * The kind of a program line as the program editor treats it: the kind picks the edit pattern
 * (KvtProgramEditPattern, keyed by the kind), the block a begin kind opens up to its end kind,
 * and the dialog that edits the line.
 */
public class KvtStatementType
{
  /** Empty line, deactivated statement ("##") or a line of no known kind. */
  public static final int NONE         = -1;
  public static final int COMMENT      = 0;
  public static final int IF           = 1;
  public static final int ELSIF        = 2;
  public static final int ELSE         = 3;
  public static final int WAIT         = 4;
  public static final int END_IF       = 5;
  public static final int ASSIGNMENT   = 6;
  public static final int RETURN       = 7;
  public static final int WHILE        = 8;
  public static final int END_WHILE    = 9;
  public static final int FOR          = 10;
  public static final int EXIT         = 11;
  public static final int END_FOR      = 12;
  public static final int LOOP         = 13;
  public static final int END_LOOP     = 14;
  public static final int LABEL        = 15;
  public static final int GOTO         = 16;
  public static final int CALL_PROGRAM = 17;
  public static final int CASE_LABEL   = 18;
  public static final int STATEMENT    = 20;
  public static final int EOF          = 21;
  public static final int CASE         = 22;
  public static final int END_CASE     = 23;
  public static final int REPEAT       = 24;
  public static final int UNTIL        = 25;
  public static final int RUN          = 28;
  public static final int KILL         = 29;
  public static final int CALL_ROUTINE = 30;

  private static final String DEACTIVATE = "##";

  private KvtStatementType()
  {
  }

  /**
   * True when the line is a statement deactivated by "##".
   */
  public static boolean isDeactivateComment(String line)
  {
    return line != null && line.trim().startsWith(DEACTIVATE);
  }

  /**
   * The kind of the line. A call of a name decides by the scope: a program of the scope's
   * project, or one the scope sees (a global project's), is called as a program (CALL_PROGRAM),
   * any other name as a routine (CALL_ROUTINE).
   */
  public static int getType(String line, KStructNode scope)
  {
    if (line == null)
      return NONE;
    String s = line.trim();
    if (s.length() == 0 || s.startsWith(DEACTIVATE))
      return NONE;
    if (s.equalsIgnoreCase(KvtRoutineModel.EOF_KEY))
      return EOF;
    if (s.startsWith("//") || s.startsWith("(*") || (s.endsWith("*)") && s.indexOf("(*") < 0))
      return COMMENT;
    int c = s.indexOf("//");
    if (c > 0)
      s = s.substring(0, c).trim();
    int b = s.indexOf("(*");
    if (b > 0)
      s = s.substring(0, b).trim();
    String w = firstWord(s);
    String u = w.toUpperCase();
    if (u.equals("IF"))
      return IF;
    if (u.equals("ELSIF"))
      return ELSIF;
    if (u.equals("ELSE"))
      return ELSE;
    if (u.equals("END_IF"))
      return END_IF;
    if (u.equals("WHILE"))
      return WHILE;
    if (u.equals("END_WHILE"))
      return END_WHILE;
    if (u.equals("FOR"))
      return FOR;
    if (u.equals("END_FOR"))
      return END_FOR;
    if (u.equals("LOOP"))
      return LOOP;
    if (u.equals("END_LOOP"))
      return END_LOOP;
    if (u.equals("CASE"))
      return CASE;
    if (u.equals("END_CASE"))
      return END_CASE;
    if (u.equals("REPEAT"))
      return REPEAT;
    if (u.equals("UNTIL"))
      return UNTIL;
    if (u.equals("WAIT"))
      return WAIT;
    if (u.equals("RETURN"))
      return RETURN;
    if (u.equals("EXIT"))
      return EXIT;
    if (u.equals("GOTO"))
      return GOTO;
    if (u.equals("LABEL"))
      return LABEL;
    if (u.equals("RUN"))
      return RUN;
    if (u.equals("KILL"))
      return KILL;
    if (u.equals("CALL"))
      return CALL_PROGRAM;
    if (u.equals("START"))
      return CALL_ROUTINE;
    if (s.indexOf(":=") > 0)
      return ASSIGNMENT;
    // "name:" alone is a case label (a number or constant) or a jump label
    if (s.endsWith(":") && s.indexOf(' ') < 0)
      return CASE_LABEL;
    if (w.length() > 0 && s.substring(w.length()).trim().startsWith("(")) {
      String name = w;
      int dot = name.lastIndexOf('.');
      if (dot >= 0)
        name = name.substring(dot + 1);
      return isProgram(name, scope) ? CALL_PROGRAM : CALL_ROUTINE;
    }
    return STATEMENT;
  }

  /** The leading name (letters, digits, '_' and '.') of the statement. */
  private static String firstWord(String s)
  {
    int i = 0;
    while (i < s.length()) {
      char ch = s.charAt(i);
      if (!Character.isLetterOrDigit(ch) && ch != '_' && ch != '.')
        break;
      i++;
    }
    return s.substring(0, i);
  }

  private static boolean isProgram(String name, KStructNode scope)
  {
    KStructProject prj = (scope != null) ? scope.getKStructProject() : null;
    return prj != null && prj.programs.getChild(name) != null
      || KvtStatementAdministrator.getVaraiblesOrValueForName(name, null, scope) instanceof KStructProgram;
  }
}
