/*
 * Holds one statement as an editable tree of elements, built from a macro definition whose
 * "#TYPE:default#" fields are filled from an existing statement text, with expression fields split
 * further into operator, bracket, routine, variable and literal tokens. The tree is rebuilt into
 * text in two forms: a final statement form and an editor form, from which character offsets of
 * the selected element are worked out. A single current selection moves depth-first over
 * selectable leaves, and edit operations (text replacement, inserting or deleting elements,
 * toggling CALL or DO, merging another model) change the tree around it. Name lookups for routines
 * and variables go through KvtStatementAdministrator within the routine held in m_scope.
 */
package com.garravan.kemro.kvs.teach.util;

import com.garravan.kemro.kvs.teach.data.program.KvtStatementAdministrator;
import com.garravan.kemro.kvs.teach.framework.util.KvtLogger;
import com.garravan.kemro.teach.dfl.structural.routine.KStructRoutine;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeBool;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeRoutine;
import com.garravan.kemro.teach.dfl.structural.var.KStructVarBool;
import com.garravan.kemro.teach.dfl.value.KStructVarWrapper;

import java.util.Enumeration;
import java.util.Vector;

public class KvtExpressionModel implements Cloneable {
	/**
	 * Integer tags stored in each element's m_type; they decide how an element is rendered,
	 * whether it can be selected, and how it is resolved against the scope.
	 */
	public static final int TYPE_KEYWORD = 1;
	public static final int TYPE_STRING = 2;
	public static final int TYPE_EXPRESSION_ELEMENT = 3;
	public static final int TYPE_VARIABLE = 4;
	public static final int TYPE_LABEL = 6;
	public static final int TYPE_ROUTINE = 7;
	public static final int TYPE_PROGRAM = 8;
	public static final int TYPE_OPERATOR_ARITHMETIC = 9;
	public static final int TYPE_OPERATOR_COMPARISON = 10;
	public static final int TYPE_OPERATOR_LOGICAL = 11;
	public static final int TYPE_OPERATOR_NOT = 12;
	/**
	 * Empty leaf that parseExpression puts first in every expression node, giving a position
	 * before the first token; the final text skips it and deleteSelection refuses to remove it.
	 */
	public static final int TYPE_DUMMY_ELEMENT = 13;
	public static final int TYPE_STATEMENT = 14;
	/**
	 * Placeholder field: isSelectAble rejects it and getText(true) renders it as the "#SELECTION#"
	 * marker.
	 */
	public static final int TYPE_SELECTION = 15;
	public static final int TYPE_BRACKET = 16;

	/**
	 * Tree node. Leaves carry text; for a node with children the text is rebuilt from them. As an
	 * inner class it reads the outer model's m_comment, m_currentSelection, killSpaces and
	 * parseExpression.
	 */
	public class KvtExpressionElement {
		private String m_text;
		int m_type;
		private KvtExpressionElement m_parent;
		/**
		 * Child elements in order; addChild sets their m_parent, but several model methods insert
		 * into this Vector directly and set m_parent themselves.
		 */
		Vector m_children;

		public KvtExpressionElement(String text, int type) {
			m_text = text;
			m_type = type;
			m_children = new Vector();
			m_parent = null;
		}

		public boolean isKeyword() {
			return m_type == TYPE_KEYWORD;
		}

		/**
		 * Keywords and SELECTION placeholders are skipped by selectNext and selectPrevious; dummy
		 * elements count as selectable.
		 */
		public boolean isSelectAble() {
			return !isKeyword() && m_type != TYPE_SELECTION;
		}

		public boolean isOperator() {
			return m_type == TYPE_OPERATOR_ARITHMETIC || m_type == TYPE_OPERATOR_COMPARISON || m_type == TYPE_OPERATOR_LOGICAL || m_type == TYPE_OPERATOR_NOT;
		}

		/**
		 * Resolves the editor text (newlines turned into spaces) in the given scope; null when the
		 * name is unknown or resolves to something other than a routine.
		 */
		public KStructRoutine getRoutine(KStructRoutine scope) {
			Object o = KvtStatementAdministrator.getVaraiblesOrValueForName(getText(false), null, scope);
			if (o instanceof KStructRoutine) {
				return (KStructRoutine) o;
			}
			return null;
		}

		public KStructTypeRoutine getRoutinePtr(KStructRoutine scope) {
			Object o = KvtStatementAdministrator.getVaraiblesOrValueForName(getText(false), null, scope);
			if (o instanceof KStructTypeRoutine) {
				return (KStructTypeRoutine) o;
			}
			return null;
		}

		public KStructVarWrapper getVariable(KStructRoutine scope) {
			Object o = KvtStatementAdministrator.getVaraiblesOrValueForName(getText(false), null, scope);
			if (o instanceof KStructVarWrapper) {
				return (KStructVarWrapper) o;
			}
			return null;
		}

		/**
		 * True for a ROUTINE element whose routine or routine type returns bool, or for an
		 * EXPRESSION_ELEMENT naming a bool variable; elements tagged VARIABLE are not checked and
		 * return false.
		 */
		public boolean isBinaryType(KStructRoutine scope) {
			if (m_type == TYPE_ROUTINE) {
				KStructRoutine r = getRoutine(scope);
				if (r != null && r.getReturnType() instanceof KStructTypeBool) {
					return true;
				}
				KStructTypeRoutine r1 = getRoutinePtr(scope);
				if (r1 != null && r1.getReturnType() instanceof KStructTypeBool) {
					return true;
				}
			}
			else if (m_type == TYPE_EXPRESSION_ELEMENT) {
				KStructVarWrapper v = getVariable(scope);
				if (v != null && v.getKStructVar() instanceof KStructVarBool) {
					return true;
				}
			}

			return false;
		}

		public int getType() {
			return m_type;
		}

