/*
 * Records a flash device event. The action is fixed at construction and has no setter, while
 * device name, model, serial and vendor are set afterwards and stay null until then.
 */
package com.garravan.kemro.plc.network;

/**
 * A flash device was inserted (action 0), removed (1) or detected (3).
 */
public class ILogEntrySystemFlash extends ILogEntrySystemMessage {

    private String m_deviceName;
    private String m_model;
    private String m_serial;
    private String m_vendor;

    private int m_action;

    /**
     * Any int is accepted as the action. Nothing here checks it against the codes the class
     * comment names.
     */
    public ILogEntrySystemFlash(int action) {
        m_action = action;
    }

    public int getAction() {
        return m_action;
    }

    public String getDeviceName() {
        return m_deviceName;
    }

    public void setDeviceName(String deviceName) {
        m_deviceName = deviceName;
    }

    public String getModel() {
        return m_model;
    }

    public void setModel(String model) {
        m_model = model;
    }

    public String getSerial() {
        return m_serial;
    }

    public void setSerial(String serial) {
        m_serial = serial;
    }

    public String getVendor() {
        return m_vendor;
    }

    public void setVendor(String vendor) {
        m_vendor = vendor;
    }
}
