package com.garravan.kemro.teach.dfl.edit;

import java.util.Hashtable;

/**
 * The reserved words of the program language: no name may be one of them.
 */
public class KEditKW
{
  private static final String[] WORDS = {
    "IF", "THEN", "ELSIF", "ELSE", "END_IF", "CASE", "OF", "END_CASE", "WHILE", "DO", "END_WHILE",
    "FOR", "TO", "BY", "END_FOR", "REPEAT", "UNTIL", "END_REPEAT", "LOOP", "END_LOOP", "EXIT",
    "RETURN", "GOTO", "LABEL", "CALL", "RUN", "KILL", "START", "WAIT",
    "AND", "OR", "XOR", "NOT", "MOD", "TRUE", "FALSE",
    "BOOL", "SINT", "INT", "DINT", "LINT", "DWORD", "REAL", "LREAL", "STRING", "ANY", "MAPTO",
    "ARRAY", "STRUCT", "END_STRUCT", "TYPE", "END_TYPE", "VAR", "VAR_INPUT", "VAR_OUTPUT",
    "VAR_IN_OUT", "END_VAR", "CONST", "END_CONST", "PROGRAM", "END_PROGRAM", "ROUTINE",
    "END_ROUTINE", "UNIT", "END_UNIT", "GLOBAL", "PUBLIC", "PRIVATE"
  };

  private static final Hashtable s_words = new Hashtable();

  static {
    for (int i = 0; i < WORDS.length; i++)
      s_words.put(WORDS[i], WORDS[i]);
  }

  /** True when the word is reserved; with caseSensitive only in the case the language writes it. */
  public static boolean isReserved(String word, boolean caseSensitive)
  {
    if (word == null)
      return false;
    String w = word.trim();
    return s_words.containsKey(caseSensitive ? w : w.toUpperCase());
  }
}