		/**
		 * A leaf takes the text with spaces compacted and trimmed (kept raw in comment mode); a
		 * node with children drops them and parses the text again as an expression beneath itself.
		 */
		public void setText(String text) {
			if (m_children.size() == 0) {
				if (!m_comment) {
					text = killSpaces(text);
					m_text = text.trim();
				}
				else {
					m_text = text;
				}
			}
			else {
				m_children.removeAllElements();
				parseExpression(text, this);
			}
		}

		public KvtExpressionElement getParent() {
			return m_parent;
		}

		/**
		 * finalVersion true gives the statement text, false the editor text. For a non-string leaf
		 * the killSpaces result is used only in the final form; the editor form starts again from
		 * the raw m_text with newlines outside quotes turned into spaces. Children are joined by
		 * one space, none in comment mode.
		 */
		public String getText(boolean finalVersion) {
			String result;
			String sep = "";
			if (finalVersion && m_type == TYPE_SELECTION) {
				return "#SELECTION#";
			}
			if (m_children.size() == 0 && m_type != TYPE_STRING) {
				result = killSpaces(m_text);
				if (!finalVersion) {
					result = replace(m_text, "\n", " ");
				}
				return result;
			}
			else if (m_children.size() == 0) {
				result = m_text;
				if (!finalVersion) {
					result = replace(m_text, "\n", " ");
				}
				return result;
			}
			result = "";
			Enumeration e = m_children.elements();
			while (e.hasMoreElements()) {
				KvtExpressionElement elem = (KvtExpressionElement) e.nextElement();
				// Dummy children are skipped before sep is appended, so in the final form no
				// leading space appears, while the editor form starts with the empty dummy
				// followed by a space.
				if (finalVersion && elem.getType() == TYPE_DUMMY_ELEMENT) {
					continue;
				}
				result += sep;
				result += elem.getText(finalVersion);
				// a placeholder loop is written as a plain LOOP
				if (result.equalsIgnoreCase("LOOP ...")) {
					result = "LOOP ";
				}
				if (!m_comment) {
					sep = " ";
				}
			}
			return result;
		}

		public KvtExpressionElement getPrevious() {
			if (m_parent != null) {
				int index = m_parent.m_children.indexOf(this);
				if (index > 0) {
					return (KvtExpressionElement) m_parent.m_children.elementAt(index - 1);
				}
			}
			return null;
		}

		/**
		 * Only swaps in a new Vector; the removed children keep their m_parent links.
		 */
		public void removeAllElements() {
			m_children = new Vector();
		}

		public void addChild(KvtExpressionElement elem) {
			m_children.addElement(elem);
			elem.m_parent = this;
		}

		public void setType(int type) {
			m_type = type;
		}

		/**
		 * Recursively copies this node's children under elem, and when the outer model's selection
		 * is among them, points newModel's selection at the copy.
		 */
		public void copyTreeTo(KvtExpressionModel newModel, KvtExpressionElement elem) {
			Enumeration e;
			e = m_children.elements();
			while (e.hasMoreElements()) {
				KvtExpressionElement src = (KvtExpressionElement) e.nextElement();
				KvtExpressionElement newElem = new KvtExpressionElement(src.m_text, src.m_type);
				elem.addChild(newElem);
				src.copyTreeTo(newModel, newElem);
				if (src.equals(m_currentSelection)) {
					newModel.m_currentSelection = newElem;
				}
			}
		}
	}

	/**
	 * Drops a space whose next non-space character is '(', ')', ',' or '.', or whose last
	 * non-space character is ',', '(' or '.'. Example: "foo ( a , b )" becomes "foo(a,b)". A '"'
	 * or '#' toggles string mode, in which every space is kept.
	 */
	String killSpaces(String src) {
		String dest = "";
		boolean isString = false;
		char lookahead = '\0', lastchar = '\0';
		boolean comment = false;
		if (m_comment) {
			return src;
		}
		for (int i = 0; i < src.length(); i++) {
			// lookahead was taken from position i onward on the previous pass, so at a '/' it
			// equals that same '/'; from the first '/' on, comment is true and the remaining
			// spaces are all kept.
			if (lookahead == '/' && src.charAt(i) == '/') {
				comment = true;
			}
			// drop spaces around brackets, commas and dots outside of strings and comments
			if (isString || (comment || lookahead != '(' || src.charAt(i) != ' ')
				&& (comment || lookahead != ')' || src.charAt(i) != ' ')
				&& (comment || lookahead != ',' || src.charAt(i) != ' ')
				&& (comment || lastchar != ',' || src.charAt(i) != ' ')
				&& (comment || lastchar != '(' || src.charAt(i) != ' ')
				&& (comment || lastchar != '.' || src.charAt(i) != ' ')
				&& (comment || lookahead != '.' || src.charAt(i) != ' ')) {
				dest += src.charAt(i);
			}
			if (src.charAt(i) == '\"' || src.charAt(i) == '#') {
				isString = !isString;
			}
			// Finds the next character after i, skipping spaces unless in string mode; '\0' at the
			// end of the text.
			lookahead = '\0';
			for (int j = i + 1; j < src.length() && lookahead == '\0'; j++) {
				if (isString || src.charAt(j) != ' ') {
					lookahead = src.charAt(j);
				}
			}
			if (isString || src.charAt(i) != ' ') {
				lastchar = src.charAt(i);
			}
		}
		return dest;
	}

	/**
	 * Inside a literal when an odd number of '"' characters precede index.
	 */
	private boolean isString(String str, int index) {
		int count = 0;
		for (int i = 0; i < index; i++) {
			if (str.charAt(i) == '\"') {
				++count;
			}
		}
		return count % 2 != 0;
	}

	/**
	 * Tries selectNext and puts the old selection back; returns false when there is no selection
	 * or when selectNext stays on the same element.
	 */
	public boolean hasNextSelection() {
		if (m_currentSelection == null) {
			return false;
		}
		KvtExpressionElement e = m_currentSelection;
		selectNext();
		if (e.equals(m_currentSelection)) {
			return false;
		}
		m_currentSelection = e;
		return true;
	}

