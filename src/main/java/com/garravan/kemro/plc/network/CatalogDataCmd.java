package com.garravan.kemro.plc.network;

/**
 * Command bits of a catalog object (node value code 191): the requested command bits and the bits
 * of the commands issued.
 */
public class CatalogDataCmd extends CatalogBaseObj {
    private int m_activeCmdBits;
    private int m_cmdBits;

    public CatalogDataCmd() {
        super(191);
    }

    protected CatalogDataCmd(int type) {
        super(type);
    }

    public int getActiveCmdBits() {
        return m_activeCmdBits;
    }

    public void setActiveCmdBits(int activeCmdBits) {
        m_activeCmdBits = activeCmdBits;
    }

    public int getCmdBits() {
        return m_cmdBits;
    }

    public void setCmdBits(int cmdBits) {
        m_cmdBits = cmdBits;
    }
}
