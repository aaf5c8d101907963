/*
 * Holds the axis struct of a catalog node as plain fields that converters fill and read through
 * setters and getters; nothing is computed or checked here. Equality comes from CatalogBaseObj,
 * which compares every field together with the type 57, so a refresh that changes any one value,
 * even only the mileage, makes the node count as changed.
 */
package com.garravan.kemro.plc.network;

/**
 * Axis channel (node value code 57): modes, set and actual values and the mileage.
 */
public class CatalogAxisData extends CatalogBaseObj {
    /**
     * This field is read through getDriveMode and written through setDriverMode; likewise the
     * position mode is read through getPositonMode, the set torque through getSetTourque and
     * setSetTourque, and the mileage through getMilage, so search by those exact names.
     */
    private int m_driverMode;
    private int m_driveComMode;
    private int m_positionMode;
    private int m_state;
    private int m_control;
    /**
     * Float and double fields are compared boxed, by Float.equals and Double.equals, so NaN
     * matches NaN while 0.0 and -0.0 count as different.
     */
    private float m_setPos;
    private int m_setRawPos;
    private float m_setVeloc;
    private float m_setTourque;
    private float m_actPos;
    private int m_actRawPos;
    private float m_actIndexPulseDist;
    private float m_actVeloc;
    private float m_actTorque;
    private int m_doMileage;
    private double m_mileage;

    /**
     * Fixes the type at 57; all fields start at 0, and 57 is also the hash code of every axis
     * value.
     */
    public CatalogAxisData() {
        super(57);
    }

    public int getDriveMode() {
        return m_driverMode;
    }

    public void setDriverMode(int driverMode) {
        m_driverMode = driverMode;
    }

    public int getDriveComMode() {
        return m_driveComMode;
    }

    public void setDriveComMode(int driveComMode) {
        m_driveComMode = driveComMode;
    }

    public int getPositonMode() {
        return m_positionMode;
    }

    public void setPositionMode(int positionMode) {
        m_positionMode = positionMode;
    }

    public int getState() {
        return m_state;
    }

    public void setState(int state) {
        m_state = state;
    }

    public int getControl() {
        return m_control;
    }

    public void setControl(int control) {
        m_control = control;
    }

    public float getSetPos() {
        return m_setPos;
    }

    public void setSetPos(float setPos) {
        m_setPos = setPos;
    }

    public int getSetRawPos() {
        return m_setRawPos;
    }

    public void setSetRawPos(int setRawPos) {
        m_setRawPos = setRawPos;
    }

    public float getSetVeloc() {
        return m_setVeloc;
    }

    public void setSetVeloc(float setVeloc) {
        m_setVeloc = setVeloc;
    }

    public float getSetTourque() {
        return m_setTourque;
    }

    public void setSetTourque(float setTourque) {
        m_setTourque = setTourque;
    }

    public float getActPos() {
        return m_actPos;
    }

    public void setActPos(float actPos) {
        m_actPos = actPos;
    }

    public int getActRawPos() {
        return m_actRawPos;
    }

    public void setActRawPos(int actRawPos) {
        m_actRawPos = actRawPos;
    }

    public float getActIndexPulseDist() {
        return m_actIndexPulseDist;
    }

    public void setActIndexPulseDist(float actIndexPulseDist) {
        m_actIndexPulseDist = actIndexPulseDist;
    }

    public float getActVeloc() {
        return m_actVeloc;
    }

    public void setActVeloc(float actVeloc) {
        m_actVeloc = actVeloc;
    }

    public float getActTourque() {
        return m_actTorque;
    }

    public void setActTorque(float actTorque) {
        m_actTorque = actTorque;
    }

    public int getDoMileage() {
        return m_doMileage;
    }

    public void setDoMileage(int doMileage) {
        m_doMileage = doMileage;
    }

    public double getMilage() {
        return m_mileage;
    }

    public void setMileage(double mileage) {
        m_mileage = mileage;
    }
}
