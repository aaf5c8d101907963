package rentaria.awt;

import java.awt.event.KeyEvent;

/**
 * A simple implementation of a KeyFilter that accepts keys
 * that appear in a given String.
 *
 * @see KeyFilter
 *
 */
public class StringKeyFilter
    implements KeyFilter {
    private String m_rule;

    /**
     * The ASCII letters, the digits, the space and the ASCII
     * symbols.
     * <p>
     * This string is "a-zA-Z0-9 .;:'\"/?.>,<\\|[]{}~!@#$%^&*()_+-=`"
     * <p>
     */
    public static final StringKeyFilter ALLPURPOSE =
        buildFilter(
            "a-zA-Z0-9" + " "
                +
                ".;:'\"" + "/?" + ".>,<\\|[]{}"
                + "~!@#$%^&*()_+-"
                + "=`");

    public StringKeyFilter(String acceptStr) {
        if (acceptStr == null) {
            throw new NullPointerException();
        }
        m_rule = acceptStr;
    }

    public boolean acceptable(KeyEvent e) {
        char c = e.getKeyChar();

        // '\0' is never accepted, even when the rule string contains it.
        if (c != '\0' && // virtual key, no symbol
            ((m_rule.indexOf(c)) >= 0)) {
            return true;
        }

        return false;
    }

    public boolean acceptable(char c) {
        if (c != '\0' && // virtual key, no symbol
            ((m_rule.indexOf(c)) >= 0)) {
            return true;
        }

        return false;
    }

    /**
     * Expands ranges such as "a-c" into "abc". A leading '-' is kept literally, and a trailing '-'
     * after a character is dropped.
     */
    public static StringKeyFilter buildFilter(
        String rawfilter) {
        StringBuffer buf = new StringBuffer();
        int len = rawfilter.length();
        int curc = -1;
        int lastc = -1;
        int rangeStart = -1;

        for (int i = 0; i < len; i++) {
            curc = rawfilter.charAt(i);

            if (curc != '-') {
                if ((lastc != '-') || (rangeStart == -1)) {
                    buf.append((char) curc);
                } else { // empty the range contents
                    // Starts after rangeStart because the start character was already appended.
                    for (int rc = rangeStart + 1; rc <= curc; rc++) {
                        buf.append((char) rc);
                    }

                    rangeStart = -1; // must be reset before next iteration
                    // Clearing curc makes a '-' right after a range literal, so "a-c-e" gives
                    // "abc-e".
                    curc = -1;
                }
            } else {
                if (lastc == -1) {
                    buf.append((char) curc);
                } else {
                    rangeStart = lastc;
                }
            }

            lastc = curc;
        }

        String str = buf.toString();

        return new StringKeyFilter(str);
    }
}
