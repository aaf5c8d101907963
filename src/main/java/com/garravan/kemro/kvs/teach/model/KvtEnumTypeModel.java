/*
 * Builds a list of an enumeration type's constant keys and converts between list positions, keys
 * and the constants' integer init values. The constructor fills the list once and leaves out any
 * key the type's hide table rejects. Key and value lookups walk the type's full constant vector,
 * so a hidden constant still converts between key and value, but its list position is -1.
 * Position-to-value reads the key shown at that position and then finds its value.
 * Value-to-position maps the value to a key and then the key to a position. Lookups that find
 * nothing are logged and return the empty string or null.
 */
package com.garravan.kemro.kvs.teach.model;

import com.garravan.kemro.kv.widgets.list.KvDefaultListModel;
import com.garravan.kemro.kvs.teach.framework.model.list.KvtDefaultListModel;
import com.garravan.kemro.kvs.teach.framework.model.list.KvtListIconElementInterface;
import com.garravan.kemro.kvs.teach.framework.util.KvtLogger;
import com.garravan.kemro.kvs.teach.util.KvtGraphicEditorUtils;
import com.garravan.kemro.kvs.teach.util.KvtSystem;
import com.garravan.kemro.teach.dfl.structural.KStructNode;
import com.garravan.kemro.teach.dfl.structural.KStructNodeVector;
import com.garravan.kemro.teach.dfl.structural.constant.KStructConstEnum;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeEnum;

import java.awt.Image;

public class KvtEnumTypeModel extends KvtDefaultListModel {
    private static final String EMPTY_STRING = "";

    /**
     * The enumeration type that every conversion searches; it is set once, in the constructor.
     */
    private KStructTypeEnum m_type;

    public KvtEnumTypeModel(KStructTypeEnum type) {
        super();
        this.m_type = type;

        KStructNodeVector enumStructVector = m_type.constants;
        // A null hide table shows every constant; otherwise displayElement decides for each key,
        // so list positions count only the shown constants.
        KvtHideTable hideTable = KvtHideTable.checkType(type);
        for (int i = 0; i < enumStructVector.getChildCount(); ++i) {
            KStructConstEnum enumNode = (KStructConstEnum) enumStructVector
                    .getChild(i);
            String key = ((KStructNode) enumNode).getKey();

            if (hideTable == null || hideTable.displayElement(key)) {
                ((KvDefaultListModel) this).addData(new Elem(key));
            }
        }
    }

    public Integer getEnumValueForIndex(Integer index) {
        if (index == null) {
            return null;
        } else {
            // Each element's toString is its key, so the value is found by key; for constants with
            // keys A=1 and B=2, position 1 gives "B" and then 2.
            return getEnumValueForString(getData(index).toString());
        }
    }

    public Integer getEnumIndexForValue(Integer index) {
        if (index == null) {
            return null;
        } else {
            // With the constants above, value 2 gives "B" and then position 1; if B were hidden,
            // the result would be -1.
            return new Integer(getIndexOf(getEnumString(index)));
        }
    }

    /**
     * If val is a String, the index of the element with that key is returned
     * (-1 if there is none).<br>
     * super.getIndexOf(val) otherwise
     *
     * @see com.garravan.kemro.kvs.teach.model.KvtEnumTypeModel#getEnumIndexForValue(java.lang.Integer)
     * @see com.garravan.kemro.kvs.teach.model.KvtEnumTypeModel#getEnumValueForIndex(java.lang.Integer)
     */
    public int getIndexOf(Object val) {
        // Strings are compared with each element's key and the first match wins; any other object,
        // such as an element itself, goes to the superclass lookup.
        if (val instanceof String) {
            String enumString = (String) val;
            if (enumString != null) {
                for (int i = 0; i < getDataCount(); ++i) {
                    String elementString = this.getData(i).toString();
                    if (enumString.equals(elementString)) {
                        return i;
                    }
                }
            }
            return -1;
        } else {
            return super.getIndexOf(val);
        }
    }

    public String getEnumString(Integer enumInitValue) {
        KStructNodeVector enumStructVector = m_type.constants;
        for (int i = 0; i < enumStructVector.getChildCount(); ++i) {
            KStructConstEnum enumNode = (KStructConstEnum) enumStructVector
                    .getChild(i);
            // Each init value is cast to Integer; the first constant with an equal value supplies
            // the key, so constants that share a value resolve to the earliest one.
            int initValue = ((Integer) enumNode.getInitValue()).intValue();
            if (initValue == enumInitValue.intValue()) {
                return ((KStructNode) enumNode).getKey();
            }
        }
        KvtLogger.info(this, "Value '" + enumInitValue
                + "' + of enumeration '"
                + ((KStructNode) m_type).toString() + "' is invalid");
        return EMPTY_STRING;
    }

    public Integer getEnumValueForString(String enumString) {
        KStructNodeVector enumStructVector = m_type.constants;
        for (int i = 0; i < enumStructVector.getChildCount(); ++i) {
            KStructConstEnum enumNode = (KStructConstEnum) enumStructVector
                    .getChild(i);
            String enumStr = ((KStructNode) enumNode).getKey();
            if (enumStr.equals(enumString)) {
                return (Integer) enumNode.getInitValue();
            }
        }
        KvtLogger.info(this, "String '" + enumString
                + "' not found in enumeration '"
                + ((KStructNode) m_type).toString() + "'.");
        // A null result means the key was not found, the same result a null index gives in
        // getEnumValueForIndex.
        return null;
    }

    /**
     * There is one element per shown constant, and its key serves as its display text, variable
     * key and toString, which the lookups by position depend on.
     */
    private class Elem implements KvtListIconElementInterface {

        private String key;

        public Elem(String enumKey) {
            super();
            this.key = enumKey;
        }

        public Image getIcon() {
            // The icon is loaded by key on every call, and only while the IMM handling flag is
            // set; otherwise the element has no icon.
            if (KvtSystem.isIMMHandling) {
                return KvtGraphicEditorUtils.loadIcon(key);
            } else
                return null;
        }

        public String getStringRepresentation() {
            return key;
        }

        public String getVariableKey() {
            return key;
        }

        public String toString() {
            return key;
        }

        public Object getBackground() {
            return null;
        }
    }
}
