/*
 * Reformats program text. prettyCommand normalises blanks around operators, brackets and
 * separators on one line, and splitUpLine breaks text at newlines and after keywords configured to
 * force a new line. prettyPrint indents the resulting lines by a depth driven by keyword settings.
 * The keywords come from a resource bundle that is loaded into KeyWord's static tables when the
 * class loads. splitUpLine and prettyPrint share the static scratch objects m_helpPoint and
 * m_helpVector.
 */
package com.garravan.kemro.kvs.teach.framework.util;

import com.garravan.util.KResourceManager;

import java.awt.Point;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

public class KvtPrettyPrinter {

	private static final String KEYS =
		"com.garravan.kemro.kvs.teach.cfg.KvtPrettyPrinter";

	private static String TAB = "   ";

	static {
		/* load the keyword-file & generates the keywords */
		ResourceBundle bundle =
			KResourceManager.getResourceBundle(
				KEYS,
				Locale.getDefault());
		// Each bundle key becomes a keyword, and its value is the comma-separated settings line
		// that generateKeyWord parses; this runs before any formatting method can.
		Enumeration e = bundle.getKeys();
		while (e.hasMoreElements()) {
			String key = (String) e.nextElement();
			KeyWord.generateKeyWord(
				key.trim(),
				bundle.getString(key));
		}
	}

	/**
	 * Sets the left-shift for one depth.
	 */
	public static void setTab(String tab) {
		TAB = tab;
	}

	/**
	 * Skips all whitespaces of <code>cmd</code>, starting at position
	 * <code>pos</code>
	 */
	private static int skipWhiteSpace(String cmd, int pos) {
		while (pos < cmd.length() && cmd.charAt(pos) == ' ') {
			pos++;
		}
		return pos;
	}

	/**
	 * Formats the syntax of <code>cmd</code>.
	 */
	public static String prettyCommand(String cmd) {
		cmd = cmd.trim();
		StringBuffer result = new StringBuffer();
		int i = 0;
		char lastChar = 0, ch = 0;
		boolean isInString = false;
		boolean lastWasBlank = false;
		boolean isIdent = false;
		// Stops one short of the end so cmd.charAt(i + 1) stays in range; the last character is
		// handled after the loop, and empty input returns an empty string.
		while (i < cmd.length() - 1) {
			lastChar = ch;
			ch = cmd.charAt(i);
			// A double quote toggles string mode, and text from an opening quote up to the closing
			// one is copied unchanged.
			if (ch == '\"') // the string is printed verbatim
				{
				isInString = !isInString;
				isIdent = false;
			}
			if (isInString) {
				result.append(ch);
				i++;
			} else { // not in string
				String s = new String() + ch + cmd.charAt(i +1);
				s = s.trim();
				if (s.equals("//")) { // comment
					result.append(cmd.substring(i));
					return result.toString();
				} else if (ch == ' ') { // handle multiple blanks
					// A run of blanks collapses to one blank, which is dropped when the next
					// non-blank character is ')'.
					i = skipWhiteSpace(cmd, i +1);
					int temp = i - 1;
					temp++;
					while (temp < cmd.length() && cmd.charAt(temp) == ' ') {
						temp++;
					}
					if (temp < cmd.length() && cmd.charAt(temp) != ')') {
						lastWasBlank = true;
						result.append(ch);
					}
					isIdent = false;
				} else {
					String append = null;
					// These two-character tokens get one blank on each side, and both characters
					// are consumed in the append block below, so x:=1 becomes x := 1.
					if (s.equals("<=")
						|| s.equals("(*")
						|| s.equals("*)") // comments
						|| s.equals("==")
						|| s.equals(":=")
						|| s.equals("<>")
						|| s.equals(">=")) { // add blanks before and after
						append = s;
					} else if (((ch == '+' || ch == '-') // mathematical signs get custom blanks
						&& (lastChar != 'E' && lastChar != 'e'))
							|| (ch == '/')
						|| (ch == '*')
						|| (ch == '<')
						|| (ch == '>')) {
						i = skipWhiteSpace(cmd, i +1);
						if (!lastWasBlank)
							result.append(' ');
						result.append(ch);
						int j = i -1;
						while (j >= 0 && cmd.charAt(j) <= ' ')
							j--;
						boolean lge =
							cmd.length() > j + 1
								&& (cmd.charAt(j) == '>' || cmd.charAt(j) == '<')
								&& cmd.charAt(j + 1) == '=';
						if (!(cmd.charAt(j) == ','
								|| cmd.charAt(j) == ')'
								|| cmd.charAt(j) == '('
								|| cmd.charAt(j) == '='
								|| cmd.charAt(j) == '-'
								|| lge))
							result.append(' ');
						lastWasBlank = true;
						isIdent = false;
					} else if (ch == '(') {
						i = skipWhiteSpace(cmd, i +1);
						result.append(ch);
						lastWasBlank = false;
						isIdent = false;
					} else if (ch == ')') {
						if (lastWasBlank
							&& result.charAt(result.length() -1) == ' ') {
							result.setLength(result.length() -1);
						}
						i++;
						result.append(ch);
						lastWasBlank = false;
						isIdent = false;
					} else if (ch == ',' || ch == ';') {
						// A blank just written before a comma or semicolon is removed unless a
						// comma precedes that blank, and one blank follows, so a , b becomes a, b.
						i = skipWhiteSpace(cmd, i +1);
						if (lastWasBlank
							&& (1 >= result.length()
								|| result.charAt(result.length() -2) != ',')) {
							result.setLength(result.length() -1);
						}
						result.append(ch);
						result.append(' ');
						lastWasBlank = true;
						isIdent = false;
					} else {
						i++;
						result.append(ch);
						lastWasBlank = false;
						isIdent = true;
					}
					if (append != null) {
						i = skipWhiteSpace(cmd, i +2);
						if (!lastWasBlank) {
							result.append(' ');
						}
						result.append(append);
						result.append(' ');
						lastWasBlank = true;
						isIdent = false;
					}

				}
			}
		}
		// Runs only if the loop ended on the last character; a two-character token or skipped
		// blanks can move the index past it, and then it was already written. A final ';' replaces
		// a pending blank.
		if (i == cmd.length() -1) {
			ch = cmd.charAt(cmd.length() -1);
			if (lastWasBlank && ch == ';') {
				result.setLength(result.length() -1);
			} else if (
				0 < result.length()
					&& !lastWasBlank
					&& !isIdent
					&& ch != ')') {
				result.append(' ');
			}
			result.append(ch);
		}
		return result.toString();
	}

