package com.garravan.kemro.plc.network;

/**
 * Number of a RepSys message of the controller: class, component, instance and message id.
 */
public interface IRepSysMsgId {
    int getClassId();
    int getCompId();
    int getInstId();
    int getMsgId();
}
