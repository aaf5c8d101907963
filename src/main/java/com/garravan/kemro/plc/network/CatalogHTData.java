/*
 * Holds one handheld terminal's node value as plain fields with getters and setters, and the
 * constructor fixes the node value code. Key and led states live in int arrays next to separate
 * counts. No setter ties an array's length to its count, so a caller filling the object must set
 * both to match. The override and the six space mouse coordinates are floats, and the handwheel is
 * an int.
 */
package com.garravan.kemro.plc.network;

/**
 * Handheld terminal (node value code 54): keys, leds, override, handwheel and space mouse
 * coordinates.
 */
public class CatalogHTData extends CatalogBaseObj {
    private int m_htType;
    /**
     * In a new object the counts start at 0 and the arrays at null, and setting one never updates
     * the other.
     */
    private int m_nrKeys;
    private int m_nrLeds;
    /**
     * The array setters keep the reference they are given and the getters return it unchanged, so
     * later writes into the array change this object too.
     */
    private int[] m_keys;
    private int[] m_leds;
    private float m_override;
    private int m_handwheel;
    /**
     * X, Y and Z and A, B and C are six independent floats, each with its own getter and setter.
     */
    private float m_spaceCoordX;
    private float m_spaceCoordY;
    private float m_spaceCoordZ;
    private float m_spaceCoordA;
    private float m_spaceCoordB;
    private float m_spaceCoordC;

    public CatalogHTData() {
        super(54);
    }

    public int getHTType() {
        return m_htType;
    }

    public void setHTType(int htType) {
        m_htType = htType;
    }

    public int getNrKeys() {
        return m_nrKeys;
    }

    public void setNrKeys(int nrKeys) {
        m_nrKeys = nrKeys;
    }

    public int getNrLeds() {
        return m_nrLeds;
    }

    public void setNrLeds(int nrLeds) {
        m_nrLeds = nrLeds;
    }

    public int[] getKeys() {
        return m_keys;
    }

    public void setKeys(int[] keys) {
        m_keys = keys;
    }

    public int[] getLeds() {
        return m_leds;
    }

    public void setLeds(int[] leds) {
        m_leds = leds;
    }

    public float getOverride() {
        return m_override;
    }

    public void setOverride(float override) {
        m_override = override;
    }

    public int getHandwheel() {
        return m_handwheel;
    }

    public void setHandwheel(int handwheel) {
        m_handwheel = handwheel;
    }

    public float getSpaceCoordX() {
        return m_spaceCoordX;
    }

    public void setSpaceCoordX(float spaceCoordX) {
        m_spaceCoordX = spaceCoordX;
    }

    public float getSpaceCoordY() {
        return m_spaceCoordY;
    }

    public void setSpaceCoordY(float spaceCoordY) {
        m_spaceCoordY = spaceCoordY;
    }

    public float getSpaceCoordZ() {
        return m_spaceCoordZ;
    }

    public void setSpaceCoordZ(float spaceCoordZ) {
        m_spaceCoordZ = spaceCoordZ;
    }

    public float getSpaceCoordA() {
        return m_spaceCoordA;
    }

    public void setSpaceCoordA(float spaceCoordA) {
        m_spaceCoordA = spaceCoordA;
    }

    public float getSpaceCoordB() {
        return m_spaceCoordB;
    }

    public void setSpaceCoordB(float spaceCoordB) {
        m_spaceCoordB = spaceCoordB;
    }

    public float getSpaceCoordC() {
        return m_spaceCoordC;
    }

    public void setSpaceCoordC(float spaceCoordC) {
        m_spaceCoordC = spaceCoordC;
    }
}