	/**
	 * Replaces only occurrences outside double-quoted literals, so a newline inside "..." is kept;
	 * the search resumes one character after the match in the already changed string.
	 */
	private String replace(String src, String find, String replace) {
		int index = src.indexOf(find);
		while (index != -1) {
			if (!isString(src, index)) {
				src = src.substring(0, index) + replace + src.substring(index + find.length());
			}
			index = src.indexOf(find, index + 1);
		}
		return src;
	}

	/**
	 * Copies just two levels, the statement's children and their children; deeper nodes such as
	 * bracketed subexpressions are not copied (copyTreeTo is the recursive form). The scope is
	 * shared, m_comment keeps its default, and the selection is carried over only if it lies
	 * within those two levels, else it is null.
	 */
	public Object cloneObject() {
		KvtExpressionElement statementChildSrc, statementChildDest;
		KvtExpressionElement exprChildSrc, exprChildDest;
		KvtExpressionModel dstModel = new KvtExpressionModel();
		dstModel.m_currentSelection = null;
		dstModel.m_scope = this.m_scope;
		dstModel.m_statement = new KvtExpressionElement(m_statement.m_text, m_statement.m_type);
		Enumeration statementChildrenEnum = m_statement.m_children.elements();
		while (statementChildrenEnum.hasMoreElements()) {
			statementChildSrc = (KvtExpressionElement) statementChildrenEnum.nextElement();
			statementChildDest = new KvtExpressionElement(statementChildSrc.m_text, statementChildSrc.m_type);
			dstModel.m_statement.addChild(statementChildDest);
			if (statementChildSrc.equals(this.m_currentSelection)) {
				dstModel.m_currentSelection = statementChildDest;
			}

			Enumeration exprChildrenEnum = statementChildSrc.m_children.elements();
			while (exprChildrenEnum.hasMoreElements()) {
				exprChildSrc = (KvtExpressionElement) exprChildrenEnum.nextElement();
				exprChildDest = new KvtExpressionElement(exprChildSrc.m_text, exprChildSrc.m_type);
				statementChildDest.addChild(exprChildDest);
				if (exprChildSrc.equals(this.m_currentSelection)) {
					dstModel.m_currentSelection = exprChildDest;
				}
			}
		}

		return dstModel;
	}

	/**
	 * Splits an existing statement into its parameter texts using the literal keywords of the
	 * definition's first line. Example: definition "IF #EXPR:cond# THEN" gives keywords "IF" and
	 * "THEN"; statement "IF a > b THEN" yields the single parameter "a > b".
	 */
	private Vector parseExistingStatement(String macroDefinition, String statement) {
		int index;
		String elem, parm;
		Enumeration e;
		if (macroDefinition.indexOf("\n") != -1) {
			macroDefinition = macroDefinition.substring(0, macroDefinition.indexOf("\n"));
		}
		Vector keywords = new Vector();
		index = macroDefinition.indexOf("#");
		while (index != -1) {
			// Takes the literal text before a field's opening '#'; the following steps then skip
			// past the field body to its closing '#'.
			keywords.addElement(macroDefinition.substring(0, index).trim());
			macroDefinition = macroDefinition.substring(index + 1);
			index = macroDefinition.indexOf("#");
			if (index != -1) {
				macroDefinition = macroDefinition.substring(index + 1);
			}
			index = macroDefinition.indexOf("#");
		}
		keywords.addElement(macroDefinition.trim());
		Vector parms = new Vector();
		if (statement != null) {
			e = keywords.elements();
			while (e.hasMoreElements()) {
				elem = (String) e.nextElement();
				// Matching uses the first occurrence of each keyword; keywords not found are
				// skipped, and the text before a found keyword becomes a parameter when it is not
				// blank.
				index = statement.indexOf(elem);
				if (index != -1) {
					parm = statement.substring(0, index);
					if (!parm.trim().equals("")) {
						parms.addElement(parm.trim());
					}
					statement = statement.substring(index + elem.length());
				}
			}
			// Whatever follows the last matched keyword becomes the final parameter.
			parm = statement;
			if (!parm.trim().equals("")) {
				parms.addElement(parm.trim());
			}
		}
		return parms;
	}

	/**
	 * Any text holding both '(' and ')' is treated as a routine call.
	 */
	private boolean isRoutine(String text) {
		return text.indexOf("(") != -1 && text.indexOf(")") != -1;
	}

	private boolean isVariable(String text) {
		Object o = KvtStatementAdministrator.getVaraiblesOrValueForName(text, null, m_scope);
		return o instanceof KStructVarWrapper;
	}

