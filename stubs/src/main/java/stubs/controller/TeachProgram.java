/*
 * Stand-in for the teach control of the robot/machine controller (not rebuilt here): the text of
 * one program, as TeachControl (RPC program 7000) edits, checks and runs it.
 */
package stubs.controller;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The lines of a program file (numbered from 0) and what they mean. The stand-in knows the
 * statements it can run without a robot: assignments (name := expression), IF/ELSIF/ELSE/END_IF,
 * WHILE/END_WHILE, LOOP n DO/END_LOOP, WAIT condition and RETURN; any other statement (a call, a
 * movement) counts as done at once. Empty lines, comments ("//", "(* *)") and statements
 * deactivated with "##" are passed over. Expressions take numbers, 'strings', TRUE/FALSE, the
 * variables of the program, its project and _global (or a full path from _system), parentheses,
 * NOT, AND, OR, XOR, the comparisons = <> < > <= >=, + - * / and MOD; a full path from _system
 * or from a variable's name also names a component or element of a variable
 * ("_system.gRcDataDialog.limitDINT[0]", "place.a2", a target of an assignment).
 */
public class TeachProgram {

    static final int NOP = 0;
    static final int ASSIGN = 1;
    static final int IF = 2;
    static final int ELSIF = 3;
    static final int ELSE = 4;
    static final int END_IF = 5;
    static final int WHILE = 6;
    static final int END_WHILE = 7;
    static final int LOOP = 8;
    static final int END_LOOP = 9;
    static final int WAIT = 10;
    static final int RETURN = 11;
    static final int OTHER = 12;

    private File m_file;
    private TeachNode m_program;
    private Vector m_lines = new Vector();
    /** per line: kind, the parsed expression (and target), the next branch or the block's other end */
    private int[] m_kinds = new int[0];
    private Object[] m_exprs = new Object[0];
    /** the variable (TeachNode) or part (TeachControl.Part) an assignment sets */
    private Object[] m_targets = new Object[0];
    private int[] m_links = new int[0];
    /** { Integer row, Integer column, String message } per error of the last check */
    private Vector m_errors = new Vector();

    private TeachControl m_control;

