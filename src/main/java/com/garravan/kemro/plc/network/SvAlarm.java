package com.garravan.kemro.plc.network;

/**
 * An alarm of the controller.
 */
public class SvAlarm extends SvItem {
    public int getItemType() {
        return ALARM;
    }
}
