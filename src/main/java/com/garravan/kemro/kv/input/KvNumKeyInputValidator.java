package com.garravan.kemro.kv.input;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

/**
 *
 * Keyboard input validator for numbers.
 *
 */
public class KvNumKeyInputValidator implements KvKeyInputValidatorInterface {

    /**
     * A negative value turns off the integer-digit limit in checkFormat and validateValue.
     */
    private int maxIntegerDigits;

    private int maxFractionDigits;

    /**
     * Constructor
     * @param maxIntegerDigits the maximum number of digits allowed before the comma
     * @param maxFractionDigits the maximum number of digits allowed after the comma
     */
    public KvNumKeyInputValidator(int maxIntegerDigits, int maxFractionDigits) {
        this.maxIntegerDigits = maxIntegerDigits;
        this.maxFractionDigits = maxFractionDigits;
    }

    /** @see KvKeyInputValidatorInterface */
    public boolean validateKeyInput(char c, int pos, String data) {
        // A second separator is refused. Any separator is refused when no fraction digits are
        // allowed.
        if (c == getDecimalSeparator()) {
            if ((data.indexOf(c) >= 0) || maxFractionDigits == 0) {
                return false;
            } else {
                return true;
            }
        }
        // A minus sign is accepted only into empty data, that is, as the first character.
        if (c == '-') {
            if (data.length() > 0) {
                return false;
            }
        }
        // Only digits are limited by checkFormat; every other character passes.
        return checkFormat(data, c, pos);
    }

    /** @see KvKeyInputValidatorInterface */
    public String validateFirstChar(char c) {
        // Returns "0" when the first key is the separator, and null for any other key.
        if (c == getDecimalSeparator()) {
            return "0";
        } else {
            return null;
        }
    }

    /**
     * Validate the value that can be read from the keyboard
     */
    public boolean validateValue(Object value) {
        if (value instanceof String) {
            String s = (String) value;
            try {
                // A string containing '.' or the decimal separator passes without a length check.
                // Otherwise the whole length, sign included, is compared with a limit that is not
                // negative. With a limit of 3, "123" passes, while "1234" and "-123" fail.
                if (s.indexOf(".") != -1 || s.indexOf(getDecimalSeparator()) != -1) {
                    return true;
                } else {
                    if (maxIntegerDigits >= 0 && s.length() > maxIntegerDigits) {
                        return false;
                    } else {
                        return true;
                    }
                }
            } catch (NumberFormatException nfe) {
                return false;
            }
        } else {
            // Values that are not strings are always accepted.
            return true;
        }
    }

    /**
     * Returns the decimal separator
     * @return decimal separator
     */
    public char getDecimalSeparator() {
        // Read from the default locale on every call, so a locale change applies to the next key.
        // The cast throws a ClassCastException if that locale's number format is not a
        // DecimalFormat.
        DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(Locale
            .getDefault());
        DecimalFormatSymbols symbols = decimalFormat.getDecimalFormatSymbols();
        return symbols.getDecimalSeparator();
    }

    protected boolean checkFormat(String data, char c, int pos) {
        char sep = getDecimalSeparator();
        if (c >= '0' && c <= '9') {
            int separatorPos = data.indexOf(sep);
            boolean hasDecSep = (separatorPos >= 0);
            if (hasDecSep) { 
                String tail = data.substring(separatorPos, data.length() - 1);
                if (pos > separatorPos && tail.length() >= maxFractionDigits) {
                    return false;
                }
            }
            // The integer limit applies when typing before the separator or when there is none.
            // With a limit of 3, "-12" counts 2 digits and accepts a third, while "123" refuses a
            // fourth.
            if (maxIntegerDigits >= 0 && (pos <= separatorPos || separatorPos < 0)) {
                int intLength = data.length();
                boolean isNegative = intLength > 0 && data.charAt(0) == '-';
                if (isNegative) {
                    intLength--;
                }
                if (hasDecSep) {
                    boolean correct = (separatorPos <= 0);
                    if (!correct) {
                        String head = data.substring(isNegative ? 1 : 0, separatorPos);
                        correct = head.length() < maxIntegerDigits;
                    }
                    if (!correct) {
                        return false;
                    }
                } else {
                    if (intLength >= maxIntegerDigits) {
                        return false;
                    }
                }
            }
        }
        return true;
    }
}
