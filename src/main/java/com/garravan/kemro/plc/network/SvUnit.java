package com.garravan.kemro.plc.network;

/**
 * A unit of the controller: a value is shown multiplied by multiplier and divided by divisor, or
 * converted by the transform class.
 */
public class SvUnit {
    private String m_unitName;
    private String m_fileName;
    private String m_transformClass;
    private int m_divisor;
    private int m_multiplier;

    public String getUnitName() {
        return m_unitName;
    }

    public void setUnitName(String unitName) {
        m_unitName = unitName;
    }

    public String getFileName() {
        return m_fileName;
    }

    public void setFileName(String fileName) {
        m_fileName = fileName;
    }

    public String getTransformClass() {
        return m_transformClass;
    }

    public void setTransformClass(String transformClass) {
        m_transformClass = transformClass;
    }

    public int getDivisor() {
        return m_divisor;
    }

    public void setDivisor(int divisor) {
        m_divisor = divisor;
    }

    public int getMultiplier() {
        return m_multiplier;
    }

    public void setMultiplier(int multiplier) {
        m_multiplier = multiplier;
    }
}