	/**
	 * Tokenizes expr into children of parent, starting with a dummy element. Operators become
	 * typed leaves, "(...)" with no name before it becomes a group with its own nested expression
	 * node, "name(...)" one ROUTINE leaf, and "..." one literal leaf. Example: "x<>1" gives dummy,
	 * x, "<>", 1.
	 */
	private void parseExpression(String expr, KvtExpressionElement parent) {
		String element = "";
		char c, lookahead;
		int i = 0, type, beg;

		expr = killSpaces(expr);
		parent.addChild(new KvtExpressionElement("", TYPE_DUMMY_ELEMENT));
		while (i < expr.length()) {
			c = expr.charAt(i);
			lookahead = '\0';
			if (i + 1 < expr.length()) {
				lookahead = expr.charAt(i + 1);
			}
			// Logical words are recognized case-insensitively only when a space or '(' ends them;
			// with element cleared, the branches below then treat the space or bracket as standing
			// alone.
			if (c == '(' || c == ' ') {
				if ("AND".equalsIgnoreCase(element) || "XOR".equalsIgnoreCase(element) || "OR".equalsIgnoreCase(element)) {
					parent.addChild(new KvtExpressionElement(element, TYPE_OPERATOR_LOGICAL));
					element = "";
				}
				else if ("NOT".equalsIgnoreCase(element)) {
					parent.addChild(new KvtExpressionElement(element, TYPE_OPERATOR_NOT));
					element = "";
				}
			}
			if (c == '+' || c == '-' || c == '*' || c == '/') {
				// we have a commented operator
				// copy the rest of the String and don't parse it
				if (lookahead == '/') {
					element = expr.substring(i);
					parent.addChild(new KvtExpressionElement(element, TYPE_EXPRESSION_ELEMENT));
					element = "";
					break;
				}
				addExpressionElement(element, parent);
				parent.addChild(new KvtExpressionElement(c + "", TYPE_OPERATOR_ARITHMETIC));
				element = "";
			}
			else if (element.equals("MOD") && c == ' ') {
				parent.addChild(new KvtExpressionElement("MOD ", TYPE_OPERATOR_ARITHMETIC));
				element = "";
			}
			else if (c == '=') {
				addExpressionElement(element, parent);
				parent.addChild(new KvtExpressionElement(c + "", TYPE_OPERATOR_COMPARISON));
				element = "";
			}
			else if (c == ':' && lookahead == '=') {
				addExpressionElement(element, parent);
				parent.addChild(new KvtExpressionElement(":=", TYPE_KEYWORD));
				element = "";
				i++;
			}
			else if ((c == '<' || c == '>')) {
				addExpressionElement(element, parent);
				if (lookahead == '=' || (c == '<' && lookahead == '>')) {
					parent.addChild(new KvtExpressionElement(c + "" + expr.charAt(i + 1), TYPE_OPERATOR_COMPARISON));
					i++;
				}
				else {
					parent.addChild(new KvtExpressionElement(c + "", TYPE_OPERATOR_COMPARISON));
				}
				element = "";
			}
			else if (c == ' ') {
				if (0 < element.length()) {
					type = TYPE_EXPRESSION_ELEMENT;
					if (isRoutine(element)) {
						type = TYPE_ROUTINE;
					}
					else if (isVariable(element)) {
						type = TYPE_VARIABLE;
					}
					parent.addChild(new KvtExpressionElement(element.trim(), type));
				}
				element = "";
			}
			else if (c == '\"') {
				addExpressionElement(element, parent);
				element = "";
				beg = i;
				i++;
				// Scans to the closing quote and includes it; an unclosed literal runs to the end
				// of expr.
				while (i < expr.length()) {
					if (expr.charAt(i) == '\"') {
						break;
					}
					i++;
				}
				if (i < expr.length()) {
					i++;
				}
				parent.addChild(new KvtExpressionElement(expr.substring(beg, i), TYPE_EXPRESSION_ELEMENT));
			}
			else if (c == '(') {
				beg = i;
				// For an unmatched bracket i stays at the '(' so parsing resumes right after it.
				i = getMatchingBracketIndex(expr, i);
				if (element.trim().length() == 0) {
					parent.addChild(new KvtExpressionElement("(", TYPE_BRACKET));
					KvtExpressionElement elem = new KvtExpressionElement("", TYPE_EXPRESSION_ELEMENT);
					parent.addChild(elem);
					// False only when the bracket was unmatched; a blank leaf then stands in for
					// the group. The group ends with a " " spacer leaf after the ")".
					if (beg + 1 <= i) {
						parseExpression(element + expr.substring(beg + 1, i), elem);
					}
					else {
						parent.addChild(new KvtExpressionElement(" ", TYPE_EXPRESSION_ELEMENT));
					}
					parent.addChild(new KvtExpressionElement(")", TYPE_BRACKET));
					parent.addChild(new KvtExpressionElement(" ", TYPE_EXPRESSION_ELEMENT));
					element = "";
				}
				else {
					// Routine call: the name plus the whole bracketed text, arguments included,
					// make one leaf, e.g. "foo(a,b)".
					i++;
					parent.addChild(new KvtExpressionElement(element + expr.substring(beg, i), TYPE_ROUTINE));
					element = "";
				}
			}
			else if (c == ')') {
				parent.addChild(new KvtExpressionElement(element, TYPE_EXPRESSION_ELEMENT));
				parent.addChild(new KvtExpressionElement(")", TYPE_BRACKET));
				element = "";
			}
			else {
				element += expr.charAt(i);
			}
			i++;
		}
		// Flushes the last token, which no delimiter ended.
		addExpressionElement(element, parent);
	}
	
	/**
	 * Returns the index where the depth count started at beg drops back to zero, or beg when it
	 * never does; quotes are not taken into account.
	 */
	private int getMatchingBracketIndex(String text, int beg) {
		int open = 0;
		for (int i = beg;i < text.length();i++) {
			char c = text.charAt(i);
			if (c == '(') {
				++open;
			}
			if (c == ')') {
				--open;
			}
			if (open == 0) {
				return i;
			}
		}
		return beg;
	}

	/**
	 * Adds the pending token, ignoring empty text; operator words here are matched
	 * case-sensitively and no scope lookup is done.
	 */
	private void addExpressionElement(String element, KvtExpressionElement parent) {
		if (0 < element.length()) {
			if (element.equals("MOD")) {
				parent.addChild(new KvtExpressionElement("MOD", TYPE_OPERATOR_ARITHMETIC));
			}
			else if (element.equals("NOT")) {
				parent.addChild(new KvtExpressionElement(element, TYPE_OPERATOR_NOT));
			}
			else if (element.equals("AND") || element.equals("OR") || element.equals("XOR")) {
				parent.addChild(new KvtExpressionElement(element, TYPE_OPERATOR_LOGICAL));
			}
			else {
				if (isRoutine(element)) {
					parent.addChild(new KvtExpressionElement(element, TYPE_ROUTINE));
				}
				else {
					parent.addChild(new KvtExpressionElement(element, TYPE_EXPRESSION_ELEMENT));
				}
			}
		}
	}

