/*
 * Normalises a separator-delimited path by keeping its segments on a stack: an up reference drops
 * the last segment, a self reference is skipped, and any other segment is pushed. toString joins
 * the stack back into one path.
 */
package com.garravan.kemro.kv.help.htmlsubsetbean;

import java.util.StringTokenizer;
import java.util.Vector;

public class PathStack {

    private String pathUpReference;
    private String pathSelfReference;
    private String pathSeparator;

    private Vector stack;

    public PathStack(String pathSeparator,
        String pathUpReference,
        String pathSelfReference) {
        this.pathSeparator = pathSeparator;
        this.pathUpReference = pathUpReference;
        this.pathSelfReference = pathSelfReference;
        stack = new Vector();
    }

    public void setPathSeparator(String pathSeparator) {
        this.pathSeparator = pathSeparator;
    }

    public String getPathSeparator() {
        return pathSeparator;
    }

    public void clear() {
        stack.removeAllElements();
    }

    public void push(String o) {
        stack.addElement(o);
    }

    public void pop() {
        if (!isEmpty()) {
            stack.removeElementAt(stack.size()-1);
        }
    }

    public boolean isEmpty() {
        return stack.isEmpty();
    }

    /**
     * With separator "/", up "..", self ".": "a/./b/../c" pushes "a/", skips ".", pushes "b/",
     * pops it and pushes "c", giving "a/c". The tokenizer drops empty segments and a leading
     * separator, and an up reference on an empty stack does nothing.
     */
    public void initializeWithPath(String path) {
        clear();
        StringTokenizer st = new StringTokenizer(path, pathSeparator);
        while (st.hasMoreElements()) {
            String s = st.nextToken();
            if (s.equals(pathUpReference)) {
                pop();
            } else if (!s.equals(pathSelfReference)) {
                // Every segment except the last keeps its separator; the last keeps one only if
                // the whole path ends with it.
                if (st.hasMoreElements() || path.endsWith(pathSeparator)) {
                    push(new StringBuffer().append(s).
                        append(pathSeparator).toString());
                } else {
                    push(s);
                }
            }
        }
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i <  stack.size(); i++) {
            sb.append((String)stack.elementAt(i));
        }
        return sb.toString();
    }

}
