/*
 * Carries a variable of an elementary type as plain state: the IEC type code and current value,
 * the display and input levels, the names of its format, unit and relative unit, a security check
 * flag, a visibility class and an update cycle. getItemType reports BASIC, and the enum, renamed
 * and sub range subclasses override it with their own codes.
 */
package com.garravan.kemro.plc.network;

/**
 * A variable of an elementary IEC type with its value and display attributes.
 */
public class SvBasic extends SvItem {
    private int m_iecType;
    /**
     * The value is a plain Object; nothing here ties its class to the IEC type code, so readers
     * must look at both.
     */
    private Object m_value;
    private int m_displayLevel;
    private int m_inputLevel;
    private String m_formatName;
    private String m_unitName;
    private String m_relUnitName;
    private boolean m_securityCheck;
    private String m_visibilityClass;
    private int m_updateCycle;

    public int getIecType() {
        return m_iecType;
    }

    public void setIecType(int iecType) {
        m_iecType = iecType;
    }

    public Object getValue() {
        return m_value;
    }

    public void setValue(Object value) {
        m_value = value;
    }

    public int getDisplayLevel() {
        return m_displayLevel;
    }

    public void setDisplayLevel(int displayLevel) {
        m_displayLevel = displayLevel;
    }

    public int getInputLevel() {
        return m_inputLevel;
    }

    public void setInputLevel(int inputLevel) {
        m_inputLevel = inputLevel;
    }

    public String getFormatName() {
        return m_formatName;
    }

    public void setFormatName(String formatName) {
        m_formatName = formatName;
    }

    public String getUnitName() {
        return m_unitName;
    }

    public void setUnitName(String unitName) {
        m_unitName = unitName;
    }

    public String getRelUnitName() {
        return m_relUnitName;
    }

    public void setRelUnitName(String relUnitName) {
        m_relUnitName = relUnitName;
    }

    public boolean isSecurityCheck() {
        return m_securityCheck;
    }

    public void setSecurityCheck(boolean securityCheck) {
        m_securityCheck = securityCheck;
    }

    public String getVisibilityClass() {
        return m_visibilityClass;
    }

    public void setVisibilityClass(String visibilityClass) {
        m_visibilityClass = visibilityClass;
    }

    public int getUpdateCycle() {
        return m_updateCycle;
    }

    public void setUpdateCycle(int updateCycle) {
        m_updateCycle = updateCycle;
    }

    /**
     * SvBasicEnum, SvBasicRenamed and SvBasicSubRange extend this class, so an instanceof SvBasic
     * test also matches them; compare getItemType to tell them apart.
     */
    public int getItemType() {
        return BASIC;
    }
}