	/**
	 * Builds the statement's top-level children: literal text between fields becomes KEYWORD
	 * leaves and each "#TYPE:default#" field becomes a typed element filled from the next
	 * parameter. Example: "IF #EXPR:TRUE# THEN" with "IF a>b THEN" gives IF, an expression node
	 * holding dummy, a, ">", b, and THEN.
	 */
	private void parseStatement(String macroDefinition, String statement) {
		int startField, endField, parmIndex;
		String field, fieldType, defaultValue;
		KvtExpressionElement e;
		int type, identDelimiter;
		parmIndex = 0;
		Vector params = parseExistingStatement(macroDefinition, statement);
		startField = macroDefinition.indexOf("#");
		while (startField >= 0) {
			if (!macroDefinition.substring(0, startField).trim().equals("")) {
				m_statement.addChild(new KvtExpressionElement(macroDefinition.substring(0, startField).trim(), TYPE_KEYWORD));
			}
			macroDefinition = macroDefinition.substring(startField + 1);
			endField = macroDefinition.indexOf("#");
			if (endField >= 0) {
				field = macroDefinition.substring(0, endField);
				macroDefinition = macroDefinition.substring(endField + 1);
				identDelimiter = field.indexOf(":");
				// A field with no ':' adds nothing; unknown type names are tagged KEYWORD.
				if (identDelimiter >= 0) {
					fieldType = field.substring(0, identDelimiter);
					defaultValue = field.substring(identDelimiter + 1).trim();
					if (fieldType.equals("EXPR")) {
						type = TYPE_EXPRESSION_ELEMENT;
					}
					else if (fieldType.equals("VAR")) {
						type = TYPE_VARIABLE;
					}
					else if (fieldType.equals("STRING")) {
						type = TYPE_STRING;
					}
					else if (fieldType.equals("MACRO")) {
						type = TYPE_ROUTINE;
					}
					else if (fieldType.equals("PROGRAM")) {
						type = TYPE_PROGRAM;
					}
					else if (fieldType.equals("LABEL")) {
						type = TYPE_LABEL;
					}
					else if (fieldType.equals("SELECTION")) {
						type = TYPE_SELECTION;
					}
					else {
						type = TYPE_KEYWORD;
					}
					if (fieldType.equals("EXPR")) {
						e = new KvtExpressionElement("", type);
						// A parameter beginning or ending with '#' is an unfilled field, so the
						// default is used instead.
						if (parmIndex < params.size() && !((String) params.elementAt(parmIndex)).startsWith("#") && !((String) params.elementAt(parmIndex)).endsWith("#")) {
							parseExpression((String) params.elementAt(parmIndex), e);
						}
						else {
							e.addChild(new KvtExpressionElement("", TYPE_DUMMY_ELEMENT));
							e.addChild(new KvtExpressionElement(defaultValue, type));
						}
						// An EXPR field always uses up one parameter, even when it fell back to
						// its default.
						++parmIndex;
					}
					else {
						if (parmIndex < params.size() && !((String) params.elementAt(parmIndex)).startsWith("#") && !((String) params.elementAt(parmIndex)).endsWith("#")) {
							e = new KvtExpressionElement((String) params.elementAt(parmIndex), type);
							// Other fields use up a parameter only when they take it, so a
							// '#'-marked parameter stays in line for the next field.
							++parmIndex;
						}
						else {
							e = new KvtExpressionElement(defaultValue, type);
						}
					}
					m_statement.addChild(e);
				}
			}
			startField = macroDefinition.indexOf("#");
		}
		// Text after the last field, or after an unclosed '#', becomes a trailing keyword.
		if (!macroDefinition.trim().equals("")) {
			m_statement.addChild(new KvtExpressionElement(macroDefinition.trim(), TYPE_KEYWORD));
		}
	}

	/**
	 * Moves depth-first to the next selectable leaf. The loop goes to the first leaf of the next
	 * sibling, or climbs to the parent when none is left; reaching the root gives null, and the
	 * search then wraps to the first leaf of the whole statement.
	 */
	public void selectNext() {
		KvtExpressionElement parent;
		int index;
		if (m_currentSelection == null) {
			return;
		}
		do {
			parent = m_currentSelection.m_parent;
			if (parent != null) {
				index = parent.m_children.indexOf(m_currentSelection);
				if (index + 1 < parent.m_children.size()) {
					m_currentSelection = getFirst((KvtExpressionElement) parent.m_children.elementAt(index + 1));
				}
				else {
					m_currentSelection = parent;
					parent = m_currentSelection.m_parent;
				}
			}
			else {
				m_currentSelection = null;
			}
		}
		while (m_currentSelection != null && (!m_currentSelection.isSelectAble() || 0 < m_currentSelection.m_children.size()));
		if (m_currentSelection == null) {
			m_currentSelection = getFirst(m_statement);
			// A statement with no children leaves nothing to select.
			if (!m_statement.equals(m_currentSelection)) {
				if (!m_currentSelection.isSelectAble()) {
					// The hasSelectableLeaf check keeps the recursive call from running when no
					// leaf could ever be chosen.
					if (hasSelectableLeaf(m_statement)) {
						selectNext();
					}
					else {
						m_currentSelection = null;
					}
				}
			}
			else {
				m_currentSelection = null;
			}
		}
	}

