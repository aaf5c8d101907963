/*
 * Parses a sample date or time format such as "01.02.2024" into three digit-field lengths and two
 * separators, then maps character positions onto fields or separators. createInfo must run before
 * the lookup methods, since the separator entries start as null and getSeperatorLength,
 * getFieldIndex and toString read them. Key validation checks only the position against the total
 * length.
 */
package com.garravan.kemro.kv.widgets.std;

import com.garravan.kemro.kv.input.KvDateTimeValidatorInterface;

public class KvDateFormatValidator implements KvDateTimeValidatorInterface {
    /**
     * Digit counts of the three fields, filled in by createInfo.
     */
    protected int m_fieldLength[];
    
    /**
     * Separator text between fields 0 and 1 and between fields 1 and 2.
     */
    protected String m_seperator[]; 
    
    /**
     * Length of the whole format string, separators included.
     */
    protected int m_length = 0;
    
    public KvDateFormatValidator() {
        m_fieldLength = new int[3];
        m_seperator = new String[2];
    }
    
    public int getFieldLength(int fieldIndex) {
        if(fieldIndex<0 || fieldIndex>2) return -1;
        return m_fieldLength[fieldIndex];
    }

    public String getSeperator(int index) {
        if(index<0 || index>1) return null;
        return m_seperator[index];
    }
    
    public int getSeperatorLength(int index) {
        if(index<0 || index>1) return -1;
        return m_seperator[index].length();
    }
    
    public boolean isValidIndex(int index) {
        // Valid positions run from 1 to m_length, so 0 is rejected.
        return index>0 && index<=m_length;
    }
    
    /**
     * Field positions give 0, 1 or 2, separators give -2 or -3, and invalid positions give -1. For
     * "01.02.2024", index 1 gives 0, 2 gives -2, 3 and 4 give 1, 5 gives -3, and 6 to 10 give 2.
     */
    public int getFieldIndex(int index) {
        if(!isValidIndex(index)) return -1;
        if(index<m_fieldLength[0]) return 0;
        if(index < m_fieldLength[0]+m_seperator[0].length()) return -2;
        if(index < m_fieldLength[0]+m_seperator[0].length()+m_fieldLength[1]) return 1;
        if(index < m_fieldLength[0]+m_seperator[0].length()+m_fieldLength[1]+m_seperator[1].length()) return -3;
        return 2;
    }
    
    /**
     * Translates -2 to separator 0 and -3 to separator 1; field and invalid positions give -1.
     */
    public int getSeperatorIndex(int index) {
        int field = getFieldIndex(index);
        if(field== -2) return 0;
        if(field== -3) return 1;
        return -1;
    }
    
    public int length() {
        return m_length;
    }

    public void createInfo(String formatString) {
        int len = 0, field = 0;
        
        m_length = formatString.length();
        
        for(int i=0; i<formatString.length(); i++) {
            if(Character.isDigit(formatString.charAt(i))) len++;
            else if(field<2) {
                m_fieldLength[field] = len;
                m_seperator[field] = "";

                // The whole run of non-digits becomes one separator. The i-- undoes the loop's i++
                // so the next digit is counted; a format ending in a separator leaves i at the
                // end.
                while(i<formatString.length() && !Character.isDigit(formatString.charAt(i)))
                    m_seperator[field] = m_seperator[field] + formatString.charAt(i++);
                len=0; field++;
                if(i<formatString.length() && Character.isDigit(formatString.charAt(i))) i--;
            }
        }
        // The last field's length is stored only when two separators were found. Non-digits after
        // the second separator are skipped, so "01.02.2024 12:30" gives a last field of 8 digits.
        if(field==2) m_fieldLength[field] = len;
    }
    
    public String toString() {
        return getClass().getName() + " date format=" + m_fieldLength[0] + m_seperator[0] + m_fieldLength[1] +
            m_seperator[1] + m_fieldLength[2];
    }


    public boolean validateKeyInput(char c, int position, String actValue) {
        // Only the position is checked, and a position equal to the length is still accepted; c
        // and actValue are ignored.
        if(position>length()) return false;
                
        return true;
    }

    public String validateFirstChar(char c) {
        return null;
    }

    public boolean validateValue(Object obj) {
        return false;
    }
}
