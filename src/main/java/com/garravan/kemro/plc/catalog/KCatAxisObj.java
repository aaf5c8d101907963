package com.garravan.kemro.plc.catalog;

import com.garravan.kemro.plc.network.CatalogAxisData;
import com.garravan.kemro.plc.network.CatalogBaseObj;

/**
 * Catalog object for an axis (node type 110): the drive type and position mode, the state and
 * control word of the drive, and set and actual position, velocity and torque. In raw position
 * mode the positions are shown as the raw encoder values.
 */
public class KCatAxisObj
        extends KCatEndpoint {

    /** drive types: the profile the state and control words follow */
    public static final int DRIVE_TYPE_STANDARD = 0;
    public static final int DRIVE_TYPE_DRIVECOM = 1;
    public static final int DRIVE_TYPE_SERCOS_RAW = 2;
    public static final int DRIVE_TYPE_SERCOS_ENH_RAW = 3;

    /** position modes */
    public static final int POS_MODE_SCALED = 0;
    public static final int POS_MODE_RAW = 1;

    protected int m_driveType;
    protected int m_positionMode;
    protected int m_driveComState;
    protected int m_driveComControl;
    protected float m_position;
    protected int m_rawPosition;
    protected float m_velocity;
    protected float m_torque;
    protected float m_actPosition;
    protected int m_actRawPosition;
    protected float m_actVelocity;
    protected float m_actTorque;

    public KCatAxisObj() {
        type = 17;
    }

    public int getDriveType() {
        return m_driveType;
    }

    public int getPositonMode() {
        return m_positionMode;
    }

    public int getDriveComState() {
        return m_driveComState;
    }

    public int getDriveComControl() {
        return m_driveComControl;
    }

    /**
     * @return the set position
     */
    public float getPosition() {
        return m_position;
    }

    public int getRawPosition() {
        return m_rawPosition;
    }

    public float getVelocity() {
        return m_velocity;
    }

    public float getTorque() {
        return m_torque;
    }

    public float getActPosition() {
        return m_actPosition;
    }

    public int getActRawPosition() {
        return m_actRawPosition;
    }

    public float getActVelocity() {
        return m_actVelocity;
    }

    public float getActTorque() {
        return m_actTorque;
    }

    public boolean setCatalogData(CatalogBaseObj data) {
        // Fields are copied only from CatalogAxisData. Any other record leaves them unchanged, but
        // the base part is still applied.
        if (data instanceof CatalogAxisData) {
            CatalogAxisData axis = (CatalogAxisData) data;
            m_driveType = axis.getDriveMode();
            m_positionMode = axis.getPositonMode();
            m_driveComState = axis.getState();
            m_driveComControl = axis.getControl();
            m_position = axis.getSetPos();
            m_rawPosition = axis.getSetRawPos();
            m_velocity = axis.getSetVeloc();
            m_torque = axis.getSetTourque();
            m_actPosition = axis.getActPos();
            m_actRawPosition = axis.getActRawPos();
            m_actVelocity = axis.getActVeloc();
            m_actTorque = axis.getActTourque();
        }

        return super.setCatalogData(data);
    }

    public String print() {
        return super.print()
            + "\ndriveType: " + m_driveType
            + "\npositionMode: " + m_positionMode
            + "\nstate: " + m_driveComState
            + "\ncontrol: " + m_driveComControl
            + "\nposition: " + m_position + " / " + m_actPosition
            + "\nrawPosition: " + m_rawPosition + " / " + m_actRawPosition
            + "\nvelocity: " + m_velocity + " / " + m_actVelocity
            + "\ntorque: " + m_torque + " / " + m_actTorque;
    }
}
