package com.garravan.kemro.plc.network;

/**
 * Identifies an alarm to acknowledge: the main id and the sub ids that are used.
 */
public interface SaAckable {
    public int getMainId();
    public int getSubId1();
    public int getSubId2();
    public int getSubId3();
    public int getSubId4();
    public boolean isSubId1Used();
    public boolean isSubId2Used();
    public boolean isSubId3Used();
    public boolean isSubId4Used();
}