	/**
	 * Mirror of selectNext: moves to the previous selectable leaf and wraps to the last leaf of
	 * the statement, stepping back again if that leaf is not selectable.
	 */
	public void selectPrevious() {
		KvtExpressionElement parent;
		int index;
		if (m_currentSelection == null) {
			return;
		}
		do {
			parent = m_currentSelection.m_parent;
			if (parent != null) {
				index = parent.m_children.indexOf(m_currentSelection);
				if (0 < index) {
					m_currentSelection = getLast((KvtExpressionElement) parent.m_children.elementAt(index - 1));
				}
				else {
					m_currentSelection = parent;
					parent = m_currentSelection.m_parent;
				}
			}
			else {
				m_currentSelection = null;
			}
		}
		while (m_currentSelection != null && (!m_currentSelection.isSelectAble() || 0 < m_currentSelection.m_children.size()));
		if (m_currentSelection == null) {
			m_currentSelection = getLast(m_statement);
			if (!m_statement.equals(m_currentSelection)) {
				if (!m_currentSelection.isSelectAble()) {
					selectPrevious();
				}
			}
			else {
				m_currentSelection = null;
			}
		}
	}

	/**
	 * Follows first children down to a leaf, or returns parent itself when it has no children.
	 */
	private KvtExpressionElement getFirst(KvtExpressionElement parent) {
		if (0 < parent.m_children.size()) {
			return getFirst((KvtExpressionElement) parent.m_children.elementAt(0));
		}
		return parent;
	}

	private boolean hasSelectableLeaf(KvtExpressionElement parent) {
		if (parent.m_children.size() == 0) {
			return parent.isSelectAble();
		}
		for (int i = 0; i < parent.m_children.size(); i++) {
			if (hasSelectableLeaf((KvtExpressionElement) parent.m_children.elementAt(i))) {
				return true;
			}
		}
		return false;
	}

	private KvtExpressionElement getLast(KvtExpressionElement parent) {
		if (0 < parent.m_children.size()) {
			return getLast((KvtExpressionElement) parent.m_children.elementAt(parent.m_children.size() - 1));
		}
		return parent;
	}

	/**
	 * Next sibling of current; null for a null or root element or for the last child.
	 */
	public KvtExpressionElement getNext(KvtExpressionElement current) {
		KvtExpressionElement parent;
		int index;

		parent = current != null ? current.getParent() : null;
		if (parent != null) {
			index = parent.m_children.indexOf(current);
			return (KvtExpressionElement) (index < parent.m_children.size() - 1 ? parent.m_children.elementAt(index + 1) : null);
		}
		return null;
	}

	public KvtExpressionElement getPrevious(KvtExpressionElement current) {
		KvtExpressionElement parent;
		int index;
		parent = current != null ? current.getParent() : null;
		if (parent != null) {
			index = parent.m_children.indexOf(current);
			return (KvtExpressionElement) (0 < index ? parent.m_children.elementAt(index - 1) : null);
		}
		return null;
	}

	/**
	 * Expects a current selection. When its parent has only one child, a CALL keyword is put in
	 * front; otherwise the parent's first child is removed, whatever it is.
	 */
	public void toggleCall() {
		KvtExpressionElement e;
		KvtExpressionElement newElem;

		e = m_currentSelection.getParent();
		if (e != null) {
			newElem = new KvtExpressionElement("CALL", TYPE_KEYWORD);
			if (e.m_children.size() == 1) {
				e.m_children.insertElementAt(newElem, 0);
				newElem.m_parent = e;
			}
			else {
				e.m_children.removeElementAt(0);
			}
		}
	}

