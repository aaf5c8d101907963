/*
 * Displays live Sercos bus information for one catalog object: baud rate, bus phase and cycle
 * time. The constructor registers this controller as the object's value listener and adds the
 * object to a catalog access group with a refresh time of 1000. onShowMask and onHideMask start
 * and stop that group's updates. Each valueChanged call fires a VALUE change, so the view reads
 * the values again through getData. OK frees the group, removes the listener and closes the
 * dialog.
 */
package com.garravan.kemro.kvs.teach.basic.controller.iomon;

import com.garravan.kemro.kvs.teach.foundation.KvtCatalogAccess;
import com.garravan.kemro.kvs.teach.foundation.KvtCatalogAccessGroup;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlDialogController;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.plc.catalog.KCatBaseObj;
import com.garravan.kemro.plc.catalog.KCatSercosDataObj;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;

/**
 * Controller for KvtbIoMonitorSercosBusInfoDialog.
 * 
 */
public class KvtbIoMonitorSercosBusInfoDialogController extends KvtAbstractXmlDialogController
        implements ValueChangedListener {

    /**
     * It must also be a KCatBaseObj at runtime, or the casts used for adding and removing the
     * listener throw ClassCastException.
     */
    private KCatSercosDataObj m_data;

    private final static String MENU_OK = "General.menu.ok";

    private final static String ITEM_BAUD_RATE = "IoMonitorSercosBusInfoBaudrate";

    private final static String ITEM_CYCLE_TIME = "IoMonitorSercosBusInfoCycleTime";

    private final static String ITEM_BUS_PHASE = "IoMonitorSercosBusInfoBusPhase";

    private KvtCatalogAccessGroup m_group;

    /**
     * Constructor for dialog controller of Sercos info dialog.
     * 
     * @param data
     *        Sercos data object
     */
    public KvtbIoMonitorSercosBusInfoDialogController(KCatSercosDataObj data) {
        super();
        m_data = data;
        ((KCatBaseObj) data).addListener(this);

        // The refresh time is set here, but polling starts only in onShowMask.
        m_group = KvtCatalogAccess.createGroup();
        m_group.addObject(m_data);
        m_group.setRefreshTime(1000);
    }

    /*
     * @see com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlDialogController
     * #executeCommand(java.lang.String)
     */
    public void executeCommand(String commandKey) {
        // Cleanup runs before closing. Setting m_group to null makes later onShowMask and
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
        // Each value is read fresh on every call and boxed as a Float or Integer. Keys other than
        // these three go to the superclass.
        if (item.getKey().equals(ITEM_BAUD_RATE)) {
            return new Float(m_data.getBaudrate());
        } else if (item.getKey().equals(ITEM_BUS_PHASE)) {
            return new Integer(m_data.getBusPhase());
        } else if (item.getKey().equals(ITEM_CYCLE_TIME)) {
            return new Float(m_data.getCycleTime());
        } else {
            return super.getData(item);
        }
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
        // The event's contents are ignored. Any change fires one VALUE notification, and all three
        // items are then read again through getData.
        fireVisItemChanged(KvtChangedEvent.VALUE);
    }
}
