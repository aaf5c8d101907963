package com.garravan.kemro.plc.catalog;

import com.garravan.kemro.plc.network.CatalogBaseObj;
import com.garravan.kemro.plc.network.CatalogBusDataCmd;

/**
 * Object um Statistikdaten von Bus Objecten ein- und auszuschalten
 *
 */
public class KCatBusDataCmdObj extends KCatBaseObj
{
    private static final int eCmdTraceActive        = 0x0001;   ///< Trace eingeschalten
    private static final int eCmdStatisticsActive   = 0x0002;   ///< Sattistikdaten eingeschalten
    private static final int eCmdResetStatistics    = 0x0004;   ///< Statistikdaten zurücksetzen

    private int              mCmdBits;           ///< Hold bits for statistic manipulation
    /**
     * mCmdBits holds the requested state, and mCmdActiveBits marks which commands were issued.
     * Each command sets its bit here, even when it clears that bit in mCmdBits.
     */
    private int              mCmdActiveBits;     ///< to signal a command was received and is act (one worksycle)

    
    /**
     * Konstruktor, uebernimmt die Basisdaten des uebergebenen Objektes
     */
    public KCatBusDataCmdObj(KCatBaseObj base)
    {
        // Only the identity data of the base object is taken over. Both bit fields start at 0.
        setCpuId(base.getCpuId());
        setName(base.getName());
        setNodeInfo(base.getNodeInfo());
        setNodePos(base.getNodePos());
        setLongName(base.getLongName());
    }
    
    /* (non-Javadoc)
     * @see com.garravan.kemro.plc.catalog.KCatBaseObj#getCatalogData()
     */
    public CatalogBaseObj getCatalogData()
    {
        CatalogBusDataCmd data = (CatalogBusDataCmd)super.getCatalogData();
        if (data == null)
        {
            data = new CatalogBusDataCmd();
        }
        
        data.setCmdBits(mCmdBits);
        data.setActiveCmdBits(mCmdActiveBits);
        
        return data;
    }
    
    /**
     * Starten der Sattistikerfassung
     */
    public void startStatistic()
    {
        mCmdBits = mCmdBits | eCmdStatisticsActive;
        mCmdActiveBits = mCmdActiveBits | eCmdStatisticsActive;
    }
    
    /**
     * Stoppen der Sattistikerfassung
     */
    public void stopStatistic()
    {
        mCmdBits &= ~eCmdStatisticsActive;
        // Stopping is sent as "statistics flag issued, now off": the active bit is set while the
        // state bit is cleared.
        mCmdActiveBits = mCmdActiveBits | eCmdStatisticsActive;
    }

    /**
     * Zuruecksetzen der Statistikdaten
     */
    public void resetStatistic()
    {
        mCmdBits = mCmdBits | eCmdResetStatistics;
        mCmdActiveBits = mCmdActiveBits | eCmdResetStatistics;
    }

    /**
     * "packet" das RawData auf ein byte Array.<br>
     * Aufbau des byte Arrays: <br>
     * Byte_0,Byte_1: CmdBits.<br>
     * Byte_2,Byte_3: ActiveCmdBits.<br>
     */
    public byte[] getRawData()
    {
        byte []bData = super.getRawData();

        // A base buffer of 4 bytes or more is reused, and bytes from index 4 on stay untouched.
        if ((bData == null) || (bData.length < 4))
        {
            bData = new byte[4];
        }
        
        // The low byte comes first and only 16 bits are sent. For example, mCmdBits 0x0006 gives
        // bytes 0x06, 0x00.
        bData[0] = (byte)(mCmdBits & 0xff);
        bData[1] = (byte)((mCmdBits >> 8) & 0xff);

        bData[2] = (byte)(mCmdActiveBits & 0xff);
        bData[3] = (byte)((mCmdActiveBits >> 8) & 0xff);

        return bData;
    }
}