	/**
	 * Look for && set the newLinePos in <code>p</code>
	 */
	private static void getNewLinePos(Point p, String line) {
		// Finds the earliest forced-newline keyword other than DO that is followed by a blank or
		// control character, setting p.x to its position and p.y to its length; a keyword at the
		// very end of the line never counts.
		p.x = line.length();
		for (int i = 0; i < KeyWord.m_newLine.size(); i++) {
			String word = (String) KeyWord.m_newLine.elementAt(i);
			if (!word.equals("DO")) { // skip the DO
				int ai = line.indexOf(word);
				if (ai < p.x && ai >= 0 && isTrailingCharValid(line, word, ai)) {
					p.x = ai;
					p.y = word.length();
				}
			}
		}
		// p.y keeps its value from an earlier call, so only a search right after the reset in
		// splitUpLine can give -1; a later miss leaves p.x at line.length(), which also ends the
		// split loop.
		if (p.y < 1)
			p.x = -1;
	}

	private static boolean isTrailingCharValid(
		String line,
		String word,
		int pos) {
		if (line.length() > word.length() + pos) {
			char ch = Character.toUpperCase(line.charAt(word.length() + pos));
			return ch == ' ' || ch <= '\n' || ch <= '\r';
		} else {
			return false;
		}
	}

	/**
	 * Formats multi-line stuff.
	 */
	public static String formatMultiLine(String cmd) {

		/* look if the cmd contains multiple lines */
		Vector v = new Vector();
		KvtPrettyPrinter.splitUpLine(v, cmd);
		v = KvtPrettyPrinter.prettyPrint(v.elements());
		StringBuffer buf = new StringBuffer();
		if (v.size() > 0) {
			/* append all lines to one entry */
			for (int i = 0; i < v.size() - 1; i++) {
				buf.append((String) v.elementAt(i));
				buf.append('\n');
			}
			buf.append((String) v.elementAt(v.size() - 1));
			return buf.toString();
		}
		return KvtPrettyPrinter.prettyCommand(cmd);
	}

