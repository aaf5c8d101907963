package com.garravan.kemro.kvs.teach.framework.model;

import com.garravan.kemro.kvs.teach.framework.controller.KvtControllerInterface;

/**
 * Container class for model specific visualization items. The data model is
 * provided by the controller.
 *
 */

public class KvtModelVisItem extends KvtVisItem {

    public KvtModelVisItem(KvtControllerInterface controller) {
		super(controller);
	}

    /**
     * Returns the data model used for this visualization item.
     * 
     * @return model Data model.
     */
    public Object getModel() {
        // Not cached; each call asks the controller again and returns whatever it gives at that
        // time.
        return m_controller.getDataModel(this);
    }

}