	/**
	 * Index of the first top-level SELECTION field, or -1.
	 */
	private int posOfStatementSurround() {
		KvtExpressionElement e = m_statement;
		if (e != null) {
			KvtExpressionElement newElem;
			int cnt = e.m_children.size();
			for (int i = 0; i < cnt; i++) {
				newElem = (KvtExpressionElement) e.m_children.elementAt(i);
				if (newElem.m_type == TYPE_SELECTION) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * Index of the first top-level keyword whose text starts with "DO" (case-sensitive), or -1.
	 */
	private int posOfDo() {
		KvtExpressionElement e = m_statement;
		if (e != null) {
			KvtExpressionElement newElem;
			int cnt = e.m_children.size();
			for (int i = 0; i < cnt; i++) {
				newElem = (KvtExpressionElement) e.m_children.elementAt(i);
				if (newElem.m_type == TYPE_KEYWORD && newElem.m_text.startsWith("DO")) {
					return i;
				}
			}
		}
		return -1;
	}

	public boolean containsStatementSurround() {
		KvtExpressionElement e = m_statement;
		if (e != null) {
			int posOfStatementSurround = posOfStatementSurround();
			// A SELECTION field at index 0 does not count.
			return posOfStatementSurround > 0;
		}
		return false;
	}

	public boolean isComment() {
		String txt = getTextForStatement().trim().toLowerCase();
		return txt.startsWith("//");
	}

	/**
	 * Not for comments or WHILE/LOOP statements (compared in lower case); otherwise true only when
	 * the current element, which must not be null, is a routine.
	 */
	public boolean isDoAllowed() {
		String txt = getTextForStatement().trim().toLowerCase();
		if (txt.startsWith("//")) {
			return false;
		}
		if (txt.startsWith("while") || txt.startsWith("loop")) {
			return false;
		}
		if (getCurrentElement().getType() == TYPE_ROUTINE) {
			return true;
		}
		return false;
	}

	public boolean containsDoStatement() {
		String txt = getTextForStatement().trim().toLowerCase();
		if (txt.startsWith("//")) {
			return false;
		}
		if (txt.startsWith("while") || txt.startsWith("loop")) {
			return false;
		}
		KvtExpressionElement e = m_statement;
		if (e != null) {
			int posOfDo = posOfDo();
			return posOfDo > 0;
		}
		return false;
	}

	/**
	 * When a DO keyword sits past index 0, removes it and everything after it and selects the
	 * first top-level child. Otherwise appends a DO keyword and an empty expression element and
	 * selects that element.
	 */
	public void toggleDo() {
		KvtExpressionElement ne;
		KvtExpressionElement e = m_statement;
		if (e != null) {
			int posOfDo = posOfDo();
			if (posOfDo > 0) {
				int cnt = e.m_children.size();
				for (int i = cnt; i > posOfDo; i--) {
					e.m_children.removeElementAt(i - 1);
				}
				m_currentSelection = (KvtExpressionElement) e.m_children.elementAt(0);
			}
			else {
				// add do line
				ne = new KvtExpressionElement("DO", TYPE_KEYWORD);
				ne.m_parent = e;
				e.m_children.addElement(ne);
				m_currentSelection = ne;
				// add expression element so text can be entered after "do "
				m_currentSelection = new KvtExpressionElement("", TYPE_EXPRESSION_ELEMENT);
				m_currentSelection.m_parent = e;
				e.m_children.addElement(m_currentSelection);
			}
		}
	}

	/**
	 * Reuses the selected node, clearing its children. For a keyword an empty PROGRAM element is
	 * appended at the end of the parent and selected; otherwise the node becomes an empty VARIABLE
	 * and ":=" plus an expression node holding an empty VARIABLE are appended, with the selection
	 * left on the emptied node.
	 */
	public void replaceCurrentCommand(int type, String keyword) {
		KvtExpressionElement expr;
		KvtExpressionElement ne;
		if (m_currentSelection != null) {
			m_currentSelection.m_children = new Vector();
			m_currentSelection.m_text = keyword;
			m_currentSelection.m_type = type;
			if (type == TYPE_KEYWORD) {
				ne = new KvtExpressionElement("", TYPE_PROGRAM);
				ne.m_parent = m_currentSelection.m_parent;
				m_currentSelection.m_parent.m_children.addElement(ne);
				m_currentSelection = ne;
			}
			else {
				m_currentSelection.m_text = "";
				m_currentSelection.m_type = TYPE_VARIABLE;
				ne = new KvtExpressionElement(":=", TYPE_KEYWORD);
				ne.m_parent = m_currentSelection.m_parent;
				m_currentSelection.m_parent.m_children.addElement(ne);
				expr = new KvtExpressionElement("", TYPE_EXPRESSION_ELEMENT);
				expr.m_parent = m_currentSelection.m_parent;
				m_currentSelection.m_parent.m_children.addElement(expr);
				ne = new KvtExpressionElement("", TYPE_VARIABLE);
				ne.m_parent = expr;
				expr.m_children.addElement(ne);
			}
		}
	}

	public String getTextForStatement() {
		return m_statement.getText(true);
	}

	public String getTextForEditor() {
		return m_statement.getText(false);
	}

	public KvtExpressionElement getCurrentElement() {
		return m_currentSelection;
	}

	public void setCurrentElement(String text) {
		if (m_currentSelection != null) {
			m_currentSelection.setText(text);
		}
	}

	/**
	 * True when elem is desc itself or any ancestor of desc.
	 */
	private boolean elementIsAscendent(KvtExpressionElement elem, KvtExpressionElement desc) {
		if (desc == null || elem == null) {
			return false;
		}
		do {
			if (elem.equals(desc)) {
				return true;
			}
			desc = desc.m_parent;
		}
		while (desc != null);
		return false;
	}

	/**
	 * Editor text of every leaf before the selection in depth-first order, each followed by a
	 * space (none in comment mode); stops at the selection or at the subtree that holds it.
	 */
	private String getTextUntilSelection(KvtExpressionElement base) {
		String result = "";
		Enumeration e = base.m_children.elements();
		while (e.hasMoreElements()) {
			KvtExpressionElement elem = (KvtExpressionElement) e.nextElement();
			if (elem.equals(m_currentSelection)) {
				return result;
			}
			if (elem.m_children.size() > 0) {
				result += getTextUntilSelection(elem);
				if (elementIsAscendent(elem, m_currentSelection)) {
					return result;
				}
			}
			else {
				result += elem.getText(false) + (!m_comment ? " " : "");
			}
		}
		return result;
	}

	/**
	 * Descends into an expression node; its first child is the dummy element that parseExpression
	 * puts first.
	 */
	public void editCurrentElement() {
		if (m_currentSelection != null && m_currentSelection.getType() == TYPE_EXPRESSION_ELEMENT && m_currentSelection.m_children.size() > 0) {
			m_currentSelection = (KvtExpressionElement) m_currentSelection.m_children.elementAt(0);
		}
	}

	public void editParentElement() {
		if (m_currentSelection != null && m_currentSelection.m_parent != null) {
			m_currentSelection = m_currentSelection.m_parent;
		}
	}

	/**
	 * Character range of the selection in the editor text. Example: children IF, EXPR(dummy, a),
	 * THEN with "a" selected: the prefix "IF  " has length 4, so begin is 3; end is 4+1=5, plus 1
	 * since 6 is below the length of "IF  a THEN" (10), giving [3,6], which covers " a ".
	 */
	public Integer[] getSelection() {
		if (m_currentSelection == null) {
			return null;
		}
		String result = "";
		result = getTextUntilSelection(m_statement);

		int beginIndex = result.length();
		if (beginIndex > 0) {
			beginIndex--;
		}
		result += m_currentSelection.getText(false);
		int endIndex = result.length();
		if (m_comment) {
			beginIndex++;
		}
		Integer[] sel = new Integer[2];
		sel[0] = new Integer(beginIndex);
		sel[1] = new Integer(endIndex + (endIndex + 1 < m_statement.getText(false).length() ? 1 : 0));
		return sel;
	}

	/**
	 * Moves the selection forward first so it does not stay on the removed node; dummy elements
	 * are never removed.
	 */
	public void deleteSelection() {
		KvtExpressionElement e;
		if (m_currentSelection != null) {
			if (m_currentSelection.getType() != TYPE_DUMMY_ELEMENT) {
				e = m_currentSelection;
				selectNext();
				e.m_parent.m_children.removeElement(e);
			}
		}
	}

	/**
	 * Inserts a sibling right after the selection without moving it; the selection must have a
	 * parent.
	 */
	public void addAfterSelection(String text, int type) {
		KvtExpressionElement e = new KvtExpressionElement(text, type);
		if (m_currentSelection != null) {
			KvtExpressionElement parent = m_currentSelection.m_parent;
			e.m_parent = parent;
			int index = parent.m_children.indexOf(m_currentSelection);
			parent.m_children.insertElementAt(e, index + 1);
		}
	}

	public void addAndSelect(KvtExpressionElement parent, String text, int type) {
		KvtExpressionElement newElem = new KvtExpressionElement(text, type);
		parent.addChild(newElem);
		m_currentSelection = newElem;
	}

	public void addBeforeSelection(String text, int type) {
		KvtExpressionElement e = new KvtExpressionElement(text, type);
		if (m_currentSelection != null) {
			KvtExpressionElement parent = m_currentSelection.m_parent;
			e.m_parent = parent;
			int index = parent.m_children.indexOf(m_currentSelection);
			parent.m_children.insertElementAt(e, index);
		}
	}

	/**
	 * Applies editor text to the selected element; start must equal the selection's start offset,
	 * while a wrong end only logs a warning. Within an expression, a non-blank element takes the
	 * text, then its parent is re-parsed from its full editor text; a blank element is parsed in
	 * place.
	 */
	public void replaceText(String text, int start, int end) {
		boolean wasEditing = false;
		int editIndex = -1;
		int i;
		Integer[] sel = getSelection();
		if (sel != null) {
			if (sel[1].intValue() != end) {
				KvtLogger.warn(this, "replaceText called with invalid value for \"end\"");
			}
			if (sel[0].intValue() == start) {
				if (m_currentSelection.getType() == TYPE_EXPRESSION_ELEMENT || m_currentSelection.getParent().getType() == TYPE_EXPRESSION_ELEMENT) {
					if (!m_currentSelection.m_text.trim().equals("")) {
						// Records the element's index among its siblings (the last match) so the
						// selection can be restored after re-parsing.
						for (int j = 0; j < m_currentSelection.getParent().m_children.size(); j++) {
							if (m_currentSelection.equals(m_currentSelection.getParent().m_children.elementAt(j))) {
								editIndex = j;
							}
						}
						wasEditing = true;
						m_currentSelection.setText(text);
						m_currentSelection = m_currentSelection.getParent();
						text = m_currentSelection.getText(false);
					}
					m_currentSelection.removeAllElements();
					parseExpression(text, m_currentSelection);
				}
				else {
					m_currentSelection.setText(text);
				}
			}
			else {
				KvtLogger.error(this, "replaceText called with strange values");
			}
		}
		else {
			KvtLogger.error(this, "no selection and replaceText called on model");
		}
		// After re-parsing, enters the node at its dummy and steps forward editIndex times,
		// returning to the same sibling position when the new tokens line up with the old ones.
		if (wasEditing) {
			editCurrentElement();
			for (i = 0; i < editIndex; ++i) {
				selectNext();
			}
		}
	}

	/**
	 * Routine in which names are resolved for routines and variables.
	 */
	private KStructRoutine m_scope;
	/**
	 * When true, text keeps its spaces as given and children are joined without separators.
	 */
	private boolean m_comment = false;
	/**
	 * Root element, tagged STATEMENT, whose children are the statement's keywords and fields.
	 */
	KvtExpressionElement m_statement;
	/**
	 * Element the editor acts on, or null when nothing is selectable.
	 */
	KvtExpressionElement m_currentSelection;

	/**
	 * Used by cloneObject, which fills the fields itself.
	 */
	private KvtExpressionModel() {

	}

	public KvtExpressionModel(String expression, String definition, KStructRoutine scope) {
		m_scope = scope;
		// A trailing ';' is stripped only when there is no "//" in the text, so a semicolon inside
		// a comment stays.
		if (expression != null && expression.endsWith(";") && expression.indexOf("//") == -1) {
			expression = expression.substring(0, expression.length() - 1);
		}
		if (definition.endsWith(";") && definition.indexOf("//") == -1) {
			definition = definition.substring(0, definition.length() - 1);
		}
		// Only the first line of the expression is used; the definition keeps all its lines.
		if (expression != null && expression.indexOf("\n") >= 0) {
			expression = expression.substring(0, expression.indexOf("\n"));
		}
		m_statement = new KvtExpressionElement("", TYPE_STATEMENT);
		parseStatement(definition, expression);
		m_currentSelection = getFirst(m_statement);
		// Starts on the first selectable leaf, stepping once more past a dummy element so an EXPR
		// field opens on its first real token.
		if (!m_currentSelection.isSelectAble()) {
			selectNext();
		}
		if (m_currentSelection != null && m_currentSelection.getType() == TYPE_DUMMY_ELEMENT) {
			selectNext();
		}
	}

	/**
	 * Replace the target expression model source expression.
	 * 
	 * @param target
	 *            [RWI] the expression model that should be changed
	 * @param source
	 *            [RI] the expression model containing the new expression
	 * @return true, if successful
	 */
	public static boolean mergeModels(KvtExpressionModel target, KvtExpressionModel source) {
		// Inserts the source's own root node, not a copy, in place of the target's selection and
		// selects it, so both models then share that subtree. Returns false when there is no
		// selection or it is not found among its parent's children; the selection must have a
		// parent.
		if (target.m_currentSelection != null) {
			KvtExpressionElement parent = target.m_currentSelection.getParent();
			int pos = parent.m_children.indexOf(target.m_currentSelection);
			if (pos >= 0) {
				parent.m_children.remove(target.m_currentSelection);
				parent.m_children.insertElementAt(source.m_statement, pos);
				source.m_statement.m_parent = parent;
				target.m_currentSelection = source.m_statement;
				return true;
			}
			return false;
		}
		return false;
	}

}