	/**
	 * Splits <code>line</code> in lines and adds them to <code>result</code>.
	 */
	private static void splitUpLine(Vector result, String line) {
		if (line.length() == 0) {
			result.addElement(line);
			return;
		}
		/* looks if the line is already multiline */
		int index = line.indexOf('\n');
		if (index >= 0) {
			String part1 = line.substring(0, index).trim();
			String part2 = line.substring(index +1).trim();
			splitUpLine(result, part1);
			splitUpLine(result, part2);
			return;
		}
		m_helpPoint.x = -1;
		m_helpPoint.y = -1;
		getNewLinePos(m_helpPoint, line);
		// Each pass emits the text up to and including the keyword as one formatted line and
		// continues with the rest, so with THEN forcing a new line, IF a THEN b:=1 yields IF a
		// THEN and b := 1.
		while (m_helpPoint.x >= 0 && m_helpPoint.x < line.length() -1) {
			String part1 =
				line.substring(0, m_helpPoint.x + m_helpPoint.y).trim();
			// code up to and including the keyword
			String part2 =
				line.substring(m_helpPoint.x + m_helpPoint.y).trim();
			// code after the keyword
			while (part2.startsWith("\n"))
				part2 = part2.substring(1);
			// skip leading '\n'
			if (part2.startsWith("//")
				|| part2.startsWith("(*")
				|| part2.startsWith("*)")) { // do not split up comment-lines
				result.addElement(prettyCommand(line));
				return;
			} 
			else {
				result.addElement(prettyCommand(part1));
				line = part2;
				getNewLinePos(m_helpPoint, line);
			}
		}
		if (line.length() > 0) {
			result.addElement(prettyCommand(line));
		}
	}

	/**
	 * Retrieves the first word from <code>line</code>.
	 */
	private static String getFirstWord(String line) {
		// Gives the text before the first blank, with one trailing ';' removed, so END_IF; x gives
		// END_IF.
		line = line.trim();
		if (0 < line.length()) {
			int in = line.indexOf(" ");
			if (in >= 0) {
				line = line.substring(0, in);
			}
			if (line.endsWith(";")) // strip a trailing semicolon
				{
				return line.substring(0, line.length() - 1).trim();
			}
		}
		return line.trim();
	}

	/**
	 * Adds tabs to <code>lines</code> and checks for multiple lines.
	 */
	public static Vector prettyPrint(Enumeration lines) {
		Vector newLines = new Vector();
		m_helpVector.removeAllElements();
		int depth = 0;
		boolean isEmptyLine = false;
		while (lines.hasMoreElements()) {
			m_helpVector.removeAllElements();
			splitUpLine(m_helpVector, ((String) lines.nextElement()).trim());
			for (int lc = 0; lc < m_helpVector.size(); lc++) {
				String line = (String) m_helpVector.elementAt(lc);
				// Only the first of several consecutive empty lines is kept, and the flag carries
				// across input lines.
				if (line.trim().length() <= 0) { // this line is empty
					if (isEmptyLine) { // prev line was empty too
						line = null;
					}
					isEmptyLine = true;
				}
				else {
					isEmptyLine = false;
				}
				if (line != null) {
					/* add tabs to the line */
					String fw = getFirstWord(line);
					if (KeyWord.isKeyWord(fw)) {
						// A negative indent-before lowers the depth before the line is written,
						// and a positive indent-after raises it afterwards, each by one level
						// whatever the configured size. If IF indents after and END_IF before, IF
						// a THEN sits at depth 0, its body at 1 and END_IF; back at 0.
						if (KeyWord.getPrevIndents(fw) < 0) {
							depth--;
						}
						if (KeyWord.getIndents(fw, line) > 0) {
							newLines.addElement(addTabs(line, depth));
							depth++;
						}
						else {
							newLines.addElement(addTabs(line, depth));
						}
					}
					else {
						newLines.addElement(addTabs(line, depth));
					}
				}
			}
		}
		return newLines;
	}

	/**
	 * Adds <code>amount</code> tabs to the left of <code>key</code>.
	 */
	private static String addTabs(String key, int amount) {
		key = key.trim();
		for (int i = 0; i < amount; i++) {
			key = TAB + key;
		}
		return key;
	}

