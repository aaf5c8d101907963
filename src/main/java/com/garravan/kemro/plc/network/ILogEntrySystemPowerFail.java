package com.garravan.kemro.plc.network;

/**
 * Power failure; the values are those the controller recorded.
 */
public class ILogEntrySystemPowerFail extends ILogEntrySystemMessage {

    private int[] m_powerFailVal;

    public int[] getPowerFailVal() {
        return m_powerFailVal;
    }

    public void setPowerFailVal(int[] powerFailVal) {
        m_powerFailVal = powerFailVal;
    }
}