    TeachProgram(TeachControl control, File file, TeachNode program) throws IOException {
        m_control = control;
        m_file = file;
        m_program = program;
        BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8));
        try {
            String line;
            while ((line = in.readLine()) != null)
                m_lines.addElement(line);
        } finally {
            in.close();
        }
        check();
    }

    File getFile() {
        return m_file;
    }

    synchronized int getLineCount() {
        return m_lines.size();
    }

    synchronized String getLine(int line) {
        return line >= 0 && line < m_lines.size() ? (String) m_lines.elementAt(line) : null;
    }

    /**
     * Inserts whole lines (each ending in a newline) before the line and saves the file.
     */
    synchronized boolean insert(int line, String text) throws IOException {
        if (line < 0 || line > m_lines.size() || text == null || !text.endsWith("\n"))
            return false;
        int start = 0;
        for (int nl = text.indexOf('\n'); nl >= 0; nl = text.indexOf('\n', start)) {
            String l = text.substring(start, nl);
            m_lines.insertElementAt(l.endsWith("\r") ? l.substring(0, l.length() - 1) : l, line++);
            start = nl + 1;
        }
        save();
        return true;
    }

    /**
     * Removes count lines from the line on and saves the file.
     */
    synchronized boolean remove(int line, int count) throws IOException {
        if (line < 0 || count < 0 || line + count > m_lines.size())
            return false;
        for (int i = 0; i < count; i++)
            m_lines.removeElementAt(line);
        save();
        return true;
    }

    private void save() throws IOException {
        Writer out = new OutputStreamWriter(new FileOutputStream(m_file), StandardCharsets.UTF_8);
        try {
            for (int i = 0; i < m_lines.size(); i++)
                out.write(m_lines.elementAt(i) + "\n");
        } finally {
            out.close();
        }
        check();
    }

    /**
     * The errors the last check found: { Integer row, Integer column, String message } each.
     */
    synchronized Vector getErrors() {
        return (Vector) m_errors.clone();
    }

    /**
     * Reads the meaning of every line again: the statement kinds, their expressions and names
     * and the blocks; what doesn't fit is an error.
     */
    synchronized void check() {
        int n = m_lines.size();
        m_kinds = new int[n];
        m_exprs = new Object[n];
        m_targets = new Object[n];
        m_links = new int[n];
        m_errors = new Vector();
        Vector open = new Vector();
        for (int i = 0; i < n; i++) {
            String s = statement((String) m_lines.elementAt(i));
            try {
                m_kinds[i] = parse(i, s);
            } catch (Fault e) {
                m_kinds[i] = NOP;
                error(i, e.m_column, e.getMessage());
                continue;
            }
            int kind = m_kinds[i];
            if (kind == IF || kind == WHILE || kind == LOOP) {
                open.addElement(new Integer(i));
            } else if (kind == ELSIF || kind == ELSE || kind == END_IF || kind == END_WHILE || kind == END_LOOP) {
                int begin = open.isEmpty() ? -1 : ((Integer) open.lastElement()).intValue();
                int beginKind = begin < 0 ? NOP : m_kinds[begin];
                boolean fits = (kind == END_WHILE) ? beginKind == WHILE : (kind == END_LOOP) ? beginKind == LOOP
                    : (beginKind == IF || beginKind == ELSIF || beginKind == ELSE && kind == END_IF);
                if (!fits) {
                    error(i, 0, firstWord(s) + " without its beginning");
                    m_kinds[i] = NOP;
                    continue;
                }
                open.removeElementAt(open.size() - 1);
                m_links[begin] = i;
                if (kind == END_WHILE || kind == END_LOOP)
                    m_links[i] = begin;
                else if (kind != END_IF)
                    open.addElement(new Integer(i));
            }
        }
        for (int i = 0; i < open.size(); i++) {
            int begin = ((Integer) open.elementAt(i)).intValue();
            error(begin, 0, firstWord(statement((String) m_lines.elementAt(begin))) + " without its end");
            m_kinds[begin] = NOP;
        }
    }

    private void error(int row, int column, String message) {
        m_errors.addElement(new Object[] { new Integer(row), new Integer(column), message });
    }

    /**
     * The statement of a line: without comment, deactivation, blanks and a closing ';'; "" for
     * none.
     */
    private static String statement(String line) {
        String s = line.trim();
        if (s.startsWith("##") || s.startsWith("(*") || (s.endsWith("*)") && s.indexOf("(*") < 0) || s.equalsIgnoreCase("EOF"))
            return "";
        int comment = comment(s);
        if (comment >= 0)
            s = s.substring(0, comment).trim();
        if (s.indexOf("(*") > 0)
            s = s.substring(0, s.indexOf("(*")).trim();
        while (s.endsWith(";"))
            s = s.substring(0, s.length() - 1).trim();
        return s;
    }

    /** Where the "//" comment of a line begins outside 'strings'; -1 for none. */
    static int comment(String line) {
        boolean quoted = false;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (c == '\'')
                quoted = !quoted;
            else if (!quoted && c == '/' && line.startsWith("//", i))
                return i;
        }
        return -1;
    }

    /**
     * The variables its statements name outside 'strings': each word as find reads it, a part
     * ("home.a1") by its variable.
     */
    synchronized Vector namedVariables() {
        Vector named = new Vector();
        for (int i = 0; i < m_lines.size(); i++) {
            String[] words = statement((String) m_lines.elementAt(i)).replaceAll("'[^']*'", " ").split("[^\\w.]+");
            for (int j = 0; j < words.length; j++) {
                int dot = words[j].indexOf('.');
                TeachNode v = words[j].length() == 0 ? null : find(words[j]);
                if (v == null && dot > 0)
                    v = find(words[j].substring(0, dot));
                if (v != null && !named.contains(v))
                    named.addElement(v);
            }
        }
        return named;
    }

    private static String firstWord(String s) {
        int i = 0;
        while (i < s.length() && (Character.isLetterOrDigit(s.charAt(i)) || s.charAt(i) == '_'))
            i++;
        return s.substring(0, i);
    }

    /** a movement (up to its closing parenthesis) followed by DO, outside 'strings' and before any := */
    private static final java.util.regex.Pattern DO_PART = java.util.regex.Pattern.compile("(?i)^[^':]*\\)\\s*DO\\s+");

    private int parse(int line, String s) {
        if (s.length() == 0)
            return NOP;
        String w = firstWord(s).toUpperCase();
        String rest = s.substring(w.length()).trim();
        if (w.equals("IF") || w.equals("ELSIF")) {
            m_exprs[line] = expression(cut(rest, "THEN", w.length()), w.length() + 1);
            return w.equals("IF") ? IF : ELSIF;
        }
        if (w.equals("WHILE") || w.equals("LOOP")) {
            m_exprs[line] = expression(cut(rest, "DO", w.length()), w.length() + 1);
            return w.equals("WHILE") ? WHILE : LOOP;
        }
        if (w.equals("WAIT")) {
            m_exprs[line] = expression(rest, w.length() + 1);
            return WAIT;
        }
        if (w.equals("ELSE") || w.equals("END_IF") || w.equals("END_WHILE") || w.equals("END_LOOP")
            || w.equals("RETURN")) {
            if (rest.length() > 0)
                throw new Fault(w.length() + 1, "nothing may follow " + w);
            return w.equals("ELSE") ? ELSE : w.equals("END_IF") ? END_IF : w.equals("END_WHILE") ? END_WHILE
                : w.equals("END_LOOP") ? END_LOOP : RETURN;
        }
        // a movement's DO part ("PTP(place) DO speed := 7", as the Do key writes it) is the line's
        // statement, done with the movement at once; blanked, the movement keeps the columns
        java.util.regex.Matcher movement = DO_PART.matcher(s);
        if (movement.find())
            s = s.substring(0, movement.end()).replaceAll(".", " ") + s.substring(movement.end());
        int assign = s.indexOf(":=");
        if (assign > 0) {
            String name = s.substring(0, assign).trim();
            Object target = operand(name);
            if (target == null)
                throw new Fault(0, "unknown variable " + name);
            m_targets[line] = target;
            m_exprs[line] = expression(s.substring(assign + 2), assign + 2);
            return ASSIGN;
        }
        return OTHER;
    }

    private static String cut(String rest, String keyword, int column) {
        String u = rest.toUpperCase();
        if (!u.endsWith(keyword) || u.length() > keyword.length()
            && Character.isLetterOrDigit(u.charAt(u.length() - keyword.length() - 1)))
            throw new Fault(column + rest.length() + 1, keyword + " expected");
        return rest.substring(0, rest.length() - keyword.length());
    }

    /**
     * The variable of the name: in the program, its project, _global, or by its full path.
     */
    TeachNode find(String name) {
        TeachNode project = m_program.m_parent;
        TeachNode system = project == null ? null : project.getScope(com.garravan.kemro.teach.network.TcStructuralNode.KIND_SYSTEM);
        TeachNode[] scopes = { m_program, project, system == null ? null : system.getChild("_global") };
        for (int i = 0; i < scopes.length; i++) {
            TeachNode v = scopes[i] == null ? null : scopes[i].getChild(name);
            if (v != null && v.isVariable())
                return v;
        }
        TeachNode n = system == null ? null : system.m_parent;
        java.util.StringTokenizer st = new java.util.StringTokenizer(name, ".");
        while (n != null && st.hasMoreTokens())
            n = n.getChild(st.nextToken().trim());
        return n != null && n.isVariable() ? n : null;
    }

    /**
     * The variable of the name, else the part of a variable by its full path or below a variable
     * find gives ("place.a2"), or null.
     */
    private Object operand(String name) {
        TeachNode v = find(name);
        if (v != null)
            return v;
        int dot = name.indexOf('.');
        TeachNode first = dot < 0 ? null : find(name.substring(0, dot));
        return m_control.part(first == null ? name : first.getPath() + name.substring(dot));
    }

    // ---- expressions: parsed into { operator, operand, operand }, TeachNode or a value ----

    private String m_text;
    private int m_pos;
    private int m_offset;

    private Object expression(String text, int offset) {
        m_text = text;
        m_pos = 0;
        m_offset = offset;
        Object e = or();
        skip();
        if (m_pos < m_text.length())
            throw new Fault(m_offset + m_pos, "unexpected " + m_text.substring(m_pos));
        return e;
    }

    private void skip() {
        while (m_pos < m_text.length() && Character.isWhitespace(m_text.charAt(m_pos)))
            m_pos++;
    }

    private boolean take(String op) {
        skip();
        if (!m_text.regionMatches(true, m_pos, op, 0, op.length()))
            return false;
        int end = m_pos + op.length();
        if (Character.isLetter(op.charAt(0)) && end < m_text.length()
            && (Character.isLetterOrDigit(m_text.charAt(end)) || m_text.charAt(end) == '_'))
            return false;
        m_pos = end;
        return true;
    }

    private Object or() {
        Object e = and();
        while (true) {
            if (take("OR"))
                e = new Object[] { "OR", e, and() };
            else if (take("XOR"))
                e = new Object[] { "XOR", e, and() };
            else
                return e;
        }
    }

    private Object and() {
        Object e = comparison();
        while (take("AND") || take("&"))
            e = new Object[] { "AND", e, comparison() };
        return e;
    }

    private static final String[] COMPARISONS = { "<>", "<=", ">=", "=", "<", ">" };

    private Object comparison() {
        Object e = sum();
        for (int i = 0; i < COMPARISONS.length; i++) {
            if (take(COMPARISONS[i]))
                return new Object[] { COMPARISONS[i], e, sum() };
        }
        return e;
    }

    private Object sum() {
        Object e = product();
        while (true) {
            if (take("+"))
                e = new Object[] { "+", e, product() };
            else if (take("-"))
                e = new Object[] { "-", e, product() };
            else
                return e;
        }
    }

    private Object product() {
        Object e = unary();
        while (true) {
            if (take("*"))
                e = new Object[] { "*", e, unary() };
            else if (take("/"))
                e = new Object[] { "/", e, unary() };
            else if (take("MOD"))
                e = new Object[] { "MOD", e, unary() };
            else
                return e;
        }
    }

    private Object unary() {
        if (take("NOT"))
            return new Object[] { "NOT", unary(), null };
        if (take("-"))
            return new Object[] { "NEG", unary(), null };
        if (take("(")) {
            Object e = or();
            if (!take(")"))
                throw new Fault(m_offset + m_pos, ") expected");
            return e;
        }
        skip();
        int start = m_pos;
        if (m_pos < m_text.length() && m_text.charAt(m_pos) == '\'') {
            int end = m_text.indexOf('\'', m_pos + 1);
            if (end < 0)
                throw new Fault(m_offset + m_pos, "' expected");
            m_pos = end + 1;
            return m_text.substring(start + 1, end);
        }
        while (m_pos < m_text.length() && (Character.isLetterOrDigit(m_text.charAt(m_pos))
            || "_.#".indexOf(m_text.charAt(m_pos)) >= 0))
            m_pos++;
        String word = m_text.substring(start, m_pos);
        if (word.length() == 0)
            throw new Fault(m_offset + start, "operand expected");
        if (Character.isDigit(word.charAt(0))) {
            try {
                // 2#, 8#, 16#: the digits after it in that base (16#10, the DWORD literal)
                if (word.indexOf('#') > 0)
                    return new Long(Long.parseLong(word.substring(word.indexOf('#') + 1), Integer.parseInt(word.substring(0, word.indexOf('#')))));
                return word.indexOf('.') >= 0 || word.indexOf('e') >= 0 || word.indexOf('E') >= 0
                    ? (Object) new Double(word) : (Object) new Long(word);
            } catch (NumberFormatException e) {
                throw new Fault(m_offset + start, "no number: " + word);
            }
        }
        if (word.equalsIgnoreCase("TRUE") || word.equalsIgnoreCase("FALSE"))
            return Boolean.valueOf(word);
        Object v = operand(word);
        if (v == null)
            throw new Fault(m_offset + start, "unknown variable " + word);
        return v;
    }

    /**
     * The value of a parsed expression.
     */
    static Object evaluate(Object e) {
        if (e instanceof TeachNode)
            return ((TeachNode) e).m_value;
        if (e instanceof TeachControl.Part)
            return ((TeachControl.Part) e).get();
        if (!(e instanceof Object[]))
            return e;
        Object[] op = (Object[]) e;
        String o = (String) op[0];
        Object a = evaluate(op[1]);
        if (o.equals("NOT"))
            return Boolean.valueOf(!bool(a));
        if (o.equals("NEG"))
            return a instanceof Double ? (Object) new Double(-((Double) a).doubleValue()) : (Object) new Long(-number(a).longValue());
        if (o.equals("AND"))
            return Boolean.valueOf(bool(a) && bool(evaluate(op[2])));
        if (o.equals("OR"))
            return Boolean.valueOf(bool(a) || bool(evaluate(op[2])));
        Object b = evaluate(op[2]);
        if (o.equals("XOR"))
            return Boolean.valueOf(bool(a) ^ bool(b));
        if (o.equals("=") || o.equals("<>")) {
            boolean equal = a instanceof Number && b instanceof Number
                ? ((Number) a).doubleValue() == ((Number) b).doubleValue() : a.equals(b);
            return Boolean.valueOf(equal == o.equals("="));
        }
        if (o.equals("+") && (a instanceof String || b instanceof String))
            return String.valueOf(a) + b;
        Number x = number(a);
        Number y = number(b);
        if (o.length() <= 2 && "<><=>=".indexOf(o) >= 0) {
            double c = x.doubleValue() - y.doubleValue();
            return Boolean.valueOf(o.equals("<") ? c < 0 : o.equals(">") ? c > 0 : o.equals("<=") ? c <= 0 : c >= 0);
        }
        if (x instanceof Double || y instanceof Double) {
            double d = x.doubleValue();
            double f = y.doubleValue();
            return new Double(o.equals("+") ? d + f : o.equals("-") ? d - f : o.equals("*") ? d * f : o.equals("/") ? d / f : d % f);
        }
        long l = x.longValue();
        long m = y.longValue();
        if ((o.equals("/") || o.equals("MOD")) && m == 0)
            throw new ArithmeticException("division by zero");
        return new Long(o.equals("+") ? l + m : o.equals("-") ? l - m : o.equals("*") ? l * m : o.equals("/") ? l / m : l % m);
    }

    private static boolean bool(Object v) {
        if (!(v instanceof Boolean))
            throw new IllegalArgumentException("no BOOL: " + v);
        return ((Boolean) v).booleanValue();
    }

    private static Number number(Object v) {
        if (!(v instanceof Number))
            throw new IllegalArgumentException("no number: " + v);
        return (Number) v;
    }

    // ---- running ----

    /**
     * Where a routine of the program stands: its instruction pointer (-1: ended), the counters of
     * its loops and whether a branch of an IF is being looked for.
     */
    static class Run {
        int m_ip = -1;
        Hashtable m_counters = new Hashtable();
        boolean m_testing;
    }

    /**
     * The first statement from the line on, -1 for none.
     */
    synchronized int nextStatement(int line) {
        for (int i = Math.max(line, 0); i < m_kinds.length; i++) {
            if (m_kinds[i] != NOP)
                return i;
        }
        return -1;
    }

    /**
     * Runs the statement the instruction pointer stands on and moves it on. False when the
     * statement waits (the pointer stays).
     */
    synchronized boolean step(Run run) {
        int ip = run.m_ip;
        if (ip < 0 || ip >= m_kinds.length) {
            run.m_ip = -1;
            return true;
        }
        boolean testing = run.m_testing;
        run.m_testing = false;
        int next = ip + 1;
        switch (m_kinds[ip]) {
            case ASSIGN: {
                TeachControl.Part part = m_targets[ip] instanceof TeachControl.Part ? (TeachControl.Part) m_targets[ip] : null;
                TeachNode target = part != null ? part.m_var : (TeachNode) m_targets[ip];
                Object value = TeachNode.convert(part != null ? part.m_type : target.m_ref, evaluate(m_exprs[ip]));
                if (value == null) {
                    // a structure or array takes the memory of a variable or part of its type, as VAR_COPY copies it
                    TeachControl.Part to = part != null ? part : m_control.new Part(target, target.m_ref, 0);
                    Object source = m_exprs[ip];
                    TeachControl.Part from = source instanceof TeachControl.Part ? (TeachControl.Part) source
                        : source instanceof TeachNode ? m_control.new Part((TeachNode) source, ((TeachNode) source).m_ref, 0) : null;
                    if (!to.copy(from))
                        throw new IllegalArgumentException("the value doesn't fit " + target.m_name);
                } else if (part != null)
                    part.set(value);
                else
                    target.m_value = value;
                break;
            }
            case ELSIF:
                if (!testing) {
                    next = end(ip) + 1;
                    break;
                }
                // falls through: the branch is tested
            case IF:
                if (!bool(evaluate(m_exprs[ip]))) {
                    next = m_links[ip];
                    run.m_testing = m_kinds[next] != END_IF;
                }
                break;
            case ELSE:
                if (!testing)
                    next = m_links[ip] + 1;
                break;
            case WHILE:
                if (!bool(evaluate(m_exprs[ip])))
                    next = m_links[ip] + 1;
                break;
            case END_WHILE:
                next = m_links[ip];
                break;
            case LOOP: {
                long count = number(evaluate(m_exprs[ip])).longValue();
                run.m_counters.put(new Integer(ip), new Long(count));
                if (count <= 0)
                    next = m_links[ip] + 1;
                break;
            }
            case END_LOOP: {
                Integer begin = new Integer(m_links[ip]);
                Long left = (Long) run.m_counters.get(begin);
                long count = left == null ? 0 : left.longValue() - 1;
                run.m_counters.put(begin, new Long(count));
                if (count > 0)
                    next = m_links[ip] + 1;
                break;
            }
            case WAIT:
                if (!bool(evaluate(m_exprs[ip])))
                    return false;
                break;
            case RETURN:
                run.m_ip = -1;
                return true;
            default:
                break;
        }
        run.m_ip = nextStatement(next);
        return true;
    }

    /**
     * The END_IF of the IF block a branch belongs to.
     */
    private int end(int branch) {
        int i = branch;
        while (m_kinds[i] != END_IF)
            i = m_links[i];
        return i;
    }

    /**
     * A statement that the stand-in can't read, with the column where it found that.
     */
    static class Fault extends RuntimeException {
        int m_column;

        Fault(int column, String message) {
            super(message);
            m_column = column;
        }
    }

    static boolean isStatement(TeachProgram program, int line) {
        return program != null && line >= 0 && line < program.m_kinds.length && program.m_kinds[line] != NOP;
    }
}
