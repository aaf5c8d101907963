package com.garravan.kemro.plc.catalog;

import com.garravan.kemro.plc.network.CatalogBaseObj;
import com.garravan.kemro.plc.network.CatalogDataCmd;

/**
 * Object um Statistikdaten von Objecten ein- und auszuschalten
 *
 */
public class KCatDataCmdObj extends KCatBaseObj
{
    /**
     * Statistics use bit 0x0001 here, whereas KCatBusDataCmdObj uses 0x0002 for the same command.
     * The two values are not interchangeable.
     */
    private static final int eCmdStatisticsActive   = 0x0001;   ///< Statistik eingeschalten

    private int              mCmdBits;                          ///< Hold bits for statistic manipulation
    private int              mCmdActiveBits;                    ///< To signal a command was received and is act (one worksycle)
    
    /**
     * Konstruktor, uebernimmt die Basisdaten des uebergebenen Objektes
     */
    public KCatDataCmdObj(KCatBaseObj base)
    {
        // Only identity data is copied. Both bit fields start at 0.
        setCpuId(base.getCpuId());
        setName(base.getName());
        setNodeInfo(base.getNodeInfo());
        setNodePos(base.getNodePos());
        setLongName(base.getLongName());
    }

    public CatalogBaseObj getCatalogData()
    {
        CatalogDataCmd data = (CatalogDataCmd)super.getCatalogData();
        if (data == null)
        {
            data = new CatalogDataCmd();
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
        // Stopping clears the state bit but sets the active bit, so the stop command is still
        // signalled.
        mCmdActiveBits = mCmdActiveBits | eCmdStatisticsActive;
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
        
        // Each field takes 16 bits, low byte first. For example, 0x0001 gives bytes 0x01, 0x00.
        bData[0] = (byte)(mCmdBits & 0xff);
        bData[1] = (byte)((mCmdBits >> 8) & 0xff);

        bData[2] = (byte)(mCmdActiveBits & 0xff);
        bData[3] = (byte)((mCmdActiveBits >> 8) & 0xff);

        return bData;
    }
}