	public static KeyWord getKeyWord(String word) {
		return (KeyWord) KeyWord.m_keyWords.get(word);
	}

	/**
	 * Indent settings for one keyword; constructing one registers it in the static tables.
	 */
	public static class KeyWord {
		int m_indentsAfter, m_indentsBefore;
		boolean m_appendSemi,
			m_allowInsert;
		String m_indentExceptKey;
		String m_key;
		/**
		 * Keywords whose settings force a new line, in registration order; read by getNewLinePos.
		 */
		static Vector m_newLine = new Vector();
		static Hashtable m_keyWords = new Hashtable(59);

		public int getIndentsBefore() {
			return m_indentsBefore;
		}

		public int getIndentsAfter() {
			return m_indentsAfter;
		}

		/**
		 * Generates a keyword object for <code>val</code> and adds it to the keyword-hashtable.
		 * @param key the keyword.
		 * @param val the config-line
		 */
		private static void generateKeyWord(String key, String val) {
			// Fields in order are indentsAfter, indentsBefore, appendSemicolon, allowInsert,
			// forceNewLine and an optional indentExceptKey, so 1,0,false,true,true indents the
			// following lines one level and forces a break after the keyword. A boolean is true
			// only for true in any case, and fewer than five fields register nothing.
			if (val != null) {
				try {
					// StringTokenizer returns no empty tokens, so adjacent commas collapse and
					// shift every later field.
					StringTokenizer tok = new StringTokenizer(val, ",");
					int v0 = 0;
					int v1 = 0;
					boolean v2 = true;
					boolean v3 = true;
					boolean v4 = false;
					String v5 = null;

					int pos = 0;
					while (tok.hasMoreElements()) {
						String v = ((String) tok.nextElement()).trim();
						if (pos == 0)
							v0 = Integer.parseInt(v);
						else if (pos == 1)
							v1 = Integer.parseInt(v);
						else if (pos == 2)
							v2 = ("true".equalsIgnoreCase(v));
						else if (pos == 3)
							v3 = ("true".equalsIgnoreCase(v));
						else if (pos == 4)
							v4 = ("true".equalsIgnoreCase(v));
						else if (pos == 5)
							v5 = v;
						pos++;
					}
					if (pos >= 5) {
						m_keyWords.put(
							key,
							new KeyWord(key, v0, v1, v2, v3, v4, v5));
					}
				}
				catch (NumberFormatException e) {
					// A non-integer in the first two fields logs the entry and registers nothing,
					// because construction comes only after parsing.
					KvtLogger.error(
						KvtPrettyPrinter.class,
						"generateKeyWord: (key="
							+ key
							+ ", val="
							+ val
							+ ")");
				}
			}
		}

		/**
		 * @return the indents to add after the keyword of <code>line</code>,
		 *         or 0 if the line contains the except key.
		 */
		private static int getIndents(String key, String line) {
			Object o = m_keyWords.get(key);
			if (o instanceof KeyWord) {
				// The except key, when set and found anywhere in the line, cancels the indent
				// after.
				if (((KeyWord) o).m_indentExceptKey != null
					&& line.indexOf(((KeyWord) o).m_indentExceptKey) >= 0) {
					return 0;
				}
				return ((KeyWord) o).m_indentsAfter;
			}
			return 0;
		}

		private static int getPrevIndents(String key) {
			Object o = m_keyWords.get(key);
			if (o instanceof KeyWord) {
				return ((KeyWord) o).m_indentsBefore;
			}
			return 0;
		}

		private static boolean isKeyWord(String key) {
			if (key.endsWith(";"))
				key = key.substring(0, key.length() -1);
			return m_keyWords.containsKey(key);
		}

		private KeyWord(
			String key,
			int indentsAfter,
			int indentsBefore,
			boolean appendSemicolon,
			boolean allowInsert,
			boolean forceNewLine,
			String indentExceptKey) {
			m_key = key;
			m_indentsBefore = indentsBefore;
			m_indentsAfter = indentsAfter;
			m_appendSemi = appendSemicolon;
			m_allowInsert = allowInsert;
			m_indentExceptKey = indentExceptKey;
			if (forceNewLine) {
				m_newLine.addElement(key);
			}
			m_keyWords.put(key, this);
		}
	}

	private static final Point m_helpPoint = new Point(-1, -1);

	private static final Vector m_helpVector = new Vector();
}
