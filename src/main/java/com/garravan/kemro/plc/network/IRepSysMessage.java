package com.garravan.kemro.plc.network;

/**
 * A message of the RepSys message buffer or protocol of the controller.
 */
public interface IRepSysMessage {
    /** The number of the message. */
    IRepSysMsgId getMsgNr();
    /** The index of the entry; the next read of the buffer or protocol starts from it. */
    int getIterCnt();
}
