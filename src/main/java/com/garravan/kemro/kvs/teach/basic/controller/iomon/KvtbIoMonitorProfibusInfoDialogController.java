/*
 * Displays live Profibus information for one catalog I/O object: baud rate, bus status and the
 * count of sent frames with errors. The constructor adds the object to a catalog access group with
 * a refresh time of 1000 and registers this controller as its value listener. onShowMask and
 * onHideMask start and stop the group's updates. Each valueChanged call fires a VALUE change,
 * which makes the view read the items again through getData. OK frees the group, removes the
 * listener and closes the dialog.
 */
package com.garravan.kemro.kvs.teach.basic.controller.iomon;

import com.garravan.kemro.kvs.teach.foundation.KvtCatalogAccess;
import com.garravan.kemro.kvs.teach.foundation.KvtCatalogAccessGroup;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlDialogController;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.plc.catalog.KCatBaseObj;
import com.garravan.kemro.plc.catalog.KCatIOBaseObj;
import com.garravan.kemro.plc.catalog.KCatPbDpMDataObj;
import com.garravan.kemro.plc.catalog.KCatPbDpSData;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;

/**
 * Controller for KvtbIoMonitorProfibusInfoDialog.
 * 
 */
public class KvtbIoMonitorProfibusInfoDialogController extends KvtAbstractXmlDialogController
        implements ValueChangedListener {

    /**
     * Values are read only when this is a KCatPbDpMDataObj or KCatPbDpSData. It must also be a
     * KCatBaseObj at runtime, or the casts used for adding and removing the listener throw
     * ClassCastException.
     */
    private KCatIOBaseObj m_data;

    private final static String MENU_OK = "General.menu.ok";

    private final static String ITEM_BAUD_RATE = "IoMonitorProfibusInfoBaudrate";

    private final static String ITEM_BUS_STATUS = "IoMonitorProfibusInfoBusStatus";

    private final static String ITEM_ERROR_COUNT = "IoMonitorProfibusInfoErrorCount";

    private KvtCatalogAccessGroup m_group;

    /**
     * @param data
     */
    public KvtbIoMonitorProfibusInfoDialogController(KCatIOBaseObj data) {
        super();
        m_data = data;

        // The refresh time is set here, but updates start only when onShowMask runs.
        m_group = KvtCatalogAccess.createGroup();
        m_group.addObject(m_data);
        ((KCatBaseObj) m_data).addListener(this);
        m_group.setRefreshTime(1000);
    }

    /**
     * @see com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlDialogController#executeCommand
     *      (java.lang.String)
     */
    public void executeCommand(String commandKey) {
        // Cleanup runs before closing. m_group is set to null so that later onShowMask and
        // onHideMask calls skip the freed group.
        if (commandKey.equals(MENU_OK)) {
            m_group.free();
            m_group = null;
            ((KCatBaseObj) m_data).removeListener(this);
            fireCloseController(this);
        }

        // Every command, OK included after its cleanup, is also passed to the superclass.
        super.executeCommand(commandKey);
    }

    /*
     * @see com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlDialogController
     * #getData(com.garravan.kemro.kvs.teach.framework.model.KvtVisItem)
     */
    public Object getData(KvtVisItem item) {
        // Baud rate and bus status are read the same way from both data types. If m_data is
        // neither type, control falls through to the super.getData call after the chain.
        if (item.getKey().equals(ITEM_BAUD_RATE)) {
            if (m_data instanceof KCatPbDpMDataObj) {
                return new Float(((KCatPbDpMDataObj) m_data).getBaudrate());
            } else if (m_data instanceof KCatPbDpSData) {
                return new Float(((KCatPbDpSData) m_data).getBaudrate());
            }
        } else if (item.getKey().equals(ITEM_BUS_STATUS)) {
            if (m_data instanceof KCatPbDpMDataObj) {
                return new Integer(((KCatPbDpMDataObj) m_data).getBusState());
            } else if (m_data instanceof KCatPbDpSData) {
                return new Integer(((KCatPbDpSData) m_data).getBusState());
            }
        } else if (item.getKey().equals(ITEM_ERROR_COUNT)) {
            if (m_data instanceof KCatPbDpMDataObj) {
                return new Integer(((KCatPbDpMDataObj) m_data).getSentFrameErrCnt());
            } else {
                // Only the KCatPbDpMDataObj branch has a sent-frame error count, so any other
                // object shows the text "-".
                return "-";
            }
        } else {
            return super.getData(item);
        }
        // Reached only for baud rate or bus status when m_data is neither supported type.
        return super.getData(item);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractController#onShowMask()
     */
    public void onShowMask() {
        super.onShowMask();

        // m_group is null once OK has freed it.
        if (m_group != null) {
            m_group.startUpdate();
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractController#onHideMask()
     */
    public void onHideMask() {
        super.onHideMask();

        if (m_group != null) {
            m_group.stopUpdate();
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.garravan.kemro.plc.event.ValueChangedListener#valueChanged(com.garravan.kemro.plc.event
     * .ValueChangedEvent)
     */
    public void valueChanged(ValueChangedEvent event) {
        // The event's contents are ignored. Any change fires one VALUE notification, and the view
        // then reads the items again through getData.
        fireVisItemChanged(KvtChangedEvent.VALUE);
    }
}
